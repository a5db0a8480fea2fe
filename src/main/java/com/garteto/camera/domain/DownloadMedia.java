/*
 * Tracks one media download: identifying data copied from a Media, plus mutable progress, speed,
 * status, pause and error fields. A record can be built from a Media with a fresh random id,
 * copied from another record, or created empty. setUploadMedia refreshes an existing record's data
 * while keeping its id. Equality and hashing use only resourceId, so collections treat two records
 * for the same resource as one whatever their ids. The nested Status and PauseReson classes hold
 * the integer codes, and two static helpers turn those codes into readable names.
 */
package com.garteto.camera.domain;

import java.util.UUID;

public class DownloadMedia {
    private String id;
    private long speed;
    private int progress;
    /**
     * New records start as ST_PENDING with PR_INITIALIZATION as the pause reason, unless a
     * constructor overwrites them.
     */
    private int status = Status.ST_PENDING;
    private int pause_reason = PauseReson.PR_INITIALIZATION;
    private int queueType;

    public static final int DOWNLOADMEDIA_SOURCE_ALBUM	= 1;
    public static final int DOWNLOADMEDIA_SOURCE_PHOTO	= 2;
	
    private String mediaId;
    private int meidaType;
    private int mediaSource;
    
    private String resourceId; // 资源id
    private String bucketId;
    private String local_source_uri;
    private String hashcode;
    private long mediaOriginalFileSize;
    private long mediaCreateTime;
    
    private boolean isCompleted = false;
    
    private int error_reason;
    private int step;
    private long time;
    
    public DownloadMedia(Media media, int mediaSource, int queueType){
        this.mediaId = media.getId();
        this.meidaType = media.getType();
        this.resourceId = media.getResourceId();
        this.bucketId = media.getBucketId();
        this.local_source_uri = media.getLocal_source_uri();
        this.hashcode = media.getHashcode();
        this.mediaCreateTime = media.getCreateTime();
        this.mediaOriginalFileSize = media.getOriginalFileSize();
        // Each record built this way gets a new random UUID, so two records for the same Media
        // differ in id yet are still equal by resourceId.
        this.id = UUID.randomUUID().toString();
        this.time = System.currentTimeMillis();
        this.queueType = queueType;
        this.mediaSource = mediaSource;
    }
    
    /**
     * Keeps the same id, but step and time are not copied and return to their defaults.
     */
    public DownloadMedia(DownloadMedia media) {
        this.id = media.id;
        this.speed = media.speed;
        this.progress = media.progress;
        this.status = media.status;
        this.pause_reason = media.pause_reason;
        this.error_reason = media.error_reason;
        this.isCompleted = media.isCompleted;
        this.queueType = media.queueType;
        this.mediaId = media.getMediaId();
        this.meidaType = media.getMeidaType();
        this.resourceId = media.getResourceId();
        this.bucketId = media.getBucketId();
        this.local_source_uri = media.getLocal_source_uri();
        this.hashcode = media.getHashcode();
        this.mediaOriginalFileSize = media.getMediaOriginalFileSize();
        this.mediaCreateTime = media.getMediaCreateTime();
        this.mediaSource = media.getMediaSource();
    }
    
    /**
     * Leaves every field at its default: null strings, zero numbers, false, ST_PENDING and
     * PR_INITIALIZATION.
     */
    public DownloadMedia() {

    }

