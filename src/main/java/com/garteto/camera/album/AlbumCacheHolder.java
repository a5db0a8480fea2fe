/*
 * Holds the single AlbumCache that AlbumCache.getInstance returns.
 */
package com.garteto.camera.album;

class AlbumCacheHolder {
    //Albums cache
    static AlbumCache instance = new AlbumCache();
}
