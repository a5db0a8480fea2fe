package com.garteto.camera.domain;

/**
 * 5=共享图片集 3=一起拍 2=自建相册
 */
public final class AlbumType {
	/**
	 * Integer codes stored in Album type. No codes 1 or 4 are defined here.
	 */
	public static final int TYPE_CUSTOM = 2; //自建相册

	public static final int TYPE_TOGETHER = 3; //一起拍相册

	public static final int TYPE_SHARE = 5; //共享相册
}
