/*
 * Reads and deletes the stored m3u8 chunk records of videos through an M3u8MediaDao bound to the
 * current user's database. Every public method first calls dao(), which rebuilds the helper and
 * DAO when the signed-in user's database name differs from the one last opened. dao() throws
 * NotInitializedException when no one is signed in, and that exception reaches the caller. An
 * SQLException becomes an empty list, null or no action.
 */
package com.garteto.camera.service.impl;

import android.app.Application;

import com.garteto.camera.domain.M3u8Media;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dao.M3u8MediaDao;
import com.garteto.camera.service.M3u8DataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.db.AlbumDbHelperV2;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Video upload chunks over the m3u8 table of the signed-in user's database (the user's own
 * database file, as the user data service opens it). Database errors are logged and read as empty.
 */
public class M3u8DataServiceImpl extends BaseService implements M3u8DataService {

    static final Logger LOG = Logger.getLogger("M3u8DataService");

    /**
     * Database name the current helper was opened with; null at first, so the first dao() call
     * with a signed-in user always opens one.
     */
    String dbName;
    /**
     * Replaced together with dao and dbName, and only inside dao().
     */
    AlbumDbHelperV2 dbHelper;
    M3u8MediaDao dao;

    public M3u8DataServiceImpl(Application application, ServiceConfig config) {
        super(application, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setStarted(true);
    }

    /**
     * synchronized, so closing the old helper and installing the new helper, DAO and name happen
     * as one step for concurrent callers.
     */
    synchronized M3u8MediaDao dao() throws NotInitializedException {
        User user = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getCurrentUser();
        if (user == null)
            throw new NotInitializedException();
        if (!user.getDbName().equals(dbName)) {
            // The previous user's helper is closed before the new one is opened.
            if (dbHelper != null)
                dbHelper.close();
            dbHelper = new AlbumDbHelperV2(getApplication(), user.getDbName());
            dao = new M3u8MediaDao(dbHelper);
            // dbName is set last, after the helper and DAO exist.
            dbName = user.getDbName();
        }
        return dao;
    }

    @Override
    public List<M3u8Media> queryAllMedia() throws NotInitializedException {
        try {
            return dao().getAllM3u8Media();
        } catch (SQLException e) {
            LOG.error(e);
            return new ArrayList<>();
        }
    }

    @Override
    public void clearAllMedia() throws NotInitializedException {
        try {
            // Removes only the records the DAO treats as completed.
            dao().deleteCompletedM3u8Media();
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    @Override
    public void cancelDelete() throws NotInitializedException {
        // The DAO is fetched once, outside the try, so NotInitializedException is thrown before
        // any query and the loop works on a single DAO.
        M3u8MediaDao dao = dao();
        try {
            // Each folder that getShouldDelete reports is deleted in turn; an SQLException ends
            // the loop and leaves the remaining folders.
            for (String folder : dao.getShouldDelete())
                dao.deleteCompletedFolder(folder);
        } catch (SQLException e) {
            LOG.error(e);
        }
    }

    @Override
    public List<M3u8Media> getM3u8Medias(String mediaId) throws NotInitializedException {
        try {
            return dao().getM3u8Media(mediaId);
        } catch (SQLException e) {
            LOG.error(e);
            return new ArrayList<>();
        }
    }

    @Override
    public M3u8Media getLastM3u8Media(String mediaId) throws NotInitializedException {
        try {
            // A failed query also yields null.
            return dao().getLastM3u8File(mediaId);
        } catch (SQLException e) {
            LOG.error(e);
            return null;
        }
    }

    @Override
    public void deleteM3u8Media(String mediaId) throws NotInitializedException {
        M3u8MediaDao dao = dao();
        try {
            // Records for mediaId are deleted one at a time; a failure partway leaves the rest in
            // place.
            for (M3u8Media media : dao.getM3u8Media(mediaId))
                dao.delete(media);
        } catch (SQLException e) {
            LOG.error(e);
        }
    }
}
