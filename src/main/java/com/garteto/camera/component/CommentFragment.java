/*
 * Shows the comments on a friend-album photo with author name, text and date, and sends new
 * comments through the friend album service. onCreateView reads the photo and builds an
 * operator-id-to-name map from the album's members. It then keeps only the comment entries among
 * the photo's messages, all read synchronously from the service. Sending runs on the service
 * executor. A successful result appends to the same list the adapter wraps, raises the photo's
 * comment count and tells the optional SocialDialogListener, which also hears when the dialog is
 * dismissed.
 */
package com.garteto.camera.component;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.FriendComment;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.PraiseAndCommentMessage;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments on a friend album photo (argument BUNDLEKEY_MEDIA), oldest first with who wrote
 * them, and a field to add one. Blank text is not sent.
 */
public class CommentFragment extends DialogFragment {

    /**
     * Looked up when the fragment object is constructed, so the service has to be registered
     * before then.
     */
    FriendAlbumService albumService = (FriendAlbumService) SysaLinManager.getInstance().getService("FRIEND_ALBUM_SERVICE");
    FriendMedia media;
    /**
     * Backs the adapter directly: adding here and calling notifyDataSetChanged is how new rows
     * appear.
     */
    final List<FriendComment> comments = new ArrayList<FriendComment>();
    /**
     * Maps operator id to display name; filled on each view creation from the album's members.
     */
    final Map<String, String> names = new HashMap<String, String>();
    ArrayAdapter<FriendComment> adapter;
    TextView emptyView;
    EditText input;
    SocialDialogListener listener;

    public void setListener(SocialDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog with the arguments, under the tag they name (frag_tag).
     */
    public void show(FragmentManager manager, Bundle args) {
        setArguments(args);
        // The frag_tag value becomes the fragment tag, so a caller can find this dialog again by
        // it.
        show(manager, args.getString("frag_tag"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_comment, container, false);
        media = (FriendMedia) getArguments().getSerializable("BUNDLEKEY_MEDIA");
        for (FriendMember member : albumService.getMembers(media.getAlbumId()))
            names.put(member.getOper_id(), member.toName());
        // Messages mix praises and comments; the instanceof test keeps only FriendComment entries,
        // in the order the service returns them.
        for (PraiseAndCommentMessage message : albumService.getMessages(media.getRemoteId()))
            if (message instanceof FriendComment)
                comments.add((FriendComment) message);
        emptyView = (TextView) view.findViewById(R.id.tv_no_comment);
        input = (EditText) view.findViewById(R.id.et_input);
        adapter = new ArrayAdapter<FriendComment>(getActivity(), R.layout.layout_social_dynamic_comment_item, comments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, and a new row view is inflated only when the list offers none
                // to reuse.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_social_dynamic_comment_item, parent, false);
                // The comment time is treated as seconds and multiplied by 1000 for the date
                // format, which takes milliseconds; only the date in the locale's short form is
                // shown, not the time of day.
                FriendComment comment = getItem(position);
                // Falls back to the raw operator id when the author is not among the album's
                // members.
                String name = names.get(comment.getOperId());
                ((TextView) convertView.findViewById(R.id.tv_commentname)).setText(name != null ? name : comment.getOperId());
                ((TextView) convertView.findViewById(R.id.tv_commentcontent)).setText(comment.getContent());
                ((TextView) convertView.findViewById(R.id.tv_commenttime))
                        .setText(DateFormat.getDateFormat(getContext()).format(comment.getTime() * 1000));
                return convertView;
            }
        };
        ((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
        // Set once here from the first list; after that only a successful send hides it.
        emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return view;
    }

    void send() {
        final String text = input.getText().toString().trim();
        // Blank or space-only input returns silently, with no message.
        if (TextUtils.isEmpty(text))
            return;
        // The field stays disabled until onResult or onFailure runs; onPartial leaves it as is.
        input.setEnabled(false);
        albumService.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                albumService.commentMedia(media, text, new ResultCallback<FriendComment>() {
                    @Override
                    public void onResult(FriendComment comment) {
                        input.setEnabled(true);
                        input.setText("");
                        // Adds to the list the adapter wraps, so notifyDataSetChanged below is
                        // enough to show the new row.
                        comments.add(comment);
                        media.setCommentCount(media.getCommentCount() + 1);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                        if (listener != null)
                            listener.onCommentAdded(comment);
                    }

                    @Override
                    public void onFailure(FriendComment comment, Throwable throwable) {
                        input.setEnabled(true);
                    }

                    @Override
                    public void onPartial(FriendComment comment) {
                    }
                });
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sent on every dismissal, whether or not a comment was posted.
        if (listener != null)
            listener.onDismissed();
    }
}
