package com.garteto.camera.component.fragment;

/**
 * Joins the album whose id came from a QR scan. The outcome goes to JoinCallback.
 */
class JoinTogetherTask implements Runnable {
    final TogetherPageFragment fragment;
    final String alumId;
    JoinTogetherTask(TogetherPageFragment fragment,String alumId ){
        this.fragment = fragment;
        this.alumId = alumId;
    }
    @Override
    public void run() {
        fragment.togetherService.joinTogether(alumId, new JoinCallback(this));
    }
}
