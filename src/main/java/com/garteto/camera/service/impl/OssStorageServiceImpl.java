/*
 * Provides a cloud storage service that forwards download, upload, cancel, signing and readiness
 * calls to one anonymous AbstractOssService built in the constructor. That instance reads
 * encrypted credentials from the preference service and decrypts them with a key made from the
 * device id. It asks the storage service to refresh when no access key is stored, or when the last
 * refresh is more than five minutes old. The UploadRequest overload turns a request into a
 * TaskSnapshot, uploads it and maps the snapshot's final state to a request status once. Services
 * are looked up by name on each call, so no preference state is cached here.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.text.TextUtils;

import com.framework.core.model.UploadRequest;
import com.framework.core.service.storage.UploadCallback;
import com.garteto.camera.service.CloudSession;
import com.garteto.camera.service.CloudStorageService;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.oss.AbstractOssService;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.util.TripleDesCipher;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.download.ByteTask;
import com.sysalin.core.download.DownloadTask;
import com.sysalin.core.download.TaskSnapshot;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.ResumableDownloadProvider;
import com.sysalin.core.service.PreferenceStore;
import com.sysalin.core.service.SnapshotCallback;
import com.sysalin.core.service.UploadProvider;
import com.sysalin.core.service.TaskCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class OssStorageServiceImpl extends BaseService implements CloudSession, CloudStorageService {
  private ResumableDownloadProvider downloadDelegate;
  private UploadProvider uploadDelegate;
  /**
   * Holds the anonymous subclass that supplies credentials; the two delegate fields refer to this
   * object through the interface each group of calls needs.
   */
  private AbstractOssService credentialManager;

  public OssStorageServiceImpl(Application app, ServiceConfig config) {
    super(app, config);
    credentialManager = new AbstractOssService(app, config) {
      // Asks the storage service for credentials when none are stored yet.
      @Override public void ensureReady() {
        // Unlike the getters below, nothing checks ps for null here, so the preference service
        // must already be registered when this runs.
        PreferenceStore ps = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        // Only a missing access key starts a refresh; an empty stored value or a missing secret
        // key does not.
        if (ps.getString("KEY_ALI_OSS_AK") == null) {
          ((CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE")).refresh();
        }
      }

      // Refreshes credentials at most once every five minutes.
      @Override public void refreshCredentials() {
        PreferenceStore ps = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        long now = System.currentTimeMillis();
        // The default of 0 means the first call always refreshes, since now minus 0 is far beyond
        // the limit.
        long lastUpdate = ps.getLongOr("KEY_ALI_LAST_UPDATE_TIME", 0L);
        long interval = now - lastUpdate;
        // The limit is 5 * 60 * 1000 = 300000 ms; with a last update at 1000000 and now at 1250000
        // the gap is 250000 and nothing happens, while now at 1400000 gives 400000 and a refresh.
        if (interval > (5L * 60 * 1000)) {
          // The time is saved before refresh is called, so a refresh that throws still counts and
          // blocks another attempt for five minutes.
          ps.putLong("KEY_ALI_LAST_UPDATE_TIME", now);
          ((CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE")).refresh();
        }
      }

      // Stored access key, decrypted with a key derived from the device id.
      @Override public String getObjectPath() {
        PreferenceStore ps = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        if (ps != null) {
          String v = ps.getString("KEY_ALI_OSS_AK");
          if (!TextUtils.isEmpty(v)) {
            // The key is built from the device id on every read, so decryption relies on that id
            // being the same as when the value was stored.
            String key = StringUtil.getDeviceUuid();
            try {
              return TripleDesCipher.decrypt(v, TripleDesCipher.toKeyBytes(key));
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            } catch (InvalidKeyException e) {
              e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
              e.printStackTrace();
            } catch (NoSuchPaddingException e) {
              e.printStackTrace();
            } catch (InvalidKeySpecException e) {
              e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
              e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
              e.printStackTrace();
            } catch (BadPaddingException e) {
              e.printStackTrace();
            }
          }
        }
        // Reached when the preference service is absent, the stored value is null or empty, or
        // decryption threw one of the caught checked exceptions, which are only printed.
        return null;
      }

      // Stored secret key, decrypted with a key derived from the device id.
      @Override public String getRootPath() {
        PreferenceStore ps = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        if (ps != null) {
          String v = ps.getString("KEY_ALI_OSS_SK");
          if (!TextUtils.isEmpty(v)) {
            String key = StringUtil.getDeviceUuid();
            try {
              return TripleDesCipher.decrypt(v, TripleDesCipher.toKeyBytes(key));
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            } catch (InvalidKeyException e) {
              e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
              e.printStackTrace();
            } catch (NoSuchPaddingException e) {
              e.printStackTrace();
            } catch (InvalidKeySpecException e) {
              e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
              e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
              e.printStackTrace();
            } catch (BadPaddingException e) {
              e.printStackTrace();
            }
          }
        }
        // Same null result and failure cases as the access key getter above.
        return null;
      }
    };
    // Both delegates are the same object, so download and upload calls share one credential
    // state.
    downloadDelegate = credentialManager;
    uploadDelegate = credentialManager;
  }

  public static String getEndpoint() {
    // Appends the platform file separator, a slash on Android, so an object key can be joined
    // straight on.
    return "oss://oss-cn-hangzhou.aliyuncs.com" + File.separator;
  }

  @Override public void onCreate() {
    super.onCreate();
    // No other setup is needed before the service counts as started.
    setStarted(true);
  }

  @Override public void pause(String url) {
    // Download-side calls pass through unchanged; results and callbacks come from the credential
    // manager.
    downloadDelegate.pause(url);
  }

  @Override public void prepare(DownloadTask downloadTask, TaskCallback taskCallback) {
    downloadDelegate.prepare(downloadTask, taskCallback);
  }

  @Override public void resumeBytes(ByteTask downloadTask, TaskCallback taskCallback) {
    downloadDelegate.resumeBytes(downloadTask, taskCallback);
  }

  @Override public boolean delete(String url) {
    return downloadDelegate.delete(url);
  }

  @Override public void prepareBytes(ByteTask task, TaskCallback taskCallback) {
    downloadDelegate.prepareBytes(task, taskCallback);
  }

  @Override public void upload(TaskSnapshot snapshot, SnapshotCallback callback) {
    // Snapshot overload, also used by the request-based upload below.
    uploadDelegate.upload(snapshot, callback);
  }

  @Override public void uploadWithInlineCallback(TaskSnapshot snapshot, SnapshotCallback callback) {
    uploadDelegate.uploadWithInlineCallback(snapshot, callback);
  }

  @Override public boolean cancelUpload(String url) {
    return uploadDelegate.cancelUpload(url);
  }

  @Override public String getSignedUrl(String url) {
    // Signing goes to the credential manager directly, not through a delegate interface.
    return credentialManager.getSignedUrl(url);
  }

  @Override public void ensureReady() {
    credentialManager.ensureReady();
  }

  /**
   * Puts the request's file under its object key as a snapshot upload. The first end of the
   * upload sets the request's status and tells the callback: succeeded 4, error 5, stopped 6
   * (aborted).
   */
  @Override public void upload(final UploadRequest request, final UploadCallback callback) {
    // The object key becomes the snapshot's identifier.
    TaskSnapshot snapshot = new TaskSnapshot(request.getObjectKey());
    snapshot.setPath(request.getLocalPath());
    snapshot.setMimeType(request.getContentType());
    // The file size is placed in the downloaded field as the snapshot's byte count.
    snapshot.setDownloaded(request.getFileSize());
    snapshot.setName(request.getFileName());
    // Guards against reporting twice if several final snapshots arrive, possibly on different
    // threads; compareAndSet makes the check and set one atomic step.
    final java.util.concurrent.atomic.AtomicBoolean told = new java.util.concurrent.atomic.AtomicBoolean(false);
    // Calls the snapshot overload above, which hands the work to the upload delegate.
    upload(snapshot, new SnapshotCallback() {
      @Override public void onSnapshotReady(TaskSnapshot s) {
        int status;
        // Example: state 7 becomes status 6. Any other state, such as progress, returns without
        // touching the flag, so a later final state is still reported.
        switch (s.getState()) {
          case 4: status = 4; break;
          case 5: status = 5; break;
          case 7: status = 6; break;
          default: return;
        }
        if (told.compareAndSet(false, true)) {
          request.setStatus(status);
          callback.onUploadFinished(request);
        }
      }
    });
  }
}
