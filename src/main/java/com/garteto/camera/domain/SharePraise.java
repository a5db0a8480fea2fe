/*
 * Adds only a fixed serialVersionUID to Praise; all fields and accessors are inherited.
 */
package com.garteto.camera.domain;

/**
 * 共享相册的点赞
 */
public class SharePraise extends Praise
{
	private  static final long serialVersionUID = -3279334185965304217L;
}
