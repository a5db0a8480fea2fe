/*
 * Shows the chosen friends in a RecyclerView row, drawn from a private copy of the list given to
 * the constructor or to setFriends. Each bound row sets its name, then its portrait: the image
 * loader supplies it when the friend has a head image and a loader is set, and otherwise a
 * built-in picture is chosen by friend type. A click reports the row's friend to the listener. The
 * adapter removes nothing itself, so its list changes only through setFriends.
 */
package com.garteto.camera.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteto.camera.domain.AddFriend;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.MediaVariant;
import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of friends picked so far, each shown by its portrait and name. Tapping one hands it to
 * the OnFriendRemovedListener, which takes it out of the selection.
 */
public class SelectedFriendsAdapter extends RecyclerView.Adapter<SelectedFriendsAdapter.FriendHolder> {

    public interface OnFriendRemovedListener {
        void onFriendRemoved(View view, AddFriend item);
    }

    /**
     * This copy is owned by the adapter and no getter exposes it, so only the constructor and
     * setFriends change it.
     */
    private final List<AddFriend> friends = new ArrayList<AddFriend>();
    private ImageLoader imageLoader;
    private OnFriendRemovedListener listener;

    public SelectedFriendsAdapter(List<AddFriend> friends) {
        if (friends != null) {
            this.friends.addAll(friends);
        }
    }

    /** Copies the list, so later changes to the caller's list show only after the next call. */
    public void setFriends(List<AddFriend> friends) {
        this.friends.clear();
        if (friends != null) {
            this.friends.addAll(friends);
        }
        notifyDataSetChanged();
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnFriendRemovedListener(OnFriendRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_friend, parent, false);
        return new FriendHolder(view);
    }

    @Override
    public void onBindViewHolder(FriendHolder holder, int position) {
        final AddFriend friend = friends.get(position);
        holder.name.setText(friend.getNickName());
        String head = friend.getHeadImageUrl();
        if (!TextUtils.isEmpty(head) && imageLoader != null) {
            // The same "remote|local" value and cache key as the friend list rows.
            String localPath = head.substring(head.indexOf('|') + 1);
            String remoteUrl = head.substring(0, Math.max(head.indexOf('|'), 0));
            imageLoader.display("media_" + localPath + "_" + remoteUrl + "_" + MediaVariant.AVATAR.getCode(), holder.head);
        } else {
            // Type 2 gets one default portrait and every other type gets the other.
            holder.head.setImageResource(friend.getType() == 2 ? R.drawable.friends_default_portrait : R.drawable.friend_yipai);
        }
        // The friend is captured at bind time, so a click reports the friend this row was last
        // bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendRemoved(v, friend);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    static class FriendHolder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;

        FriendHolder(View view) {
            super(view);
            head = (ImageView) view.findViewById(R.id.head_image);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
