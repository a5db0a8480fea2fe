/*
 * Runnable that TogetherPageFragment runs on the SysaLinManager executor; it sends a join request
 * for one album id to the together service and lets a JoinCallback handle the reply.
 */
package com.garteto.camera.component.fragment;

class JoinTogetherTask implements Runnable {
    final TogetherPageFragment fragment;
    final String albumId;
    JoinTogetherTask(TogetherPageFragment fragment,String albumId ){
        this.fragment = fragment;
        this.albumId = albumId;
    }
    @Override
    public void run() {
        fragment.togetherService.joinTogether(albumId, new JoinCallback(this));
    }
}
