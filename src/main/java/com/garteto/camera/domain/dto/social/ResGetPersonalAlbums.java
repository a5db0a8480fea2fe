/*
 * Parses the personal-albums reply with Gson, then flattens its two album lists into one list of
 * PersonalAlbum. fromJson must run first, since getPersonalAlbums reads the body it stores.
 */
package com.garteto.camera.domain.dto.social;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.PersonalAlbum;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.ArrayList;
import java.util.List;

public class ResGetPersonalAlbums
		extends
		BaseResponse<BaseResponseHead, ResGetPersonalAlbumsBody> {

	@Override
	public void fromJson(String json) {
		// The anonymous TypeToken subclass keeps the head and body type arguments, which erasure
		// would otherwise drop, so Gson builds typed head and body objects.
		BaseResponse<BaseResponseHead, ResGetPersonalAlbumsBody> _this = new Gson()
				.fromJson(
						json,
						new TypeToken<BaseResponse<BaseResponseHead, ResGetPersonalAlbumsBody>>() {
						}.getType());
		setResponse_body(_this.getResponse_body());
		setResponse_head(_this.getResponse_head());
	}
	
	// Family albums get type 1, friend albums type 2
	public List<PersonalAlbum> getPersonalAlbums(){
		// Family albums are added before friend albums, each in list order; a null or empty list
		// adds nothing, so the result is never null. Example: two family albums and one friend
		// album give three entries typed 1, 1, 2.
		List<PersonalAlbum> result = new ArrayList<PersonalAlbum>();
		List<ResGetPersonalAlbumsBody.FamilyAlbum> familyAlbums = getResponse_body().getFamily_list();
		List<ResGetPersonalAlbumsBody.FriendAlbum> friendAlbums = getResponse_body().getFriend_list();
		if(familyAlbums != null && familyAlbums.size() != 0){
			for(ResGetPersonalAlbumsBody.FamilyAlbum album : familyAlbums){
				PersonalAlbum _album = new PersonalAlbum();
				_album.setAlbumId(album.getAlbum_id());
				_album.setAlbumName(album.getAlbum_name());
				_album.setPhotoNum(album.getPhoto_num());
				_album.setType(1);
				result.add(_album);
			}
		}
		
		if(friendAlbums != null && friendAlbums.size() != 0){
			for(ResGetPersonalAlbumsBody.FriendAlbum album : friendAlbums){
				PersonalAlbum _album = new PersonalAlbum();
				_album.setAlbumId(album.getAlbum_id());
				_album.setAlbumName(album.getAlbum_name());
				_album.setPhotoNum(album.getPhoto_num());
				_album.setType(2);
				result.add(_album);
			}
		}
		return result;
	}
}
