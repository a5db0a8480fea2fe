package com.garteto.camera.component;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.SyncStatusListener;
import com.sysalin.core.SysaLinManager;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the device-photo tests share: the device's media store (the system's provider, which the
 * host lacks, stood in by one table of files), and photos taken on the device into DCIM/Camera.
 */
final class DeviceScreens {
    private DeviceScreens() {
    }

    /** The media store: images (media_type 1) and videos (3) under media/external/..., all under file. */
    public static class MediaStoreProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_id integer primary key, _data text, _size integer, datetaken integer,"
                    + " latitude real, longitude real, orientation integer, width integer, height integer,"
                    + " duration integer, media_type integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String kind = uri.getPathSegments().contains("images") ? "media_type=1"
                    : uri.getPathSegments().contains("video") ? "media_type=3" : "1";
            return db.query("files", projection, kind + (selection == null ? "" : " and (" + selection + ")"), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }
    }

    /** JPEGs of the given names taken into DCIM/Camera, each listed by the media store; their paths. */
    static List<String> cameraPhotos(String... names) throws Exception {
        List<String> paths = new ArrayList<>();
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        long taken = System.currentTimeMillis();
        for (String name : names) {
            File photo = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues row = new ContentValues();
            row.put("_data", photo.getPath());
            row.put("_size", photo.length());
            row.put("datetaken", taken++);
            row.put("width", 32);
            row.put("height", 24);
            row.put("media_type", 1);
            store.insert(Uri.parse("content://media/external/images/media"), row);
            paths.add(photo.getPath());
        }
        return paths;
    }

    /**
     * Waits for the sync under way (or a new one) to finish: the automatic backup pass it ends
     * with, which with automatic backup off drops the device-backup rows no backup queue holds, is
     * queued by then.
     */
    static void syncSettled() throws Exception {
        MediaSyncManager sync = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        final List<String> finished = new CopyOnWriteArrayList<>();
        SyncStatusListener listener = new SyncStatusListener() {
            public void onSyncStarted() { }
            public void onSyncFailed(Throwable e) { finished.add("failed"); }
            public void onSyncFinished(List<Album> added, List<Album> updated, List<Album> deleted,
                    List<Media> addedMedia, List<Media> deletedMedia) { finished.add("finished"); }
        };
        sync.addStatusListener(listener);
        sync.startSync();
        AccountScreens.waitFor(() -> !finished.isEmpty());
        sync.removeStatusListener(listener);
    }

    /** How many of these device photos have a synced row in the user's store. */
    static int synced(List<String> paths) throws Exception {
        int synced = 0;
        for (String path : paths) {
            Media row = GalleryScreens.data().getMediaByLocalResourceUrl(path);
            if (row != null && row.getStatus() == SyncStatus.SYNCED)
                synced++;
        }
        return synced;
    }
}
