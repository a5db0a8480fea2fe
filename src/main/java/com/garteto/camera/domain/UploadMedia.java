/*
 * Holds the upload state of one Media item: its byte counters, speed, progress, status, current
 * step, pause and failure reasons, and the M3u8Media entries attached to it. The nested classes
 * are plain groups of int constants. The int fields status, step, pause_reason and failed_reason
 * take values from those groups, and the string helpers map the values back to names. Identity
 * rests on id alone: equals and hashCode use only id, which the three-argument constructor builds
 * from the queue type and the media id. The copy constructor and setUploadMedia copy field values
 * but share the same Media and list references.
 */
package com.garteto.camera.domain;

import java.util.List;
import java.util.Vector;

public class UploadMedia {
	/**
	 * Lifecycle values stored in status; ST_ADDED_LOCAL is -1, so a valid status can be negative.
	 */
	public static class Status {
		public static final int ST_ADDED_LOCAL=-1;
		public static final int ST_ADDED_LOCAL_COMPLETED = 0;
		public static final int ST_PENDING = 1;
		public static final int ST_START = 2;
		public static final int ST_UPLOADING = 3;
		public static final int ST_COMPLETE = 4;
		public static final int ST_FAILED = 5;
		public static final int ST_ABORTED = 6;
		public static final int ST_PAUSED = 7;
	};
	
	/**
	 * Values stored in pause_reason and named by getPauseReason.
	 */
	public static class PauseReson{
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
	 * Values stored in step, grouped in tens per stage, with each completed value one above its
	 * start value. For example, SYNC_UPLOD_ADAPT is 20 and SYNC_UPLOD_ADAPT_COMPLETED is 21, while
	 * SYNC_UPLAOD_ALL_COMPLETED stands alone at 100.
	 */
	public static class SyncUploadStep{
		public static final int SYNC_UPLOD_INITIAL = 1;
		public static final int SYNC_UPLOD_INITIAL_COMPLETED = 2;
		public static final int SYNC_UPLOD_ORIGINAL_FILE = 10;
		public static final int SYNC_UPLOD_ORIGINAL_FILE_COMPLETED = 11;
		public static final int SYNC_UPLOD_ORIGINAL_PROCERSS= 12;
		public static final int SYNC_UPLOD_ORIGINAL_PROCERSS_COMPLETED= 13;
		
		public static final int SYNC_UPLOD_ADAPT = 20;
		public static final int SYNC_UPLOD_ADAPT_COMPLETED = 21;
		public static final int SYNC_UPLOD_ADAPT_PROCERSS = 22;
		public static final int SYNC_UPLOD_ADAPT_PROCERSS_COMPLETED = 23;
		
		public static final int SYNC_UPLOD_THUMBNAIL = 30;
		public static final int SYNC_UPLOD_THUMBNAIL_COMPLETED = 31;
		public static final int SYNC_UPLOD_INFO = 40;
		public static final int SYNC_UPLOD_INFO_COMPLETED = 41;
		public static final int SYNC_CHECK_FILE_TRANSFER_STATUS = 50;
		public static final int SYNC_CHECK_FILE_TRANSFER_STATUS_COMPLETED = 51;
		public static final int SYNC_GET_LOCATION = 60;
		public static final int SYNC_GET_LOCATION_COMPLETED= 61;
		public static final int SYNC_UPLOAD_M3U8= 70;
		public static final int SYNC_UPLOAD_M3U8_COMPLETED= 71;
		public static final int SYNC_UPLAOD_ALL_COMPLETED = 100;
	}
	
	/**
	 * Values stored in failed_reason; the numbers are not contiguous, and 1 and 7 to 9 have no
	 * constant.
	 */
	public static class FailedReason{
		public static final int FAILED_REASON_FILE_UNKNOW = 0;
		public static final int FAILED_REASON_FILE_NOT_EXISS = 2;
		public static final int FAILED_REASON_ABORT = 3;
		public static final int FAILED_REASON_FILE_DAMAGE = 4;
		public static final int FAILED_REASON_CHECK_FILE_TRANSFER_STATUS_FAILED = 5;
		public static final int FAILED_REASON_FILE_NOT_ENOUGH_SDCARDSPACE= 6;
		public static final int FAILED_REASON_THUMBNAIL_ERROR = 10;
		public static final int FAILED_REASON_ADAPT_ERROR = 11;
		public static final int FAILED_REASON_ORIGINAL_ERROR = 12;
	}
	
