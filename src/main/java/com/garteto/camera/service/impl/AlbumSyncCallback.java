/*
 * Stores the reply of an album-list query as local albums with their members. Albums from this
 * reply are flagged as having finished their initial album load, but not their photo load.
 * lastAlbumId tells the two uses apart: empty means the first full query for the user, and
 * otherwise it is the remote id of a single album being loaded. After the rows are inserted,
 * completion is recorded per user or per album, and listeners are notified. Errors are logged and
 * passed to service.notifyError.
 */
package com.garteto.camera.service.impl;

import android.text.TextUtils;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.family.ResQueryOperFAlbum;
import com.garteto.camera.domain.dto.family.ResQueryOperFAlbumBody;
import com.garteto.camera.service.CompletionCallback;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class AlbumSyncCallback implements CompletionCallback
{
  final FamilyServiceImpl service;
  final ResQueryOperFAlbum response;
  /**
   * Null or empty for the first full query; otherwise the remote id of the single album this reply
   * belongs to.
   */
  final String lastAlbumId;

  AlbumSyncCallback(FamilyServiceImpl paramFamilyServiceImpl, ResQueryOperFAlbum paramResQueryOperFAlbum, String paramString)
  {
    this.service = paramFamilyServiceImpl;
    this.response = paramResQueryOperFAlbum;
    this.lastAlbumId = paramString;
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
    ArrayList localArrayList1 = new ArrayList();
    for (ResQueryOperFAlbumBody.Album localAlbum : this.response.getAlbum_list())
    {
      FamilyAlbum localFamilyAlbum = new FamilyAlbum();
      // A fresh local id is made on each call; remote ids link the rows to the server.
      localFamilyAlbum.setId(UUID.randomUUID().toString());
      localFamilyAlbum.setRemoteId(localAlbum.getAlbum_id());
      localFamilyAlbum.setDescription(localAlbum.getAlbum_desc());
      localFamilyAlbum.setTitle(localAlbum.getAlbum_name());
      localFamilyAlbum.setCreatorId(localAlbum.getCreate_oper());
      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssZ");
      // Stays 0 when the create time cannot be parsed.
      long localTime = 0L;
      try
      {
        localTime = localSimpleDateFormat.parse(localAlbum.getCreate_time()).getTime();
      }
      catch (ParseException localParseException1)
      {
        FamilyServiceImpl.LOG.error(localParseException1);
      }
      localFamilyAlbum.setCreateTime(localTime);
      localFamilyAlbum.setLastUpdateTime(localAlbum.getLast_update_time());
      localFamilyAlbum.setStatus(SyncStatus.SYNCED);
      // The album is added before its flags and members are set; the list holds the same object,
      // so those later changes still reach the insert.
      localArrayList1.add(localFamilyAlbum);
      localFamilyAlbum.setIsCompletedInitLoadPhoto(false);
      localFamilyAlbum.setIsCompletedInitLoadAlbum(true);
      List<ResQueryOperFAlbumBody.Member> localMembers = localAlbum.getMembers();
      ArrayList localArrayList2 = new ArrayList();
      // Members are built the same way as in the diverse-info sync: empty sex becomes 0 and
      // relation status 2 marks the member deleted. Here a deleted membership of the current user
      // does not drop the album.
      for (ResQueryOperFAlbumBody.Member localMember : localMembers)
      {
        FamilyMember localFamilyMember = new FamilyMember();
        localFamilyMember.setId(UUID.randomUUID().toString());
        localFamilyMember.setAlbumId(localFamilyAlbum.getRemoteId());
        localFamilyMember.setStatus(SyncStatus.SYNCED);
        localFamilyMember.setJoin_type(localMember.getJoin_type());
        localFamilyMember.setBirthday(localMember.getBirthday());
        long localMemberTime = 0L;
        try
        {
          localMemberTime = localSimpleDateFormat.parse(localMember.getCreate_time()).getTime();
        }
        catch (ParseException localParseException)
        {
          FamilyServiceImpl.LOG.error(localParseException);
        }
        localFamilyMember.setCreate_time(localMemberTime);
        localFamilyMember.setNickname(localMember.getNickname());
        localFamilyMember.setOper_alias(localMember.getOper_alias());
        localFamilyMember.setOper_alias_show(localMember.getOper_alias_show());
        localFamilyMember.setOper_icon(localMember.getOper_icon());
        localFamilyMember.setOper_id(localMember.getOper_id());
        if (TextUtils.isEmpty(localMember.getOper_sex()))
          localFamilyMember.setOper_sex(0);
        else
          localFamilyMember.setOper_sex(Integer.parseInt(localMember.getOper_sex()));
        localFamilyMember.setDeleted(localMember.getRelation_status() == 2);
        localFamilyMember.setSerial_number(localMember.getSerial_number());
        localArrayList2.add(localFamilyMember);
      }
      localFamilyAlbum.setFamilyMembers(localArrayList2);
    }
    try
    {
      // A single album's load writes nothing back once that album is gone here (left or removed
      // while the reply was on its way).
      if (!TextUtils.isEmpty(this.lastAlbumId) && this.service.albumDao.queryByRemoteId(this.lastAlbumId) == null)
        return;
      // All albums in the reply are inserted, keyed by their remote id.
      this.service.albumDao.insertByRemoteId(localArrayList1);
      if (TextUtils.isEmpty(this.lastAlbumId))
      {
        String str = null;
        if (this.service.userService.getCurrentUser() != null)
          str = this.service.userService.getCurrentUser().getUserId();
        if (!TextUtils.isEmpty(str))
          this.service.preferences.putBoolean(str + "KEY_INIT_FIRST_QUERY_OPERFALBUM_COMPLETED", true);
      }
      else
      {
        // A single-album load marks only that album's initial album load as completed.
        this.service.albumDao.updateCompletedLoadInitAlbum(this.lastAlbumId);
      }
      // Only the inserted albums are reported; the deleted and local lists are null.
      this.service.notifyAlbumsChanged(localArrayList1, null, null);
    }
    catch (SQLException localSQLException)
    {
      FamilyServiceImpl.LOG.error(localSQLException.getMessage());
      this.service.notifyError(localSQLException);
    }
  }
}
