/*
 * Carries an owner's image and video totals from TogetherUserAdapter.getOwnerCounts to the header
 * text; both start at zero until set.
 */
package com.garteto.camera.component.adapter;

class UserOwnerCounts {
    private int imageCount;
    private int videoCount;

    UserOwnerCounts() {
        imageCount = 0;
        videoCount = 0;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
