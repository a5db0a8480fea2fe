/*
 * Background service that records captured photos and videos as media items and passes them to
 * cloud storage calls. addImage only starts a photo save task while a byte budget is under its
 * limit, and notifies a listener when the budget becomes full. addPhoto, addMedia and addVideo
 * each build a one-item media list and make a storage call whose result callbacks, as written,
 * take no action on success or failure (addVideo's only log). The photo and video queueing methods
 * attach the provider's stored domain location only when it lies close to the reported GPS fix.
 * saveBitmap writes a bitmap into the storage cache.
 */
package com.garteto.camera.camera;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.GeoDistance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSaveService extends Service {
    static final String TAG = "CAM_" + MediaSaveService.class.getSimpleName();

    /**
     * Every client that binds gets this same binder instance.
     */
    private final IBinder binder = new SaveServiceBinder(this);
    /**
     * Optional receiver of queue-full and queue-relieved events; null means events are dropped.
     */
    private SaveServiceCallback listener;
    /**
     * Store the bytes used,will stop when the bytes goes beyond the maxQueueBytes
     */
    long usedBytes;
    /**
     * Store the max bytes can be used
     */
    private long maxQueueBytes = 20 * 1024 * 1024;

    /**
     * Set through setLocationProvider; reads of it in the add methods take the same lock as that
     * setter.
     */
    private GeoLocation geoLocation;

    private StorageCacheService cacheService;

    /**
     * Both services are looked up once, when the service instance is constructed.
     */
    UserService userService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
    
    CloudMediaService storageService = (CloudMediaService)SysaLinManager.getInstance().getService("STORAGE_SERVICE");
    

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {
        usedBytes = 0;
        // The 20 MB default is replaced by an eighth of the heap limit, e.g. a 256 MB maximum heap
        // gives a 32 MB budget.
        maxQueueBytes = Runtime.getRuntime().maxMemory() / 8;
    }

    public boolean isQueueFull() {
        // Reaching the limit exactly already counts as full.
        return usedBytes >= maxQueueBytes;
    }

    /**
     * Queues an image for saving. Nothing is queued while the queue is full.
     */
    public void addImage(String togetherAlbumId, final byte[] jpegData, String path, long dateTaken,
                         Location location, int width, int height, int orientation, ExifReader exif,
                         SaveCallback l, String imageUri, String resourceId, CameraActivity cameraActivity,
                         int mediaType, boolean capturedFromPhotoAlbum, String mediaId, String albumId) {
        // The check comes before the image's bytes are added, so one image can push usedBytes past
        // the limit.
        if (isQueueFull()) {
            Log.e(TAG, "Cannot add image when the queue is full");
            return;
        }

        // The task gets its own copy of the fix, so later changes to the caller's Location object
        // do not reach it.
        Location finalLocation = location == null ? null : new Location(location);
        com.garteto.camera.domain.Location myLocation;
        if (geoLocation != null) {
            double latitude;
            double longitude;
            // Latitude, longitude and stored location are read together under the lock, so a
            // concurrent setLocationProvider cannot mix values from two providers.
            synchronized (this) {
                latitude = geoLocation.getLatitude();
                longitude = geoLocation.getLongitude();
                myLocation = geoLocation.getLocation();
            }
            // The stored location is only kept when it lies within 50 m of the given one
            if (location == null || !(GeoDistance.calculateDistance(location.getLatitude(), location.getLongitude(),
                    latitude, longitude) < 50)) {
                myLocation = null;
            }
        } else {
            myLocation = null;
        }
        PhotoSaveTask t = new PhotoSaveTask(this,
                togetherAlbumId, jpegData, path, dateTaken, finalLocation, width, height, orientation, exif, imageUri,
                resourceId, cameraActivity, l, mediaType, capturedFromPhotoAlbum, myLocation, mediaId, albumId);
        // Accounting happens before execute, so the byte count already includes this image when
        // the task starts.
        this.usedBytes += jpegData.length;
        // Because a full queue rejects further images at the top, this notification fires on the
        // add that crosses the limit; e.g. limit 32 MB, 30 MB used, a 3 MB JPEG brings it to 33 MB
        // and notifies, and the next call is rejected.
        if (isQueueFull()) {
            notifyQueueFull();
        }
        t.execute();
    }

    /**
     * Queues a video for saving.
     */
    public void addVideoWithResolver(String togetherAlbumId, final long dateTaken, final int width, final int height,
                                     Location location, ContentValues contentValues, SaveCallback listener,
                                     ContentResolver resolver, String resourceId) {
        // Unlike addImage, this path has no queue-full check and adds nothing to usedBytes.
        com.garteto.camera.domain.Location myLocation;
        if (geoLocation != null) {
            double latitude;
            double longitude;
            synchronized (this) {
                latitude = geoLocation.getLatitude();
                longitude = geoLocation.getLongitude();
                myLocation = geoLocation.getLocation();
            }
            // The stored location is only kept when it lies within 50 m of the given one
            if (location == null || !(GeoDistance.calculateDistance(location.getLatitude(), location.getLongitude(),
                    latitude, longitude) < 50)) {
                myLocation = null;
            }
        } else {
            myLocation = null;
        }
        // The caller's Location object is passed on as is, not copied as in addImage.
        VideoSaveTask t = new VideoSaveTask(this,
                togetherAlbumId, dateTaken, width, height, location, contentValues, listener, resolver, myLocation, resourceId);
        t.execute();
    }

    public void setListener(SaveServiceCallback listener) {
        this.listener = listener;
        // A new listener is told the current state at once, so it does not have to wait for the
        // next change.
        if (listener != null) {
            listener.onQueueStatus(isQueueFull());
        }
    }


    private void notifyQueueFull() {
        if (listener != null) {
            listener.onQueueStatus(true);
        }
    }

    /**
     * Sends the not-full event; nothing in this class calls it or lowers usedBytes.
     */
    final void notifyQueueRelieved() {
        if (listener != null) {
            listener.onQueueStatus(false);
        }
    }

    /**
     * Builds a photo record and either removes it from a family album, when familyMedia is given,
     * or calls restoreMedia on the storage service. Without a location the altitude, latitude and
     * longitude are stored as 0.
     */
    public void addPhoto(String togetherAlbumId, String path, long dateTaken, Location location, int width, int height,
                         long fileSize, String uri, String resourceId, String mediaId,
                         Metadata metadata, com.garteto.camera.domain.Location domainLocation,
                         FamilyMedia familyMedia, String albumId)
    {
        Media media = new Media();
        media.setId(mediaId);
        media.setTogetherAlbumId(togetherAlbumId);
        // The favorite flag is only set when an album id is given: "-2" marks a favorite, any
        // other id clears it. No album ids are stored on the record here.
        if (!TextUtils.isEmpty(albumId)) {
            if (albumId.equals("-2")) {
                media.setFavorite(true);
            } else {
                media.setFavorite(false);
            }
        }
        // Integer division turns milliseconds into whole seconds, e.g. 5,999 ms becomes 5.
        media.setLastUpdateTime(System.currentTimeMillis() / 1000);
        media.setAltitude(location == null ? 0 : location.getAltitude());
        media.setCompressed(false);
        media.setCreateTime(dateTaken);
        media.setDescription("");
        media.setDuration(0);
        media.setLatitude(location == null ? 0 : location.getLatitude());
        media.setLongitude(location == null ? 0 : location.getLongitude());
        media.setOriginalFileHeight(height);
        media.setOriginalFileSize(fileSize);
        media.setOriginalFileWidth(width);
        media.setSaved(true);
        media.setType(MediaType.PHOTO);
        media.setResourceId(resourceId);
        media.setUri(uri);
        media.setCreateSource(Media.MEDIA_CREATESOURCE_CAMERA);
        media.setVideo_thumbnail("");
        media.setMetadata(metadata);
        media.setLocation(domainLocation);

        List<Media> mediaList = new ArrayList<Media>();
        mediaList.add(media);
        if (null != familyMedia) {
            // The family record takes the photo's file size before the storage call.
            familyMedia.setOriginalFileSize(media.getOriginalFileSize());
            try {
                // Every callback route ends in an empty method, so the outcome of the call is not
                // acted on here.
                storageService.removeMediaFromFamilyAlbum(mediaList, familyMedia, new StorageResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onFailure((List<Media>)result);
                    }

                    @Override
                    public void onError(Object e) {
                        onCancelled((List<Media>)e);
                    }

                    @Override
                    public void onCancel(Object c) {
                        onSuccess((List<Media>)c);
                    }

                    public void onSuccess(List<Media> result) {
                        // Do nothing
                    }
                    public void onFailure(List<Media> result) {
                        // Do nothing
                    }
                    public void onCancelled(List<Media> result) {
                        // Do nothing
                    }
                });
            } catch (NotInitializedException e) {
                // A NotInitializedException is only printed; the method returns normally with
                // nothing sent.
                e.printStackTrace();
            }
        } else {
            try {
                storageService.restoreMedia(mediaList, new StorageResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onFailure((List<Media>)result);
                    }

                    @Override
                    public void onError(Object e) {
                        onCancelled((List<Media>)e);
                    }

                    @Override
                    public void onCancel(Object c) {
                        onSuccess((List<Media>)c);
                    }

                    public void onSuccess(List<Media> result) {
                        // Do nothing
                    }
                    public void onFailure(List<Media> result) {
                        // Do nothing
                    }
                    public void onCancelled(List<Media> result) {
                        // Do nothing
                    }
                });
            } catch (NotInitializedException e) {
                e.printStackTrace();
            }
        }
    }//end addPhoto

    /**
     * Like addPhoto but it never sets a domain location, and it adds the photo either to a family
     * album or through downloadMedia. The caller's callback gets the family record or the plain
     * media before the storage call.
     */
    public void addMedia(String togetherAlbumId, String path, long dateTaken, Location location, int width, int height,
                         long fileSize, String uri, String resourceId, String mediaId,
                         Metadata metadata, String albumId, String familyAlbumId, MediaResultCallback familyMediaCallback)
    {
        Media media = new Media();
        media.setId(mediaId);
        media.setTogetherAlbumId(togetherAlbumId);
        media.setLastUpdateTime(System.currentTimeMillis() / 1000);
        media.setAltitude(location == null ? 0 : location.getAltitude());
        media.setCompressed(false);
        media.setCreateTime(dateTaken);
        media.setDescription("");
        media.setDuration(0);
        media.setLatitude(location == null ? 0 : location.getLatitude());
        media.setLongitude(location == null ? 0 : location.getLongitude());
        media.setOriginalFileHeight(height);
        media.setOriginalFileSize(fileSize);
        media.setOriginalFileWidth(width);
        media.setSaved(true);
        media.setType(MediaType.PHOTO);
        media.setResourceId(resourceId);
        media.setCreateSource(Media.MEDIA_CREATESOURCE_CAMERA);
        media.setUri(uri);
        media.setVideo_thumbnail("");
        media.setMetadata(metadata);

        List<Media> mediaList = new ArrayList<Media>();
        // The list holds this same object, so the favorite and album fields set below still reach
        // the storage call.
        mediaList.add(media);
        if (!TextUtils.isEmpty(albumId)) {
            // "-2" marks the photo as a favorite; any other non-empty id becomes the record's
            // single album id.
            if (albumId.equals("-2")) {
                media.setFavorite(true);
            } else {
                media.setFavorite(false);
                List<String> albumIds = new ArrayList<String>(1);
                albumIds.add(albumId);
                media.setAlbumIds(albumIds);
            }
        }
        if (!TextUtils.isEmpty(familyAlbumId)) {
            // The current user is fetched from the manager again rather than from the userService
            // field; its operator id goes into the family record.
            User u = ((UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getCurrentUser();
            FamilyMedia familyMedia = new FamilyMedia(media, familyAlbumId, u.getUserInfo().getOper_id());
            if (familyMediaCallback != null) {
                familyMediaCallback.onFamilyMedia(familyMedia);
            }
            try {
                storageService.addMediaToFamilyAlbum(mediaList, familyMedia, new StorageResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onFailure((List<Media>)result);
                    }

                    @Override
                    public void onError(Object e) {
                        onCancelled((List<Media>)e);
                    }

                    @Override
                    public void onCancel(Object c) {
                        onSuccess((List<Media>)c);
                    }

                    public void onSuccess(List<Media> result) {
                        // Do nothing
                    }
                    public void onFailure(List<Media> result) {
                        // Do nothing
                    }
                    public void onCancelled(List<Media> result) {
                        // Do nothing
                    }
                });
            } catch (NotInitializedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (familyMediaCallback != null) {
                    familyMediaCallback.onMedia(media);
                }
                // With no family album id the one-item list is passed to downloadMedia, after the
                // callback has seen the media.
                storageService.downloadMedia(mediaList, new StorageResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onFailure((List<Media>)result);
                    }

                    @Override
                    public void onError(Object e) {
                        onCancelled((List<Media>)e);
                    }

                    @Override
                    public void onCancel(Object c) {
                        onSuccess((List<Media>)c);
                    }

                    public void onSuccess(List<Media> result) {
                        // Do nothing
                    }
                    public void onFailure(List<Media> result) {
                        // Do nothing
                    }
                    public void onCancelled(List<Media> result) {
                        // Do nothing
                    }
                });
            } catch (NotInitializedException e) {
                e.printStackTrace();
            }
        }
    }//end addMedia

    /**
     * Looked up on first use and then reused; if the lookup yields null it is tried again on the
     * next call.
     */
    final StorageCacheService getCacheService() {
        if (cacheService == null) {
            cacheService = (StorageCacheService)SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        }
        return cacheService;
    }

    /**
     * Records a saved video as a media item and hands it to the storage service.
     */
    final void addVideo(String togetherAlbumId, final long dateTaken, final int width, final int height,
                        Location location, String videoUri, long duration, long fileSize, String resourceId,
                        String mediaId, com.garteto.camera.domain.Location domainLocation, String albumId) {
        Media newMedia = new Media();
        newMedia.setAltitude(location == null ? 0 : location.getAltitude());
        newMedia.setId(mediaId);
        newMedia.setOriginalFileWidth(width);
        newMedia.setOriginalFileHeight(height);
        if (!TextUtils.isEmpty(albumId)) {
            if (albumId.equals("-2")) {
                newMedia.setFavorite(true);
            } else {
                newMedia.setFavorite(false);
                List<String> albumIds = new ArrayList<String>(1);
                albumIds.add(albumId);
                newMedia.setAlbumIds(albumIds);
            }
        }
        newMedia.setLastUpdateTime(System.currentTimeMillis() / 1000);
        newMedia.setCompressed(false);
        newMedia.setCreateTime(dateTaken);
        newMedia.setDescription("");
        // The duration is divided by 1000 with integer division, e.g. 12,345 becomes 12.
        newMedia.setDuration(duration / 1000);
        newMedia.setLatitude(location == null ? 0 : location.getLatitude());
        newMedia.setLongitude(location == null ? 0 : location.getLongitude());
        newMedia.setAltitude(location == null ? 0 : location.getAltitude());
        newMedia.setOriginalFileSize(fileSize);
        newMedia.setSaved(true);
        newMedia.setType(MediaType.VIDEO);
        newMedia.setCreateSource(Media.MEDIA_CREATESOURCE_CAMERA);
        newMedia.setResourceId(resourceId);
        newMedia.setUri(videoUri);
        newMedia.setVideo_thumbnail("");
        newMedia.setLocation(domainLocation);

        List<Media> mediaList = new ArrayList<Media>();
        mediaList.add(newMedia);
        try {
            // Unlike the photo methods, each callback forwards to the overload of the same
            // meaning, so success and failure are logged.
            storageService.uploadMedia(mediaList, new StorageResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    onSuccess((List<Media>)result);
                }

                @Override
                public void onError(Object e) {
                    onFailure((List<Media>)e);
                }

                @Override
                public void onCancel(Object c) {
                    onCancelled((List<Media>)c);
                }

                public void onSuccess(List<Media> result) {
                    Log.d("Camera", "Singlee addVideoMedia onSuccessed !");
                }
                public void onFailure(List<Media> result) {
                    Log.d("Camera", "Singlee addVideoMedia onFailed !");
                }
                public void onCancelled(List<Media> result) {
                    // Do nothing
                }
            });
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG into the cache file chosen for the url and variant. It returns
     * null when the cache file lookup throws NotInitializedException.
     */
    public File saveBitmap(Bitmap bitmap, int orientation, String url, MediaVariant variant) {
        File file = null;
        try {
            file = getCacheService().getCacheFile(url, variant);
            BitmapUtils.saveJpeg(bitmap, orientation, file);
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Synchronized on the service so it pairs with the locked reads in addImage and
     * addVideoWithResolver.
     */
    public synchronized void setLocationProvider(GeoLocation locationProvider) {
        geoLocation = locationProvider;
    }
}
