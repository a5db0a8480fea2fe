/*
 * Completes a request for all shared albums. On success it reads the album list from the response
 * and attaches each album creator's phone number, looked up through the owning service's contact
 * store. It then posts a success task with the enriched list. On error it posts a failure task.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.dto.together.ResGetAllTogetherAlbum;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AlbumListCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ResGetAllTogetherAlbum response;
    final ServiceCallback callback;

    AlbumListCallback(TogetherAlbumServiceImpl parent,
                             ResGetAllTogetherAlbum resAlbum,
                             ServiceCallback callback) {
        this.service = parent;
        this.response = resAlbum;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        List<TogetherAlbum> list = response.getAllTogetherAlbum();

        // Fill in phone number.
        if (list != null && list.size() != 0 ) {
            for(TogetherAlbum album : list) {
                List<String> uidList = new ArrayList<String>();
                final String creatorId = album.getCreatorId();
                uidList.add(creatorId);

                // Each creator id gets its own single-id lookup. An empty result map leaves the
                // album's phone number as it was. A map without that id sets the number to null
                // through get.
                Map<String, PhoneNumber> ownerList = service.getFriendService().mapPhoneNumbers(uidList);
                if( !ownerList.isEmpty()) {
                    PhoneNumber pn = ownerList.get(creatorId);
                    album.setPhoneNumber(pn);
                }
            }
        }

        SysaLinManager.getInstance().post(new AlbumListSuccessTask(this, list));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new AlbumListFailureTask(this));
    }
}
