package com.garteto.camera.component.adapter;

import com.garteto.camera.domain.FriendAlbum;

/**
 * A tap on a member of a friend album in the album grid.
 */
public interface OnMemberClickListener {

    void onMemberClick(FriendAlbum album, String operId);
}
