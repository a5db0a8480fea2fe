/*
 * Latest progress report for one media id, kept in UploadTaskAdapter's progress map.
 */
package com.garteto.camera.component.adapter;

final class UploadProgress {
	int status;
	int source;
	int fileStep;
	long updatedAt;
	int progress;
	String speed;
}
