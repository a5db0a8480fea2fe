/*
 * Hosts a contact list fragment in its container, created with an empty argument bundle. After a
 * recreation the fragment already restored into the container is reused, and a new one is added
 * only when none is found, so a rotation never stacks two lists.
 */
package com.garteto.camera.component;

import android.os.Bundle;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.ContactListFragment;

public class ContactListActivity extends BaseActivity {

    private ContactListFragment contactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        setStatusBarColor(this.getResources().getColor(R.color.actionbar));
        if (savedInstanceState != null) {
            contactFragment = (ContactListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (contactFragment == null) {
            contactFragment = new ContactListFragment();
            Bundle args = new Bundle();
            contactFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, contactFragment).commit();
        }
    }


}
