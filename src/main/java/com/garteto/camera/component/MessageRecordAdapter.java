/*
 * Shows the activity's chat messages as rows of receive time, category and title text, using the
 * adapter's own list, which is filled through setMessages. Category and title come from the
 * activity's getMessageCategory and getMessageTitle, keyed by message type. Rows are recycled
 * through a MessageRecordViewHolder stored in each view's tag.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

final class MessageRecordAdapter extends BaseAdapter {

	final SystemMsgRecordActivity activity;
	
	private final Context context;
	
	private List<ChatMessage> messages;

	public MessageRecordAdapter(SystemMsgRecordActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		this.messages = new ArrayList<ChatMessage>();
	}
	
	/**
	 * Null swaps in a new empty list. Otherwise the contents are copied into the existing list, so
	 * later changes to the caller's list don't reach the adapter until the next call. Either way,
	 * listeners are notified.
	 */
	public void setMessages(List<ChatMessage> messages) {
		if(messages == null){
			this.messages = new ArrayList<ChatMessage>();
		} else {
			this.messages.clear();
			this.messages.addAll(messages);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        MessageRecordViewHolder holder = new MessageRecordViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_message_record_item, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (MessageRecordViewHolder) convertView.getTag();
        }
        ChatMessage chatMessage = this.messages.get(position);
        long timeReceive = chatMessage.getTimeReceive();
        // The long is treated as milliseconds since the epoch and shown in the device's default
        // time zone with the pattern yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(timeReceive);
        String title = activity.getMessageCategory(chatMessage.getType());
        String content = activity.getMessageTitle(chatMessage.getType(), chatMessage.getContent());
        holder.contentView.setText(content);
        holder.timeView.setText(time);
        holder.titleView.setText(title);
        return convertView;
	}

}
