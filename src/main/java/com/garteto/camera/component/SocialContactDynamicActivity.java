/*
 * Shows a list of praise and comment messages on the user's shared media, fetched from the
 * share-album service and bound by the inner adapter. Pull-to-refresh, the clear dialog and
 * listener callbacks that carry new praises or comments all call loadData(1), which replaces the
 * rows, while scrolling near the end calls loadData(2), which appends. loadData lets one fetch run
 * at a time on the executor; a call made while one is running is remembered and replayed when the
 * result handler runs. Tapping a row or its thumbnail hands that message's media to the media
 * pager screen. The activity registers as a service listener in onCreate and removes itself in
 * onDestroy.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.album.ShareMediaItem;
import com.garteto.camera.domain.Comment;
import com.garteto.camera.domain.Member;
import com.garteto.camera.domain.Page;
import com.garteto.camera.domain.Praise;
import com.garteto.camera.domain.PraiseAndCommentMessage;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareBrowse;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.domain.User;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.share.ShareGalleryPageToken;
import com.garteto.camera.share.ShareSelectionHolder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 社交联系人的消息界面
 */
public class SocialContactDynamicActivity extends BaseActivity implements
		View.OnClickListener, ShareAlbumService.ShareAlbumListener {

	private PtrClassicFrameLayout refreshLayout;
	private View noCommentView;
	private Button backButton;
	private Button cleanButton;
	private ListView listView;
	private View loadMoreView;
	/**
	 * Loader for member avatars; getView checks it for null before calling loadAvatar.
	 */
	private ImageLoader imageCache;
	/**
	 * Loader for media thumbnails, keyed by resource id, bucket id and the thumbnail variant code.
	 */
	private ImageLoader thumbnailCache;
	private PraiseCommentAdapter adapter;

	// 数据
	private ShareAlbumService shareAlbumService;
	/**
	 * Last page returned by the service. fetchPage replaces it on every load and passes its
	 * last-time data back as the cursor, and the scroll listener compares its total with the
	 * adapter count to decide whether more rows remain.
	 */
	private Page<PraiseAndCommentMessage> page;
	/**
	 * 1 means refresh and 2 means load more; the posted result handler reads it to choose between
	 * replacing and appending rows.
	 */
	private int loadType;
	/**
	 * Count passed to fetchMessages: pageSize for a first load or a load-more, 0 for a refresh
	 * once a cursor exists.
	 */
	private int loadCount;
	/**
	 * True from loadData until the result handler runs; while set, further loadData calls are
	 * queued instead of starting a second fetch.
	 */
	private boolean loading;
	/**
	 * Only the latest queued call is kept: a refresh and then a load-more made during one fetch
	 * replay only the load-more.
	 */
	private boolean pendingReload;
	private int pendingLoadType;
	/**
	 * Static, so the page size is shared by every instance; a full load asks for 100 messages.
	 */
	private static int pageSize = 100;

	/**
	 * Defaults to 1 when the intent has no such extra.
	 */
	private int entrySource;


	/**
	 * Caches are created before initViews, which builds the adapter and starts the auto refresh,
	 * so rows bound from the first load find both loaders set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance()
				.getService("SHARE_ALBUM_SERVICE");
		Intent intent = getIntent();
		entrySource = intent.getIntExtra("EXTRA_NAME_ENTRY_SOURCE", 1);
		initCaches();
		setContentView(R.layout.layout_dynamic_view);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		initViews();
		// Registered after the views exist, because onShareDataLoaded can start a load whose
		// result handler updates them.
		this.shareAlbumService.addListener(this);
	}

	void initCaches() {
		this.imageCache = ImageLoaderFactory.createAvatarLoader(this,
				this.getSupportFragmentManager());
		this.thumbnailCache = ImageLoaderFactory.createImageLoader(this,
				this.getSupportFragmentManager());
	}

	/**
	 * Wires the pull-to-refresh header, buttons, list, adapter, scroll and row-click listeners,
	 * then triggers the first load.
	 */
	public void initViews() {
		this.refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
		this.refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull always refreshes; whether it asks for a full page or only checks for
				// newer data is decided in loadData.
				loadData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		this.noCommentView = findViewById(R.id.tv_no_comment);
		this.loadMoreView = findViewById(R.id.layout_loadmore);
		this.backButton = (Button) this.findViewById(R.id.backButton);
		this.backButton.setOnClickListener(this);
		this.listView = (ListView) findViewById(R.id.lv_dynamic);
		this.adapter = new PraiseCommentAdapter();
		this.listView.setAdapter(adapter);
		this.backButton = (Button) this.findViewById(R.id.backButton);
		this.backButton.setOnClickListener(this);
		this.cleanButton = (Button) this.findViewById(R.id.button_clean);
		this.cleanButton.setOnClickListener(this);
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动监听，用于滚动的时候加载数据。
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last visible row is within one of the end, e.g. first 90 plus 10
				// visible gives 100, which is at least 101 - 1 with 101 rows.
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
					// Loads more only when idle, after a page has arrived, and while the server
					// total exceeds the rows held: total 250 with 200 shown loads more, total 200
					// with 200 shown does not.
					if (!loading
							&& page != null
							&& page.getTotal() > SocialContactDynamicActivity.this.adapter
									.getCount()) {
						loadData(2);
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PraiseAndCommentMessage message = adapter
						.getMessage(position);
				openMedia(message);
			}

		});

		// Goes through onRefreshBegin, so the first load is loadData(1) with a full page, since
		// page is still null.
		refreshLayout.autoRefresh(true);
	}

	// 刷新和获取数据，类型1是刷新，2是加载更多
	public void loadData(int type) {
		// A second call during a fetch is only recorded; it runs once the current result has been
		// applied.
		if (this.loading) {
			this.pendingReload = true;
			this.pendingLoadType = type;
			return;
		}
		this.loading = true;
		this.pendingReload = false;
		this.loadType = type;

		if (this.loadType == 1) {
			// 刷新
			if (this.page == null || this.page.getLastTimeData() == null) {
				// 整页刷新，第一次加载
				this.loadCount = pageSize;
			} else {
				// 如果本地已经保存了一页数据，则只要来检查下面有没有需要刷新的数据
				this.loadCount = 0;
			}
		} else if (this.loadType == 2) {
			// The footer is hidden again in the result handler for either load type.
			this.loadMoreView.setVisibility(View.VISIBLE);
			// 加载下一页数据
			this.loadCount = pageSize;
		}
		// loading stays true until fetchPage's posted handler clears it, so no other fetch starts
		// in between.
		fetchPage();
	}

	/**
	 * Runs fetchMessages on the executor with loadCount and the current page's last-time cursor,
	 * null on the first load, stores the returned page, then posts a handler that applies it to
	 * the adapter and the views.
	 */
	private void fetchPage() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				// Assigned on the executor thread; the posted handler and the scroll listener read
				// this field afterwards.
				page = shareAlbumService
						.fetchMessages(

						loadCount,

						page == null ? null : page.getLastTimeData());
				// 加载完成后，更新UI
				SysaLinManager.getInstance().post(new Runnable() {

					@Override
					public void run() {
						loadMoreView.setVisibility(View.GONE);
						refreshLayout.refreshComplete();
						// A refresh replaces all rows with the new page; a load-more appends the
						// new page after the rows already shown.
						if (loadType == 1) {
							adapter.setItems(page.getData());
						} else {
							adapter.appendItems(page.getData());
						}
						updateEmptyState(adapter.getCount());
						// Cleared before the pending check so the replayed loadData starts a real
						// fetch instead of being queued again.
						loading = false;
						if (pendingReload) {
							loadData(pendingLoadType);
						}
						// Runs after every completed load, on the executor, so messages shown by a
						// load are marked read.
						markPraiseRead();
					}
				});
			}
		});
	}

	/**
	 * With no rows the list is swapped for the empty view and the clear button is disabled, so
	 * clearing is offered only when there is something to clear.
	 */
	private void updateEmptyState(int count) {
		if (count == 0) {
			this.listView.setVisibility(View.GONE);
			this.noCommentView.setVisibility(View.VISIBLE);
			this.cleanButton.setEnabled(false);
		} else {
			this.listView.setVisibility(View.VISIBLE);
			this.noCommentView.setVisibility(View.GONE);
			this.cleanButton.setEnabled(true);

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.button_clean:
			showClearDialog();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, service callbacks no longer reach onShareDataLoaded and start loads for a
		// finished activity.
		this.shareAlbumService.removeListener(this);
	}

	private void markPraiseRead() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				shareAlbumService.markPraiseRead();
			}
		});
	}

	/**
	 * Holds the message rows and binds one of two row layouts, comment or praise, chosen by each
	 * message's runtime type.
	 */
	class PraiseCommentAdapter extends BaseAdapter {

		List<PraiseAndCommentMessage> items = new ArrayList<PraiseAndCommentMessage>();
		private UserService userService;
		private String currentUserId;
		private User currentUser;

		/**
		 * Reads the current user's oper_id once; rows whose member, or parent-comment member, has
		 * this id show the "me" string.
		 */
		public PraiseCommentAdapter() {
			this.userService = (UserService) SysaLinManager
					.getInstance().getService("CAMERA_USER_SERVICE");
			this.currentUser = this.userService.getCurrentUser();
			this.currentUserId = this.currentUser.getUserInfo().getOper_id();
		}

		/**
		 * A null list leaves the adapter empty; observers are notified either way.
		 */
		public void setItems(List<PraiseAndCommentMessage> items) {
			this.items.clear();
			if (items != null) {
				this.items.addAll(items);
			}
			notifyDataSetChanged();
		}

		/**
		 * A null list adds nothing but still notifies observers.
		 */
		public void appendItems(List<PraiseAndCommentMessage> items) {
			if (items != null) {
				this.items.addAll(items);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return getMessage(position);
		}

		public PraiseAndCommentMessage getMessage(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the layout resource id itself as the view type; a message that is neither Comment
		 * nor Praise gets 0.
		 */
		@Override
		public int getItemViewType(int position) {
			PraiseAndCommentMessage message = getMessage(position);
			int layoutId = 0;
			if (message instanceof Comment) {
				layoutId = R.layout.layout_social_dynamic_comment_item;
			} else if (message instanceof Praise) {
				layoutId = R.layout.layout_social_dynamic_praise_item;
			}
			return layoutId;
		}

		/**
		 * A holder is reused only when convertView carries a tag under this row's layout id, so a
		 * recycled praise row is never bound as a comment row; otherwise the matching layout is
		 * inflated and its holder stored under that key.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ItemViewHolder itemViewHolder = null;
			int layoutId = getItemViewType(position);

			// 用布局id作为tag的key
			if (view != null && view.getTag(layoutId) != null) {
				itemViewHolder = (ItemViewHolder) view.getTag(layoutId);
			} else if (layoutId == R.layout.layout_social_dynamic_comment_item) {
				view = getLayoutInflater().inflate(
						R.layout.layout_social_dynamic_comment_item, parent,
						false);

				itemViewHolder = new ItemViewHolder();
				itemViewHolder.contentView = (TextView) view
						.findViewById(R.id.tv_commentcontent);
				itemViewHolder.avatar = (ImageView) view
						.findViewById(R.id.ci_icon);
				itemViewHolder.nameView = (TextView) view
						.findViewById(R.id.tv_commentname);
				itemViewHolder.timeView = (TextView) view
						.findViewById(R.id.tv_commenttime);
				itemViewHolder.thumbnailView = (ImageView) view
						.findViewById(R.id.thumbnail);
				view.setTag(R.layout.layout_social_dynamic_comment_item,
						itemViewHolder);
			} else if (layoutId == R.layout.layout_social_dynamic_praise_item) {
				view = getLayoutInflater().inflate(
						R.layout.layout_social_dynamic_praise_item, parent,
						false);

				itemViewHolder = new ItemViewHolder();
				itemViewHolder.avatar = (ImageView) view
						.findViewById(R.id.ci_icon);
				itemViewHolder.nameView = (TextView) view
						.findViewById(R.id.tv_praisename);
				itemViewHolder.timeView = (TextView) view
						.findViewById(R.id.tv_praisetime);
				itemViewHolder.thumbnailView = (ImageView) view
						.findViewById(R.id.thumbnail);
				view.setTag(R.layout.layout_social_dynamic_praise_item,
						itemViewHolder);
			}

			// Only comment rows have contentView; praise rows skip this block.
			if (layoutId == R.layout.layout_social_dynamic_comment_item) {
				Comment comment = (Comment) getMessage(position);

				// 有父评论时显示为回复
				Comment parentNodeComment = comment.getParentNodeComment();
				if (parentNodeComment != null
						&& parentNodeComment.getMember() != null) {
					// A parent member without an oper_id falls back to the plain comment text.
					if (!TextUtils
							.isEmpty(parentNodeComment.getMember().getOper_id())) {
						// 父评论是自己发的则显示为“我”
						String title = parentNodeComment.getMember().toName();
						if (parentNodeComment.getMember().getOper_id()
								.equals(this.currentUserId)) {
							title = getResources()
									.getString(R.string.family_me);
						}
						// Built as reply prefix + title + ":" + content, e.g. title "Ann" and
						// content "hi" give prefix + "Ann:hi"; buildAnswerSpan receives the same
						// pieces, so its span bounds line up with this text.
						String showMessage = getResources().getString(
								R.string.family_answer)
								+ title + ":" + comment.getContent();
						SpannableStringBuilder spannableStringBuilder = buildAnswerSpan(
								showMessage,
								getResources().getString(
										R.string.family_answer), title, ":"
										+ comment.getContent());
						itemViewHolder.contentView
								.setText(spannableStringBuilder);
					} else {
						itemViewHolder.contentView.setText(comment.getContent());
					}

				} else {
					itemViewHolder.contentView.setText(comment.getContent());
				}
			}
			PraiseAndCommentMessage message = getMessage(position);
			Member member = message.getMember();
			// The name is set only when the member has an oper_id, and cleared otherwise. The
			// user's own messages show the "me" string.
			if (!TextUtils.isEmpty(member.getOper_id())) {
				if (member.getOper_id().equals(this.currentUserId)) {
					itemViewHolder.nameView.setText(R.string.family_me);
				} else {
					itemViewHolder.nameView.setText(member.toName());
				}
			} else {
				itemViewHolder.nameView.setText("");
			}

			itemViewHolder.timeView.setText(XmppConnectionManager.formatChatTime(message
					.getTime()));
			// Avatars are skipped when the avatar loader is null; thumbnails use thumbnailCache
			// without such a check.
			if (imageCache != null) {
				loadAvatar(member.getOper_icon(), itemViewHolder.avatar);
			}
			// Key shape is media_<resourceId>_<bucketId>_<thumbnail code>, the same pattern
			// loadAvatar builds with the avatar code.
			thumbnailCache.display(
					"media_" + message.getMedia().getResourceId() + "_"
							+ message.getMedia().getBucketId() + "_"
							+ MediaVariant.THUMBNAIL.getCode(),
					itemViewHolder.thumbnailView);
			// A new listener is set on each bind, so a recycled view opens the message now bound
			// to it rather than an earlier one.
			itemViewHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openMedia(message);
				}
			});
			return view;
		}

	}

	/**
	 * Views cached per row; contentView stays null for praise rows because only the comment layout
	 * fills it.
	 */
	static class ItemViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		ImageView thumbnailView;
	}

	/*
	 * 清空消息弹出框
	 */
	public void showClearDialog() {
		// Confirming dismisses the dialog, clears messages on the executor, then posts a refresh;
		// cancelling or touching outside closes it without clearing.
		SweetAlertDialog sDialog = new SweetAlertDialog(this,
				SweetAlertDialog.WARNING_TYPE);
		sDialog.setCancelable(true);
		sDialog.setCanceledOnTouchOutside(true);
		sDialog.setContentText(getString(R.string.family_clear_message_prompt))
				.setConfirmText(getString(R.string.user_ok))
				.setCancelText(getString(R.string.common_cancel))
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();
								SysaLinManager.getInstance().getExecutor()
										.execute(new Runnable() {

											@Override
											public void run() {
												shareAlbumService
														.clearMessages();
												SysaLinManager
														.getInstance()
														.post(
																new Runnable() {

																	@Override
																	public void run() {
																		// Goes through loadData as a refresh, so a fetch
																		// already running is queued and the result
																		// replaces the list.
																		loadData(1);
																	}
																});

											}
										});

							}
						}).show();
	}

	/**
	 * Builds a one-item list from the message's media, puts it in the shared selection holder and
	 * starts the pager at index 0, with extras for the entry source and which social panel to
	 * open.
	 */
	public void openMedia(PraiseAndCommentMessage message) {
		List<ShareMediaItem> items = new ArrayList<ShareMediaItem>();
		ShareMediaItem shareMediaItem = new ShareMediaItem();
		// The cast requires the message's media to be a ShareMedia; any other type throws
		// ClassCastException here.
		shareMediaItem.setMedia((ShareMedia) message.getMedia());
		items.add(shareMediaItem);
		// The item list travels through this shared holder rather than the intent, and it is set
		// before startActivity.
		ShareSelectionHolder.getInstance().setMediaItems(items);
		Intent intent = new Intent(this, ShareMediaViewPagerActivity.class);
		intent.putExtra("BUNDLEKEY_MEDIAPOSITION", 0);
		intent.putExtra("BUNDLEKEY_FAMILY_PAGETOKEN",
				new ShareGalleryPageToken(1L, null));

		// 根据消息类型告诉查看页打开评论还是点赞
		if (message instanceof Comment) {
			intent.putExtra("SocialDialog", "tag_comment");

		} else if (message instanceof Praise) {
			intent.putExtra("SocialDialog", "tag_praise");
		}
		intent.putExtra("BUNDLEKEY_ENTER_SOURCE", 3);
		intent.putExtra("BUNDLEKEY_OPEN_SOCIALDIALOG", 3);
		startActivity(intent);
	}

	/**
	 * 设置有颜色的回复
	 */
	public SpannableStringBuilder buildAnswerSpan(String message,
			String hintInfo, 
												  String nickname, String suffixInfo) {
		// Colours three back-to-back ranges: [0, hint length) dark, the nickname grey, and the
		// rest to the end dark. For a 2-char hint and nickname "Ann" the spans are 0-2, 2-5 and
		// 5-end. The bounds are right only when message begins with hintInfo followed directly by
		// nickname.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				message);
		// 昵称是灰色，其它是深色
		ForegroundColorSpan hintColorSpan = new ForegroundColorSpan(
				Color.parseColor("#333333"));
		spannableStringBuilder.setSpan(hintColorSpan, 0, hintInfo.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		hintColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
		spannableStringBuilder.setSpan(hintColorSpan, hintInfo.length(),
				hintInfo.length() + nickname.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		hintColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
		spannableStringBuilder.setSpan(hintColorSpan, hintInfo.length()
				+ nickname.length(),
				message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableStringBuilder;
	}

	/**
	 * oper_icon is expected as "<bucketId>|<resourceId>". For example, "abc|42" gives the key
	 * "media_42_abc_" plus the avatar key. An empty or null value shows the default drawable.
	 */
	private void loadAvatar(String oper_icon, ImageView avatar) {
		if (!TextUtils.isEmpty(oper_icon)) {
			// resourceId is the text after the first '|', and oper_icon is cut to the text before
			// it.
			int index = oper_icon.indexOf('|');
			String resourceId = oper_icon.substring(index + 1);
			oper_icon = oper_icon.substring(0, oper_icon.indexOf('|'));

			imageCache.display(
					"media_" + resourceId + "_" + oper_icon + "_"
							+ MediaVariant.AVATAR.getCode(), avatar);
		} else {
			avatar.setImageResource(R.drawable.family_fersonal_home_page);
		}
	}

	@Override
	public void onShareDataLoaded(List<ShareAlbum> newAlbums,
			List<ShareAlbum> joinedAlbums,
			List<ShareAlbum> ownAlbums,
			List<ShareBrowse> browseEntities,
			final List<SharePraise> praiseEntities,
			final List<ShareComment> commentEntities) {
		// The list is refreshed only when praises or comments arrived; the album and browse lists
		// are ignored, and the load goes through loadData so a running fetch queues it.
		SysaLinManager.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				// 有评论或者点赞时才刷新
				if ((praiseEntities != null && praiseEntities.size() > 0) || (commentEntities != null && commentEntities.size() > 0)) {
					loadData(1);
				}
			}
		});
		
	}

	public void onRefreshDone() {
		
	}

	/**
	 * Service errors are ignored; the list keeps the rows it already shows.
	 */
	@Override
	public void onError(Throwable error) {
		
	}

}
