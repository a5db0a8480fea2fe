/*
 * Shows a shared-album photo's comments as plain "name: text" lines and lets the user post a new
 * one. onCreate reads the photo and the album service, and onCreateView builds the list and starts
 * a background load. Results come back to the UI thread through the manager's post before the
 * adapter is filled. Posting disables the input until the service answers; on success the photo's
 * comment count is raised locally and the new line is appended without a reload.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.Member;
import com.garteto.camera.service.ShareAlbumService;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a shared-album photo ("BUNDLEKEY_MEDIA"), with a box to add one. The title
 * counts the photo's praises and comments.
 */
public class CommentDialogFragment extends BaseDialogFragment {

	private ShareMedia media;
	private ShareAlbumService albumService;
	private ArrayAdapter<String> adapter;
	private TextView titleView;
	private TextView emptyView;
	private EditText commentEdit;

	/**
	 * Arguments are set before show because onCreate reads the photo from them, so args must hold
	 * a ShareMedia under BUNDLEKEY_MEDIA.
	 */
	public void showDialog(FragmentManager fragmentManager, Bundle args) {
		setArguments(args);
		show(fragmentManager, "CommentDialogFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		media = (ShareMedia) getArguments().getSerializable("BUNDLEKEY_MEDIA");
		albumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dlg_share_comment, container, false);
		titleView = (TextView) root.findViewById(R.id.tv_title);
		emptyView = (TextView) root.findViewById(R.id.tv_no_comment);
		commentEdit = (EditText) root.findViewById(R.id.editText);
		ListView listView = (ListView) root.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		root.findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		// Runs before the load finishes, so the no-comment note shows at first because the adapter
		// starts with no rows.
		updateTitle();
		loadComments();
		return root;
	}

	void updateTitle() {
		titleView.setText(getString(R.string.share_praise_count, media.getPraiseCount(), media.getCommentCount()));
		// The empty note follows the adapter's row count, so each caller changes the adapter
		// before calling this.
		emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	static String line(ShareComment comment) {
		Member member = comment.getMember();
		// Prefers the member's shown alias; with no member or no alias the operator id is used,
		// e.g. a comment by id "u1" with no member gives "u1: hello".
		String name = member != null && member.getOper_alias_show() != null ? member.getOper_alias_show() : comment.getOperId();
		return name + ": " + comment.getContent();
	}

	void loadComments() {
		albumService.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the service's executor, so the comment request stays off the UI thread.
				final List<ShareComment> comments = albumService.getComments(media.getRemoteId());
				SysaLinManager.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// The fragment may have closed while the load ran; in that case the views
						// are left alone.
						if (!isAdded())
							return;
						// Clears before adding, so a reload replaces the rows instead of
						// appending; rows keep the order the service returns.
						adapter.clear();
						for (ShareComment comment : comments)
							adapter.add(line(comment));
						updateTitle();
					}
				});
			}
		});
	}

	void send() {
		String content = commentEdit.getText().toString().trim();
		// The text is trimmed first, so input of only spaces counts as empty and just shows a
		// toast.
		if (content.isEmpty()) {
			Toast.makeText(getActivity(), R.string.share_comment_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled while the request is out, which stops a second send of the same text; both
		// callbacks enable it again.
		commentEdit.setEnabled(false);
		albumService.commentMedia(media, content, null, new ShareAlbumService.ShareAlbumCallback<ShareComment>() {
			@Override
			public void onSuccess(ShareComment comment) {
				if (!isAdded())
					return;
				// Raised locally so the title count matches without fetching the photo again.
				media.setCommentCount(media.getCommentCount() + 1);
				commentEdit.setText("");
				commentEdit.setEnabled(true);
				adapter.add(line(comment));
				updateTitle();
			}

			@Override
			public void onFailure(ShareComment comment, Throwable error) {
				if (!isAdded())
					return;
				// The typed text is kept on failure, so the user can send it again.
				commentEdit.setEnabled(true);
				Toast.makeText(getActivity(), R.string.user_network_error__please_check_conection_or_try_again_later, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
