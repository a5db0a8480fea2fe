/*
 * Completes an album-info request issued for the member view. On success it takes the member list
 * from the response and attaches each member's phone number, looked up by member id through the
 * owning service's contact store. It then posts a success task with the list. On error it posts a
 * failure task. The same request type also serves the photo view, which uses AlbumPhotosCallback
 * instead.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TogetherMember;
import com.garteto.camera.domain.dto.together.ResGetTogetherAlbumInfo;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AlbumMembersCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ResGetTogetherAlbumInfo response;
    final ServiceCallback callback;

    AlbumMembersCallback(TogetherAlbumServiceImpl parent,
                                 ResGetTogetherAlbumInfo resAlbumInfo,
                                 ServiceCallback callback) {
        this.service = parent;
        this.response = resAlbumInfo;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        List<TogetherMember> list = response.getTogetherMemberList();

        // Fill in phone number.
        if (list != null && list.size() != 0) {
            for(TogetherMember member : list) {
                List<String> uidList = new ArrayList<String>();
                final String memberId = member.getId();
                uidList.add(memberId);

                // Each member gets its own single-id lookup. An empty result map leaves that
                // member's phone number unchanged, while a map lacking the id sets it to null.
                Map<String, PhoneNumber> ownerList = service.getFriendService().mapPhoneNumbers(uidList);
                if( !ownerList.isEmpty()) {
                    PhoneNumber pn = ownerList.get(memberId);
                    member.setPhoneNumber(pn);
                }
            }
        }
        SysaLinManager.getInstance().post(new AlbumMembersSuccessTask(this, list));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new AlbumMembersFailureTask(this));
    }
}
