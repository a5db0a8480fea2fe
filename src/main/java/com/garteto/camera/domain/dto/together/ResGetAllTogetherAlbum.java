/*
 * Parses a response that lists albums and turns each entry into a TogetherAlbum marked
 * AlbumType.TYPE_TOGETHER. fromJson stores the head and body, and getAllTogetherAlbum then reads
 * that body, so it depends on fromJson having run. Each album's cover entries are reduced to their
 * icon strings.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.together.ResGetAllTogetherAlbumBody.Album;
import com.garteto.camera.domain.dto.together.ResGetAllTogetherAlbumBody.OperIcon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取所有共享相册返回类
 */
public class ResGetAllTogetherAlbum extends BaseResponse<BaseResponseHead, ResGetAllTogetherAlbumBody> {

	/* (non-Javadoc)
	 * @see com.garteto.camera.domain.dto.BaseResponse#fromJson(java.lang.String)
	 */
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();		
		BaseResponse<BaseResponseHead, ResGetAllTogetherAlbumBody> baseResponse= gson.fromJson(json,
				new TypeToken<BaseResponse<BaseResponseHead, ResGetAllTogetherAlbumBody>>() {}.getType());
		
		setResponse_head(baseResponse.getResponse_head());
		setResponse_body(baseResponse.getResponse_body());
	}
	
	/**
	 * Walks album_list in order, making one TogetherAlbum per entry, and a null or empty list
	 * gives an empty result. Only create_time is parsed, while last_update_time is passed through
	 * as it comes.
	 */
	public List<TogetherAlbum> getAllTogetherAlbum()
	{
		List<TogetherAlbum> togetherAlbums = new ArrayList<TogetherAlbum>();
		
		List<Album> albumList = getResponse_body().getAlbum_list();
		
		if(albumList != null && albumList.size() != 0)
		{
			for(Album album : albumList)
			{
				TogetherAlbum togetherAlbum = new TogetherAlbum();
				togetherAlbum.setRemoteId(album.getAlbum_id());
				togetherAlbum.setTitle(album.getAlbum_name());
				togetherAlbum.setDescription(album.getAlbum_desc());
				togetherAlbum.setType(AlbumType.TYPE_TOGETHER);
				togetherAlbum.setCreatorId(album.getCreate_oper());
				
				try {
		            // Fourteen-digit pattern of year, month, day, hour, minute and second, and
		            // getTime turns the result into epoch milliseconds.
		            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		            togetherAlbum.setCreateTime(sdf.parse(album.getCreate_time()).getTime());
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
				
				togetherAlbum.setLastUpdateTime(album.getLast_update_time());
				togetherAlbum.setMemberCount(album.getOper_num());
				togetherAlbum.setMeidaCount(album.getPhoto_num());
				
				List<OperIcon> coverPhotos = album.getCover_photo();
				
				// Each cover entry adds its oper_icon in order, so three entries give three
				// strings. With no entries the album still gets an empty list rather than null.
				List<String> iconList = new ArrayList<String>();
				if(coverPhotos != null && coverPhotos.size() != 0)
				{
					for(OperIcon operIcon : coverPhotos)
					{
						iconList.add(operIcon.getOper_icon());
					}
				}
				togetherAlbum.setConverPhoto(iconList);
				
                togetherAlbums.add(togetherAlbum);
			}
		}
		
		return togetherAlbums;
	}

}
