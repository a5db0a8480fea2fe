/*
 * Turns one step of the cloud's initial family photo listing into FamilyMedia rows for albumId and
 * writes them through the family service's media DAO. The service, the filled-in step response and
 * the album id are fixed at construction. onSuccess reads the step's photo list and builds one row
 * per photo, then hands the whole batch to insertOrUpdateInitStepMedia in a single call. A failed
 * request and a failed write are both logged and passed to the service's notifyError.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.family.ResInitialFamilyPhotoStep;
import com.garteto.camera.domain.dto.family.ResInitialFamilyPhotoStepBody;
import com.garteto.camera.service.CompletionCallback;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stores one step of the initial photo load for albumId. Success writes to the DAO without
 * notifying listeners; only errors reach them.
 */
class InitialPhotoCallback implements CompletionCallback
{
  /**
   * Owner service; supplies mediaDao for the write and notifyError for failures.
   */
  final FamilyServiceImpl service;
  /**
   * Response object the request fills in; it is read only in onSuccess, so it must be populated by
   * then.
   */
  final ResInitialFamilyPhotoStep step;
  /**
   * Local family album id stamped on every row built here.
   */
  final String albumId;

  InitialPhotoCallback(FamilyServiceImpl paramFamilyServiceImpl, ResInitialFamilyPhotoStep paramResInitialFamilyPhotoStep, String paramString)
  {
    this.service = paramFamilyServiceImpl;
    this.step = paramResInitialFamilyPhotoStep;
    this.albumId = paramString;
  }

  @Override
  public void onError(Throwable paramThrowable)
  {
    FamilyServiceImpl.LOG.error(paramThrowable.getMessage());
    this.service.notifyError(paramThrowable);
  }

  @Override
  public void onSuccess()
  {
    List<ResInitialFamilyPhotoStepBody.Photo> localList1 = this.step.getPhoto_list();
    // Collects the built rows; the whole list goes to the DAO in one call.
    ArrayList localArrayList1 = new ArrayList();
    // A null photo list stores nothing.
    if (localList1 != null)
    {
      for (ResInitialFamilyPhotoStepBody.Photo localPhoto : localList1)
      {
        FamilyMedia localFamilyMedia = new FamilyMedia();
        // Each row gets a new random local id on every load; this code does not match it to an
        // existing local id.
        localFamilyMedia.setId(UUID.randomUUID().toString());
        localFamilyMedia.setFamilyAlbumId(this.albumId);
        localFamilyMedia.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
        // flow_id must be numeric, otherwise NumberFormatException escapes onSuccess.
        localFamilyMedia.setFlow_id(Long.parseLong(localPhoto.getFlow_id()));
        // Expects 14 date-time digits plus a zone offset such as +0800.
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssZ");
        long localJoinTime;
        try
        {
          // getTime gives epoch milliseconds, so join and create times are stored in milliseconds,
          // while last_update_time is copied as received.
          localJoinTime = localSimpleDateFormat.parse(localPhoto.getJoin_time()).getTime();
        }
        catch (ParseException localParseException1)
        {
          FamilyServiceImpl.LOG.error(localParseException1);
          // Unparsable times are stored as 0.
          localJoinTime = 0L;
        }
        localFamilyMedia.setJoinFamilyTime(localJoinTime);
        long localCreateTime;
        try
        {
          // Same formatter and the same 0 fallback for create_time; a failure here does not affect
          // the join time already set.
          localCreateTime = localSimpleDateFormat.parse(localPhoto.getCreate_time()).getTime();
        }
        catch (ParseException localParseException2)
        {
          FamilyServiceImpl.LOG.error(localParseException2);
          localCreateTime = 0L;
        }
        localFamilyMedia.setCreateTime(localCreateTime);
        // Copied without conversion, unlike the two parsed times above.
        localFamilyMedia.setFamily_last_update_time(localPhoto.getLast_update_time());
        localFamilyMedia.setBucketId(localPhoto.getBucket_id());
        localFamilyMedia.setResourceId(localPhoto.getFile_key());
        // Unlike the sync response, this step also carries the original file size.
        localFamilyMedia.setOriginalFileSize(localPhoto.getFile_size());
        // Only file_status 1 counts as live.
        localFamilyMedia.setDeleted(localPhoto.getFile_status() != 1);
        localFamilyMedia.setType(localPhoto.getFile_type());
        localFamilyMedia.setOri_file(localPhoto.getOri_file());
        localFamilyMedia.setRemoteId(localPhoto.getPhoto_id());
        localFamilyMedia.setPhoto_owner(localPhoto.getPhoto_owner());
        localFamilyMedia.setHashcode(localPhoto.getHashcode());
        // Null or empty coordinates become 0.0.
        if ((localPhoto.getLatitude() != null) && (!localPhoto.getLatitude().equals("")))
          localFamilyMedia.setLatitude(Double.parseDouble(localPhoto.getLatitude()));
        else
          localFamilyMedia.setLatitude(0.0D);
        // Longitude follows the latitude rule; a non-empty value that is not a number throws
        // NumberFormatException out of onSuccess, so neither the insert nor notifyError runs.
        if ((localPhoto.getLongitude() != null) && (!localPhoto.getLongitude().equals("")))
          localFamilyMedia.setLongitude(Double.parseDouble(localPhoto.getLongitude()));
        else
          localFamilyMedia.setLongitude(0.0D);
        localFamilyMedia.setDuration(localPhoto.getVideo_duration());
        localFamilyMedia.setLocation(localPhoto.getSelfParserLocation());
        localArrayList1.add(localFamilyMedia);
      }
    }
    // Only the DAO write is guarded; exceptions raised while the rows are being built propagate to
    // whoever invoked onSuccess.
    try
    {
      // The count is logged even when zero, and an empty list skips the insert.
      FamilyServiceImpl.LOG.info(" 首次加载图片 medias.size()：" + localArrayList1.size());
      if (localArrayList1.size() > 0)
        this.service.mediaDao.insertOrUpdateInitStepMedia(localArrayList1);
    }
    catch (SQLException localSQLException)
    {
      // A failed write is reported through notifyError in the same way as a failed request.
      FamilyServiceImpl.LOG.error(localSQLException.getMessage());
      this.service.notifyError(localSQLException);
    }
  }
}
