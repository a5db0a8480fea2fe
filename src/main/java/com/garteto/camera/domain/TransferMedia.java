/*
 * An entry in an upload queue: a Media together with its transfer progress, speed, status, step
 * and pause reason. Its id combines a queue prefix with the media id, and equals and hashCode use
 * only that id. As a result, the same media in two queues gives two entries, while repeats within
 * one queue collapse. The nested classes hold the integer codes stored in type, status,
 * pause_reason and step, and the two static methods turn status and pause codes into labels.
 */
package com.garteto.camera.domain;

import java.util.List;
import java.util.Vector;

public class TransferMedia {
	private String id;
	private Media media;
	private long speed;
	private int progress;
	/**
	 * New entries start as pending until a status is set.
	 */
	private int status = Status.ST_PENDING;
	/**
	 * Vector gives per-call synchronization. The copy constructor and setUploadMedia take this
	 * list from the source.
	 */
	private List<M3u8Media> m3u8MediaList = new Vector<M3u8Media>();
	private boolean isCompleted = false;
	private int step;
	private int pause_reason;

	private int type;
	private int queueType;

	/**
	 * Code values for the type field, passed in through the three-argument constructor.
	 */
	public static class Type {
		public static final int TYPE_BASE_INFO = 1;
		public static final int TYPE_ORIGINAL = 2;
		public static final int TYPE_MSU8_BASE_INFO = 3;
		public static final int TYPE_MSU8_MP4 = 4;

	}

	public static class Status {
		public static final int ST_ADDED_LOCAL = -1;
		public static final int ST_ADDED_LOCAL_COMPLETED = 0;
		public static final int ST_PENDING = 1;
		public static final int ST_START = 2;
		public static final int ST_UPLOADING = 3;
		public static final int ST_COMPLETE = 4;
		public static final int ST_FAILED = 5;
		public static final int ST_ABORTED = 6;
		public static final int ST_PAUSED = 7;
	}

	public static class PauseReson {
		public static final int PR_INITIALIZATION = 0;
		public static final int PR_CONTROLLER = 1;
		public static final int PR_NOT_ENOUGH_STORAGE = 2;
		public static final int PR_BATTERY_LOW = 3;
		public static final int PR_MOBILE_NETWORK_PAUSE = 4;
		public static final int PR_NOT_NETWORK = 5;
		public static final int PR_WAIT_PRIOR_QUEUE = 6;
		public static final int PR_WAIT_SDCARD_NOT_ENOUGH_STORAGE = 7;
	}

	/**
	 * Steps use a tens digit per phase with +1 for that phase's completed state; for example,
	 * ORIGINAL_FILE is 10 and ORIGINAL_FILE_COMPLETED is 11.
	 */
	public static class SyncUploadStep {
		public static final int SYNC_UPLOD_INITIALED = 1;

		public static final int SYNC_UPLOD_ORIGINAL_FILE = 10;
		public static final int SYNC_UPLOD_ORIGINAL_FILE_COMPLETED = 11;

		public static final int SYNC_UPLOD_ADAPT = 20;
		public static final int SYNC_UPLOD_ADAPT_COMPLETED = 21;

		public static final int SYNC_UPLOD_THUMBNAIL = 30;
		public static final int SYNC_UPLOD_THUMBNAIL_COMPLETED = 31;

		public static final int SYNC_UPLOD_INFO = 40;
		public static final int SYNC_UPLOD_INFO_COMPLETED = 41;

		public static final int SYNC_CHECK_FILE_TRANSFER_STATUS = 50;
		public static final int SYNC_CHECK_FILE_TRANSFER_STATUS_COMPLETED = 51;

		public static final int SYNC_GET_LOCATION = 60;
		public static final int SYNC_GET_LOCATION_COMPLETED = 61;

		public static final int SYNC_UPLAOD_ALL_COMPLETED = 100;

	}

	public TransferMedia() {
	}

	/**
	 * For example, queueType 13 with media id abc gives the id bo_abc. A queueType not listed in
	 * the switch leaves the id null.
	 */
	public TransferMedia(Media media, int queueType, int type) {
		this.media = media;
		// the id prefix identifies the queue the media belongs to
		switch (queueType) {
		case 2:
			this.id = "c_" + media.getId();
			break;
		case 3:
			this.id = "co_" + media.getId();
			break;
		case 12:
			this.id = "b_" + media.getId();
			break;
		case 13:
			this.id = "bo_" + media.getId();
			break;
		case 22:
			this.id = "i_" + media.getId();
			break;
		case 23:
			this.id = "io_" + media.getId();
			break;
		}

		this.queueType = queueType;
		this.type = type;
	}

