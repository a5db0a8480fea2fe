/*
 * Parses the nearby-together response and flattens its album, invite and response lists into one
 * list of NearbyTogether entries. getNearbyTogether depends on the body that fromJson stores, so
 * fromJson must be called first. Each source gets a whichAlbum tag: 0 for album_list, 1 for
 * invite_list and 2 for response_list. The result keeps that order, with each block in server
 * order. All three blocks turn the cover_photo list of OperIcon objects into plain icon strings in
 * the same way.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.NearbyTogether;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.together.ResNearbyTogetherBody.Album;
import com.garteto.camera.domain.dto.together.ResNearbyTogetherBody.Invite;
import com.garteto.camera.domain.dto.together.ResNearbyTogetherBody.OperIcon;
import com.garteto.camera.domain.dto.together.ResNearbyTogetherBody.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ResNearbyTogether extends BaseResponse<BaseResponseHead, ResNearbyTogetherBody>{

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		// The TypeToken keeps the generic body type, so Gson builds a ResNearbyTogetherBody with
		// its nested lists.
		BaseResponse<BaseResponseHead, ResNearbyTogetherBody> baseResonse = gson.fromJson(json, 
				new TypeToken<BaseResponse<BaseResponseHead, ResNearbyTogetherBody>>(){}.getType());
		this.setResponse_head(baseResonse.getResponse_head());
		this.setResponse_body(baseResonse.getResponse_body());
	}
	
	/**
	 * A new list is built on each call, and a null or empty source list adds nothing. For example,
	 * two albums, no invites and one response give three entries tagged 0, 0 and 2.
	 */
	public List<NearbyTogether> getNearbyTogether() {
		List<NearbyTogether> ntl = new ArrayList<NearbyTogether>();
		List<Album> album_list = this.getResponse_body().getAlbum_list();
		List<Invite> invite_list = this.getResponse_body().getInvite_list();
		List<Response> response_list = this.getResponse_body().getResponse_list();

		if (album_list != null && album_list.size() != 0) {
			for (int i = 0, length = album_list.size(); i < length; i++) {
				Album album = album_list.get(i);
				NearbyTogether nearbyTogether = new NearbyTogether();
				nearbyTogether.setWhichAlbum(0);
				nearbyTogether.setAlbumId(album.getAlbum_id());
				nearbyTogether.setAlbumName(album.getAlbum_name());
				nearbyTogether.setAlbumDesc(album.getAlbum_desc());
				// coverPhotos is a new list for each entry and is empty when cover_photo is null
				// or empty, so setCoverPhoto gets a list here rather than null.
				List<String> coverPhotos = new ArrayList<String>();
				List<OperIcon> operIcons = album.getCover_photo();
				if (operIcons != null && operIcons.size() != 0) {
					for (OperIcon operIcon : operIcons) {
						coverPhotos.add(operIcon.getOper_icon());
					}
				}
				nearbyTogether.setCoverPhoto(coverPhotos);
				// Album entries set the creator id and no flow id; the invite and response entries
				// below set a flow id instead.
				nearbyTogether.setCreatorId(album.getCreate_oper());
				nearbyTogether.setOperNumner(album.getOper_num());
				try {
					// create_time uses the fourteen-digit yyyyMMddHHmmss layout, parsed in the
					// default time zone to epoch milliseconds. A ParseException prints the trace
					// and leaves createTime unset, but the entry is still added.
					nearbyTogether.setCreateTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(album.getCreate_time()).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				ntl.add(nearbyTogether);
			}
		}
		
		// 邀请 
		if (invite_list != null && invite_list.size() != 0) {
			for (int i = 0, length = invite_list.size(); i < length; i++) {
				Invite invite = invite_list.get(i);
				NearbyTogether nearbyTogether = new NearbyTogether();
				nearbyTogether.setWhichAlbum(1);
				nearbyTogether.setFlowId(invite.getFlow_id());
				nearbyTogether.setAlbumId(invite.getAlbum_id());
				nearbyTogether.setAlbumName(invite.getAlbum_name());
				nearbyTogether.setAlbumDesc(invite.getAlbum_desc());
				List<String> coverPhotos = new ArrayList<String>();
				List<OperIcon> operIcons = invite.getCover_photo();
				if (operIcons != null && operIcons.size() != 0) {
					for (OperIcon operIcon : operIcons) {
						coverPhotos.add(operIcon.getOper_icon());
					}
				}
				nearbyTogether.setCoverPhoto(coverPhotos);
				// Invite entries name the inviter instead of a creator, and their time goes into
				// createTime, as for albums.
				nearbyTogether.setInviterId(invite.getInvite_oper());
				nearbyTogether.setInviterName(invite.getInvite_oper_name());
				nearbyTogether.setOperNumner(invite.getOper_num());
				try {
					nearbyTogether.setCreateTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(invite.getCreate_time()).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				ntl.add(nearbyTogether);
			}
		}
		
		// 响应者
		if (response_list != null && response_list.size() != 0) {
			for (int i = 0, length = response_list.size(); i < length; i++) {
				Response response = response_list.get(i);
				NearbyTogether nearbyTogether = new NearbyTogether();
				nearbyTogether.setWhichAlbum(2);
				nearbyTogether.setFlowId(response.getFlow_id());
				nearbyTogether.setAlbumId(response.getAlbum_id());
				nearbyTogether.setAlbumName(response.getAlbum_name());
				nearbyTogether.setAlbumDesc(response.getAlbum_desc());
				List<String> coverPhotos = new ArrayList<String>();
				List<OperIcon> operIcons = response.getCover_photo();
				if (operIcons != null && operIcons.size() != 0) {
					for (OperIcon operIcon : operIcons) {
						coverPhotos.add(operIcon.getOper_icon());
					}
				}
				nearbyTogether.setCoverPhoto(coverPhotos);
				// Response entries carry the accepter and ask state, and their time goes into
				// responseTime rather than createTime.
				nearbyTogether.setAccepterId(response.getAccept_oper());
				nearbyTogether.setAccepterName(response.getAccept_oper_name());
				nearbyTogether.setAccepterIcon(response.getAccept_oper_icon());
				nearbyTogether.setAskState(response.getAsk_state());
				nearbyTogether.setOperNumner(response.getOper_num());
				try {
					// If respond_time does not match the layout, the trace is printed and
					// responseTime keeps its default.
					nearbyTogether.setResponseTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(response.getRespond_time()).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				ntl.add(nearbyTogether);
			}
		}
		return ntl;
	}

}
