/*
 * Holds one album's local and server-side state, either filled through setters or built from one
 * of two server responses. Both response constructors give the album a fresh random UUID as its
 * local id, keep the server's album id in remoteId, mark it synced, parse the creation time text
 * into epoch milliseconds and map the server status code onto the deleted flag. The copy
 * constructor carries over only the core fields. FamilyAlbum extends this class and overrides the
 * member and unread counts, which are always 0 here.
 */
package com.garteto.camera.domain;

import com.garteto.camera.domain.dto.album.ResQueryAlbumListBody;
import com.garteto.camera.domain.dto.sync.QueryPushAlbum;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

public class Album implements Serializable{

    /**
     * A fixed serialVersionUID lets serialized albums stay readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -3279334185965304217L;

    /**
     * 收藏相册
     */
    public final static String FAVALBUMEID="-2";
    /**
     * 系统视频相册
     */
    public final static String VIDEOALBUMEID="-1";
    /**
     * 系统相册
     */
    public final static String SYSTEMALBUMID="-3";

    /**
     * 时间轴相册
     */
    public final static String TIMELINEALBUMID="-4";

    /**
     * 导入相册（之前相册）
     */
    public final static String IMPORTALBUMID="-5";

    /**
     * Local id, separate from remoteId. The response constructors fill it with a UUID string,
     * which never starts with '-' and so can never equal the negative built-in album ids above.
     */
    private String id;
    /**
     * Sync state as a SyncStatus value. Both response constructors set it to SyncStatus.SYNCED.
     */
    private int status;
    /**
     * Album kind as a number from the server. AlbumType names 2, 3 and 5.
     */
    private int type;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 更新时间
     */
    private long lastUpdateTime;
    /**
     * 同步锁
     */
    private String syncToken;
    /**
     * 相册名字
     */
    private String title;
    /**
     * 描述
     */
    private String description;
    /**
     * Ids of the album's media. The push constructor always sets a list, empty when the push
     * carries no photos, while the album-list constructor leaves this null.
     */
    private List<String> meidaIds;

    /**
     * 远程的相册id
     */
    private String remoteId;
    /**
     * 是不是被删除了
     */
    private boolean deleted;

    /**
     * 相册下媒体数量
     */
    private long meidaCount;
    /**
     * 相册封面照片
     */
    private Media thumbilMeida;
    /**
     * 相册权限
     */
    private String shareType;
    /**
     * 相册的创建者id
     */
    private String creatorId;

    /**
     * shareId and parentId are filled only by the album-list constructor, from share_id and
     * parent_id.
     */
    private String shareId;
    private String parentId;
    
    /**
     * 相册下照片数量
     */
    private long photoCount;
    
    /**
     * 相册下视频数量
     */
    private long videoCount;

    /**
     * Number of items the album holds in the cloud, where meidaCount counts those stored here.
     */
    private long remoteMediaCount;


    /**
     * Every field keeps its Java default: null ids and text, zero counts and times, deleted false.
     */
    public Album() {
    }

    /**
     * Copies id, status, type, both times, sync token, title, description, media id list, remote
     * id and deleted flag. The list is shared by reference, so adding an id through one album
     * shows up in the other. Counts, cover, share, creator and parent fields stay at their
     * defaults.
     */
    public Album(Album album) {
        this.id = album.id;
        this.status = album.status;
        this.type = album.type;
        this.createTime = album.createTime;
        this.lastUpdateTime = album.lastUpdateTime;
        this.syncToken = album.syncToken;
        this.title = album.title;
        this.description = album.description;
        this.meidaIds = album.meidaIds;
        this.remoteId = album.remoteId;
        this.deleted = album.deleted;
    }

