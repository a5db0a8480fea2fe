package com.garteto.camera.domain.dto.friendalbum;

/**
 * delete friend member response body
 */
public class ResDeleteFriendMemberBody {

	/**
	 * No fields: this response carries nothing beyond its head.
	 */
	public ResDeleteFriendMemberBody(){}
	
}
