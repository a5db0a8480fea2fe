/*
 * Sync state codes. They are not final, so they are not compile-time constants and cannot serve as
 * switch case labels.
 */
package com.garteto.camera.domain;

public class SyncStatus {
	public static int SYSTEM_FILE = -1;
	public static int CREATING = -2;
	public static int NOT_SYNC = 1;
	public static int SYNCING = 2;
	
	public static int SYNCING_WAIT = 201;
	public static int SYNCED = 3;
	public static int SYNCED_MEDIA_NOT_DETAIL = 31;
}
