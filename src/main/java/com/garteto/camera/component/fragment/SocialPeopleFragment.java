/*
 * A generic list page. Each subclass supplies the entries and says how to read a member, an
 * operator id and a time from each one. onCreateView builds an ArrayAdapter that turns each entry
 * into a name and a formatted time. load fetches the entries on the album service's executor and
 * posts them back to the main thread.
 */
package com.garteto.camera.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garteto.camera.domain.Member;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.service.ShareAlbumService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The people of a shared-album photo (argument BUNDLEKEY_MEDIA) in a list, each with a time: the
 * praise and browse screens' page, each naming its entries.
 */
public abstract class SocialPeopleFragment<T> extends Fragment {

	private ArrayAdapter<T> adapter;
	private TextView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_social_people, container, false);
		emptyView = (TextView) root.findViewById(R.id.tv_no_comment);
		// Rows reuse convertView. An entry with no member shows its raw operator id in place of a
		// name.
		adapter = new ArrayAdapter<T>(getActivity(), R.layout.layout_social_dynamic_praise_item, new ArrayList<T>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_social_dynamic_praise_item, parent, false);
				T entry = getItem(position);
				Member member = member(entry);
				((TextView) convertView.findViewById(R.id.tv_praisename)).setText(member != null ? member.toName() : operId(entry));
				((TextView) convertView.findViewById(R.id.tv_praisetime)).setText(XmppConnectionManager.formatChatTime(time(entry)));
				return convertView;
			}
		};
		((ListView) root.findViewById(R.id.listView)).setAdapter(adapter);
		load((ShareMedia) getArguments().getSerializable("BUNDLEKEY_MEDIA"));
		return root;
	}

	void load(final ShareMedia media) {
		final ShareAlbumService albumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
		albumService.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final List<T> entries = list(albumService, media);
				SysaLinManager.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// Nothing happens if the fragment was detached before the fetch finished.
						// Otherwise the adapter's contents are replaced rather than appended, so a
						// repeated load does not duplicate rows.
						if (!isAdded())
							return;
						adapter.clear();
						adapter.addAll(entries);
						// list must return a non-null list, and an empty one shows the no-entries
						// text.
						emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
	}

	/** The photo's entries, newest first; runs off the main thread. */
	abstract List<T> list(ShareAlbumService albumService, ShareMedia media);

	/**
	 * May return null, and the row then falls back to operId.
	 */
	abstract Member member(T entry);

	abstract String operId(T entry);

	abstract long time(T entry);
}
