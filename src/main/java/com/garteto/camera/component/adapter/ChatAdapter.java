/*
 * Renders a chat conversation as a list. Each message gets a newly inflated row: the right-item
 * layout when its direction is 1 and the left-item layout otherwise, with an avatar taken from the
 * userInfo map. The first row shows its send time, and later rows show it only after a gap of more
 * than 60000 ms. The row body is text, a local image file or a cached thumbnail, depending on the
 * message type. setImageCaches must run before any row needs an avatar or a type 6 thumbnail. Taps
 * on the avatar or body go to the ChatItemListener with the row position.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.album.BitmapCallback;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    private Context context;
	private LayoutInflater inflater;
	private ImageCloudFetcher thumbnailCache;
	private FileImageWorker originalCache;
	private List<ChatMessage> messages;
	/**
	 * Holds avatar strings under the key userIcon for direction 1 rows and friendIcon for all
	 * other rows. The map must be non-null, and each non-blank value must contain a '|' so
	 * loadUserIcon can split it.
	 */
	private HashMap<String, Object> userInfo;
	ChatItemListener listener;

	/**
	 * Stores the list itself rather than a copy, so addMessage also appends to the caller's list.
	 */
	public ChatAdapter(Context context, List<ChatMessage> messages, HashMap<String, Object> userInfo) {
		this.inflater = LayoutInflater.from(context);
		this.messages = messages;
		this.userInfo = userInfo;
		this.context = context;
	}

	/**
	 * Must be called before rows with avatars or type 6 content are built, because getView and
	 * loadUserIcon use these caches without a null check.
	 */
	public void setImageCaches(ImageCloudFetcher thumbnailCache, FileImageWorker originalCache) {
		this.thumbnailCache = thumbnailCache;
		this.originalCache = originalCache;
	}
	
	public void setListener(ChatItemListener listener) {
		this.listener = listener;
	}
	
	public void setMessages(List<ChatMessage> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list, so the constructor or setMessages must have supplied a
	 * non-null, modifiable list.
	 */
	public void addMessage(ChatMessage m) {
		this.messages.add(m);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, but getItem and getView still expect a list to be present.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call builds a new holder and inflates a new row, and it never reads convertView.
		// Rows of either layout can therefore follow one another without mixing up their views.
		ChatItemHolder holder = new ChatItemHolder(this);
		ChatMessage m = messages.get(position);
		if (m.getDirection() == 1) {
			convertView = inflater.inflate(R.layout.activity_chat_item_right, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.chat_user);
			Object userIcon = userInfo.get("userIcon");
			if (userIcon != null) {
				loadUserIcon(userIcon.toString(), holder.avatar);
			}
		} else {
			convertView = inflater.inflate(R.layout.activity_chat_item_left, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.chat_user);
			Object userIcon = userInfo.get("friendIcon");
			if (userIcon != null) {
				loadUserIcon(userIcon.toString(), holder.avatar);
			}
		}
		holder.progressBar = convertView.findViewById(R.id.progressBar_loading);
		holder.contentView = convertView.findViewById(R.id.messageContent);
		// position is captured for this row, so the listener gets the index the row was built for.
		// The listener field is read at tap time, so a listener set later is still called.
		holder.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onAvatarClick(position);
                }
            }
        });
		holder.contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    if (listener != null) {
			        listener.onMessageClick(position);
			    }
			}
		});
		
		holder.timeView = (TextView) convertView.findViewById(R.id.msg_time);
		// Worked example: sends at 100000 and 130000 hide the second label, while sends at 100000
		// and 170000 show it.
		if (position == 0) {
			String time = XmppConnectionManager.formatChatTime(m.getTimeSend());
			holder.timeView.setText(time);
			holder.timeView.setVisibility(View.VISIBLE);
		} else {
			ChatMessage prev = messages.get(position - 1);
		    if (m.getTimeSend() - prev.getTimeSend() > 1 * 60 * 1000) {
		        String time = XmppConnectionManager.formatChatTime(m.getTimeSend());
		        holder.timeView.setText(time);
		        holder.timeView.setVisibility(View.VISIBLE);
			} else {
				holder.timeView.setVisibility(View.GONE);
			}
		}
		holder.textView = (TextView) convertView.findViewById(R.id.msg_text);
		holder.textView.setTextIsSelectable(true);
		holder.imageView = (ImageView) convertView.findViewById(R.id.msg_image);
		// Type 1 shows text, type 2 shows a local image file and type 6 shows a cached thumbnail.
		// Any other type leaves both views as inflated.
		if (m.getType() == 1) {
			holder.textView.setVisibility(View.VISIBLE);
			holder.textView.setText(m.getContent());
			holder.imageView.setVisibility(View.GONE);
		} else if (m.getType() == 2) {
			holder.textView.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
			
			if (m.getFileSize() > 0) {
			    String fileName = m.getFileName();
			    if (!TextUtils.isEmpty(fileName)) {
			        new AdaptImageTask(context, holder.imageView, new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
                            "file://" + fileName, 
                            Integer.toString(265),
                            Integer.toString(265));
			    }
			}
			
		} else if (m.getType() == 6) {
			holder.textView.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
			// Content needs at least two comma-separated fields, or index 1 throws. For example,
			// "12,34" gives the key media_12_34_ followed by the THUMBNAIL variant code.
			String[] owner_media = m.getContent().split(",");
			thumbnailCache.loadImage("media_" + owner_media[0] + "_" + owner_media[1] + "_"
					+ MediaVariant.THUMBNAIL.getCode(), holder.imageView);
		}
		
		return convertView;
	}

	/**
	 * Splits the string at its first '|' and puts the part after it first in the ORIGINAL-variant
	 * key, so "7|42" becomes media_42_7_ plus the code. A non-blank value without '|' makes
	 * substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	private void loadUserIcon(String userIcon, ImageView iv) {
        if (!StringUtil.isBlank(userIcon)) {

            String ownerId = userIcon.substring(0, userIcon.indexOf('|'));
            String mediaId = userIcon.substring(userIcon.indexOf('|') + 1);
            userIcon = "media_" + mediaId + "_" + ownerId + "_"
                    + MediaVariant.ORIGINAL.getCode();
            originalCache.loadImage(userIcon, iv);
        }
	}
}
