/*
 * Shows every stored M3U8 media record in a list under a header row, and lets the user edit the
 * two M3U8 parameters held by the user service. onCreate gets its services from SysaLinManager,
 * loads records from the data service with a header item at index 0, and binds the inner adapter.
 * The adapter reads the activity's mediaList field on each call, so the handlers reassign that
 * field and then notify. The refresh and clear buttons reload the list the same way, and the save
 * button validates and stores the parameters. An upload listener is added in onCreate and removed
 * in onDestroy.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.M3u8Media;
import com.garteto.camera.upload.UploadM3u8Service;
import com.garteto.camera.upload.UploadM3u8Service.UploadListener;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.M3u8DataService;
import com.garteto.camera.service.UserDataService.UserDataException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class M3u8MediaViewActivity extends Activity {

	/**列表 **/
	private ListView listView;
	/** M3U8数据服务**/
	private M3u8DataService dataService;
	/** 媒体列表数据**/
	private List<M3u8Media> mediaList = new ArrayList<M3u8Media>();
	/**
	 * Row marker whose local file path is the literal "header"; getView draws column titles for it
	 * instead of record fields.
	 */
	private M3u8Media headerItem;
	/** 上传的服务**/
	private UploadM3u8Service uploadService;
	/**输入**/
	private EditText durationInput;
	private EditText bitrateInput;
	/**适配器**/
	private M3u8MediaAdapter adapter;
	/**
	 * 上传的事件监听
	 */
	private UploadListener uploadListener = new UploadListener(){
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_m3u8_media_view);
		durationInput = (EditText)this.findViewById(R.id.duration);
		bitrateInput = (EditText)this.findViewById(R.id.bitrate);
		listView = (ListView)this.findViewById(R.id.list);
		
		
		UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		// Index 0 feeds the duration hint and index 1 the bitrate hint. The values go into hints,
		// not text, so both fields start empty and saving without typing fails to parse.
		int[] info = userService.getM3u8Params();
		
		this.durationInput.setHint(String.valueOf(info[0]));
		this.bitrateInput.setHint(String.valueOf(info[1]));
		
		uploadService = (UploadM3u8Service) SysaLinManager.getInstance().getService(
				"UPLOAD_M3U8_SERVICE");
		
		headerItem = new M3u8Media();
		headerItem.setLocalFilePath("header");
		
		/**读取数据**/
		dataService = (M3u8DataService) SysaLinManager.getInstance().getService("M3U8_DATA_SERVICE");
		try {
			// queryAllMedia supplies a list that replaces the field, and the header is inserted
			// afterwards so it is row 0. If the query throws, mediaList keeps its previous
			// contents, which here is the initial empty list without a header.
			mediaList = dataService.queryAllMedia();
			mediaList.add(0, headerItem);
		} catch (UserDataException e) {
			e.printStackTrace();
		}
		
		// The adapter holds no copy of the data; getCount and getView read mediaList directly, so
		// reassigning the field and notifying is enough to redraw.
		adapter = new M3u8MediaAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		
		//监听器
		this.findViewById(R.id.refreshButton).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					// Same reload as in onCreate: re-query, re-insert the header at 0, then notify
					// through a runnable posted to SysaLinManager.
					mediaList = dataService.queryAllMedia();
					mediaList.add(0, headerItem);
				} catch (UserDataException e) {
					e.printStackTrace();
				}
				
				SysaLinManager.getInstance().post(new Runnable(){
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
					
				});
				
			}
			
		});
		
		
		this.findViewById(R.id.clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				try {
					// Records are cleared before the re-query, so after success the list holds
					// only the header row.
					dataService.clearAllMedia();
					mediaList = dataService.queryAllMedia();
					mediaList.add(0, headerItem);
				} catch (UserDataException e) {
					e.printStackTrace();
				}
				
				SysaLinManager.getInstance().post(new Runnable(){
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
				
			}
			
		});
		
		this.findViewById(R.id.save).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				String dValue = durationInput.getText().toString();
				String bValue = bitrateInput.getText().toString();
				
				
				try{
					int d = Integer.valueOf(dValue);
					int b = Integer.valueOf(bValue);
					
					// Values are stored only when duration is 5 to 10 and bitrate is 50 to 4000,
					// both inclusive; 6 and 800 are stored, 4 or 4001 are not. An empty or
					// non-numeric field throws NumberFormatException and nothing is stored. Only a
					// stored pair shows the success toast.
					if(!(d < 5 || d > 10) && !(b > 4000 || b < 50)){
						UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
						userService.setM3u8Params(d, b);
						Toast.makeText(M3u8MediaViewActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					}
				}catch(NumberFormatException ex){
					ex.printStackTrace();
				}
				
			}
			
		});
		
		//设置上传信息监听
		if (uploadService != null && uploadListener != null) {
			uploadService.addUploadListener(uploadListener);
		}
		
		((TextView)this.findViewById(R.id.deviceName)).setText(Build.MODEL);
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (uploadService != null && uploadListener != null) {
			uploadService.removeUploadListener(uploadListener);
		}
	}
	
	
	class M3u8MediaAdapter extends BaseAdapter{

		private LayoutInflater inflater;

		public M3u8MediaAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mediaList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			M3u8MediaViewHolder holder;
			// Rows are recycled: a view is inflated only when none is passed in, and its seven
			// TextViews are cached in a holder stored as the view's tag.
			if (convertView == null) {
				holder = new M3u8MediaViewHolder();
				convertView = inflater.inflate(R.layout.layout_m3u8_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv1);
				holder.folderView = (TextView) convertView.findViewById(R.id.tv2);
				holder.typeView = (TextView) convertView.findViewById(R.id.tv3);
				holder.sequenceView = (TextView) convertView.findViewById(R.id.tv4);
				holder.lastView = (TextView) convertView.findViewById(R.id.tv5);
				holder.statusView = (TextView) convertView.findViewById(R.id.tv6);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv7);
				
				convertView.setTag(holder);
			} else {
				holder = (M3u8MediaViewHolder) convertView.getTag();
			}
			
			M3u8Media media = mediaList.get(position);
			// The header is recognised only by its path text, so any record whose local path
			// equals "header" would also be drawn as the title row.
			if(media.getLocalFilePath().equals("header")){
				holder.nameView.setText("文件名");
				holder.folderView.setText("文件夹");
				holder.typeView.setText("类型");
				holder.sequenceView.setText("序号");
				holder.lastView.setText("结尾");
				holder.statusView.setText("状态");
				holder.timeView.setText("时间");
				
				convertView.setBackgroundColor(Color.parseColor("#75CFDC"));
			}else{
				// The name is the path part after the last '/', with everything from the last '.'
				// removed: "/x/y/seg12.ts" gives "seg12". A name without '.' makes lastIndexOf
				// return -1, and the substring on the next line throws.
				String fileName = media.getLocalFilePath().substring(media.getLocalFilePath().lastIndexOf('/') + 1, media.getLocalFilePath().length());
				holder.nameView.setText(fileName.substring(0, fileName.lastIndexOf('.')));
				// Shows the six characters that end nine characters before the end of the folder
				// path; a 30-character path gives characters 15 through 20.
				holder.folderView.setText(media.getLocalFileFolderPath().substring(media.getLocalFileFolderPath().length()-15, media.getLocalFileFolderPath().length()-9));
				holder.typeView.setText(media.getFileType() == M3u8Media.TYPE_INDEX ? "INDEX" : "TS");
				holder.sequenceView.setText(media.getSequence()+"");
				holder.lastView.setText(media.isLast()+"");
				holder.statusView.setText(uploadStatusText(media.getUploadStatus()));
				
				// A background is set on every bind, header included, so a recycled view never
				// keeps its previous row's colour; any status other than the three checked gets
				// the last colour.
				if(media.getUploadStatus() == M3u8Media.STATUS_UPLOADED){
					convertView.setBackgroundColor(Color.parseColor("#C8C7CC"));
				}else if(media.getUploadStatus() == M3u8Media.STATUS_UPLOADING){
					convertView.setBackgroundColor(Color.parseColor("#68F068"));
				}else if(media.getUploadStatus() == M3u8Media.STATUS_FAILED){
					convertView.setBackgroundColor(Color.parseColor("#EE3B3B"));
				}else {
					convertView.setBackgroundColor(Color.parseColor("#A0D6AD"));
				}
				
				Date date = new Date(media.getCreateTime());
				// The pattern puts the two-digit year, month and day on one line and hour and
				// minute, joined by '-', on a second line.
				SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd\nHH-mm");
				holder.timeView.setText(sdf.format(date));
			}
			
			return convertView;
		}
		
		// 100: 已完成, 2: 上传中, 1: 出错, 其他: 未上传
		private String uploadStatusText(int status){
			return status == M3u8Media.STATUS_UPLOADED ? "已完成" : (status == M3u8Media.STATUS_UPLOADING ? "上传中" : (status == M3u8Media.STATUS_FAILED ? "出错了" : "未上传"));
		}
		
	}
	
	public class M3u8MediaViewHolder {
		private TextView nameView;
		private TextView folderView;
		private TextView sequenceView;
		private TextView lastView;
		private TextView statusView;
		private TextView typeView;
		private TextView timeView;
	}
}
