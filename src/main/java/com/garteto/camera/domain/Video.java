/*
 * A Media subtype whose constructor sets its type to VIDEO.
 */
package com.garteto.camera.domain;

/**
 * 媒体对象（视频，继承自Media）
 */
public class Video extends Media {

	public Video() {

		setType(MediaType.VIDEO);
	}

}
