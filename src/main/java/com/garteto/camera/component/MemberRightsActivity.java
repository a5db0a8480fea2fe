/*
 * Lets the album owner choose whether all members may add photos to a shared album or only chosen
 * members. onCreate reloads the album from ShareAlbumService, puts an album-wide toggle in the
 * list header and a tip in the footer, and then either hides the member rows or calls loadMembers.
 * The album toggle and each member toggle work the same way: disable the toggle, run the service
 * update on the SysaLinManager executor, then post back to re-enable it and keep or revert its
 * checked state. loadMembers fills the members list, which the adapter shares by reference, and a
 * message to the weak-reference handler makes the rows visible.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.Member;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareBrowse;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.domain.User;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.ShareAlbumService.ShareAlbumCallback;
import com.garteto.camera.service.ShareAlbumService.ShareAlbumListener;
import com.garteto.camera.service.MediaVariant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置相册成员权限的Activity
 */
public class MemberRightsActivity extends BaseActivity implements ShareAlbumListener {
	
	/** 相册服务API **/
	private ShareAlbumService shareAlbumService;
	/** 相册对象 **/
	private ShareAlbum album;
	/** 我的相册成员列表 **/
	private List<ShareMember> members = new ArrayList<ShareMember>();
	/** 成员列表 **/
	private ListView memberList;
	/** 成员列表适配器 **/
	private MemberRightsAdapter adapter;
	/** 用户服务API **/
	private UserService userService;
	
	/** 以下的是headerview中的UI控件和变量 **/
	/** 相册的权限 **/
	private ToggleButton rightsToggle;
	/** 成员列表上部离headerview的分割线 **/
	private View topDivider;
	
	/** 以下的是footerview中的UI控件和变量 **/
	/** 相册成员提示label **/
	private TextView tipView;
	/** 成员列表下部离footerview的分割线 **/
	private View bottomDivider;
	
	/** 图片加载器 **/
	private ImageLoader imageLoader;
	
	/** 持有Activity弱引用的Handler **/
	private MemberRightsHandler handler = new MemberRightsHandler(this);
	
	/**
	 *  一个handler子类
	 *  可防止Activity的内存泄露
	 */
	private static class MemberRightsHandler extends Handler {
		/** 弱的Activity的引用 **/
		WeakReference<MemberRightsActivity> activityRef;
				
