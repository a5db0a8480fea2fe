/*
 * Data holder for a photo share link request: a list of FileItem entries and share_word text,
 * stored without copying or checks.
 */
package com.garteto.camera.domain.dto.friend;

import com.garteto.camera.domain.FileItem;

import java.util.List;

public class ReqGenPhotoShareURLBody {
    private List<FileItem> photo_list;
    private String share_word;

    public List<FileItem> getPhoto_list() {
        return photo_list;
    }

    /**
     * The list reference is kept, not copied.
     */
    public void setPhoto_list(List<FileItem> photo_list) {
        this.photo_list = photo_list;
    }

    public String getShare_word() {
        return share_word;
    }

    public void setShare_word(String share_word) {
        this.share_word = share_word;
    }
}
