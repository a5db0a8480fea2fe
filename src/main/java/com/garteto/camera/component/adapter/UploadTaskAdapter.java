/*
 * Shows upload or import tasks as one flat list with an uploading section and a completed section,
 * each led by a header row. setTasks splits tasks by status, and rebuildItems flattens both lists
 * into visibleItems, recording header positions in sectionPositions so getView can pick a header
 * or a task row. Progress events from onProgress and updateProgress are stored per media id in
 * progressMap, and buildItemStatus turns them into a label and color when rows are bound. setMode
 * must be called before rows are bound, because all five text resource ids are -1 until then. The
 * lock object is held while the clear button or a completion changes completedTasks and rebuilds.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.UploadTask;
import com.garteto.camera.lru.ImageWorker;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class UploadTaskAdapter extends BaseAdapter {

	/**
	 * 上传状态颜色
	 */
    private static final int COLOR_GRAY = Color.parseColor("#666666");
    /**
     * Gray marks waiting, blue uploading or starting, green success and red stopped, as chosen in
     * buildItemStatus and getTaskView.
     */
    private static final int COLOR_BLUE = Color.parseColor("#3879f6");
    private static final int COLOR_GREEN = Color.parseColor("#009900");
    private static final int COLOR_RED = Color.parseColor("#F04400");

    //图片加载
    private ImageWorker imageLoader;
    private LayoutInflater inflater;
    /**
     * Tasks not yet completed, in the order setTasks received them; completions move out of this
     * list.
     */
    private List<UploadTask> uploadingTasks = new ArrayList<UploadTask>();
    /**
     * Completed tasks; moveToCompleted prepends, so the latest completion comes first.
     */
    List<UploadTask> completedTasks = new ArrayList<UploadTask>();
    /**
     * Rows actually shown, header placeholders and tasks together, rebuilt only by rebuildItems.
     */
    private List<UploadTask> visibleItems = new ArrayList<UploadTask>();
    /**
     * Indexes in visibleItems that hold header placeholders; getItemViewType checks membership
     * here.
     */
    private TreeSet<Integer> sectionPositions = new TreeSet<Integer>();

    Object lock = new Object();

    /**
     * These text resources stay -1 until setMode picks the upload (0) or import (1) set.
     */
    private int uploadingTextRes = -1;
    private int startingTextRes = -1;
    private int stoppedTextRes = -1;
    private int waitingTextRes = -1;
    private int successTextRes = -1;

    /**
     * Mode 1 also makes getTaskView load original media for unfinished tasks; mode 0 always loads
     * thumbnails.
     */
    private int mode = 1;
    /**
     * Latest progress per media id; setTasks does not clear it, so statuses survive a task list
     * reload.
     */
    private HashMap<String, UploadProgress> progressMap = new HashMap<String, UploadProgress>();
    /**
     * Holds the last status value applied by updateProgress, not a list position; -1 lets the next
     * update through.
     */
    private int lastUpdatedPosition = -1;
    private final Context context;

    public UploadTaskAdapter(Context context) {
	    this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    static Logger getLogger() {
        return Logger.getLogger("UploadTaskAdapter");
    }

    /**
     * Values other than 0 and 1 change mode but keep the previous text resources.
     */
    public void setMode(int mode) {
        this.mode = mode;

        if (this.mode == 0) {
            uploadingTextRes = R.string.task_upload_uploading;
            startingTextRes = R.string.task_upload_starting;
            stoppedTextRes = R.string.task_upload_stoped;
            waitingTextRes = R.string.task_upload_waiting;
            successTextRes = R.string.task_upload_success;
        } else if (this.mode == 1) {
            uploadingTextRes = R.string.task_import_uploading;
            startingTextRes = R.string.task_import_starting;
            stoppedTextRes = R.string.task_import_stoped;
            waitingTextRes = R.string.task_import_waiting;
            successTextRes = R.string.task_import_success;
        }
    }

    public void setImageLoader(ImageWorker imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Tasks with STATUS_COMPLETED go to the completed section and all others to the uploading
     * section, keeping input order; rebuildItems then redraws.
     */
    public void setTasks(List<UploadTask> tasks) {
        uploadingTasks.clear();
        completedTasks.clear();
        for (UploadTask task : tasks) {
            if (task.getStatus() == UploadTask.STATUS_COMPLETED) {
                completedTasks.add(task);
            } else {
                uploadingTasks.add(task);
            }
        }
        rebuildItems();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are type 1 and task rows type 0; reporting two types makes the list recycle
        // each kind separately, so getTaskView never receives a header view to cast.
        return sectionPositions.contains(position) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (getItemViewType(position) == 1)
        ? getHeaderView(position, convertView, parent)
        : getTaskView(position, convertView, parent);
    }

    // display states: 1 waiting, 2 uploading, 3 success, 4 stopped, 5 starting
    int toDisplayState(int status, int source) {
        // Source 2 maps statuses 2, 21, 22, 23 and 4 to waiting and 7 and 5 to stopped; source 1
        // maps 2, 4, 1 and 11 to uploading, 14 to success, 103 to waiting and 101 to stopped.
        // Anything else, including any other source, gives -1; source 1 with status 14 returns 3.
        int type = -1;
        if (source == 2) {
            if (status == 2 || status == 21 || status == 22 || status == 23 || status == 4) {
                type = 1;
            } else if (status == 7 || status == 5) {
                type = 4;
            }

        } else if (source == 1) {
            if (status == 2 || status == 4 || status == 1 || status == 11) {
                type = 2;
            } else if (status == 14) {
                type = 3;
            } else if (status == 103) {
                type = 1;
            } else if (status == 101) {
                type = 4;
            }
        }
        return type;
    }

    boolean isRetryableState(int status) {
        // Statuses 21 and 22 are the source-2 codes that buildItemStatus labels as waiting for a
        // network connection.
        return (status == 21 || status == 22);
    }

    /**
     * Builds the status label for an unfinished task. A blank id or one with no progress entry
     * yields the waiting text in gray with type 1. Otherwise the type from toDisplayState picks
     * text and color; type -1 keeps the waiting text and gray but carries -1 as its type, so
     * getTaskView shows no progress numbers.
     */
    ItemStatus buildItemStatus(String mId) {
        ItemStatus itemStatus = new ItemStatus();
        itemStatus.text = context.getString(waitingTextRes);
        itemStatus.color = COLOR_GRAY;
        itemStatus.type = 1;

        if (!StringUtil.isBlank(mId)) {
            if (progressMap.containsKey(mId)) {
                UploadProgress progress = progressMap.get(mId);
                int status = progress.status;
                int source = progress.source;

                int type = toDisplayState(status, source);
                itemStatus.type = type;

                if (type == 1) {
                    itemStatus.text = context.getString(waitingTextRes);
                    itemStatus.color = COLOR_GRAY;
                    // Source 2 refines the waiting text: 21 or 22 waits for a network connection
                    // and 23 reports a pause for power, so source 2 with status 22 shows the
                    // network text in gray.
                    if (source == 2) {
                        if (status == 21 || status == 22) {
                            itemStatus.text = context.getString(R.string.gallery_wait_network_connection);
                        } else if (status == 23) {
                            itemStatus.text = context.getString(R.string.gallery_backup_paused_nopower);
                        }
                    }

                } else if (type == 2) {
                    itemStatus.text = context.getString(uploadingTextRes);
                    itemStatus.color = COLOR_BLUE;
                } else if (type == 3) {
                    itemStatus.text = context.getString(successTextRes);
                    itemStatus.color = COLOR_GREEN;
                } else if (type == 5) {
                    itemStatus.text = context.getString(startingTextRes);
                    itemStatus.color = COLOR_BLUE;
                } else if (type == 4) {
                    // Source 2 status 7 shows the storage-full text; other stopped cases show the
                    // mode's stopped text, all in red.
                    if (source == 2 &&
                    		(status == 7)) {
                        itemStatus.text = context.getString(R.string.gallery_storage_space_if_full);
                    } else {
                        itemStatus.text = context.getString(stoppedTextRes);
                    }
                    itemStatus.color = COLOR_RED;
                }

            }
        }
        return itemStatus;
    }

    /**
     * Binds a header placeholder: the title carries the section name and count, and only the
     * completed header shows the clear action.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_task_header, null);
            holder = new HeaderHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.actionView =  convertView.findViewById(R.id.todo);
            convertView.setTag(holder);

        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        UploadTask task = visibleItems.get(position);
        int action = (task.getSectionType() == UploadTask.SECTION_COMPLETED) ? View.VISIBLE : View.GONE;
        if (action == View.VISIBLE) {
            // A fresh listener is set on each bind of a completed header; if this view is later
            // recycled for the uploading header the old listener stays but the action is hidden.
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDataService service = (UserDataService) SysaLinManager.getInstance().
                    getService("CAMERA_USER_DATA_SERVICE");
                    try {
                        // The stored tasks are cleared first; if that throws, the exception is
                        // logged and the list stays unchanged.
                        service.clearCompletedUploadTasks();
                        // Clearing and rebuilding under lock keeps this from interleaving with
                        // moveToCompleted from a completion event.
                        synchronized(lock) {
                            completedTasks.clear();
                            rebuildItems();
                        }
                    } catch (Exception ex) {
                    	getLogger().info(ex);
                    }
                }
            });
        }
        holder.actionView.setVisibility(action);

        holder.titleView.setText(task.getSectionTitle());
        return convertView;
    }

    /**
     * Binds a task row from its media: video marker, status label, progress, size, creation date
     * and thumbnail.
     */
    View getTaskView(int position, View convertView, ViewGroup parent) {
        UploadItemHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_task_item, null);
            holder = new UploadItemHolder();

            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.thumbnailTypeView = convertView.findViewById(R.id.thumbnail_type);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size);
            holder.progressView = (TextView) convertView.findViewById(R.id.progress);
            holder.speedView = (TextView) convertView.findViewById(R.id.speed);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);

        } else {
            holder = (UploadItemHolder) convertView.getTag();
        }

        UploadTask task = visibleItems.get(position);
        // Rows are filled only for tasks that carry media.
        if (task != null && task.getMedia() != null) {
            Media media = task.getMedia();
            if (media != null) {
            	holder.thumbnailTypeView.setVisibility(media.getType() == MediaType.VIDEO ? View.VISIBLE : View.GONE);
                String mId = media.getId();

                ItemStatus itemStatus = new ItemStatus();
                // Completed tasks always show success in green whatever progressMap holds; others
                // take their label from buildItemStatus.
                if (task.getStatus() == UploadTask.STATUS_COMPLETED) {
                    itemStatus.text = context.getString(successTextRes);
                    itemStatus.color = COLOR_GREEN;
                } else {
                    itemStatus = buildItemStatus(mId);
                }
                if (itemStatus != null &&
                itemStatus.color != 0) {
                    holder.statusView.setText(itemStatus.text);
                    holder.statusView.setTextColor(itemStatus.color);
                }

                // Speed and percentage are cleared on every bind so a recycled row keeps no values
                // from another task.
                holder.speedView.setText(null);
                holder.progressView.setText(null);

                if (progressMap.containsKey(mId)) {
                    UploadProgress progress = progressMap.get(mId);
                    // They appear only while the task displays as uploading and the last reported
                    // file step was 3; progress 40 then shows as "40%".
                    if (progress.fileStep == 3 &&
                    itemStatus.type == 2) {
                        holder.speedView.setText(progress.speed);
                        holder.progressView.setText(progress.progress + "%");
                    }
                }

                holder.sizeView.setText(StringUtil.formatBytes(media.getOriginalFileSize()));

                // The date pattern is read from a string resource on every bind.
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.gallery_header_createdon_format));
                String format = sdf.format(media.getCreateTime());

                holder.dateView.setText(format);
                if (imageLoader != null) {
                    // In import mode a completed task loads its "uploadtask_"-prefixed thumbnail
                    // key and an unfinished one its original media key; upload mode always loads
                    // the plain thumbnail key. Without an image loader the thumbnail is left as
                    // is.
                    if (mode == 1) {
                        String thumbnailKey = "uploadtask_" + AlbumUtil.buildThumbnailKey(media);
                        String originKey = AlbumUtil.buildMediaKey(media);
                        String key = task.getStatus() == UploadTask.STATUS_COMPLETED ? thumbnailKey : originKey;
                        imageLoader.loadImage(key, holder.thumbnailView);
                    } else if (mode == 0) {
                        String key = AlbumUtil.buildThumbnailKey(media);
                        imageLoader.loadImage(key, holder.thumbnailView);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Applies one status and source to every uploading task with a media id, creating progress
     * entries as needed, then redraws. A repeated status with source 2 is skipped because
     * lastUpdatedPosition still holds it; any other source always goes through. With no uploading
     * tasks nothing is stored and lastUpdatedPosition keeps its value.
     */
    public void updateProgress(int status, int source) {
        if (lastUpdatedPosition != status || source != 2) {
            int size = uploadingTasks.size();
            if (size == 0) {
                return;
            }

            for (int index = 0; index < uploadingTasks.size(); index++) {
                UploadTask task = uploadingTasks.get(index);

                if (task != null && task.getMedia() != null) {
                    String mId = task.getMedia().getId();
                    if (!StringUtil.isBlank(mId)) {
                        UploadProgress progress  = null;
                        if (progressMap.containsKey(mId)) {
                            progress = progressMap.get(mId);
                        } else {
                            progress = new UploadProgress();
                        }

                        progress.status = status;
                        progress.source = source;
                        progressMap.put(mId, progress);
                    }
                }
            }

            this.lastUpdatedPosition = status;
            notifyDataSetChanged();
        }
    }

    
    /**
     * Passes sourceType as the status and backupMode as the source to updateProgress; force resets
     * the last status so a repeated value is applied again.
     */
    public void setProgress(int sourceType, int backupMode, boolean force) {
        if (force) {
            lastUpdatedPosition = -1;
        }
        updateProgress(sourceType,backupMode);
    }

    
	/**
	 * Records one progress event for a media item: fileType becomes the stored status,
	 * sourceStatus the source and status the file step. The percentage is kept only when it is
	 * positive and the step is 3, and the speed text only when speed is above zero. Statuses 2, 4
	 * and 103 redraw, status 14 moves the task to the completed section under lock, and other
	 * statuses are stored without a redraw.
	 */
	public void onProgress(Media media, int progress, int fileType, int sourceStatus, int status, 
	        long speed) {
        getLogger().warn("status:" + fileType + ",progress:" + progress + ",mId:" + media.getId() +",file_step:"+status);
        String mId = media.getId();

        UploadProgress p = null;
        if (progressMap.containsKey(mId)) {
            p = progressMap.get(mId);
        }
        if (p == null) {
            p = new UploadProgress();
        }

        String speedString = null;
        if (speed > 0) {
            // For a speed of 2048 this is the task_speed text followed by the formatted size and
            // "/s".
            speedString = context.getString(R.string.task_speed) + StringUtil.formatBytes(speed) + "/s";
        }

        // The step is set before the change check, so an entry already in the map gets the new
        // step even when status and percentage are the same.
        p.fileStep= status;
        if (p.status != fileType ||
        p.progress != progress) {
            if (!isRetryableState(p.status) || p.status != 3 || p.source != 1) {
                p.status = fileType;
                if (progress > 0 && status == 3) {
                    p.progress = progress;
                }
                p.updatedAt = System.currentTimeMillis();
                if (!StringUtil.isBlank(speedString)) {
                    p.speed = speedString;
                }
                p.source = sourceStatus;
                progressMap.put(mId, p);
                if (fileType == 2 || 
                		fileType == 4 || 
                		fileType == 103) {
                    notifyDataSetChanged();
                } else  if (fileType == 14) {
                    synchronized(lock) {
                        moveToCompleted(mId);
                    }
                }
            }
        }
    }

    /**
     * 当任务上传成功时，移动到已经完成列表中去
     */
    void moveToCompleted(String mId) {
        // Finds the first uploading task whose media id equals mId; if none matches, nothing
        // changes and no redraw happens.
        int index = -1;
        for (int i = 0; i < uploadingTasks.size(); i++) {
            UploadTask task = uploadingTasks.get(i);
            if (task.getMedia().getId().equals(mId)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            UploadTask completedTask = uploadingTasks.remove(index);
            completedTask.setStatus(UploadTask.STATUS_COMPLETED);
            // Inserting at index 0 lists the latest completion first under the completed header.
            completedTasks.add(0, completedTask);
            rebuildItems();
        }
    }

    /**
     * Three uploading and two completed tasks give seven rows: headers at 0 and 4, uploading tasks
     * at 1–3 and completed tasks at 5–6, so sectionPositions is {0, 4}. An empty section gets no
     * header.
     */
    void rebuildItems() {
        visibleItems.clear();
        sectionPositions.clear();
        if (uploadingTasks.size() > 0) {

            // Header rows are placeholder UploadTask objects whose section type and title
            // getHeaderView reads; the title ends with the task count, such as "(3)".
            UploadTask uploadingTitle = new UploadTask();
            uploadingTitle.setSectionType(UploadTask.SECTION_LOADING);
            uploadingTitle.setSectionTitle(context.getString(R.string.task_section_uploading) + "(" + uploadingTasks.size() + ")");
            visibleItems.add(uploadingTitle);
            sectionPositions.add(visibleItems.size() - 1);
            visibleItems.addAll(uploadingTasks);
        }

        if (completedTasks.size() > 0) {
            UploadTask completedTitle = new UploadTask();
            completedTitle.setSectionType(UploadTask.SECTION_COMPLETED);
            completedTitle.setSectionTitle(context.getString(R.string.task_section_completed) + "(" + completedTasks.size() + ")");
            visibleItems.add(completedTitle);
            sectionPositions.add(visibleItems.size() - 1);
            visibleItems.addAll(completedTasks);
        }
        // Every rebuild redraws, so setTasks, moveToCompleted and the clear action need no
        // separate notify.
        notifyDataSetChanged();
    }

}
