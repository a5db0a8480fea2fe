/*
 * Codes 0, 1 and 2 mark a contact relation as normal, newly added or deleted.
 */
package com.garteto.camera.domain;

public class RelationStatus {
	//相册联系人的关系状态
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_NEW = 1;
	public static final int STATUS_DELETE = 2;
}
