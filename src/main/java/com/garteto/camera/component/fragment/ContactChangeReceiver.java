/*
 * Refreshes ContactListFragment when the friends-changed broadcast arrives. It reloads friend
 * contacts from the fragment's store and closes the fetching dialog. While no search filter is
 * active, it also pushes the new list into the adapter and switches between the list and the empty
 * view. It writes the fragment's fields directly, so the fragment's views must already be bound
 * when a broadcast comes in.
 */
package com.garteto.camera.component.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garteto.camera.constants.BroadcastActions;

class ContactChangeReceiver extends BroadcastReceiver {
    final ContactListFragment fragment;

    ContactChangeReceiver(ContactListFragment contactListFragment) {
        this.fragment = contactListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(BroadcastActions.sendPhotoUpdateFriendsAction)) {

            fragment.contacts = fragment.friendService.listFriendContacts();
            fragment.dismissFetchingDialog();

            // While a search is active the adapter keeps its filtered results, and the refreshed
            // list reaches the screen only once the filter text is cleared.
            if (!fragment.filtering) {
                fragment.contactAdapter.setContacts(fragment.contacts);
                if (fragment.contactAdapter.getCount() > 0) {
                    fragment.haveFriendContainer.setVisibility(View.VISIBLE);
                    fragment.noFriendView.setVisibility(View.GONE);
                } else {
                    fragment.haveFriendContainer.setVisibility(View.GONE);
                    fragment.noFriendView.setVisibility(View.VISIBLE);
                }
                fragment.filtering = false;
            }


        }

    }
}
