package com.garteto.camera.service;

import com.garteto.camera.domain.M3u8Media;
import com.garteto.camera.service.impl.NotInitializedException;

import java.util.List;

/**
 * The chunks (m3u8 segments) that recorded videos are uploaded in, kept in the signed-in user's
 * database by the id of the video they belong to. Every call throws NotInitializedException while
 * nobody is signed in. Registered as M3U8_DATA_SERVICE.
 */
public interface M3u8DataService {

    List<M3u8Media> queryAllMedia() throws NotInitializedException;

    /**
     * Drops the chunks whose upload completed.
     */
    void clearAllMedia() throws NotInitializedException;

    /**
     * Settles the pending deletes: the rows of every folder whose last chunk completed go.
     */
    void cancelDelete() throws NotInitializedException;

    /**
     * The chunks of one video, oldest first.
     */
    List<M3u8Media> getM3u8Medias(String mediaId) throws NotInitializedException;

    M3u8Media getLastM3u8Media(String mediaId) throws NotInitializedException;

    void deleteM3u8Media(String mediaId) throws NotInitializedException;
}
