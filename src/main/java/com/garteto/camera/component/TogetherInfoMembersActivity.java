/*
 * Lists the members of the album passed in the "BUNDLEKEY_TOGETHER" extra in a grid. onCreate sets
 * up an empty TogetherMembersAdapter and starts LoadMembersTask on the SysaLin executor. Its
 * callback hides the progress bar, sets the title count and appends an empty member entry, plus a
 * management entry with join type 1 when the user is the creator, before handing the list to the
 * adapter. Item clicks act only on entries with an empty id: join type 1 toggles the adapter's
 * delete mode, and any other opens the invite screen. The back button returns the received album
 * with RESULT_OK.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.adapter.TogetherMembersAdapter;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherMember;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

public class TogetherInfoMembersActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button backButton;
	private TextView titleLabel;
	private GridView membersGrid;
	ProgressBar progressBar;

	TogetherMembersAdapter adapter;
	/**
	 * Both services are looked up when the activity object is constructed, before onCreate runs.
	 */
	TogetherService togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
	private UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
	private TogetherAlbum album;
	
	/**
	 * INVALID_POSITION means no item is checked. Any other value is saved under
	 * "activated_position" and restored in onCreate.
	 */
	private int selectedPosition = GridView.INVALID_POSITION;
	
	/**
	 * Set once in onCreate. It decides whether the management entry is appended to the loaded
	 * list.
	 */
	boolean canManage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		album = (TogetherAlbum) getIntent().getSerializableExtra("BUNDLEKEY_TOGETHER");
		
		setContentView(R.layout.activity_together_info_members);
		setStatusBarColor(getResources().getColor(R.color.actionbar));

		backButton = (Button) findViewById(R.id.buttonBack);
		titleLabel = (TextView) findViewById(R.id.textViewTitle);
		membersGrid = (GridView) findViewById(R.id.members_grid);
		adapter = new TogetherMembersAdapter(this, album, new ArrayList<TogetherMember>());
		adapter.setImageLoader(AlbumUtil.createPortraitLoader(this, getSupportFragmentManager()));
		membersGrid.setAdapter(adapter);
		membersGrid.setOnItemClickListener(this);
		
		canManage = checkIsCreator();

		// The title shows 0 until a load succeeds, and stays at 0 if the load fails or returns no
		// members.
		setTitleCount(0);
		
		if (savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
			setActivatedPosition(savedInstanceState.getInt("activated_position"));
		}

		backButton.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		loadMembers(album.getRemoteId());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key is written only for a real position, which is why onCreate checks containsKey
		// before restoring.
		if (selectedPosition != GridView.INVALID_POSITION) {
			outState.putInt("activated_position", selectedPosition);
		}
	}
	
	/**
	 * INVALID_POSITION unchecks the previously recorded item, while any other position is checked.
	 * In both cases the position is stored for onSaveInstanceState.
	 */
	private void setActivatedPosition(int position) {
		if (position == GridView.INVALID_POSITION) {
			membersGrid.setItemChecked(selectedPosition, false);
		} else {
			membersGrid.setItemChecked(position, true);
		}

		selectedPosition = position;
	}
	
	/**
	 * 更新标题中的成员数目
	 * @param number
	 */
	void setTitleCount(int number) {
		// The count is passed as the format argument; for example, 5 members fill the placeholder
		// in together_share_members_title with 5.
		String text = getString(R.string.together_share_members_title, number);
		titleLabel.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBack:
			Intent result = new Intent();
			result.putExtra("BUNDLEKEY_TOGETHER", album);
			setResult(RESULT_OK, result);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TogetherMember member = (TogetherMember) adapter.getItem(position);
		// Items with a non-empty id do nothing when clicked; only entries with an empty id react.
		if (TextUtils.isEmpty(member.getId())) {
			// 判断是否具有管理任务
			if (member.getJoinType() == 1) {
				adapter.setDeleteMode(!adapter.isDeleteMode());
			} else {
				Intent intent2 = new Intent(TogetherInfoMembersActivity.this, TogetherInviteActivity.class);
				startActivity(intent2);
			}
		}
	}
	
	/**
	 * 检查是否是创建者
	 *
	 * @return
	 */
	private boolean checkIsCreator() {
		User user = userService.getCurrentUser();
		boolean isCreator = user != null && user.getUserInfo().getOper_id().equals(album.getCreatorId());
		return isCreator;
	}
	
	/**
	 * 获取相册成员
	 */
	private void loadMembers(final String albumId) {
		// Shown before the task is queued. Both MembersCallback paths hide it again.
		progressBar.setVisibility(View.VISIBLE);
		SysaLinManager.getInstance().getExecutor().execute(new LoadMembersTask(this, albumId));
	}

	/**
	 * Executed on the SysaLin executor. Fetches the members of albumId; the callback fills the adapter.
	 */
	static class LoadMembersTask implements Runnable {

		final String albumId;

		final TogetherInfoMembersActivity activity;

		LoadMembersTask(final TogetherInfoMembersActivity activity, String albumId) {
			this.activity = activity;
			this.albumId = albumId;
		}

		@Override
		public void run() {
			activity.togetherService.getTogetherAlbumMembers(albumId, new MembersCallback(this));
		}

		static class MembersCallback implements ServiceCallback<List<TogetherMember>> {

			final LoadMembersTask task;

			MembersCallback(final LoadMembersTask task) {
				this.task = task;
			}

			@Override
			public void onSuccess(List<TogetherMember> members) {
				task.activity.progressBar.setVisibility(View.GONE);
				// A null or empty result returns early, so no placeholder or management entries
				// are added and the grid stays empty.
				if(members==null || members.size()==0)
					return;

				// The count is taken before the extra entries are appended, so they are not
				// counted. For example, 3 members give a title of 3 but a grid of 4 items, or 5
				// for the creator.
				task.activity.setTitleCount(members.size());

				// 添加成员
				members.add(new TogetherMember());
				// 添加管理
				if(task.activity.canManage){
					TogetherMember admin = new TogetherMember();
					admin.setJoinType(1);
					members.add(admin);
				}

				// The list handed to the adapter is the service's own list, now including the
				// appended entries.
				task.activity.adapter.setMembers(members);
			}

			@Override
			public void onFailure(List<TogetherMember> t) {
				task.activity.progressBar.setVisibility(View.GONE);
			}

		}

	}
}