    /**
     * Builds a synced album from one pushed sync record, collecting the pushed photo ids as its
     * media ids.
     */
    public Album(QueryPushAlbum queryPushAlbum) {
        this.setId(UUID.randomUUID().toString());
        this.setStatus(SyncStatus.SYNCED);
        // Because the formatter is created inside the constructor, no SimpleDateFormat instance is
        // shared between threads. The pattern expects fourteen digits from year down to second,
        // followed by a zone offset such as +0800.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssZ");
        long createTime = 0;
        try {
            createTime = format.parse(queryPushAlbum.getCreate_time()).getTime();
        } catch (ParseException e) {
            Logger.getLogger("Album").error(e);
        }
        this.setCreateTime(createTime);
        // The last update time arrives as a number and is stored unparsed.
        this.setLastUpdateTime(queryPushAlbum.getLast_update_time());
        this.setTitle(queryPushAlbum.getAlbum_name());
        this.setType(queryPushAlbum.getAlbum_type());
        this.setRemoteId(queryPushAlbum.getAlbum_id());
        List<String> ids = new ArrayList<>();
        List<QueryPushAlbum.PushAlbumPhoto> photos = queryPushAlbum.getSync_album_photo();
        // A null or empty photo list leaves ids empty rather than null.
        if (photos != null && photos.size() > 0) {
            for (QueryPushAlbum.PushAlbumPhoto p : photos) {
                ids.add(p.getPhoto_id());
            }
        }
        // Status 2 means deleted and 1 means kept. Any other code leaves deleted at its default of
        // false.
        if(queryPushAlbum.getAlbum_status() == 2){
        	this.setDeleted(true);
        }else if(queryPushAlbum.getAlbum_status() == 1){
        	this.setDeleted(false);
        }
        this.setMeidaIds(ids);
    }

    /**
     * Builds a synced album from one album-list entry. Unlike the push constructor, it fills
     * description, share, creator and parent fields, but it never sets media ids.
     */
    public Album(ResQueryAlbumListBody.ResQueryAlbum queryAlbum) {
        this.setId(UUID.randomUUID().toString());
        this.setStatus(SyncStatus.SYNCED);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssZ");
        long createTime = 0;
        try {
            createTime = format.parse(queryAlbum.getCreate_time()).getTime();
        } catch (ParseException e) {
            Logger.getLogger("Album").error(e);
        }
        this.setCreateTime(createTime);
        this.setLastUpdateTime(queryAlbum.getLast_update_time());
        this.setTitle(queryAlbum.getAlbum_name());
        // album_type arrives as text. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException out of the constructor.
        this.setType(Integer.parseInt(queryAlbum.getAlbum_type()));
        this.setRemoteId(queryAlbum.getAlbum_id());
        // Same mapping as the push constructor, but the status is compared as the strings "2" and
        // "1".
        if(queryAlbum.getAlbum_status().equals("2")){
        	this.setDeleted(true);
        }else if(queryAlbum.getAlbum_status().equals("1")){
        	this.setDeleted(false);
        }
        this.setDescription(queryAlbum.getAlbum_desc());
        this.setShareId(queryAlbum.getShare_id());
        this.setShareType(queryAlbum.getShare_type());
        // The creator id comes from the create_oper field.
        this.setCreatorId(queryAlbum.getCreate_oper());
        this.setParentId(queryAlbum.getParent_id());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getSyncToken() {
        return syncToken;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getMeidaIds() {
        return meidaIds;
    }

    public void setMeidaIds(List<String> meidaIds) {
        this.meidaIds = meidaIds;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public long getMeidaCount() {
		return meidaCount;
	}

	public void setMeidaCount(long meidaCount) {
		this.meidaCount = meidaCount;
	}

	public Media getThumbilMeida() {
		return thumbilMeida;
	}

	public void setThumbilMeida(Media thumbilMeida) {
		this.thumbilMeida = thumbilMeida;
	}

	// Callers also spell these three "Media"; they reach the same fields.
	public List<String> getMediaIds() {
		return meidaIds;
	}

	public void setMediaIds(List<String> mediaIds) {
		this.meidaIds = mediaIds;
	}

	/**
	 * Writes the same meidaCount field that setMeidaCount writes.
	 */
	public void setMediaCount(long mediaCount) {
		this.meidaCount = mediaCount;
	}

	public Media getThumbilMedia() {
		return thumbilMeida;
	}

	public void setThumbilMedia(Media thumbilMedia) {
		this.thumbilMeida = thumbilMedia;
	}

	public long getRemoteMediaCount() {
		return remoteMediaCount;
	}

	public void setRemoteMediaCount(long remoteMediaCount) {
		this.remoteMediaCount = remoteMediaCount;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public long getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(long photoCount) {
		this.photoCount = photoCount;
	}

	public long getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(long videoCount) {
		this.videoCount = videoCount;
	}

	/** Family and shared albums keep their own counts; an album of no such kind has none. */
	public int getMemberCount() {
		return 0;
	}

	/**
	 * Always returns 0 here. FamilyAlbum overrides it with the count stored through its setter.
	 */
	public int getUnReadCount() {
		return 0;
	}
}
