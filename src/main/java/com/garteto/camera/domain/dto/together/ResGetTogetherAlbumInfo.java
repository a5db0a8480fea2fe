/*
 * Parses a response that carries both a photo list and a member list for one album. Two converters
 * work over the stored body, one producing TogetherPhoto and one producing TogetherMember. Both
 * read the body that fromJson stored, so fromJson must run before either, and the two can be
 * called in any order.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.TogetherMember;
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.together.ResGetTogetherAlbumInfoBody.Oper;
import com.garteto.camera.domain.dto.together.ResGetTogetherAlbumInfoBody.Photo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取共享相册内图片和人员返回类
 */
public class ResGetTogetherAlbumInfo extends BaseResponse<BaseResponseHead, ResGetTogetherAlbumInfoBody> {

	/* (non-Javadoc)
	 * @see com.garteto.camera.domain.dto.BaseResponse#fromJson(java.lang.String)
	 */
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();		
		BaseResponse<BaseResponseHead, ResGetTogetherAlbumInfoBody> baseResponse= gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResGetTogetherAlbumInfoBody>>() {}.getType());
		
		setResponse_head(baseResponse.getResponse_head());
		setResponse_body(baseResponse.getResponse_body());
	}
	
	/**
	 * Makes one TogetherPhoto per entry in order, and the photo id goes to the remote id. A null
	 * or empty photo_list gives an empty list.
	 */
	public List<TogetherPhoto> getTogetherPhotoList()
	{
		List<TogetherPhoto> togetherPhotos = new ArrayList<TogetherPhoto>();
		
		List<Photo> photoList = getResponse_body().getPhoto_list();
		
		if(photoList != null && photoList.size() != 0)
		{
			for(Photo photo : photoList)
			{
				TogetherPhoto togetherPhoto = new TogetherPhoto();
				togetherPhoto.setRemoteId(photo.getPhoto_id());
				togetherPhoto.setOwnerId(photo.getPhoto_owner());
				togetherPhoto.setResourceId(photo.getFile_key());
				togetherPhoto.setBucketId(photo.getBucket_id());
				togetherPhoto.setOriginalFileSize(photo.getFile_size());
				togetherPhoto.setType(photo.getFile_type());
				
                try {
                    // Fourteen-digit timestamp pattern. A parse failure skips only the create
                    // time, and the photo is still added.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                    togetherPhoto.setCreateTime(sdf.parse(photo.getCreate_time()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                togetherPhotos.add(togetherPhoto);
			}
		}
		
		return togetherPhotos;
	}
	
	/**
	 * Makes one TogetherMember per entry in order, copying id, email, sex, icon, nickname and join
	 * type as they are. A null or empty oper_list gives an empty list.
	 */
	public List<TogetherMember> getTogetherMemberList()
	{
		List<TogetherMember> togetherMembers = new ArrayList<TogetherMember>();
		
		List<Oper> operList = getResponse_body().getOper_list();
		
		if(operList != null && operList.size() != 0)
		{
			for(Oper oper : operList)
			{
				TogetherMember togetherMember = new TogetherMember();
				togetherMember.setId(oper.getOper_id());
				togetherMember.setEmail(oper.getOper_email());
				togetherMember.setSex(oper.getOper_sex());
				togetherMember.setIcon(oper.getOper_icon());
				
				
				String birthdayStr = oper.getBirthday();
				// A missing or empty birthday is skipped outright and left unset, with no parse
				// attempted.
				if(birthdayStr != null && !"".equals(birthdayStr))
				{
					try {
			            // The birthday pattern has eight digits, four for the year and two each
			            // for month and day, with no time part. A malformed value only prints the
			            // trace.
			            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

			            togetherMember.setBirthday(sdf.parse(birthdayStr).getTime());
			        } catch (ParseException e) {
			            e.printStackTrace();
			        }
				}
				
				togetherMember.setNickName(oper.getNickname());
				togetherMember.setJoinType(oper.getJoin_type());
                togetherMembers.add(togetherMember);
			}
		}
		
		return togetherMembers;
	}

}
