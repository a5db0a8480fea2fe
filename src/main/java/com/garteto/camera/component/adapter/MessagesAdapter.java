/*
 * Builds the rows of a conversation list, one per ChatLog. Each row shows the sender from
 * bindSender, a preview of the log's first message, that message's time and an unread badge. The
 * preview is text for SYSTEM messages (via buildSystemMessage) and for type 1 messages; otherwise
 * up to the first three messages appear as images through bindMessageImages. setLoaders must run
 * before binding rows that have a cached sender with a head image or a type 6 message, since both
 * loaders are called directly.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.domain.ChatLog;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.im.PhoneNumberCache;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class MessagesAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works before setChatLogs; after that it is the caller's own list.
     */
    List<ChatLog> chatLogs = new ArrayList<ChatLog>();
    private final Context context;

    private ImageCloudFetcher thumbnailLoader;
    private FileImageWorker avatarLoader;

    public MessagesAdapter(Context context) {
        this.context = context;
    }

    public void setLoaders(ImageCloudFetcher thumbnailLoader, FileImageWorker avatarLoader) {
        this.thumbnailLoader = thumbnailLoader;
        this.avatarLoader = avatarLoader;
    }

    public void setChatLogs(List<ChatLog> items) {
        this.chatLogs = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return chatLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the entry from the very list given to setChatLogs, so the caller's list shrinks too,
     * then redraws.
     */
    public void removeChatLog(int position) {
        chatLogs.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumHolder holder = null;
        // A new row inflates once and stores its views in an AlbumHolder tag; recycled rows reuse
        // them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_messages_member_item, null);
            holder = new AlbumHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.headPhoto);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.countView = (TextView) convertView.findViewById(R.id.lastMsgContent);
            holder.memberCountView = (TextView) convertView.findViewById(R.id.lastTime);

            holder.badge = (BadgeView) convertView.findViewById(R.id.msgCount);

            holder.container = convertView.findViewById(R.id.photoContainer);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.firstIv);
            holder.backupedIcon = (ImageView) convertView.findViewById(R.id.secondIv);
            holder.durationView = (ImageView) convertView.findViewById(R.id.thirdIv);

            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }

        ChatLog chatLog = chatLogs.get(position);
        ChatMessage msg1 = null;
        ChatMessage msg2 = null;
        ChatMessage msg3 = null;

        // Only the first three messages feed the preview; fewer messages leave the later slots
        // null, which bindMessageImages hides.
        if (chatLog.getMessages().size() >= 1) {
            msg1 = chatLog.getMessages().get(0);
        }
        if (chatLog.getMessages().size() >= 2) {
            msg2 = chatLog.getMessages().get(1);
        }
        if (chatLog.getMessages().size() >= 3) {
            msg3 = chatLog.getMessages().get(2);
        }

        // With no messages both the preview text and the image strip are hidden, and the time is
        // hidden further down.
        if (msg1 == null) {
            holder.countView.setVisibility(View.INVISIBLE);
            holder.container.setVisibility(View.INVISIBLE);
        } else {
            // System messages carry the friend id "SYSTEM" and are rendered from their type code
            // and JSON content.
            if ("SYSTEM".equals(msg1.getFriendId())) {
            	int type = msg1.getType();
            	String s = buildSystemMessage(type, msg1.getContent());
                holder.countView.setText(s);
                holder.countView.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.INVISIBLE);
            } else {
                if (msg1.getType() == 1) {
                    String s = msg1.getContent();

                    holder.countView.setText(s);
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.container.setVisibility(View.INVISIBLE);
                } else {
                    // Each image slot is bound on its own, so a log with two messages shows two
                    // images and hides the third.
                    bindMessageImages(holder.checkbox, msg1);
                    bindMessageImages(holder.backupedIcon, msg2);
                    bindMessageImages(holder.durationView, msg3);

                    holder.countView.setVisibility(View.INVISIBLE);
                    holder.container.setVisibility(View.VISIBLE);
                }
            }
        }

        bindSender(chatLog.getFriendId(), holder.image, holder.titleView);

        if (msg1 != null) {
            // Direction 0 shows the receive time; any other direction shows the send time.
            holder.memberCountView.setText(XmppConnectionManager.formatChatTime(msg1.getDirection() == 0 ? msg1.getTimeReceive() : msg1.getTimeSend()));
            holder.memberCountView.setVisibility(View.VISIBLE);
        } else {
            holder.memberCountView.setVisibility(View.GONE);
        }

        int unreadCount = chatLog.getUnreadCount();
        // Counts 0–99 show as they are, anything above 99 as "99+" (150 gives "99+"), and negative
        // counts as "0".
        if (unreadCount >= 0 && unreadCount < 100) {
            holder.badge.setText(unreadCount + "");
        } else if (unreadCount > 99) {
            holder.badge.setText("99+");
        } else {
            holder.badge.setText("0");
        }
        return convertView;
    }

    /**
     * Maps a system message type to a string resource and, for most types, fills its format slots
     * with the operator name and album name read from the JSON content. Unknown types return null,
     * which leaves the preview text empty.
     */
    String buildSystemMessage(int type, String msg) {
        String s = null;
        String name = null;
        String album = null;
        boolean jsonRequired = true;

        switch (type) {
	        case 100103:
	        	s = context.getString(R.string.msg_family_invited);
	        	break;
	        case 100104:
	        	s = context.getString(R.string.msg_family_new_member);
	        	break;
	        case 100105:
	        	s = context.getString(R.string.msg_family_member_quit);
	        	break;
	        case 100106:
	        	s = context.getString(R.string.msg_family_member_quit);
	        	break;
	        case 100007:
	        	s = context.getString(R.string.msg_space_get);
	        	// This type and 100002 use their string as is and never read the content.
	        	jsonRequired = false;
	        	break;
	        case 100002:
	        	s = context.getString(R.string.msg_login_unusual);
	        	jsonRequired = false;
	        	break;
	        case 100112:
	        	s = context.getString(R.string.msg_family_new_photo);
	            break;
	        default:
	            return null;
        }

        if (jsonRequired && !StringUtil.isBlank(msg)) {
            JSONObject obj = null;
            try {
                // If parsing fails obj stays null and the unformatted string is returned; if
                // parsing succeeds but a key is missing, formatting still runs with whatever was
                // read before the exception, the rest left null.
                obj = new JSONObject(msg);
                album = obj.getString("album_name");
                name = obj.getString("oper_name");

            } catch (Exception ex) {
                getLogger().info(ex);
            }

            if (obj != null) {
                s = String.format(s, name, album);
            }
        }
        return s;
    }

    /**
     * Shows one message as an image in a preview slot, or hides the slot; a null message or a type
     * other than 2 or 6 clears the image and sets it GONE.
     */
    void bindMessageImages(ImageView view, ChatMessage msg) {
        if (msg == null) {
            view.setImageResource(0);
            view.setVisibility(View.GONE);
            return;
        }

        if (msg.getType() == 2) {
            // Type 2 decodes the local file in the background on the shared thread pool, passing a
            // file URI and the strings "100" and "100".
            new AdaptImageTask(context, view, null)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
                    "file://" + msg.getFileName(), Integer.toString(100), Integer.toString(100) });
        } else if (msg.getType() == 6) {
            // Type 6 content is comma separated; content "abc,3" yields the key "media_abc_3_"
            // plus the thumbnail variant code.
            String[] s = msg.getContent().split(",");
            String thumbnailUrl = "media_"
            + s[0] + "_" + s[1] + "_" + MediaVariant.THUMBNAIL.getCode();
            thumbnailLoader.loadImage(thumbnailUrl, view);
        } else {
            view.setImageResource(0);
            view.setVisibility(View.GONE);
            return;
        }
        // Reached only for types 2 and 6, so a slot hidden by an earlier bind becomes visible
        // again.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the sender name and picture: "SYSTEM" gets the system label and icon, a friend id
     * found in PhoneNumberCache gets that number's name and avatar, and any other id leaves both
     * views unchanged.
     */
    void bindSender(String friendId, ImageView view, TextView nameView) {
        String name = null;
        if ("SYSTEM".equals(friendId)) {
            name = context.getString(R.string.user_system_notification);
            nameView.setText(name);
            view.setImageResource(R.drawable.system_message);
        }
        else if (PhoneNumberCache.phoneNumberCache.containsKey(friendId)) {
            PhoneNumber phoneNumber = PhoneNumberCache.phoneNumberCache.get(friendId);
            name = phoneNumber.toName();
            nameView.setText(name);
            String headImage = phoneNumber.getHeadImage();
            if (!StringUtil.isBlank(headImage)) {
                // Same split at the first '|' as the contacts list, but the key uses the original
                // variant code, so "7|abc" gives "media_abc_7_" plus that code.
                String phone = headImage.substring(headImage.indexOf('|') + 1,
                headImage.length());
                String count = headImage.substring(0, headImage.indexOf('|'));

                String headImageKey = "media_"
                + phone + "_" + count + "_" +
                MediaVariant.ORIGINAL.getCode();
                avatarLoader.loadImage(headImageKey, view);
            } else {
                view.setImageDrawable(context.getResources().getDrawable(R.drawable.friends_default_portrait));
            }
        }
    }

    /**
     * Looks up the named log4j logger on each call.
     */
    private static Logger getLogger() {
        return Logger.getLogger("UserMessagesListAdapter");
    }
}
