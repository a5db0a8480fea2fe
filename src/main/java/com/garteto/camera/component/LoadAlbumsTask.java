/*
 * Loads the album list for AlbumChooseDialog off the main thread, filtering by the dialog's
 * fields, and hands the result to showAlbums on the main thread.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.garteto.camera.domain.Album;

import java.util.ArrayList;
import java.util.List;

class LoadAlbumsTask extends AsyncTask<Void, Void, List<Album>> {
    final AlbumChooseDialog owner;

    LoadAlbumsTask(AlbumChooseDialog owner) {
        this.owner = owner;
    }

    @Override
    protected List<Album> doInBackground(Void... params) {
        return queryAlbums(params);
    }

    @Override
    protected void onPostExecute(List<Album> albums) {
        onAlbumsLoaded(albums);
    }

    protected List<Album> queryAlbums(Void... params) {
        //查询显示album
        List<Album> albums = new ArrayList<>();
        // With no signed-in user the list is empty, and an empty list still clears the dialog's
        // rows.
        boolean isLogined = owner.cameraUserService.getCurrentUser() != null;
        if (isLogined) {
            try {
                for (Album album : owner.storageService.listAlbums()) {
                    // With album a (no remote id) and album b (remote id r), excluding b leaves
                    // [a]; with onlyRemote also set, nothing is left.
                    if (owner.excludeAlbumId == null || !album.getId().equals(owner.excludeAlbumId)) {
                        //按来源过滤云相册
                        if (owner.onlyRemote) {
                            if (!TextUtils.isEmpty(album.getRemoteId())) {
                                albums.add(album);
                            }
                        } else {
                            albums.add(album);
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure is logged, and the albums gathered so far are returned.
                AlbumChooseDialog.logger().info(e.toString());
            }
        }
        return albums;
    }

    protected void onAlbumsLoaded(List<Album> albums) {
        if (albums != null) {
            owner.showAlbums(albums);
        }
    }
}