	/**
	 * Values stored in type.
	 */
	public static class Type{
		public static final int TYPE_BASE_INFO = 1;
		public static final int TYPE_ORIGINAL = 2;
		public static final int TYPE_MSU8_BASE_INFO = 3;
		public static final int TYPE_MSU8_MP4 = 4;
	}
	
	
	private String id;
	private Media media;
	private long uploadedLen;
	/**
	 * The class never derives progress or speed from uploadedLen or currentUploadLen; callers set
	 * each of these values separately.
	 */
	private long currentUploadLen;
	private long speed;
	private int progress;
	/**
	 * A new instance starts pending, while the no-arg constructor leaves every other int field at
	 * 0, which matches no SyncUploadStep value.
	 */
	private int status=Status.ST_PENDING;
	private int step;
	private int pause_reason;
	private int failed_reason;
	private int type;
	private int queueType;
	/**
	 * isCompleted is kept apart from status; nothing in this class keeps the two consistent.
	 */
	private boolean isCompleted=false;
	/**
	 * Vector gives a synchronized list, and instances made by copying share this same list object.
	 */
	private List<M3u8Media> m3u8MediaList = new Vector<M3u8Media>();
	public UploadMedia(){
		
	}
	/**
	 * Copies every field including id; media and m3u8MediaList are shared references, so a change
	 * made to the list through either object shows in both.
	 */
	public UploadMedia(UploadMedia m){
		id = m.id;
		media = m.media;
		speed = m.speed;
		progress = m.progress;
		status = m.status;
		step = m.step;
		pause_reason = m.pause_reason;
		failed_reason = m.failed_reason;
		isCompleted = m.isCompleted;
		m3u8MediaList = m.m3u8MediaList;
		type = m.type;
		queueType = m.queueType;
		currentUploadLen=m.currentUploadLen;
		uploadedLen = m.uploadedLen;
	}
	