		/**
		 * @param activity 相应的Activity
		 */
		public MemberRightsHandler(MemberRightsActivity activity) {
			// Holding the activity weakly lets the handler outlive it without keeping it alive;
			// handleMessage checks for null before using it.
			activityRef = new WeakReference<MemberRightsActivity>(activity);
		}
				
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			MemberRightsActivity activity = activityRef.get();
			// 消息类型
					switch (msg.what) {
					// What 1 is sent by loadMembers after the list is filled, and it shows the tip
					// and dividers and redraws. A message that arrives after the activity was
					// collected is ignored.
					case 1: {
						// 显示成员
						if (activity != null) {
							activity.setMembersVisible(true);
						}
						break;
					}

					default:
						break;
					}
		}
		
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userService = (UserService) SysaLinManager.getInstance().getService(
				"CAMERA_USER_SERVICE");
		shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance().getService(
				"SHARE_ALBUM_SERVICE");
		imageLoader = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());
		
		// 获取设置成员权限的相册
		album = (ShareAlbum) getIntent().getSerializableExtra("EXTRA_KEY_ALBUM");
		// The serialized album from the intent is used only for its remote id; the service's copy
		// replaces it, so rights and title come from the service's current data.
		album = shareAlbumService.getAlbumByRemoteId(album.getRemoteId());
		
		setContentView(R.layout.activity_member_rights);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		
		// 返回页面
		this.findViewById(R.id.buttonBack).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		memberList = (ListView) findViewById(R.id.lv_memger_rights);
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_member_rights_headerview, null);
		// The header and footer are added before setAdapter, which older Android versions require.
		// The adapter's positions count only members, and the ListView offsets them past the
		// header.
		memberList.addHeaderView(headerView);
		View footerview = LayoutInflater.from(this).inflate(R.layout.layout_member_rights_footerview, null);
		memberList.addFooterView(footerview);
		
		rightsToggle = (ToggleButton) headerView.findViewById(R.id.album_rights);
		topDivider = headerView.findViewById(R.id.top_divider_listview);
		
		tipView = (TextView) footerview.findViewById(R.id.member_rights_tip);
		bottomDivider = footerview.findViewById(R.id.bottom_divider_listview);
		
		// The adapter receives the same list object as this activity's members field.
		// setMembersVisible and loadMembers change it with clear and addAll rather than
		// reassigning it, so the adapter sees each update.
		adapter = new MemberRightsAdapter(this, members);
		memberList.setAdapter(adapter);
		
		tipView.setText(getString(R.string.set_member_part_of_album_add_photo_rights, album.getTitle()));
		
		// 1: 全部成员权限
		if (album.getRights() == ShareAlbum.RIGHTS_OPENED) {
			// When every member may already add photos, no member rows are loaded, and the footer
			// tip and dividers stay hidden.
			rightsToggle.setChecked(true);
			setMembersVisible(false);
		} else {
			rightsToggle.setChecked(false);
			// 显示成员列表
			loadMembers();
		}

		// 设置监听成员权限按钮的事件
		rightsToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ToggleButton flips its checked state before onClick runs, so isChecked here is
				// the state the user asked for. The toggle stays disabled until a service callback
				// posts back.
				rightsToggle.setEnabled(false);
				// 是否选择可添加照片
				if (!rightsToggle.isChecked()) {
					// 更新为部分权限
					updateRights(ShareAlbum.RIGHTS_PERSONAL);
					// Setting the requested state again keeps it shown while the request runs; the
					// callbacks later confirm it or turn it back.
					rightsToggle.setChecked(false);
				} else {
					// 更新为全部权限
					updateRights(ShareAlbum.RIGHTS_OPENED);
					rightsToggle.setChecked(true);
				}
			}
		});
	}
	
	/**
	 * 设置成员列表可见
	 * @param visible
	 */
	private void setMembersVisible(boolean visible) {
				// Hiding also empties the shared members list, so after a switch to all-member
				// rights the list shows only its header and footer. Showing only redraws what
				// loadMembers put in.
				if (visible) {
					tipView.setVisibility(View.VISIBLE);
					topDivider.setVisibility(View.VISIBLE);
					bottomDivider.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					tipView.setVisibility(View.GONE);
					topDivider.setVisibility(View.GONE);
					bottomDivider.setVisibility(View.GONE);
					members.clear();
					adapter.notifyDataSetChanged();
				}
			}
	
	/**
	 * @param rights
	 * 更新成员对本相册的权限
	 */
	private void updateRights(final int rights) {
				// The update call runs on the executor thread; both callbacks post their view
				// changes back through SysaLinManager.
				SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
					
					@Override
					public void run() {
						shareAlbumService.updateAlbumRights(album, rights, new ShareAlbumCallback<ShareAlbum>() {
									
							@Override
							public void onStart(ShareAlbum obj) {	
							}
									
							@Override
							public void onSuccess(final ShareAlbum obj) {
								SysaLinManager.getInstance().post(new Runnable() {
											
												@Override
												public void run() {
													rightsToggle.setEnabled(true);
													// On success the new rights decide the view: open
													// rights hide and clear the member rows, and
													// personal rights reload them from the service.
													if (rights == ShareAlbum.RIGHTS_OPENED) {
														rightsToggle.setChecked(true);
														// 将成员列表设置为不可见
														setMembersVisible(false);
														
													} else {
														rightsToggle.setChecked(false);
														// 显示成员列表
														loadMembers();
													}
												}
											});
									}
									
									@Override
									public void onFailure(ShareAlbum obj, Throwable error) {
										SysaLinManager.getInstance().post(new Runnable() {
											
											@Override
											public void run() {
												Toast.makeText(MemberRightsActivity.this, 
														R.string.common_operating_fail,	Toast.LENGTH_SHORT).show();
												rightsToggle.setEnabled(true);
												// On failure the toggle returns to its state before
												// the click: a failed switch to open rights leaves
												// it unchecked, and a failed switch to personal
												// rights leaves it checked.
												if (rights == ShareAlbum.RIGHTS_OPENED) {
													rightsToggle.setChecked(false);
												} else {
													rightsToggle.setChecked(true);
												}
											}
										});
									}
								});
							}
						});
					}
				
			/**
			 * 加载相册成员列表
			 */
			private void loadMembers() {
				SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
					
					@Override
					public void run() {
						// Reloads the album on the executor; a null result is treated as the album
						// no longer existing.
						final ShareAlbum latest = shareAlbumService.getAlbumByRemoteId(album.getRemoteId());
						
						SysaLinManager.getInstance().post(new Runnable() {
							
							@Override
							public void run() {
								if (latest != null) {
									album = latest;
									// Members are read in the posted runnable, after the album
									// field holds the latest copy; clear then addAll keeps the
									// list instance the adapter holds.
									List<ShareMember> list = shareAlbumService.getMembers(album.getRemoteId());
									members.clear();
									members.addAll(list);
									
									// 将自己移到列表顶部
									moveSelfToTop();
									
									// The rows become visible through a handler message rather
									// than directly, so the redraw runs as a separate message
									// after this runnable.
									handler.sendEmptyMessage(1);
								} else {
									// The not-found dialog is skipped if the activity is already
									// finishing.
									if (!isFinishing()) {
										showAlbumNotExist();
									}
								}
							}
						});
					}
				});
			}
			
			/**
			 * 将当前用户移动到成员列表的顶部
			 */
			private void moveSelfToTop() {
				// Moves only the first member that matches the current user: [A, me, B] becomes
				// [me, A, B]. The loop breaks right after changing the list, so the shifted
				// indexes are never read.
				for (int i = 0; i < members.size(); i++) {
					ShareMember m = members.get(i);
					if (isCurrentUser(m.getOper_id())) {
						members.remove(m);
						members.add(0, m);
						break;
					}
				}
			}

			/**
			 * @param cameraId 用户ID
			 * @return 是否为当前用户
			 */
			private boolean isCurrentUser(String cameraId) {
				// Returns false when no user is signed in; otherwise compares the user's oper_id
				// with the given id using equals.
				User user = userService.getCurrentUser();
				if (user != null) {
					if (user.getUserInfo().getOper_id().equals(cameraId)) {
						return true;
					}
				}
				return false;
			}
			
			/**
			 * 显示相册不存在提示弹框
			 */
			private void showAlbumNotExist() {
				final SweetAlertDialog dlg = new SweetAlertDialog(this, 1);
				dlg.setCancelable(true);
				dlg.setCanceledOnTouchOutside(true);
				dlg.setContentText(getString(R.string.family_album_not_exist))
				.setConfirmText(getString(R.string.family_guide_i_know))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
						// Hands result code 2503 back to the calling activity before closing.
						setResult(2503);
						finish();
					}
				}).show();
			}
			
			@Override
			public void onShareDataLoaded(List<ShareAlbum> myCreate,
					List<ShareAlbum> otherCreate, List<ShareAlbum> joined,
					List<ShareBrowse> browse, List<SharePraise> praise,
					List<ShareComment> comment) {
				SysaLinManager.getInstance().post(new Runnable() {
					
					@Override
					public void run() {
						// Reloads members only when at least one of the six lists is non-null and
						// non-empty; if all are null or empty, the rows stay as they are.
						if ((myCreate != null && myCreate.size() != 0)
								|| (otherCreate != null && otherCreate.size() != 0)
								|| (joined != null && joined.size() != 0)
								|| (browse != null && browse.size() != 0)
								|| (praise != null && praise.size() != 0)
								|| (comment != null && comment.size() != 0)) {
							loadMembers();
						}
					}
				});
				
			}

			@Override
			public void onError(Throwable error) {
				
			}

			@Override
			public void onComplete() {
				
			}
			
			/**
			 * 列表界面刷数据的View
			 */
			final static class MemberRightsViewHolder {
				/** 列表子项中的照片 **/
				ImageView photoView;
				/** 姓名 **/
				TextView nameView;
				/** 成员权限开关 **/
				ToggleButton rightsToggle;
			}
			
			/**
			 * 相册成员列表适配器
			 */
			class MemberRightsAdapter extends BaseAdapter {

				private final Context context;
				private List<ShareMember> members = null;

				/**
				 * @param context
				 *            上下文
				 * @param list
				 *            成员列表
				 */
				public MemberRightsAdapter(Context context, List<ShareMember> list) {
					this.context = context;
					this.members = list;
				}

				@Override
				public int getCount() {
					return members.size();
				}

				@Override
				public Object getItem(int position) {
					return members.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Positions here index only members, because the header and footer sit outside
					// the adapter.
					final ShareMember member = members.get(position);

					MemberRightsViewHolder holder;
					if (convertView == null) {
						holder = new MemberRightsViewHolder();
						convertView = LayoutInflater.from(context).inflate(
								R.layout.layout_member_rights_item, null);
						holder.nameView = (TextView) convertView.findViewById(R.id.name);
						holder.photoView = (ImageView) convertView.findViewById(R.id.headPhoto);
						holder.rightsToggle = (ToggleButton) convertView.findViewById(R.id.toggle_member_rights);
						convertView.setTag(holder);
					} else {
						holder = (MemberRightsViewHolder) convertView.getTag();
					}

					String iconPath = member.getOper_icon();
					if (!StringUtils.isEmpty(iconPath)) {
						// The icon path has the form "bucketId|resourceId": "u1|r9" gives the key
						// "media_r9_u1_" followed by the avatar type value. A path without '|'
						// throws on the bucketId substring.
						String resourceId = iconPath.substring(iconPath.indexOf('|') + 1);
						String bucketId = iconPath.substring(0, iconPath.indexOf('|'));
						String key = "media_" + resourceId + "_" + bucketId + "_" + MediaVariant.AVATAR.getCode();
						imageLoader.displayImage(key, holder.photoView);
					} else {
						// Members without an icon path get the fixed default drawable, which also
						// replaces any image a recycled view was showing.
						holder.photoView.setImageResource(R.drawable.friend_yipai);
					}// 如果是本人
					
					// The current user's own row is always checked and disabled, with its own
					// background. A disabled toggle ignores clicks, including any listener left on
					// a recycled view.
					if (isCurrentUser(member.getOper_id())) { 
						holder.nameView.setText(R.string.family_me);
						holder.rightsToggle.setChecked(true);
						holder.rightsToggle.setEnabled(false);
						holder.rightsToggle.setBackgroundResource(R.drawable.personal_instal_switch_enabled);
					} else {
						holder.rightsToggle.setBackgroundResource(R.drawable.ios7_btn);
						holder.rightsToggle.setEnabled(true);
						holder.nameView.setText(member.toName());
						if (member.getRights() == Member.RIGHTS_ALLOW_ADD_PHOTO) {
							holder.rightsToggle.setChecked(true);
						} else {
							holder.rightsToggle.setChecked(false);
						}
						
						// A new listener is set on every bind, so the captured member matches this
						// row and not the row the recycled view showed before.
						holder.rightsToggle.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ToggleButton toggle = (ToggleButton) v;
								toggle.setEnabled(false);
								if (!toggle.isChecked()) {
									setRights(toggle, member, false);
									toggle.setChecked(false);
								} else {
									setRights(toggle, member, true);
									toggle.setChecked(true);
								}
							}
						});
					}

					return convertView;
				}

				/**
				 * @param toggle 成员权限开关
				 * @param member 相册成员
				 * @param allow 是否授予该成员权限
				 */
				private void setRights(final ToggleButton toggle, final ShareMember member, final boolean allow) {
					// Same flow as updateRights, but for one member: the update runs on the
					// executor, then a posted runnable re-enables the toggle and keeps or reverts
					// its state.
					SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
											
						@Override
						public void run() {
							shareAlbumService.updateMemberRights(member, allow, new ShareAlbumCallback<ShareMember>() {
												
									@Override
									public void onStart(ShareMember obj) {									
									}
									
									@Override
									public void onSuccess(final ShareMember obj) {
										SysaLinManager.getInstance().post(new Runnable() {
													
												@Override
												public void run() {
													toggle.setEnabled(true);
													if (allow) {
														toggle.setChecked(true);
													} else {
														toggle.setChecked(false);
													}
												}
										});
									}
											
									@Override
									public void onFailure(ShareMember obj, Throwable error) {
										SysaLinManager.getInstance().post(new Runnable() {
													
											@Override
											public void run() {
												Toast.makeText(MemberRightsActivity.this, 
														R.string.common_operating_fail, Toast.LENGTH_SHORT).show();
												toggle.setEnabled(true);
												// On failure the toggle flips back: a failed grant
												// leaves it unchecked, and a failed revoke leaves it
												// checked.
												if (allow) {
													toggle.setChecked(false);
												} else {
													toggle.setChecked(true);
												}
											}
										});
									}
								});
							}
						});
					}
					
				}
			}
