/*
 * Loads the album list for AlbumListFragment off the main thread and hands it back for display.
 * doInBackground delegates to loadAlbums, which reads the fragment's requestCode, finish-on-select
 * flag, user service and storage service to decide what to include. onPostExecute passes the
 * result to onAlbumsLoaded, which shows it only while the fragment is still added. Albums are
 * appended in this order: camera roll, a DCIM-counted camera album, favorites, videos, then stored
 * albums, each under its own condition.
 */
package com.garteto.camera.component.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.Media;
import com.garteto.camera.util.AlbumUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AlbumListLoader extends AsyncTask<Void, Void, List<Album>> {
    final AlbumListFragment fragment;

    AlbumListLoader(AlbumListFragment albumListFragment) {
        this.fragment = albumListFragment;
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
        // Without an activity there is no context to query, so an empty list is returned rather
        // than null.
        if (fragment.getActivity() == null) {
            return items;
        }
        Context appContext = fragment.getActivity().getApplicationContext();

        // 如果不是单选
        if (!fragment.isFinishOnSelect()) {
            items.add(AlbumUtil.getCameraRollAlbum(appContext));
        }

        boolean onlyCategoryItem = false;
        // Request codes 9 and 7 add the videos album right after favorites.
        if (fragment.requestCode == 9 || fragment.requestCode == 7) {
            onlyCategoryItem = true;
        }

        // For request codes 4 and 6 a camera-roll album is added whose photo count is the number
        // of images found under the public DCIM directory; for example, 120 images there give a
        // count of 120.
        if (fragment.requestCode == 4 || fragment.requestCode == 6) {
            Album sysCamera = AlbumUtil.getCameraRollAlbum(appContext);

            File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            String cameraPath = camera.getAbsolutePath();
            List<String> paths = new ArrayList<String>();
            paths.add(cameraPath);

            List<Media> medias = AlbumUtil.queryImageMedia(appContext, paths);
            sysCamera.setPhotoCount(medias.size());
            items.add(sysCamera);
        }

        // 如果登录了, 增加收藏
        if (fragment.cameraUserService.getCurrentUser() != null) {
            // Any failure from the storage service is logged and stops this block, so albums added
            // before it stay in the list; if listAlbums throws, favorites (and videos) remain.
            try {
                // The ids "-2" and "-1" fetch the albums that are titled favorites and videos
                // below.
                Album favorites = fragment.storageService.getAlbum("-2");
                favorites.setTitle(fragment.getString(R.string.gallery_favorites));
                items.add(favorites);

                if (onlyCategoryItem) {
                    Album videos = fragment.storageService.getAlbum("-1");
                    videos.setTitle(fragment.getString(R.string.gallery_videos));
                    items.add(videos);
                }

                List<Album> categoryAlbums = fragment.storageService.listAlbums();
                for (Album album : categoryAlbums) {
                    // Stored albums of TYPE_TOGETHER are left out of this list.
                    if (album.getType() == AlbumType.TYPE_TOGETHER) {
                        continue;
                    }
                    items.add(album);
                }
            } catch (Exception e) {
                AlbumListFragment.getLogger().info("" + e.toString());
            }
        }
        return items;
    }

    protected void onAlbumsLoaded(List<Album> results) {
        // The task can finish after the fragment is removed, so the list is shown only while the
        // fragment is still added.
        if (results != null && fragment.isAdded()) {
            fragment.showAlbums(results);
        }
    }
}
