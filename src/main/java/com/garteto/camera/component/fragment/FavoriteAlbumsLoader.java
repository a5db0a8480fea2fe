/*
 * Runs off the main thread for AlbumsPageFragment. loadAlbums reads the fragment's user and
 * storage services. onAlbumsLoaded clears the fragment's loading flag and stores in favoriteCount
 * how many returned albums carry the special ids. If the fragment is still added, it then ends the
 * pull-to-refresh and shows the list.
 */
package com.garteto.camera.component.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.util.AlbumUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the album list for AlbumsPageFragment in the background: camera roll, favorites, videos,
 * then every album whose type is not 3.
 */
class FavoriteAlbumsLoader extends AsyncTask<Void, Void, List<Album>> {
    final AlbumsPageFragment fragment;

    FavoriteAlbumsLoader(AlbumsPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<Album> doInBackground(Void... voids) {
        return loadAlbums(voids);
    }

    @Override
    protected void onPostExecute(List<Album> albums) {
        onAlbumsLoaded(albums);
    }

    protected List<Album> loadAlbums(Void... params) {
        List<Album> items = new ArrayList<Album>();
        // A detached fragment yields an empty list, so onAlbumsLoaded still runs and resets the
        // loading flag.
        if (fragment.getActivity() == null) {
            return items;
        }
        Context appContext = fragment.getActivity().getApplicationContext();

        // 相机胶卷，所有照片
        items.add(AlbumUtil.getCameraRollAlbum(appContext));

        // 如果登录了, 增加收藏，视频
        if (fragment.cameraUserService.getCurrentUser() != null) {
            // A failure from the storage service is logged and stops the remaining additions;
            // albums already added are kept.
            try {
                Album favorites = fragment.storageService.getAlbum("-2");
                favorites.setTitle(fragment.getString(R.string.gallery_favorites));
                items.add(favorites);

                Album videos = fragment.storageService.getAlbum("-1");
                videos.setTitle(fragment.getString(R.string.gallery_videos));
                items.add(videos);

                AlbumsPageFragment.getLogger().warn("videos count:" + videos.getMeidaCount());

                List<Album> categoryAlbums = fragment.storageService.listAlbums();
                for (Album album : categoryAlbums) {
                    if (album.getType() == AlbumType.TYPE_TOGETHER) {
                        continue;
                    }
                    items.add(album);
                }
            } catch (Exception e) {
                AlbumsPageFragment.getLogger().info("" + e.toString());
            }
        }

        return items;
    }

    protected void onAlbumsLoaded(List<Album> albums) {
        fragment.loading = false;
        // Albums whose ids are "-3", "-2", "-1" or "-5" are counted into favoriteCount; a list of
        // favorites "-2", videos "-1" and three stored albums with other ids gives 2.
        List<String> hackIds = new ArrayList<String>();
        hackIds.add("-3");
        hackIds.add("-2");
        hackIds.add("-1");
        hackIds.add("-5");
        int tempFavorite = 0;
        for(Album album : albums) {
            if(hackIds.indexOf(album.getId()) >= 0) {
                tempFavorite++;
            }
        }
        fragment.favoriteCount = tempFavorite;
        // refreshComplete ends the refresh indicator before the new list is shown, and both happen
        // only while the fragment is attached.
        if (albums != null && fragment.isAdded()) {
            fragment.refreshLayout.refreshComplete();
            fragment.showAlbums(albums);
        }
    }
}