	/**
	 * Stores the media and the two ints and derives id from queueType plus the media id. For
	 * example, queueType 12 with a media id of 7 gives "b_7", and queueType 13 gives "bo_7".
	 */
	public UploadMedia(Media m,int queueType,int type){
		this.media = m;
		// the id prefix depends on the queue the media is uploaded in
		switch(queueType){
		case 2:
			this.id = "c_"+m.getId();
			break;
		case 3:
			this.id = "co_"+m.getId();
			break;
		case 12:
			this.id = "b_"+m.getId();
			break;
		case 13:
			this.id = "bo_"+m.getId();
			break;
		case 22:
			this.id = "i_"+m.getId();
			break;
		case 23:
			this.id = "io_"+m.getId();
			break;
		
		}
		// A queueType outside the six cases above leaves id null, but that queueType is still
		// stored.
		this.queueType = queueType;
		this.type = type;
	}
	/**
	 * Two instances are equal when their ids are equal, whatever their status or progress, so
	 * collections treat updated snapshots of one upload as the same element.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof UploadMedia){
			UploadMedia m = (UploadMedia)o;
			return m.getId().equals(this.getId());
		}else{
			return false;
		}
	}
	
	/**
	 * Hashes id alone to stay consistent with equals; a null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	
	/**
	 * Copies every field except id from m, so this entry keeps its identity while taking the other
	 * instance's state. As in the copy constructor, media and the list are shared rather than
	 * duplicated.
	 */
	public void setUploadMedia(UploadMedia m){
		this.media = m.media;
		this.speed = m.speed;
		this.progress = m.progress;
		this.status = m.status;
		this.step = m.step;
		this.pause_reason = m.pause_reason;
		this.failed_reason = m.failed_reason;
		this.isCompleted = m.isCompleted;
		this.m3u8MediaList = m.m3u8MediaList;
		this.type = m.type;
		this.queueType = m.queueType;
		this.currentUploadLen=m.currentUploadLen;
		this.uploadedLen = m.uploadedLen;
	}
	/**
	 * @return the m3u8MediaList
	 */
	public List<M3u8Media> getM3u8MediaList() {
		return m3u8MediaList;
	}
	/**
	 * @param m3u8MediaList the m3u8MediaList to set
	 */
	public void setM3u8MediaList(List<M3u8Media> m3u8MediaList) {
		this.m3u8MediaList = m3u8MediaList;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the uploadedLen
	 */
	public long getUploadedLen() {
		return uploadedLen;
	}
	/**
	 * @param uploadedLen the uploadedLen to set
	 */
	public void setUploadedLen(long uploadedLen) {
		this.uploadedLen = uploadedLen;
	}
	/**
	 * @return the currentUploadLen
	 */
	public long getCurrentUploadLen() {
		return currentUploadLen;
	}
	/**
	 * @param currentUploadLen the currentUploadLen to set
	 */
	public void setCurrentUploadLen(long currentUploadLen) {
		this.currentUploadLen = currentUploadLen;
	}
	public Media getMedia() {
		return media;
	}
	public void setMedia(Media media) {
		this.media = media;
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
	/**
	 * @return the isCompleted
	 */
	public boolean isCompleted() {
		return isCompleted;
	}
	/**
	 * @param isCompleted the isCompleted to set
	 */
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
	
	public int getFailed_reason() {
		return failed_reason;
	}
	public void setFailed_reason(int failed_reason) {
		this.failed_reason = failed_reason;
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
	 * Maps a Status value to its constant name; a value outside the nine constants gets a fixed
	 * fallback text.
	 */
	public static String getStatusString(int status){
		String s = "";
		switch(status){
		case Status.ST_ADDED_LOCAL:
			s = "ST_ADDED_LOCAL";
			break;
		case Status.ST_ADDED_LOCAL_COMPLETED:
			s = "ST_ADDED_LOCAL_COMPLETED";
			break;
		case Status.ST_COMPLETE:
			s = "ST_COMPLETE";
			break;
		case Status.ST_PENDING:
			s = "ST_PENDING";
			break;
		case Status.ST_START:
			s = "ST_START";
			break;
		case Status.ST_PAUSED:
			s = "ST_PAUSED";
			break;
		case Status.ST_FAILED:
			s = "ST_FAILED";
			break;
		case Status.ST_UPLOADING:
			s = "ST_UPLOADING";
			break;
		case Status.ST_ABORTED:
			s = "ST_ABORTED";
			break;
		default:
				s = "未知状态";
				break;
		}
		return s;
	}
	
	/**
	 * Maps a pause reason to its constant name. PR_INITIALIZATION (0) has no case, so it gets the
	 * same fallback text as unknown values.
	 */
	public static String getPauseReason(int pause_reason){
		String s = "";
		switch(pause_reason){
		case PauseReson.PR_CONTROLLER:
			s = "PR_CONTROLLER";
			break;
		case PauseReson.PR_MOBILE_NETWORK_PAUSE:
			s = "PR_MOBILE_NETWORK_PAUSE";
			break;
		case PauseReson.PR_NOT_ENOUGH_STORAGE:
			s = "PR_NOT_ENOUGH_STORAGE";
			break;
		case PauseReson.PR_BATTERY_LOW:
			s = "PR_BATTERY_LOW";
			break;
		case PauseReson.PR_NOT_NETWORK:
			s = "PR_NOT_NETWORK";
			break;
		case PauseReson.PR_WAIT_PRIOR_QUEUE:
			s = "PR_WAIT_PRIOR_QUEUE";
			break;
		case PauseReson.PR_WAIT_SDCARD_NOT_ENOUGH_STORAGE:
			s = "PR_WAIT_SDCARD_NOT_ENOUGH_STORAGE";
			break;
		default:
			s = "未知原因";
		}
		return s;
	}
	
	/**
	 * Describes the current step. The original, adapt, thumbnail and m3u8 upload steps append
	 * progress; for example, step 20 with progress 45 gives "uplod_adapt:45". A step with no case,
	 * such as the default 0, returns the empty string.
	 */
	public String getUploadStepString(){
		String s = "";
		switch(step){
		case SyncUploadStep.SYNC_UPLOD_INITIAL:
			s="initial";
			break;
		case SyncUploadStep.SYNC_UPLOD_INITIAL_COMPLETED:
			s="initial_completed";
			break;
		case SyncUploadStep.SYNC_UPLOD_ORIGINAL_FILE:
			s="uplod_original:"+progress;
			break;
		case SyncUploadStep.SYNC_UPLOD_ORIGINAL_FILE_COMPLETED:
			s="uplod_original COMPLETED";
			break;
		case SyncUploadStep.SYNC_UPLOD_ORIGINAL_PROCERSS:
			s="original_procerss";
			break;
		case SyncUploadStep.SYNC_UPLOD_ORIGINAL_PROCERSS_COMPLETED:
			s="original_procerss_completed";
			break;
		case SyncUploadStep.SYNC_UPLOD_ADAPT:
			s="uplod_adapt:"+progress;
			break;
		case SyncUploadStep.SYNC_UPLOD_ADAPT_COMPLETED:
			s="uplod_adapt_completed";
			break;
		case SyncUploadStep.SYNC_UPLOD_ADAPT_PROCERSS:
			s="adapt_procerss";
			break;
		case SyncUploadStep.SYNC_UPLOD_ADAPT_PROCERSS_COMPLETED:
			s="adapt_procerss_completed:";
			break;
		case SyncUploadStep.SYNC_UPLOD_THUMBNAIL_COMPLETED:
			s="uplod_thumbnail_completed";
			break;
		case SyncUploadStep.SYNC_UPLOD_THUMBNAIL:
			s="uplod_thumbnail:"+progress;
			break;
		case SyncUploadStep.SYNC_UPLOD_INFO:
			s="uplod_info";
			break;
		case SyncUploadStep.SYNC_UPLOD_INFO_COMPLETED:
			s="uplod_info_completed";
			break;
		case SyncUploadStep.SYNC_CHECK_FILE_TRANSFER_STATUS:
			s="check_file_transfer_status";
			break;
		case SyncUploadStep.SYNC_CHECK_FILE_TRANSFER_STATUS_COMPLETED:
			s="check_file_transfer_status_completed";
			break;
			
		case SyncUploadStep.SYNC_GET_LOCATION:
			s="get_location";
			break;
		case SyncUploadStep.SYNC_GET_LOCATION_COMPLETED:
			s="get_location_completed";
			break;
		case SyncUploadStep.SYNC_UPLOAD_M3U8:
			s="upload_m3u8:"+progress;
			break;
		case SyncUploadStep.SYNC_UPLOAD_M3U8_COMPLETED:
			s="upload_m3u8_completed";
			break;
		case SyncUploadStep.SYNC_UPLAOD_ALL_COMPLETED:
			s="uplaod_all_completed";
			break;
		}
		return s;
	}
}
