/*
 * Completes an album-info request issued for the photo view. On success it takes the photo list
 * from the response. For each photo it looks up the owner's phone number through the owning
 * service's contact store, stores that number on the photo, and derives a sort string from it. It
 * then posts a success task with the list. On error it posts a failure task.
 */
package com.garteto.camera.service.impl;

import android.text.TextUtils;

import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.domain.dto.together.ResGetTogetherAlbumInfo;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AlbumPhotosCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ResGetTogetherAlbumInfo response;
    final ServiceCallback callback;

    AlbumPhotosCallback(TogetherAlbumServiceImpl parent,
                          ResGetTogetherAlbumInfo response,
                          ServiceCallback callback) {
        this.service = parent;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        List<TogetherPhoto> list = response.getTogetherPhotoList();

        // Fill in phone number.
        if (list != null && list.size() != 0) {
            for(TogetherPhoto preview : list) {
                List<String> uidList = new ArrayList<String>();
                final String authorId = preview.getOwnerId();
                uidList.add(authorId);

                Map<String, PhoneNumber> ownerList = service.getFriendService().mapPhoneNumbers(uidList);
                // With an empty map, nothing on the photo changes. With a map lacking the owner
                // id, the phone number becomes null and the sort string is left untouched.
                if( !ownerList.isEmpty()) {
                    PhoneNumber pn = ownerList.get(authorId);
                    preview.setPhoneNumber(pn);

                    if(pn != null) {
                        String nickname = pn.getNickname();
                        // The sort string prefers the nickname and falls back to the number when
                        // the nickname is null or empty. For example, nickname "" with number 555
                        // gives sort string 555.
                        if(TextUtils.isEmpty(nickname)) {
                            nickname = pn.getNumber();
                        }
                        preview.setSortString(nickname);
                    }
                }
            }
        }

        SysaLinManager.getInstance().post(new AlbumPhotosSuccessTask(this, list));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new AlbumPhotosFailureTask(this));
    }
}
