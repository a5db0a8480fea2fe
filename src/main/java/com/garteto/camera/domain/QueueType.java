/*
 * Holds int codes for sync queue types; each _ORIGINAL code is its base code plus one, for example
 * BACKUP 12 and BACKUP_ORIGINAL 13.
 */
package com.garteto.camera.domain;

public class QueueType
{
	/**
	 * 同步队列的类型
	 */

	public static final int	QUEUETYPE_TELROTO					= 2;
	public static final int	QUEUETYPE_TELROTO_ORIGINAL			= 3;
	public static final int	QUEUETYPE_BACKUP					= 12;
	public static final int	QUEUETYPE_BACKUP_ORIGINAL			= 13;
	public static final int	QUEUETYPE_IMPORT					= 22;
	public static final int	QUEUETYPE_IMPORT_ORIGINAL			= 23;
	public static final int	QUEUETYPE_EXPORT_MEDIA	= 33;// 导出媒体
}
