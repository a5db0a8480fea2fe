/*
 * Groups enums for instant-message content type, direction and delivery state.
 */
package com.garteto.camera.domain.config;

public class ImMsgType {

	public enum MSG_CONTENT_TYPE {
		TEXT,
		IMAGE;
	}

	public enum MSG_DERATION {
		
		RECEIVE,
		SEND;

	}

	public enum MSG_STATE {
		
		 ARRIVED,
		 READED,
		 FAILED,
		 SENDDING,
		 RECEIVEING;
	}
	
}
