/*
 * Builds the app's service set once per process, when the platform calls onCreate. Every service
 * gets this context and the same ServiceConfig object, so they all share one configuration
 * instance. The filled locator and that config go to SysaLinManager's init, and only then is the
 * ThemeManager singleton fetched. The static instance field is the one piece of shared state, read
 * by other code through getInstance.
 */
package com.garteto.camera;

import android.app.Application;

import com.b.a.c.service.DefaultServiceLocator;
import com.b.a.c.service.DownloadServiceImpl;
import com.b.a.c.service.PreferenceStoreImpl;
import com.garteto.camera.service.impl.AnalyticsService;
import com.garteto.camera.service.impl.CameraDownloadClient;
import com.garteto.camera.service.impl.CloudServiceImpl;
import com.garteto.camera.service.impl.ConfigServiceImpl;
import com.garteto.camera.service.impl.FamilyServiceImpl;
import com.garteto.camera.service.impl.FriendAlbumServiceImpl;
import com.garteto.camera.service.impl.FriendServiceImpl;
import com.garteto.camera.service.impl.GeocodingServiceImpl;
import com.garteto.camera.service.impl.M3u8DataServiceImpl;
import com.garteto.camera.service.impl.OssStorageServiceImpl;
import com.garteto.camera.service.impl.ShareAlbumServiceImpl;
import com.garteto.camera.service.impl.StorageServiceImpl;
import com.garteto.camera.service.impl.UserDataServiceImpl;
import com.garteto.camera.service.impl.SyncModService;
import com.garteto.camera.service.impl.StorageCacheServiceImpl;
import com.garteto.camera.service.impl.TogetherAlbumServiceImpl;
import com.garteto.camera.service.impl.TransferServiceClient;
import com.garteto.camera.service.impl.UserServiceImpl;
import com.garteto.camera.service.impl.XmppManagerService;
import com.garteto.camera.theme.ThemeManager;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;

/**
 * The application: creates the configuration and the service locator, registers every service
 * under the name its callers ask for, and starts them through SysaLinManager.
 */
public class CameraApp extends Application {

    /**
     * Null until the platform has run onCreate for this process. After that it holds this
     * Application object.
     */
    public static CameraApp instance;

    /**
     * Returns null if called before onCreate has assigned the field.
     */
    public static CameraApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any service is constructed, so a constructor below that calls
        // getInstance already gets this object.
        instance = this;
        // This single config object is passed to the locator, to every service and to init.
        ServiceConfig config = new ServiceConfig();
        DefaultServiceLocator locator = new DefaultServiceLocator(this, config);
        // Each string is the key a service is registered under in the locator, and these keys are
        // the names its callers ask for.
        locator.put("PREFERENCE_SERVICE", new PreferenceStoreImpl(this, config));
        locator.put("CONFIG_SERVICE", new ConfigServiceImpl(this, config));
        locator.put("ANALYTICS_SERVICE", new AnalyticsService(this, config));
        locator.put("CAMERA_CLOUD_SERVICE", new CloudServiceImpl(this, config));
        locator.put("CAMERA_USER_DATA_SERVICE", new UserDataServiceImpl(this, config));
        locator.put("CAMERA_USER_SERVICE", new UserServiceImpl(this, config));
        locator.put("FRIEND_SERVICE", new FriendServiceImpl(this, config));
        locator.put("FAMILY_SERVICE", new FamilyServiceImpl(this, config));
        locator.put("FRIEND_ALBUM_SERVICE", new FriendAlbumServiceImpl(this, config));
        locator.put("SHARE_ALBUM_SERVICE", new ShareAlbumServiceImpl(this, config));
        locator.put("TOGETHER_SERVICE", new TogetherAlbumServiceImpl(this, config));
        locator.put("GEO_SERVICE", new GeocodingServiceImpl(this, config));
        locator.put("M3U8_DATA_SERVICE", new M3u8DataServiceImpl(this, config));
        // The two download entries are distinct objects under distinct keys: DownloadServiceImpl
        // under "DOWNLOADSERVICE" and CameraDownloadClient under "CAMERA_DOWNLOADSERVICE".
        locator.put("DOWNLOADSERVICE", new DownloadServiceImpl(this, config));
        locator.put("CAMERA_DOWNLOADSERVICE", new CameraDownloadClient(this, config));
        locator.put("STORAGE_SERVICE", new StorageServiceImpl(this, config));
        locator.put("CLOUD_STORAGE_SERVICE", new OssStorageServiceImpl(this, config));
        locator.put("STORAGE_CACHE_SERVICE", new StorageCacheServiceImpl(this, config));
        locator.put("SYNCMOD_SERVICE", new SyncModService(this, config));
        locator.put("TRANSFER_SERVICE", new TransferServiceClient(this, config));
        locator.put("XMPP_MANAGER_SERVICE", new XmppManagerService(this, config));
        // Runs after every put above, so the locator that init receives already holds every
        // registered service.
        SysaLinManager.getInstance().init(this, config, locator);
        // the theme the user chose (theme screen) applies to every screen from the start
        ThemeManager.getInstance();
    }
}