    /**
     * Compares only resourceId and ignores id, status and progress. For example, two records with
     * different UUIDs but the same resourceId are equal.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof DownloadMedia){
            DownloadMedia Media = (DownloadMedia) o;
            return Media.getResourceId().equals(this.getResourceId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same resourceId gives the same hash, and a null resourceId hashes to
        // 0.
        return resourceId == null ? 0 : resourceId.hashCode();
    }
    
    /**
     * Copies the same fields as the copy constructor but into this object, keeping its own id,
     * step and time. A stored record can therefore take on another's state without changing
     * identity.
     */
    public void setUploadMedia(DownloadMedia media) {
        this.speed = media.speed;
        this.progress = media.progress;
        this.status = media.status;
        this.pause_reason = media.pause_reason;
        this.error_reason = media.error_reason;
        this.isCompleted = media.isCompleted;
        this.queueType = media.queueType;
        this.mediaId = media.getMediaId();
        this.meidaType = media.getMeidaType();
        this.resourceId = media.getResourceId();
        this.bucketId = media.getBucketId();
        this.local_source_uri = media.getLocal_source_uri();
        this.hashcode = media.getHashcode();
        this.mediaOriginalFileSize = media.getMediaOriginalFileSize();
        this.mediaCreateTime = media.getMediaCreateTime();
        this.mediaSource = media.getMediaSource();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getMeidaType() {
        return meidaType;
    }

    public void setMeidaType(int meidaType) {
        this.meidaType = meidaType;
    }

    public int getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(int mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getResourceId() {
        return resourceId;
    }
    
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }
    
   
    public String getLocal_source_uri() {
        return local_source_uri;
    }

    public void setLocal_source_uri(String local_source_uri) {
        this.local_source_uri = local_source_uri;
    }

    public String getHashcode() {
        return hashcode;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public long getMediaOriginalFileSize() {
        return mediaOriginalFileSize;
    }

    public void setMediaOriginalFileSize(long mediaOriginalFileSize) {
        this.mediaOriginalFileSize = mediaOriginalFileSize;
    }

    public long getMediaCreateTime() {
        return mediaCreateTime;
    }

    public void setMediaCreateTime(long mediaCreateTime) {
        this.mediaCreateTime = mediaCreateTime;
    }

    public int getError_reason() {
        return error_reason;
    }

    public void setError_reason(int error_reason) {
        this.error_reason = error_reason;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public long getTime() {
        return time;
    }
    
    public void setTime(long time) {
        this.time = time;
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

    public int getPause_reason() {
        return pause_reason;
    }

    public void setPause_reason(int pause_reason) {
        this.pause_reason = pause_reason;
    }

    public int getQueueType() {
        return queueType;
    }

    public void setQueueType(int queueType) {
        this.queueType = queueType;
    }
    
    /**
     * Returns the constant's name for a Status code, and a fixed fallback text for any other
     * value, such as 0.
     */
    public static String getStatusString(int status) {
        String str = "";
        switch (status) {
        case Status.ST_PENDING:
            str = "ST_PENDING";
            break;
        case Status.ST_START:
            str = "ST_START";
            break;
        case Status.ST_UPLOADING:
            str = "ST_UPLOADING";
            break;
        case Status.ST_COMPLETE:
            str = "ST_COMPLETE";
            break;
        case Status.ST_PAUSED:
            str = "ST_PAUSED";
            break;
        case Status.ST_FAILED:
            str = "ST_FAILED";
            break;
        case Status.ST_ABORTED:
            str = "ST_ABORTED";
            break;
        default:
            str = "未知状态";
            break;
        }
        return str;
    }

    /**
     * Names a PauseReson code. PR_INITIALIZATION has no case of its own, so it gets the fallback
     * text, as unknown values do.
     */
    public static String getPauseReason(int pauseReson) {
        String str = "";
        switch (pauseReson) {
        case PauseReson.PR_CONTROLLER:
            str = "PR_CONTROLLER";
            break;
        case PauseReson.PR_NOT_NETWORK:
            str = "PR_NOT_NETWORK";
            break;
        case PauseReson.PR_BATTERY_LOW:
            str = "PR_BATTERY_LOW";
            break;
        case PauseReson.PR_MOBILE_NETWORK_PAUSE:
            str = "PR_MOBILE_NETWORK_PAUSE";
            break;
        case PauseReson.PR_WAIT_PRIOR_QUEUE:
            str = "PR_WAIT_PRIOR_QUEUE";
            break;
        case PauseReson.PR_WAIT_SDCARD_NOT_ENOUGH_STORAGE:
            str = "PR_WAIT_SDCARD_NOT_ENOUGH_STORAGE";
            break;
        default:
            str = "未知原因";
            break;
        }
        return str;
    }
    
    /**
     * Codes 1 to 7. None of them is 0, so an int left at its default matches no status.
     */
    public static class Status {
        public static final int ST_PENDING = 0x1;
        public static final int ST_START = 0x2;
        public static final int ST_UPLOADING = 0x3;
        public static final int ST_COMPLETE = 0x4;
        public static final int ST_FAILED = 0x5;
        public static final int ST_ABORTED = 0x6;
        public static final int ST_PAUSED = 0x7;
    }
    
    /**
     * No code has the value 2. PR_INITIALIZATION, 0, is the value every new record starts with.
     */
    public static class PauseReson {
        public static final int PR_INITIALIZATION = 0;
        public static final int PR_CONTROLLER = 1;
        public static final int PR_BATTERY_LOW = 0x3;
        public static final int PR_MOBILE_NETWORK_PAUSE = 0x4;
        public static final int PR_NOT_NETWORK = 0x5;
        public static final int PR_WAIT_PRIOR_QUEUE = 0x6;
        public static final int PR_WAIT_SDCARD_NOT_ENOUGH_STORAGE = 0x7;
    }
}
