/*
 * Turns the server's family-info sync reply into local album rows and stores them. onSuccess
 * builds one FamilyAlbum per synced album, with its media and members. Local uploads that the
 * server confirmed are marked along the way, and each album goes to either an upsert list or a
 * delete list. The two lists and the caller's local albums are then written through albumDao, the
 * new sync token is stored, and listeners are notified. onError, or an SQLException during the
 * writes, is logged and passed to service.notifyError.
 */
package com.garteto.camera.service.impl;

import android.text.TextUtils;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.family.ResQueryDiverseFamilyInfo;
import com.garteto.camera.domain.dto.family.ResQueryDiverseFamilyInfoBody;
import com.garteto.camera.service.CompletionCallback;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class AlbumInfoCallback implements CompletionCallback
{
  final FamilyServiceImpl service;
  final ResQueryDiverseFamilyInfo info;
  /**
   * Albums the caller already holds locally; their media may be changed in place below and are
   * written back at the end.
   */
  final List<FamilyAlbum> localAlbums;

  AlbumInfoCallback(FamilyServiceImpl paramFamilyServiceImpl, ResQueryDiverseFamilyInfo paramResQueryDiverseFamilyInfo, List<FamilyAlbum> paramList)
  {
    this.service = paramFamilyServiceImpl;
    this.info = paramResQueryDiverseFamilyInfo;
    this.localAlbums = paramList;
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
    // Albums to insert or update.
    ArrayList localArrayList1 = new ArrayList();
    // Albums to delete by remote id: those removed on the server and those the current user has
    // left.
    ArrayList localArrayList2 = new ArrayList();
    ArrayList localArrayList3 = new ArrayList();
    for (ResQueryDiverseFamilyInfoBody.SyncAlbum localSyncAlbum : this.info.getSync_album())
    {
      FamilyAlbum localFamilyAlbum1 = new FamilyAlbum();
      // Each call makes a fresh random local id; rows are matched to the server by the remote id
      // set next.
      localFamilyAlbum1.setId(UUID.randomUUID().toString());
      localFamilyAlbum1.setRemoteId(localSyncAlbum.getAlbum_id());
      localFamilyAlbum1.setDescription(localSyncAlbum.getAlbum_desc());
      localFamilyAlbum1.setTitle(localSyncAlbum.getAlbum_name());
      localFamilyAlbum1.setCreatorId(localSyncAlbum.getCreate_oper());
      // The pattern is fourteen digits from year to second, followed by a numeric zone offset such
      // as +0800; the same formatter is reused for this album's photos and members.
      SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmssZ");
      long localTime;
      try
      {
        localTime = localSimpleDateFormat1.parse(localSyncAlbum.getCreate_time()).getTime();
      }
      catch (ParseException localParseException)
      {
        FamilyServiceImpl.LOG.error(localParseException);
        // An unparsable create time is stored as 0 rather than dropping the album.
        localTime = 0L;
      }
      localFamilyAlbum1.setCreateTime(localTime);
      localFamilyAlbum1.setLastUpdateTime(localSyncAlbum.getLast_update_time());
      localFamilyAlbum1.setStatus(SyncStatus.SYNCED);
      // Both initial-load flags start false for albums from this sync; only the album-list query
      // sets the album flag to true.
      localFamilyAlbum1.setIsCompletedInitLoadPhoto(false);
      localFamilyAlbum1.setIsCompletedInitLoadAlbum(false);
      // status 2: the album is removed on the server side
      if (localSyncAlbum.getAlbum_status() == 2)
      {
        // A removed album gets no media or members built; only its header fields reach the delete
        // call.
        localArrayList2.add(localFamilyAlbum1);
        continue;
      }
      if ((this.localAlbums != null) && (this.localAlbums.size() > 0))
      {
        // Only the first local album with the same remote id is used: non-matching ones continue,
        // and the break after a match ends the search.
        for (FamilyAlbum localFamilyAlbum2 : this.localAlbums)
        {
          if (!localFamilyAlbum2.getRemoteId().equals(localFamilyAlbum1.getRemoteId()))
            continue;
          // mark local uploads that the server confirmed
          List<FamilyMedia> localList = localFamilyAlbum2.getFamilyMedia();
          if ((localList != null) && (localList.size() > 0))
          {
            for (FamilyMedia localFamilyMedia : localList)
            {
              // Media already deleted locally are never matched to a server confirmation.
              if (localFamilyMedia.isDeleted())
                continue;
              for (ResQueryDiverseFamilyInfoBody.CallBackPhoto localCallBackPhoto : localSyncAlbum.getCallback_photo())
              {
                // A callback photo matches when its photo id equals the media's original file id,
                // except ids equal to "-70", which never match; the media then takes the server's
                // new photo id as its remote id.
                if ((!localCallBackPhoto.getPhoto_id().equals("-70")) && (localCallBackPhoto.getPhoto_id().equals(localFamilyMedia.getOri_file())))
                {
                  localFamilyMedia.setStatus(SyncStatus.SYNCED);
                  localFamilyMedia.setRemoteId(localCallBackPhoto.getNew_photo_id());
                }
              }
            }
          }
          break;
        }
      }
      // The server's photo list becomes this album's full media list, built fresh rather than
      // merged with local media.
      ArrayList localArrayList4 = new ArrayList();
      List<ResQueryDiverseFamilyInfoBody.SyncPhoto> localList1 = localSyncAlbum.getSync_photo();
      if (localList1 != null)
      {
        for (ResQueryDiverseFamilyInfoBody.SyncPhoto localSyncPhoto : localList1)
        {
          FamilyMedia localFamilyMedia = new FamilyMedia();
          localFamilyMedia.setId(UUID.randomUUID().toString());
          // Media and members point to the album's remote id, not its local UUID.
          localFamilyMedia.setFamilyAlbumId(localFamilyAlbum1.getRemoteId());
          // Media from this reply are marked synced but without detail, unlike the albums and
          // members, which are fully SYNCED.
          localFamilyMedia.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
          // Reset before each parse so a failed parse stores 0 instead of the previous value.
          localTime = 0L;
          try
          {
            localTime = localSimpleDateFormat1.parse(localSyncPhoto.getJoin_time()).getTime();
          }
          catch (ParseException localParseException1)
          {
            FamilyServiceImpl.LOG.error(localParseException1);
          }
          localFamilyMedia.setJoinFamilyTime(localTime);
          localTime = 0L;
          try
          {
            localTime = localSimpleDateFormat1.parse(localSyncPhoto.getCreate_time()).getTime();
          }
          catch (ParseException localParseException2)
          {
            FamilyServiceImpl.LOG.error(localParseException2);
          }
          localFamilyMedia.setCreateTime(localTime);
          localFamilyMedia.setFamily_last_update_time(localSyncPhoto.getLast_update_time());
          localFamilyMedia.setBucketId(localSyncPhoto.getBucket_id());
          localFamilyMedia.setResourceId(localSyncPhoto.getFile_key());
          // Any file status other than 1 marks the media deleted.
          localFamilyMedia.setDeleted(localSyncPhoto.getFile_status() != 1);
          localFamilyMedia.setType(localSyncPhoto.getFile_type());
          localFamilyMedia.setOri_file(localSyncPhoto.getOri_file());
          localFamilyMedia.setRemoteId(localSyncPhoto.getPhoto_id());
          localFamilyMedia.setPhoto_owner(localSyncPhoto.getPhoto_owner());
          localFamilyMedia.setHashcode(localSyncPhoto.getHashcode());
          // A null or empty latitude or longitude is stored as 0.0; otherwise the text is parsed
          // as a double.
          if ((localSyncPhoto.getLatitude() != null) && (!localSyncPhoto.getLatitude().equals("")))
            localFamilyMedia.setLatitude(Double.parseDouble(localSyncPhoto.getLatitude()));
          else
            localFamilyMedia.setLatitude(0.0D);
          if ((localSyncPhoto.getLongitude() != null) && (!localSyncPhoto.getLongitude().equals("")))
            localFamilyMedia.setLongitude(Double.parseDouble(localSyncPhoto.getLongitude()));
          else
            localFamilyMedia.setLongitude(0.0D);
          localFamilyMedia.setDuration(localSyncPhoto.getVideo_duration());
          localFamilyMedia.setLocation(localSyncPhoto.getSelfParserLocation());
          localArrayList4.add(localFamilyMedia);
        }
      }
      localFamilyAlbum1.setFamilyMedia(localArrayList4);
      List<ResQueryDiverseFamilyInfoBody.SyncMember> localList2 = localSyncAlbum.getSync_member();
      ArrayList localArrayList5 = new ArrayList();
      for (ResQueryDiverseFamilyInfoBody.SyncMember localSyncMember : localList2)
      {
        FamilyMember localFamilyMember = new FamilyMember();
        localFamilyMember.setId(UUID.randomUUID().toString());
        localFamilyMember.setAlbumId(localFamilyAlbum1.getRemoteId());
        localFamilyMember.setStatus(SyncStatus.SYNCED);
        localFamilyMember.setJoin_type(localSyncMember.getJoin_type());
        localFamilyMember.setBirthday(localSyncMember.getBirthday());
        long localMemberTime = 0L;
        try
        {
          localMemberTime = localSimpleDateFormat1.parse(localSyncMember.getCreate_time()).getTime();
        }
        catch (ParseException localParseException3)
        {
          FamilyServiceImpl.LOG.error(localParseException3);
        }
        localFamilyMember.setCreate_time(localMemberTime);
        localFamilyMember.setNickname(localSyncMember.getNickname());
        localFamilyMember.setOper_alias(localSyncMember.getOper_alias());
        localFamilyMember.setOper_alias_show(localSyncMember.getOper_alias_show());
        localFamilyMember.setOper_icon(localSyncMember.getOper_icon());
        localFamilyMember.setOper_id(localSyncMember.getOper_id());
        // A null or empty sex becomes 0; otherwise the text is parsed as an int.
        if (TextUtils.isEmpty(localSyncMember.getOper_sex()))
          localFamilyMember.setOper_sex(0);
        else
          localFamilyMember.setOper_sex(Integer.parseInt(localSyncMember.getOper_sex()));
        // Relation status 2 marks the member as deleted.
        localFamilyMember.setDeleted(localSyncMember.getRelation_status() == 2);
        localFamilyMember.setSerial_number(localSyncMember.getSerial_number());
        localArrayList5.add(localFamilyMember);
        // the current user left this album, so drop the album locally
        if ((localFamilyMember.isDeleted()) && (localFamilyMember.getOper_id().equals(this.service.userService.getCurrentUser().getUserInfo().getOper_id())) && (!localFamilyAlbum1.isDeleted()))
        {
          localFamilyAlbum1.setDeleted(true);
          localArrayList2.add(localFamilyAlbum1);
          break;
        }
      }
      // Only albums still not deleted get their members and go to the upsert list.
      if (!localFamilyAlbum1.isDeleted())
      {
        localFamilyAlbum1.setFamilyMembers(localArrayList5);
        localArrayList1.add(localFamilyAlbum1);
      }
    }
    try
    {
      // Empty lists skip their DAO call. Upsert, delete and completion marking run in that order,
      // and an SQLException skips the rest, the sync token update and the change notification.
      if (localArrayList1.size() > 0)
        this.service.albumDao.insertOrUpdateFamilyAlbum(localArrayList1);
      if (localArrayList2.size() > 0)
        this.service.albumDao.deleteForRemoteId(localArrayList2);
      // Local albums whose media were just marked are written back and flagged as completed.
      if ((this.localAlbums != null) && (this.localAlbums.size() > 0))
        this.service.albumDao.updateCompletedSyncedAlbum(this.localAlbums);
      // The token is stored only after every write succeeded, so a failed write keeps the old
      // token for the next sync.
      this.service.userService.setSyncToken(this.info.getSync_token());
      // Listeners get the upserted albums, the deleted albums and the caller's local albums, in
      // that order.
      this.service.notifyAlbumsChanged(localArrayList1, localArrayList2, this.localAlbums);
    }
    catch (SQLException localSQLException)
    {
      FamilyServiceImpl.LOG.error(localSQLException.getMessage());
      this.service.notifyError(localSQLException);
    }
  }
}