	/**
	 * Copies every field. media and m3u8MediaList are shared by reference.
	 */
	public TransferMedia(TransferMedia m) {
		this.id = m.id;
		this.media = m.media;
		this.speed = m.speed;
		this.progress = m.progress;
		this.status = m.status;
		this.step = m.step;
		this.pause_reason = m.pause_reason;
		this.isCompleted = m.isCompleted;
		this.m3u8MediaList = m.m3u8MediaList;
		this.type = m.type;
		this.queueType = m.queueType;
	}
	

	@Override
	public boolean equals(Object o) {
		if (o instanceof TransferMedia) {
			return ((TransferMedia) o).getId().equals(this.getId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, consistent with equals on id.
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Takes m's state while keeping this entry's own id.
	 */
	public void setUploadMedia(TransferMedia m) {
		this.media = m.media;
		this.speed = m.speed;
		this.progress = m.progress;
		this.status = m.status;
		this.step = m.step;
		this.pause_reason = m.pause_reason;
		this.isCompleted = m.isCompleted;
		this.m3u8MediaList = m.m3u8MediaList;
		this.type = m.type;
		this.queueType = m.queueType;

	}


	public List<M3u8Media> getM3u8MediaList() {
		return m3u8MediaList;
	}

	public void setM3u8MediaList(List<M3u8Media> m3u8MediaList) {
		this.m3u8MediaList = m3u8MediaList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Media getMedia() {
		return media;
	}

	public void setMedia(Media m) {
		this.media = m;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isCompleted() {
		return isCompleted;
	}

	public void setIsCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;

	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getPause_reason() {
		return pause_reason;
	}

	public void setPause_reason(int pause_reason) {
		this.pause_reason = pause_reason;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getQueueType() {
		return queueType;
	}

	public void setQueueType(int queueType) {
		this.queueType = queueType;
	}

	/**
	 * Each Status code maps to its constant's name. Any other value returns a fixed fallback label
	 * instead of failing.
	 */
	public static String getStatusString(int status) {
		String result = "";
		switch (status) {
		case Status.ST_ADDED_LOCAL:
			result = "ST_ADDED_LOCAL";
			break;
		case Status.ST_ADDED_LOCAL_COMPLETED:
			result = "ST_ADDED_LOCAL_COMPLETED";
			break;
		case Status.ST_PENDING:
			result = "ST_PENDING";
			break;
		case Status.ST_START:
			result = "ST_START";
			break;
		case Status.ST_UPLOADING:
			result = "ST_UPLOADING";
			break;
		case Status.ST_COMPLETE:
			result = "ST_COMPLETE";
			break;
		case Status.ST_FAILED:
			result = "ST_FAILED";
			break;
		case Status.ST_ABORTED:
			result = "ST_ABORTED";
			break;
		case Status.ST_PAUSED:
			result = "ST_PAUSED";
			break;
		default:
			result = "未知状态";
			break;
		}
		return result;
	}

	/**
	 * PR_INITIALIZATION (0) has no case, so it falls to the default label along with any code
	 * outside PauseReson.
	 */
	public static String getPauseReason(int pauseReson) {
		String result;
		switch (pauseReson) {
		case PauseReson.PR_CONTROLLER:
			result = "PR_CONTROLLER";
			break;
		case PauseReson.PR_NOT_ENOUGH_STORAGE:
			result = "PR_NOT_ENOUGH_STORAGE";
			break;
		case PauseReson.PR_BATTERY_LOW:
			result = "PR_BATTERY_LOW";
			break;
		case PauseReson.PR_MOBILE_NETWORK_PAUSE:
			result = "PR_MOBILE_NETWORK_PAUSE";
			break;
		case PauseReson.PR_NOT_NETWORK:
			result = "PR_NOT_NETWORK";
			break;
		case PauseReson.PR_WAIT_PRIOR_QUEUE:
			result = "PR_WAIT_PRIOR_QUEUE";
			break;
		case PauseReson.PR_WAIT_SDCARD_NOT_ENOUGH_STORAGE:
			result = "PR_WAIT_SDCARD_NOT_ENOUGH_STORAGE";
			break;

		default:
			result = "未知原因";
		}
		return result;
	}
}
