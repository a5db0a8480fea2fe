/*
 * Connects upload callbacks for a single local Media to the family media built from it. Each
 * callback looks up the live family media whose original file id equals the media's id. It then
 * forwards the same event, with that list in place of the Media, to service.mediaListener. A
 * failed lookup is logged and the event is still forwarded, with a null list. onQueueStateChanged
 * does nothing.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;

import java.sql.SQLException;
import java.util.List;

class MediaListener
  implements TransferCallback<Media>
{
  final FamilyServiceImpl service;

  MediaListener(FamilyServiceImpl paramFamilyServiceImpl)
  {
    this.service = paramFamilyServiceImpl;
  }

  @Override
  public void onTransferError(Media paramMedia, int paramInt1, int paramInt2, long paramLong)
  {
    List<FamilyMedia> localList = null;
    try
    {
      // The lookup returns a list because one local file can back family media in several albums.
      localList = this.service.mediaDao.queryLiveByLocal_Ori_file(paramMedia.getId());
    }
    catch (SQLException localSQLException)
    {
      FamilyServiceImpl.LOG.error(localSQLException);
    }
    // Forwarded even when the lookup failed, in which case the list is null.
    this.service.mediaListener.onTransferError(localList, paramInt1, paramInt2, paramLong);
  }

  @Override
  public void onStateChanged(Media paramMedia, int paramInt)
  {
    // A null Media is ignored, so no state change is forwarded for it.
    if (paramMedia != null)
    {
      List<FamilyMedia> localList = null;
      try
      {
        localList = this.service.mediaDao.queryLiveByLocal_Ori_file(paramMedia.getId());
      }
      catch (SQLException localSQLException)
      {
        FamilyServiceImpl.LOG.error(localSQLException);
      }
      this.service.mediaListener.onStateChanged(localList, paramInt);
    }
  }

  @Override
  public void onProgress(Media paramMedia, int paramInt1, int paramInt2, long paramLong)
  {
    List<FamilyMedia> localList = null;
    try
    {
      localList = this.service.mediaDao.queryLiveByLocal_Ori_file(paramMedia.getId());
    }
    catch (SQLException localSQLException)
    {
      FamilyServiceImpl.LOG.error(localSQLException);
    }
    this.service.mediaListener.onProgress(localList, paramInt1, paramInt2, paramLong);
  }

  @Override
  public void onTransferSuccess(Media paramMedia, int paramInt1, int paramInt2, long paramLong)
  {
    List<FamilyMedia> localList = null;
    try
    {
      localList = this.service.mediaDao.queryLiveByLocal_Ori_file(paramMedia.getId());
    }
    catch (SQLException localSQLException)
    {
      FamilyServiceImpl.LOG.error(localSQLException);
    }
    this.service.mediaListener.onTransferSuccess(localList, paramInt1, paramInt2, paramLong);
  }

  @Override
  public void onQueueStateChanged(UploadQueueState paramUploadQueueState)
  {
  }
}
