/*
 * Manages a per-user media cache on disk, split into three buckets (original, adapt and thumbnail)
 * under the user's sandbox. Each bucket's byte total is kept in preferences and each file's visits
 * in a MediaVisitDao. Lookups map a root and MediaVariant to a folder and file name. On a miss
 * they start a download through the cloud session or a download service, and the listener objects
 * later call back into updateCacheSize and recordCacheFile. updateCacheSize changes a bucket total
 * and then trims that bucket, deleting paths the DAO selects until the total fits its share of the
 * user's cache limit. onCreate must run first, since it builds the DAO.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.domain.dao.MediaVisitDao;
import com.garteto.camera.service.CloudSession;
import com.garteto.camera.service.DataCallback;
import com.garteto.camera.service.DownloadCallback;
import com.garteto.camera.service.DownloadService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ServiceException;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.db.MediaVisitDbHelper;
import com.garteto.camera.util.NetworkUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.download.ByteTask;
import com.sysalin.core.download.DownloadTask;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.DownloadProvider;
import com.sysalin.core.service.ResumableDownloadProvider;
import com.sysalin.core.service.PreferenceStore;
import com.sysalin.core.service.TaskCallback;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.List;

public class StorageCacheServiceImpl  extends BaseService implements StorageCacheService {
    public StorageCacheServiceImpl(Application app, ServiceConfig config) {
        super(app, config);
    }

    PreferenceStore preferenceService;
    private UserService userService;
    private MediaVisitDao mediaVisitDao;
    private int screenWidth;
    private int screenHeight;
    /**
     * Package-visible so the download listeners and runnables in this package log through the same
     * logger.
     */
    Logger logger = Logger.getLogger("StorageCacheServiceImpl");

    @Override
    public void onCreate() {
        // Reads the display size and opens the visit database; every trim, record and release call
        // uses the DAO built here.
        super.onCreate();
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;
        MediaVisitDbHelper dbHelper = new MediaVisitDbHelper(getApplication());
        mediaVisitDao = new MediaVisitDao(dbHelper);
        setStarted(true);
    }

    /**
     * Builds the expected cache path for root and type without checking that the file exists or
     * starting a download.
     */
    @Override
    public File getCacheFile(String root, MediaVariant type) throws NotInitializedException {
        File dir = getCacheDirectory(type);
        String cacheFileName = buildLocalFileName(root, type);

        File cache = new File(dir, cacheFileName);

        return cache;
    }

    /**
     * Registers all three cached variants of one media item: code 20 covers the video variants and
     * 10 the image ones, and any other code does nothing. A variant whose file is absent adds 0,
     * since File.length returns 0 for a missing file, but it still gets a visit record marked not
     * uploaded.
     */
    @Override
    public void recordCachedMedia(String root, int mediaType) throws NotInitializedException {
        if (mediaType == 20) {
            // 视频
            File dir = getCacheDirectory(MediaVariant.VIDEO);
            String cacheFileName = buildLocalFileName(root, MediaVariant.VIDEO);
            File cache = new File(dir, cacheFileName);

            updateCacheSize(MediaVariant.VIDEO, cache.length());
            recordCacheFile(cache, MediaVariant.VIDEO, false);

            // 视频_适配图
            dir = getCacheDirectory(MediaVariant.VIDEO_ADAPT);
            cacheFileName = buildLocalFileName(root, MediaVariant.VIDEO_ADAPT);
            cache = new File(dir, cacheFileName);

            updateCacheSize(MediaVariant.VIDEO_ADAPT, cache.length());
            recordCacheFile(cache, MediaVariant.VIDEO_ADAPT, false);

            // 视频_缩略图
            dir = getCacheDirectory(MediaVariant.VIDEO_THUMBNAIL);
            cacheFileName = buildLocalFileName(root, MediaVariant.VIDEO_THUMBNAIL);
            cache = new File(dir, cacheFileName);

            updateCacheSize(MediaVariant.VIDEO_THUMBNAIL, cache.length());
            recordCacheFile(cache, MediaVariant.VIDEO_THUMBNAIL, false);
        } else if (mediaType == 10) {
            // 图片
            File dir = getCacheDirectory(MediaVariant.ORIGINAL);
            String cacheFileName = buildLocalFileName(root, MediaVariant.ORIGINAL);
            File cache = new File(dir, cacheFileName);

            updateCacheSize(MediaVariant.ORIGINAL, cache.length());
            recordCacheFile(cache, MediaVariant.ORIGINAL, false);

            // 图片_适配图
            dir = getCacheDirectory(MediaVariant.ADAPT);
            cacheFileName = buildLocalFileName(root, MediaVariant.ADAPT);
            cache = new File(dir, cacheFileName);

            updateCacheSize(MediaVariant.ADAPT, cache.length());
            recordCacheFile(cache, MediaVariant.ADAPT, false);

            // 图片_缩略图
            dir = getCacheDirectory(MediaVariant.THUMBNAIL);
            cacheFileName = buildLocalFileName(root, MediaVariant.THUMBNAIL);
            cache = new File(dir, cacheFileName);

            updateCacheSize(MediaVariant.THUMBNAIL, cache.length());
            recordCacheFile(cache, MediaVariant.THUMBNAIL, false);
        }
    }

    @Override
    public void trimCaches() {
        // 按大小限制清理原始图、适配图、缩略图缓存
        trimOriginalCache();
        trimAdaptCache();
        trimThumbnailCache();
    }

    /**
     * Recomputes stored totals by walking the folders. Null recounts all three buckets, and each
     * video variant maps to its image counterpart's bucket, so VIDEO, ORIGINAL and AVATAR all
     * recount the original folder.
     */
    @Override
    public void recountCacheSize(MediaVariant type) throws NotInitializedException {
        if (type == null || type == MediaVariant.THUMBNAIL || type == MediaVariant.VIDEO_THUMBNAIL) {
            File dir = getCacheDirectory(MediaVariant.THUMBNAIL);
            // These keys are the same ones that updateCacheSize and the trims read and write.
            getPreferenceService().putLong("KEY_THUMBNAIL_CACHE_SIZE", directorySize(dir));
        }

        if (type == null || type == MediaVariant.ADAPT || type == MediaVariant.VIDEO_ADAPT) {
            File dir = getCacheDirectory(MediaVariant.ADAPT);
            getPreferenceService().putLong("KEY_ADAPT_CACHE_SIZE", directorySize(dir));
        }

        if (type == null || type == MediaVariant.ORIGINAL || type == MediaVariant.VIDEO || type == MediaVariant.AVATAR) {
            File dir = getCacheDirectory(MediaVariant.ORIGINAL);
            getPreferenceService().putLong("KEY_ORIGINAL_CACHE_SIZE", directorySize(dir));
        }
    }

    /**
     * Sums file lengths recursively; listFiles returns null for a non-directory or on an I/O
     * error, which counts as 0.
     */
    private long directorySize(File file) {
        long total = 0;

        File[] children = file.listFiles();
        if (children == null) {
            return total;
        }
        for (File child : children) {
            if (child.isDirectory())
                total += directorySize(child);
            else {
                total += child.length();
            }
        }

        return total;
    }

    /**
     * Deletes thumbnails the DAO selects under code 1 while the stored total exceeds 40% of the
     * user's cache size; a limit of 1,000,000 gives a ceiling of 400,000. Each deletion goes
     * through updateCacheSize, which lowers the total and runs this trim again, so the total is
     * reread after each batch. The loop ends once the total is within the ceiling, the DAO returns
     * no paths, or a SQLException occurs.
     */
    private void trimThumbnailCache() {
        long cacheMaxSize = (long) (getUserService().getCacheSize() * 0.4);

        long cacheSize = getPreferenceService().getLongOr("KEY_THUMBNAIL_CACHE_SIZE", 0L);
        logger.debug("缩略图缓存：" + cacheSize);
        logger.debug(cacheMaxSize);
        while (cacheSize > cacheMaxSize) {
            try {
                List<String> deleteFiles = mediaVisitDao.getNeedClearData(1);
                if (deleteFiles != null && deleteFiles.size() > 0) {
                    for (String file : deleteFiles) {
                        File f = new File(file);
                        logger.debug(f.getAbsolutePath());
                        if (f.exists()) {
                            long fileLength = f.length();
                            boolean isDelete = f.delete();
                            if (isDelete) {
                                updateCacheSize(MediaVariant.THUMBNAIL, 0 - fileLength);
                                logger.debug(fileLength + " 清理文件：" + f.getAbsolutePath());
                            }
                        }
                    }
                    cacheSize = getPreferenceService().getLongOr("KEY_THUMBNAIL_CACHE_SIZE", 0L);
                    continue;
                } else {
                    break;
                }
            } catch (SQLException e) {
                logger.info(e);
                break;
            }
        }
    }

    /**
     * Same scheme for the adapt bucket, using DAO code 2 and a 30% share; here any exception, not
     * only SQLException, ends the loop.
     */
    private void trimAdaptCache() {
        long cacheMaxSize = (long) (getUserService().getCacheSize() * 0.3);

        long cacheSize = getPreferenceService().getLongOr("KEY_ADAPT_CACHE_SIZE", 0L);
        logger.debug("适配图缓存：" + cacheSize);
        logger.debug(cacheMaxSize);
        while (cacheSize > cacheMaxSize) {
            try {
                List<String> deleteFiles = mediaVisitDao.getNeedClearData(2);
                if (deleteFiles != null && deleteFiles.size() > 0) {
                    for (String file : deleteFiles) {
                        File f = new File(file);
                        if (f.exists()) {
                            long fileLength = f.length();
                            boolean isDelete = f.delete();
                            if (isDelete) {
                                updateCacheSize(MediaVariant.ADAPT, 0 - fileLength);
                                logger.debug(fileLength + "清理文件：" + f.getAbsolutePath());
                            }
                        }
                    }
                    cacheSize = getPreferenceService().getLongOr("KEY_ADAPT_CACHE_SIZE", 0L);
                    continue;
                } else {
                    break;
                }
            } catch (Exception e) {
                logger.info(e);
                break;
            }
        }
    }

    /**
     * Same scheme for the original bucket, which also holds video and avatar files, using DAO code
     * 3 and a 30% share, so the three shares add up to the whole limit.
     */
    private void trimOriginalCache() {
        long cacheMaxSize = (long) (getUserService().getCacheSize() * 0.3);

        long cacheSize = getPreferenceService().getLongOr("KEY_ORIGINAL_CACHE_SIZE", 0L);
        logger.debug("原始图缓存：" + cacheSize);
        logger.debug(cacheMaxSize);
        while (cacheSize > cacheMaxSize) {
            try {
                List<String> deleteFiles = mediaVisitDao.getNeedClearData(3);
                if (deleteFiles != null && deleteFiles.size() > 0) {
                    for (String file : deleteFiles) {
                        File f = new File(file);
                        if (f.exists()) {
                            long fileLength = f.length();
                            boolean isDelete = f.delete();
                            if (isDelete) {
                                updateCacheSize(MediaVariant.ORIGINAL, 0 - fileLength);
                                logger.debug(fileLength + "清理文件：" + f.getAbsolutePath());
                            }
                        }
                    }
                    cacheSize = getPreferenceService().getLongOr("KEY_ORIGINAL_CACHE_SIZE", 0L);
                    continue;
                } else {
                    break;
                }
            } catch (Exception e) {
                logger.info(e);
                break;
            }
        }
    }


    /**
     * Returns true when h() yields a value that closes without error, and false when the caught
     * exception's a().d() is 404. Any other failure is rethrown wrapped in IOException.
     */
    @Override
    public boolean fileExists(String bucketId, String key) throws IOException {
        com.a.a.a.b.c.f object = new com.a.a.a.b.c.f(new com.a.a.a.b.c.e(bucketId), key);
        try {
            object.h().close();
            return true;
        } catch (com.a.a.a.b.b.e e) {
            if (e.a() != null && e.a().d() == 404) {
                return false;
            }
            throw new IOException(e);
        }
    }

    /**
     * Deletes every path the DAO lists for clearing and subtracts the removed bytes from the
     * matching bucket. The bucket is chosen by whether the path contains thumbnail, adapt or
     * original, tested in that order, and a path matching none is deleted without changing any
     * total. A DAO error leaves listData null, so nothing is deleted.
     */
    @Override
    public void releaseCache() {
        List<String> listData = null;
        try {
            listData = mediaVisitDao.getAllClearData();
            logger.debug(" releaseCache size：" + listData.size());
        } catch (SQLException e) {
            logger.warn("mMediaVisitDao.getAllClearData() error:", e);
        }
        if (listData != null && listData.size() > 0) {
            long originalFileSize = 0;
            long adaptFileSize = 0;
            long thumbnailFileSize = 0;
            for (String path : listData) {
                File file = new File(path);
                if (file.exists()) {
                    long fileLength = file.length();
                    if (file.getAbsolutePath().contains("thumbnail")) {
                        thumbnailFileSize += fileLength;
                    } else if (file.getAbsolutePath().contains("adapt")) {
                        adaptFileSize += fileLength;
                    } else if (file.getAbsolutePath().contains("original")) {
                        originalFileSize += fileLength;
                    }

                    boolean isDelete = file.delete();
                    if (isDelete) {
                        logger.debug(fileLength + " 清理文件：" + file.getAbsolutePath());
                    }
                }
            }
            // Subtracting one sum per bucket means each bucket is trimmed once rather than once
            // per file.
            if (originalFileSize > 0) {
                updateCacheSize(MediaVariant.ORIGINAL, 0 - originalFileSize);
            }
            if (adaptFileSize > 0) {
                updateCacheSize(MediaVariant.ADAPT, 0 - adaptFileSize);
            }
            if (thumbnailFileSize > 0) {
                updateCacheSize(MediaVariant.THUMBNAIL, 0 - thumbnailFileSize);
            }
        }
    }

    /**
     * Joins the endpoint, the root and the name from buildRemoteFileName, then asks the cloud
     * storage service to sign that URL.
     */
    @Override
    public String fetchSignedUrl(String user, String root, MediaVariant type) {
        String url = OssStorageServiceImpl.getEndpoint() + root + File.separator + buildRemoteFileName(user, root, type);
        return ((CloudSession) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE")).getSignedUrl(url);
    }

    /**
     * Appends a size suffix to the first argument for adapt and thumbnail variants and uses it as
     * is for original, avatar and video; any other type gives an empty string. Example: u1 with
     * THUMBNAIL gives u1_158x158.jpg.
     */
    public String buildRemoteFileName(String user, String root, MediaVariant type) {
        if (type == MediaVariant.ORIGINAL || type == MediaVariant.AVATAR) {
            return user;
        } else if (type == MediaVariant.ADAPT) {
            return user + "_640x960.jpg";
        } else if (type == MediaVariant.THUMBNAIL) {
            return user + "_158x158.jpg";
        } else if (type == MediaVariant.VIDEO) {
            return user;
        } else if (type == MediaVariant.VIDEO_ADAPT) {
            return user + "_640x960.jpg";
        } else if (type == MediaVariant.VIDEO_THUMBNAIL) {
            return user + "_158x158.jpg";
        }

        return "";
    }

    /**
     * Subtracts the file's length from its bucket before deleting it; when the file is already
     * gone, the bucket total is recounted from disk instead. The visit record is removed in both
     * cases, and DAO errors are only logged.
     */
    @Override
    public void deleteCacheFile(String user, MediaVariant type) throws NotInitializedException {
        File dir = getCacheDirectory(type);
        String cacheFileName = buildLocalFileName(user, type);
        File cache = new File(dir, cacheFileName);
        if (cache.exists()) {
            logger.debug("删除文件" + cache.getAbsolutePath());
            updateCacheSize(type, 0 - cache.length());
            cache.delete();
        } else {
            recountCacheSize(type);
        }

        try {
            mediaVisitDao.delete(cache.toString());
        } catch (Exception e) {
            logger.info(e);
        }
    }

    /**
     * Checks only for the local file and starts no download; a missing user counts as not ready.
     */
    @Override
    public boolean isFileReady(String root, String user, MediaVariant type) {
        try {
            File dir = getCacheDirectory(type);
            File cache = new File(dir, buildLocalFileName(root, type));
            if (cache.exists()) {
                return true;
            }
        } catch (NotInitializedException e) {
            Logger.getLogger("MediaViewPagerActivity").warn("用户没登陆", e);
        }
        return false;
    }

    @Override
    public String getCachePathForSync(String root, String user, MediaVariant type, MediaFileListener callback) {
        // A null or empty root returns null before any lookup.
        if (root == null || root.equals("")) {
            return null;
        }

        File cache = getCacheFileForSync(root, user, type, callback);
        if (cache != null) {
            return cache.getAbsolutePath();
        }

        return null;
    }

    /**
     * On a miss with a connection, starts a byte task whose CacheDownloadListener reports to
     * callback. It returns the file only if the file exists once startDownloadTask returns, which
     * for an oss URL on a background thread means the blocking download has ended. On a hit the
     * visit is recorded, except for thumbnails.
     */
    @Override
    public File getCacheFileForSync(String root, String user, MediaVariant type, MediaFileListener callback) {
        File dir;
        try {
            dir = getCacheDirectory(type);
        } catch (NotInitializedException e) {
            Logger.getLogger("MediaViewPagerActivity").warn("用户没登陆", e);
            return null;
        }
        String cacheFileName = buildLocalFileName(root, type);
        File cache = new File(dir, cacheFileName);
        if (!cache.exists()) {
            if (NetworkUtil.isConnected()) {
                TaskCallback downloadListener = new CacheDownloadListener(this, cache, type, callback);
                startDownloadTask(root, user, type, dir, downloadListener);
                if (!cache.exists()) {
                    cache = null;
                }
            } else {
                cache = null;
            }
        } else {
            logger.debug("getCacheFileForSync on disk:" + cache.length());
            // Thumbnail hits are not recorded, so their visit records change only when they are
            // written or downloaded.
            if (type != MediaVariant.THUMBNAIL && type != MediaVariant.VIDEO_THUMBNAIL) {
                recordCacheFile(cache, type, false);
            }
        }

        return cache;
    }

    @Override
    public String getCachePathAsync(String root, String user, MediaVariant type, MediaFileListener callback) {
        if (root == null || root.equals("")) {
            return null;
        }

        File cache = getCacheFileAsync(root, user, type, callback);
        if (cache != null) {
            return cache.getAbsolutePath();
        }

        return null;
    }


    /**
     * Unlike getCacheFileForSync, a miss always returns null, even when a download was started; the outcome
     * reaches callback through CacheDownloadCallback.
     */
    public File getCacheFileAsync(String root, String user, MediaVariant type, MediaFileListener callback) {
        File dir;
        try {
            dir = getCacheDirectory(type);
        } catch (NotInitializedException e) {
            Logger.getLogger("MediaViewPagerActivity").warn("用户没登陆", e);
            return null;
        }

        String cacheFileName = buildLocalFileName(root, type);
        File cache = new File(dir, cacheFileName);
        if (!cache.exists()) {
            if (NetworkUtil.isConnected()) {
                DownloadCallback downloadListener = new CacheDownloadCallback(this, cache, type, callback);
                startDownload(root, user, type, dir, downloadListener);
            }

            cache = null;
        } else {
            if (type != MediaVariant.THUMBNAIL && type != MediaVariant.VIDEO_THUMBNAIL) {
                recordCacheFile(cache, type, false);
            }
        }

        return cache;
    }

    /**
     * The key must match the one startDownload built, so fileName has to be the same root string
     * that was passed to the lookup.
     */
    @Override
    public void cancelDownload(String fileName, String user, MediaVariant type) {
        String downloadKey = buildDownloadKey(fileName, type);
        getDownloadService().cancel(downloadKey);
    }

    /**
     * The URL path is the user followed by the remote name derived from root. The download key
     * lets cancelDownload find this job, and the local name puts the result at the path the lookup
     * checked.
     */
    private void startDownload(String root, String user, MediaVariant type, File dir, DownloadCallback listener) {
        String url = OssStorageServiceImpl.getEndpoint() + user + File.separator + buildRemoteFileName(root, user, type);

        String downloadKey = buildDownloadKey(root, type);

        getDownloadService().download(downloadKey, url, dir.getAbsolutePath(), listener, buildLocalFileName(root, type), true, null, false, 2);
    }

    /**
     * Configures a resumable byte task named by the download key and aimed at the local cache
     * file. It hands the task to the cloud session for oss URLs and to the download service
     * otherwise, and returns the task.
     */
    private ByteTask startDownloadTask(String root, String user, MediaVariant type, File dir, TaskCallback listener) {

        String url = OssStorageServiceImpl.getEndpoint() + user + File.separator + buildRemoteFileName(root, user, type);

        ByteTask task = new ByteTask(url);
        task.setFileName(buildDownloadKey(root, type));
        task.setFinished(false);
        task.setResumable(true);
        task.setChecksum(null);
        task.setThreadCount(2);
        task.setDirectory(dir.getAbsolutePath());
        task.setTitle(buildLocalFileName(root, type));

        if (url.startsWith("oss://")) {
            CloudSession cloud = (CloudSession) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE");
            // The byte-task download blocks until it ends, so a main-thread request runs it on the pool.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                cloud.prepareBytes(task, listener);
            } else {
                SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        cloud.prepareBytes(task, listener);
                    }
                });
            }
        } else {
            ((DownloadProvider) SysaLinManager.getInstance().getService("DOWNLOADSERVICE")).prepare((DownloadTask) task, listener);
        }
        return task;
    }

    /**
     * Works like startDownloadTask, but the callback is a ByteArrayDownloadListener that passes
     * the bytes to listener and then writes them to the cache. Both routes call resumeBytes on the
     * current thread.
     */
    private ByteTask startByteDownload(String root, String user, MediaVariant type, File dir, DataCallback listener) {

        String title = buildLocalFileName(root, type);
        String directory = dir.getAbsolutePath();
        File cache = new File(dir, title);
        TaskCallback callback = new ByteArrayDownloadListener(this, listener, directory, title, type, cache);

        String url = OssStorageServiceImpl.getEndpoint() + user + File.separator + buildRemoteFileName(root, user, type);

        ByteTask task = new ByteTask(url);
        task.setFileName(buildDownloadKey(root, type));
        task.setFinished(false);
        task.setResumable(true);
        task.setChecksum(null);
        task.setThreadCount(2);
        task.setDirectory(directory);
        task.setTitle(title);

        if (url.startsWith("oss://")) {
            ((CloudSession) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE")).resumeBytes(task, callback);
        } else {
            ((ResumableDownloadProvider) SysaLinManager.getInstance().getService("DOWNLOADSERVICE")).resumeBytes(task, callback);
        }
        return task;
    }

    /**
     * Builds a per-variant key by prefixing the root with slashes turned into underscores; for
     * root a/b, THUMBNAIL gives ta_b and VIDEO_THUMBNAIL gives vta_b. ORIGINAL and AVATAR share
     * the o prefix, and an unlisted type gives null.
     */
    private String buildDownloadKey(String root, MediaVariant type) {
        String filedName = null;
        switch (type) {
            case VIDEO_THUMBNAIL:
                filedName = "vt" + root.replace("/", "_");
                break;
            case THUMBNAIL:
                filedName = "t" + root.replace("/", "_");
                break;
            case VIDEO_ADAPT:
                filedName = "va" + root.replace("/", "_");
                break;
            case ADAPT:
                filedName = "a" + root.replace("/", "_");
                break;
            case VIDEO:
                filedName = "v" + root.replace("/", "_");
                break;
            case ORIGINAL:
            case AVATAR:
                filedName = "o" + root.replace("/", "_");
                break;
            default:
                break;
        }
        return filedName;
    }

    /**
     * The name depends only on root, so a/b becomes a_b.stroe for every variant. Variants stay
     * apart only because getCacheDirectory places them in different folders, so ORIGINAL, VIDEO
     * and AVATAR of one root share a path.
     */
    private String buildLocalFileName(String root, MediaVariant type) {
        String suffix = ".stroe";
        return root.replace("/", "_") + suffix;
    }

    /**
     * Maps each variant to one of three subfolders of the cache root, and an unlisted type gives
     * null. ensureCacheRoot throws NotInitializedException when there is no current user.
     */
    private File getCacheDirectory(MediaVariant type) throws NotInitializedException {
        File dir = null;
        switch (type) {
            case VIDEO_THUMBNAIL:
            case THUMBNAIL:
                dir = new File(ensureCacheRoot(), "thumbnail");
                break;
            case VIDEO_ADAPT:
            case ADAPT:
                dir = new File(ensureCacheRoot(), "adapt");
                break;
            case VIDEO:
            case ORIGINAL:
            case AVATAR:
                dir = new File(ensureCacheRoot(), "original");
                break;
            default:
                break;
        }
        return dir;
    }

    /**
     * The cache root sits under the current user's sandbox path. The three subfolders are created
     * only when the root itself is missing.
     */
    private File ensureCacheRoot() throws NotInitializedException {
        if (getUserService() == null || getUserService().getCurrentUser() == null) {
            throw new NotInitializedException();
        }
        String path = getUserService().getCurrentUser().getSandboxPath();
        File dir = new File(path + File.separator + "storagecache");
        if (!dir.exists()) {
            dir.mkdirs();

            File original = new File(dir, "original");
            original.mkdirs();

            File adapt = new File(dir, "adapt");
            adapt.mkdirs();

            File thumbnail = new File(dir, "thumbnail");
            thumbnail.mkdirs();
        }

        return dir;
    }

    /**
     * Looked up on every call, whereas the user and preference services are kept after their first
     * lookup.
     */
    private DownloadService getDownloadService() {
        return (DownloadService) SysaLinManager.getInstance().getService("CAMERA_DOWNLOADSERVICE");
    }

    private UserService getUserService() {
        if (userService == null) {
            userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        }

        return userService;
    }

    private PreferenceStore getPreferenceService() {
        if (preferenceService == null) {
            preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        }
        return preferenceService;
    }

    /**
     * Takes a frame at a negative time, which lets the retriever pick a representative frame. It
     * scales the frame to 308 by 308 for VIDEO_THUMBNAIL or 1219 by 1632 for VIDEO_ADAPT, both at
     * quality 70. Any other type leaves newBitmap null, so saveBitmap throws ServiceException,
     * while retrieval errors are only logged.
     */
    private void createVideoThumbnail(Context context, String path, String root, MediaVariant type) throws NotInitializedException, ServiceException {
        final BitmapFactory.Options BITMAP_OPTIONS = new BitmapFactory.Options();
        BITMAP_OPTIONS.inDither = false;
        BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BITMAP_OPTIONS.inScaled = false;


        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
            logger.info("createVideoPhoto:" + ex);
        } catch (RuntimeException ex1) {
            logger.info("createVideoPhoto:" + ex1);
        } finally {
            try {
                // Releases the retriever even when frame extraction failed.
                retriever.release();
            } catch (IOException | RuntimeException ex2) {
                ex2.printStackTrace();
            }
        }

        int quality = 100;
        Bitmap newBitmap = null;
        if (type == MediaVariant.VIDEO_THUMBNAIL) {
            newBitmap = BitmapUtils.scaleToFit(bitmap, 308, 308, false);
            quality = 70;
        } else if (type == MediaVariant.VIDEO_ADAPT) {
            newBitmap = BitmapUtils.scaleToFit(bitmap, 1219, 1632, false);
            quality = 70;
        }
        saveBitmap(newBitmap, root, quality, type);
    }

    /**
     * Loads the image from a file URI and scales it to 308 by 308 for THUMBNAIL or 1219 by 1632
     * for ADAPT, at quality 70. When no bitmap results, nothing is saved and, unlike the video
     * path, no exception is raised.
     */
    private void createImageThumbnail(Context context, String path, String root, MediaVariant type) throws NotInitializedException, ServiceException {
        int max = 0;

        int quality = 100;
        int outSize = 0;
        if (type == MediaVariant.THUMBNAIL) {
            max = 308;
            outSize = 308;
            quality = 70;
        } else if (type == MediaVariant.ADAPT) {
            max = 1219;
            outSize = 1632;
            quality = 70;
        }

        Bitmap origin = BitmapUtils.loadFromUri(context, "file://" + path, max, outSize);
        Bitmap bitmap = BitmapUtils.scaleToFit(origin, max, outSize, false);
        if (bitmap != null) saveBitmap(bitmap, root, quality, type);
    }

    /**
     * Writes the JPEG to the variant's cache path and, only if the file then exists, adds its
     * length to the bucket and records it as not uploaded. A null bitmap raises ServiceException.
     */
    private void saveBitmap(Bitmap newBitmap, String root, int quality, MediaVariant type) throws NotInitializedException, ServiceException {
        if (newBitmap != null) {
            File fileout = new File(getCacheDirectory(type), buildLocalFileName(root, type));

            BitmapUtils.saveJpeg(newBitmap, quality, fileout);
            if (fileout.exists()) {
                updateCacheSize(type, fileout.length());
                recordCacheFile(fileout, type, false);
            }

        } else {
            throw new ServiceException();
        }
    }

    /**
     * Adds length to the bucket's stored total, with negative values subtracting, then trims that
     * bucket at once. Example: a thumbnail total of 390,000 plus 20,000 stores 410,000, and with a
     * 400,000 ceiling that starts deletion. Video variants share their image bucket.
     */
    void updateCacheSize(MediaVariant type, Long length) {
        switch (type) {
            case THUMBNAIL:
            case VIDEO_THUMBNAIL:
                long thumbnailSize = getPreferenceService().getLongOr("KEY_THUMBNAIL_CACHE_SIZE", 0L);
                thumbnailSize += length;
                getPreferenceService().putLong("KEY_THUMBNAIL_CACHE_SIZE", thumbnailSize);
                trimThumbnailCache();
                break;
            case ADAPT:
            case VIDEO_ADAPT:
                long adaptSize = getPreferenceService().getLongOr("KEY_ADAPT_CACHE_SIZE", 0L);
                adaptSize += length;
                getPreferenceService().putLong("KEY_ADAPT_CACHE_SIZE", adaptSize);
                trimAdaptCache();
                break;
            case ORIGINAL:
            case VIDEO:
            case AVATAR:
                long originalSize = getPreferenceService().getLongOr("KEY_ORIGINAL_CACHE_SIZE", 0L);
                originalSize += length;
                getPreferenceService().putLong("KEY_ORIGINAL_CACHE_SIZE", originalSize);
                trimOriginalCache();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the variant to the DAO's bucket code (1 thumbnail, 2 adapt, 3 original), the same codes
     * the trims query; unlisted types fall into 1. For uploaded files, a returned count of 2
     * triggers a recount of that bucket, and DAO errors are only logged.
     */
    void recordCacheFile(File localFile, MediaVariant type, boolean isUploaded) {
        String filePath = localFile.toString();
        int mediaType = 0;
        switch (type) {
            case ADAPT:
            case VIDEO_ADAPT:
                mediaType = 2;
                break;
            case ORIGINAL:
            case VIDEO:
            case AVATAR:
                mediaType = 3;
                break;
            case VIDEO_THUMBNAIL:
            case THUMBNAIL:
            default:
                mediaType = 1;
                break;
        }

        try {
            int count = mediaVisitDao.insertOrUpdate(filePath, mediaType, isUploaded);
            if (isUploaded && count == 2) {
                recountCacheSize(type);
            }
        } catch (Exception e) {
            logger.info(e);
        }
    }

    /**
     * THUMBNAIL and ADAPT go to the image path, and every other variant goes to the video path.
     */
    @Override
    public void createThumbnail(String userURI, String bigPhotoPath, MediaVariant type) throws NotInitializedException, ServiceException {
        if (type == MediaVariant.THUMBNAIL || type == MediaVariant.ADAPT) {
            createImageThumbnail(getApplication(), bigPhotoPath, userURI, type);
        } else {
            createVideoThumbnail(getApplication(), bigPhotoPath, userURI, type);
        }
    }

    /**
     * Same path as getCacheFile, returned as an absolute string without checking that the file
     * exists.
     */
    @Override
    public String getCacheFilePath(String user, MediaVariant type) throws NotInitializedException {
        File dir = getCacheDirectory(type);
        String cacheFileName = buildLocalFileName(user, type);

        File cache = new File(dir, cacheFileName);

        return cache.getAbsolutePath();
    }

    /**
     * Changes only the DAO's uploaded flag for the cache path; it neither checks the file nor
     * changes any total.
     */
    @Override
    public void setCacheFileUploaded(String user, MediaVariant type, boolean isUploaded) throws NotInitializedException {
        File dir = getCacheDirectory(type);
        String cacheFileName = buildLocalFileName(user, type);
        File cache = new File(dir, cacheFileName);
        try {
            mediaVisitDao.updateIsUploaed(cache.toString(), isUploaded);
        } catch (Exception e) {
            logger.info(e);
        }
    }

    /**
     * Returns null at once if the thread is interrupted. Otherwise it maps the whole file
     * read-only and copies it into an array sized from the channel, so the length must fit in an
     * int. An I/O error yields null, and the channel is closed either way.
     */
    private byte[] readFileBytes(File file) {
        MappedByteBuffer mb;
        if (Thread.currentThread().isInterrupted()) {
            logger.debug("Interrupted getByteFromFile");
            return null;
        }
        FileChannel cc = null;
        try {
            cc = new RandomAccessFile(file, "r").getChannel();
            mb = cc.map(FileChannel.MapMode.READ_ONLY, 0, cc.size()).load();
            System.out.println(mb.isLoaded());
            byte[] data = new byte[(int) cc.size()];
            if (mb.remaining() > 0) {
                mb.get(data, 0, mb.remaining());
            }
            return data;

        } catch (IOException ex) {
            logger.warn("getCache failed:" + file, ex);
            return null;
        } finally {
            try {
                if (cc != null) {
                    cc.close();
                }
            } catch (IOException ex) {
                logger.warn("getCache failed:" + file, ex);
            }
        }
    }


    /**
     * Returns the cached bytes on a hit, recording the visit for non-thumbnails. On a miss with a
     * connection it starts a byte download whose listener receives the bytes, and returns whatever
     * data the task holds when that start call returns. Offline, interrupted or signed-out calls
     * return null.
     */
    @Override
    public byte[] readBytes(String user, String root, MediaVariant type, DataCallback callback) {
        File dir;
        try {
            dir = getCacheDirectory(type);
        } catch (NotInitializedException e) {
            Logger.getLogger("MediaViewPagerActivity").warn("用户没登陆", e);
            return null;
        }

        if (Thread.currentThread().isInterrupted()) {
            logger.debug("Interrupted getCache");
            return null;
        }

        String cacheFileName = buildLocalFileName(user, type);
        File cache = new File(dir, cacheFileName);
        if (!cache.exists()) {
            if (NetworkUtil.isConnected()) {
                ByteTask task = startByteDownload(user, root, type, dir, callback);
                return task.getData();
            }
        } else {
            if (type != MediaVariant.THUMBNAIL && type != MediaVariant.VIDEO_THUMBNAIL) {
                recordCacheFile(cache, type, false);
            }
            return readFileBytes(cache);
        }

        return null;
    }

}
