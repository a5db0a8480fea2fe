/*
 * Lists requests to join shared albums. Each row shows the proposer's avatar and name, the album
 * name, and either a join button or a joined label. Tapping join runs
 * TogetherService.processInvite on the SysaLinManager executor with ask value 1. On success the
 * hosting TogetherMessageActivity reloads its messages, and the rows' state is refreshed that way.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.TogetherMessageActivity;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TogetherMessage;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.sysalin.core.SysaLinManager;

import java.util.List;

public class TogetherMessagesAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0. Kept as given, not copied.
     */
    private List<TogetherMessage> messages;
    /**
     * Looked up by name from the SysaLinManager service registry when the adapter is created.
     */
    TogetherService togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
    private FileImageWorker imageLoader;
    /**
     * Used for inflating and formatting strings. On a successful join it is cast to
     * TogetherMessageActivity, so the adapter must be built with that activity.
     */
    Context context;

    public TogetherMessagesAdapter(Context context, List<TogetherMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setImageLoader(FileImageWorker imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {

        return messages != null ? messages.size() : 0;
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
        MessageViewHolder holder;

        // Child views are looked up once per new row and kept in a MessageViewHolder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_together_msg_item, parent, false);
            holder = new MessageViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
            holder.title = (TextView) convertView.findViewById(R.id.tv_msg_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.joinButton = (Button) convertView.findViewById(R.id.btn_join);
            holder.joinedLabel = (TextView) convertView.findViewById(R.id.tv_joined);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        final TogetherMessage message = messages.get(position);
        final PhoneNumber proposerPn = message.getProposerPn();

        // Bound on every draw so a recycled row acts on the message it now shows.
        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleJoinRequest(message.getAlbumId(), message.getProposerId(), 1);
            }
        });

        // Ask state 1 shows the joined label instead of the button. Both branches set both views
        // because rows are recycled.
        if (message.getAskState() == 1) {
            holder.joinButton.setVisibility(View.GONE);
            holder.joinedLabel.setVisibility(View.VISIBLE);
        } else {
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.joinedLabel.setVisibility(View.GONE);
        }

        // head image is stored as "<imageName>|<startPoint>"
        String headImage = proposerPn.getHeadImage();
        // Uses the same key format as member avatars: the text after the first '|' is the start
        // point and the text before it is the image name. A non-empty value without '|' makes
        // substring(0, -1) throw.
        if (!TextUtils.isEmpty(headImage)) {
            int pos = headImage.indexOf('|');
            String startPoint = headImage.substring(pos + 1);
            String imageName = headImage.substring(0, headImage.indexOf('|'));
            String mediaKey = "media_" + startPoint + "_" + imageName + "_" + MediaVariant.ORIGINAL.getCode();
            imageLoader.loadImage(mediaKey, holder.headImage);
        } else {
            // The default portrait also replaces any avatar left on a recycled row.
            holder.headImage.setImageResource(R.drawable.friends_default_portrait);
        }
        String nickName = proposerPn.getNickname();
        // Without a nickname, the proposer's user id is shown.
        if (TextUtils.isEmpty(nickName)) {
            nickName = proposerPn.getUserId();
        }
        // Both texts come from format strings. The title takes the proposer's name and the content
        // takes the album name.
        holder.title.setText(context.getString(R.string.together_msg_title, nickName));
        holder.content.setText(context.getString(R.string.together_msg_content, message.getAlbumName()));
        return convertView;
    }


    /**
     * Runs the call on the executor and passes an empty second argument to processInvite. The
     * adapter never changes its own list here. Success only asks the activity to reload.
     */
    public void handleJoinRequest(final String albumId, final String proposerId, final int ask) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                togetherService.processInvite(albumId, "", proposerId, ask, new ServiceCallback() {
                    @Override
                    public void onFailure(Object result) {
                        onDone((Boolean) result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        refreshActivity((Boolean) result);
                    }

                    public void refreshActivity(Boolean result) {
                        // Throws ClassCastException if the adapter was built with any other
                        // context.
                        TogetherMessageActivity mActivity = (TogetherMessageActivity) context;
                        mActivity.loadMessages();
                    }

                    public void onDone(Boolean result) {

                    }
                });
            }
        });

    }
}
