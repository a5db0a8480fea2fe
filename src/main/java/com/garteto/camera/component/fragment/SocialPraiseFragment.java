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
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.service.ShareAlbumService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Who praised a shared-album photo (argument BUNDLEKEY_MEDIA), each with the time of the praise.
 */
public class SocialPraiseFragment extends Fragment {

	private ArrayAdapter<SharePraise> adapter;
	private TextView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_social_people, container, false);
		emptyView = (TextView) root.findViewById(R.id.tv_no_comment);
		adapter = new ArrayAdapter<SharePraise>(getActivity(), R.layout.layout_social_dynamic_praise_item, new ArrayList<SharePraise>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_social_dynamic_praise_item, parent, false);
				SharePraise praise = getItem(position);
				Member member = praise.getMember();
				((TextView) convertView.findViewById(R.id.tv_praisename)).setText(member != null ? member.toName() : praise.getOperId());
				((TextView) convertView.findViewById(R.id.tv_praisetime)).setText(XmppConnectionManager.formatChatTime(praise.getTime()));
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
				final List<SharePraise> praises = albumService.getPraises(media.getRemoteId());
				SysaLinManager.getInstance().post(new Runnable() {
					@Override
					public void run() {
						if (!isAdded())
							return;
						adapter.clear();
						adapter.addAll(praises);
						emptyView.setVisibility(praises.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
	}
}
