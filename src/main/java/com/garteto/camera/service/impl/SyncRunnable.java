/*
 * Runs one family sync pass on the service's shared flags. If pendingSync is set, it clears
 * syncing and stops. Otherwise it posts ready and runs the first full album query when the user's
 * completion flag is unset. It then runs the initial load and the family-info sync in an order
 * that depends on what is still unfinished. Finally it clears syncing and, if syncPendingAgain was
 * set meanwhile, starts another pass.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyAlbum;

import java.sql.SQLException;
import java.util.List;

class SyncRunnable
  implements Runnable
{
  final FamilyServiceImpl service;

  SyncRunnable(FamilyServiceImpl paramFamilyServiceImpl)
  {
    this.service = paramFamilyServiceImpl;
  }

  @Override
  public void run()
  {
    if (this.service.pendingSync.get())
    {
      this.service.syncing.set(false);
      return;
    }
    this.service.postReady();
    if (!this.service.preferences.getBooleanOr(this.service.userService.getCurrentUser().getUserId() + "KEY_INIT_FIRST_QUERY_OPERFALBUM_COMPLETED", false))
    {
      FamilyServiceImpl.LOG.info("执行首次加载相册");
      // An empty album id asks for the first full album query, which sets the per-user flag when
      // it succeeds.
      this.service.queryOperAlbum("");
    }
    if (this.service.pendingSync.get())
      return;
    try
    {
      List<FamilyAlbum> localList = this.service.albumDao.queryNotCompletedLoadInit();
      // When albums are still unfinished, the initial load runs before the family-info sync;
      // otherwise the family-info sync runs first.
      if ((localList != null) && (localList.size() > 0))
      {
        this.service.runInitialLoad();
        if (this.service.pendingSync.get())
          return;
        this.service.syncDiverseFamilyInfo();
      }
      else
      {
        if (this.service.pendingSync.get())
          return;
        this.service.syncDiverseFamilyInfo();
        this.service.runInitialLoad();
      }
    }
    catch (SQLException localSQLException)
    {
      FamilyServiceImpl.LOG.error(localSQLException.getMessage());
      this.service.notifyError(localSQLException);
    }
    FamilyServiceImpl.LOG.info("completed sync");
    this.service.syncing.set(false);
    // A sync request that arrived during this pass is replayed once the flag is cleared.
    if (this.service.syncPendingAgain.get())
    {
      this.service.syncPendingAgain.set(false);
      this.service.onPushSmsSync();
    }
  }
}
