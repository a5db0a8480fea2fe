/*
 * Shows verification records read from the friend service's "VERIFY" chat messages and lets the
 * user agree to or refuse open requests. onResume and each matching chat broadcast start
 * LoadMessagesTask. That task parses each ChatMessage's JSON content into a VerifyItem off the UI
 * thread and hands the list to MessageAdapter. The activity's chatMessages and the adapter's items
 * are filled index for index, so a row position also selects the ChatMessage that
 * dealVerifyRequest updates. Agree and refuse clicks send the decision through the album service
 * and, on success, store the new deal type and redraw the row.
 */
package com.garteto.camera.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.constants.ActionConstants;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.domain.User;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.ReceiverUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class VerifyMsgRecordActivity extends BaseActivity {

	private ListView messageList;
	private MessageAdapter adapter;
	/**
	 * Raw messages from the last load, written on the background task's thread. Index i matches
	 * adapter row i because queryMessages adds exactly one item per message.
	 */
	private List<ChatMessage> chatMessages;
	private ImageLoader imageLoader;
	private User currentUser;
	private MessageReceiver messageReceiver;
	/**
	 * Services looked up by name from the SysaLinManager registry when the activity is
	 * constructed.
	 */
	private ShareAlbumService albumService = (ShareAlbumService) SysaLinManager.getInstance()
			.getService("SHARE_ALBUM_SERVICE");
	private final PreferenceStore preferenceService = (PreferenceStore) SysaLinManager.getInstance()
			.getService("PREFERENCE_SERVICE");
	private final UserService cameraUserService = (UserService) SysaLinManager.getInstance()
			.getService("CAMERA_USER_SERVICE");
	private ContactChatStore friendService = (ContactChatStore) SysaLinManager.getInstance()
			.getService("FRIEND_SERVICE");
	private View backButton;
	/**
	 * Set in onDestroy and cleared again in onResume. showMessages checks it so that a load
	 * finishing after destruction does not touch the adapter.
	 */
	private boolean isDestroyed = false;
	/**
	 * Guards loadMessages so only one LoadMessagesTask runs at a time. It is cleared in
	 * onPostExecute on the UI thread, so a request made while a load is running is dropped rather
	 * than queued.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_message);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		this.imageLoader = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());
		this.currentUser = this.cameraUserService.getCurrentUser();
		initViews();
	}

	private void initViews() {
		this.backButton = findViewById(R.id.back);
		this.backButton.setOnClickListener(this.backClickListener);
		this.messageList = (ListView) findViewById(R.id.msgContainer);
		this.adapter = new MessageAdapter(this);
		this.messageList.setDividerHeight(0);
		this.messageList.setAdapter(this.adapter);
		// The first list load is not started here; it comes from onResume, which follows onCreate.
		syncVerifyMessages("VERIFY");
		this.messageReceiver = new MessageReceiver();
		ReceiverUtils.register(this.messageReceiver);
	}

	/**
	 * Passes the type to the friend service's deleteChatLog on a new thread and returns at once.
	 * Nothing waits for it, so it is not ordered against a load started right after.
	 */
	private void syncVerifyMessages(final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContactChatStore friendService = (ContactChatStore) SysaLinManager.getInstance()
						.getService("FRIEND_SERVICE");
				friendService.deleteChatLog(type);
			}
		}).start();

	}

	void loadMessages() {
		if (!this.isLoading) {
			this.isLoading = true;
			new LoadMessagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected void onDestroy() {
		this.isDestroyed = true;
		super.onDestroy();
		ReceiverUtils.unregister(this.messageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.isDestroyed = false;
		loadMessages();
	}

	/**
	 * Returns null only for empty content. Each JSON key is read only when present, so absent keys
	 * leave null strings and zero ints. A parse or type error is logged and the partly filled item
	 * is still returned. For example, {'oper_id':'7','deal_type':1} gives operatorId 7 and
	 * dealType 1, with the operator name taken from the merged contact when one exists for 7.
	 */
	VerifyItem parseVerifyItem(int messageType, String content) {
		VerifyItem itemItem = null;
		if (!StringUtils.isEmpty(content)) {
			itemItem = new VerifyItem();
			try {
				JSONObject oJSONObject = new JSONObject(content);

				itemItem.messageType = messageType;

				if (oJSONObject.has("album_id")) {
					itemItem.albumId = oJSONObject.getString("album_id");

				}

				if (oJSONObject.has("oper_id")) {
					itemItem.operatorId = oJSONObject.getString("oper_id");
				}

				if (oJSONObject.has("oper_icon")) {
					itemItem.operatorIcon = oJSONObject.getString("oper_icon");
				}

				if (oJSONObject.has("oper_name")) {
					itemItem.operatorName = oJSONObject.getString("oper_name");
				}

				if (oJSONObject.has("album_name")) {
					itemItem.albumName = oJSONObject.getString("album_name");
				}

				if (oJSONObject.has("verify_msg")) {
					itemItem.verifyMessage = oJSONObject.getString("verify_msg");
				}

				if (oJSONObject.has("deal_type")) {
					itemItem.dealType = oJSONObject.getInt("deal_type");
				}

				if (oJSONObject.has("flow_id")) {
					itemItem.flowId = oJSONObject.getString("flow_id");
				}

				// Prefer the locally known contact name for the operator
				if (!StringUtils.isEmpty(itemItem.operatorId)) {
					MergedTelNumber telNumber = friendService.getMergedTelNumber(itemItem.operatorId);
					if (telNumber != null) {
						itemItem.operatorName = telNumber.toName();
					}
				}

			} catch (Exception ex) {
				// Logging instead of rethrowing keeps one malformed message from aborting the
				// whole list load.
				getLogger().info(ex);
			}

		}
		return itemItem;
	}

	/**
	 * Sends one agree (dealType 1) or refuse (dealType 2) decision on the SysaLinManager executor.
	 * Only the success path has an effect: it writes the deal type to the ChatMessage at the same
	 * position, then, on the UI thread, sets it on the shown item and redraws. Failure and
	 * completion do nothing, so the buttons stay visible for another try.
	 */
	private void dealVerifyRequest(final int position, final String operatorId, final String albumId,
			final int messageType, final int dealType, final String flowId) {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				albumService.dealAlbumVerify(operatorId, albumId, messageType, dealType, flowId,
						new ShareAlbumService.ShareAlbumCallback() {

							@Override
							public void onSuccess(Object result) {
								// The result is cast to Boolean, but handleSuccess does not look
								// at its value.
								handleSuccess((Boolean) result);
							}

							@Override
							public void onFailure(Object result, Throwable error) {
								handleError((Boolean) result, error);
							}

							public void onComplete(Object result) {
								handleComplete((Boolean) result);
							}

							public void handleComplete(Boolean result) {
							}

							public void handleSuccess(Boolean result) {
								// With no loaded messages there is nothing to update; otherwise
								// position must still index the list that was loaded when the row
								// was drawn.
								if (chatMessages == null || chatMessages.size() == 0) {
									return;
								}
								friendService.updateDealType(chatMessages.get(position), dealType);
								// Adapter items may only be changed and redrawn on the UI thread,
								// so this part is posted there.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										adapter.getMessage(position).dealType = dealType;
										adapter.notifyDataSetChanged();
									}
								});
							}

							public void handleError(Boolean result, Throwable error) {
							}
						});

			}
		});
	}

	/**
	 * An empty icon shows the default drawable. For "a|b" this gives resourceId "b", bucketId "a"
	 * and the token "media_b_a_" plus the avatar key. A non-empty value without '|' makes
	 * substring(0, -1) throw.
	 */
	private void loadAvatar(final String url, ImageView avatar) {
		if (TextUtils.isEmpty(url)) {
			avatar.setImageResource(R.drawable.friend_yipai);
		} else {
			// The icon value holds two ids separated by '|'
			String resourceId = url.substring(url.indexOf("|") + 1);
			String bucketId = url.substring(0, url.indexOf("|"));
			String token = "media_" + resourceId + "_" + bucketId + "_"
					+ MediaVariant.AVATAR.getCode();
			imageLoader.displayImage(token, avatar);
		}
	}

	private static Logger getLogger() {
		return Logger.getLogger("SystemMsgRecordActivity");
	}

	/**
	 * Display fields parsed from one message's JSON content; getView decides the row layout from
	 * messageType and dealType.
	 */
	private static class VerifyItem {
		String albumId;
		String operatorId;
		String operatorIcon;
		String operatorName;
		String albumName;
		String verifyMessage;
		int dealType;
		int messageType;
		String flowId;
	}

	/**
	 * Child views of one row, stored as the row's tag so recycled rows skip the findViewById
	 * calls.
	 */
	private static final class ViewHolder {
		ImageView headImage;
		TextView titleText;
		TextView subtitleText;
		TextView messageText;
		View buttonLayout;
		Button agreeButton;
		Button refuseButton;
		TextView resultText;
		View divider;
	}

	private final class MessageAdapter extends BaseAdapter {

		private final Context context;
		/**
		 * Stays the same list instance except when setItems receives null. That lets the success
		 * callback edit the objects returned by getMessage in place.
		 */
		private List<VerifyItem> items;

		public MessageAdapter(Context context) {
			this.context = context;
			this.items = new ArrayList<VerifyItem>();
		}

		/**
		 * Copies the given elements into the existing list rather than keeping the caller's list;
		 * null empties the adapter.
		 */
		public void setItems(List<VerifyItem> items) {
			if (items == null) {
				this.items = new ArrayList<VerifyItem>();
			} else {
				this.items.clear();
				this.items.addAll(items);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		public VerifyItem getMessage(int position) {
			return this.items.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getMessage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on each call but is replaced by the stored tag when a row
			// view is recycled.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.layout_verify_message_record_item, null);
				viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_head_image);
				viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.tv_subtitle);
				viewHolder.messageText = (TextView) convertView.findViewById(R.id.tv_message);
				viewHolder.agreeButton = (Button) convertView.findViewById(R.id.btn_agree);
				viewHolder.refuseButton = (Button) convertView.findViewById(R.id.btn_refuse);
				viewHolder.resultText = (TextView) convertView.findViewById(R.id.tv_result);
				viewHolder.buttonLayout = convertView.findViewById(R.id.btn_layout);
				viewHolder.divider = convertView.findViewById(R.id.devider);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final VerifyItem item = this.items.get(position);
			// Each of the three groups below sets all the texts and visibilities it uses. A row
			// whose type matches no group only gets its avatar set.
			if (item.messageType == 100114 || item.messageType == 100914 || item.messageType == 100314) {
				// Join request: show the request and either the decision or the agree/refuse buttons
				viewHolder.titleText.setText(item.operatorName);
				viewHolder.subtitleText
						.setText(VerifyMsgRecordActivity.this.getString(R.string.sendphoto_ask_join, item.albumName));
				viewHolder.messageText.setText(item.verifyMessage);
				viewHolder.buttonLayout.setVisibility(View.VISIBLE);
				viewHolder.divider.setVisibility(View.VISIBLE);
				// A dealType of 0 leaves the request open, so the buttons show. 1 shows the agreed
				// text, and any other value shows the refused text.
				if (item.dealType != 0) {
					viewHolder.agreeButton.setVisibility(View.GONE);
					viewHolder.refuseButton.setVisibility(View.GONE);
					viewHolder.resultText.setVisibility(View.VISIBLE);
					if (item.dealType == 1) {
						viewHolder.resultText.setText(VerifyMsgRecordActivity.this.getString(R.string.sendphoto_agreed));
					} else {
						viewHolder.resultText
								.setText(VerifyMsgRecordActivity.this.getString(R.string.sendphoto_refused));
					}
				} else {
					viewHolder.agreeButton.setVisibility(View.VISIBLE);
					viewHolder.refuseButton.setVisibility(View.VISIBLE);
					viewHolder.resultText.setVisibility(View.GONE);
				}
				// Maps the three codes to the type sent with the decision: 100114 gives 1, 100314
				// gives 3, and 100914 falls through to 2.
				int messageType = 1;
				if (item.messageType == 100314) {
					messageType = 3;
				} else if (item.messageType != 100114) {
					messageType = 2;
				}
				final int type = messageType;
				// Listeners are set on every bind because a recycled row would otherwise keep
				// another item's position and ids.
				viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dealVerifyRequest(position, item.operatorId, item.albumId, type, 1, item.flowId);
					}
				});
				viewHolder.refuseButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dealVerifyRequest(position, item.operatorId, item.albumId, type, 2, item.flowId);
					}
				});
			} else if (item.messageType == 100116 || item.messageType == 100916 || item.messageType == 100316) {
				// Records of this group and of the 100115 group below are informational only: no
				// buttons and no divider.
				viewHolder.titleText.setText(item.albumName);
				viewHolder.subtitleText
						.setText(VerifyMsgRecordActivity.this.getString(R.string.sendphoto_refuse_ask));
				viewHolder.messageText.setText(VerifyMsgRecordActivity.this
						.getString(R.string.sendphoto_processer, item.operatorName)
						+ ": "
						+ item.operatorName);
				viewHolder.buttonLayout.setVisibility(View.GONE);
				viewHolder.divider.setVisibility(View.GONE);
			} else if (item.messageType == 100115 || item.messageType == 100915 || item.messageType == 100315) {
				viewHolder.titleText.setText(item.albumName);
				viewHolder.subtitleText
						.setText(VerifyMsgRecordActivity.this.getString(R.string.sendphoto_agree_ask));
				viewHolder.messageText.setText(VerifyMsgRecordActivity.this
						.getString(R.string.sendphoto_processer, item.operatorName)
						+ ": "
						+ item.operatorName);
				viewHolder.buttonLayout.setVisibility(View.GONE);
				viewHolder.divider.setVisibility(View.GONE);
			}
			loadAvatar(item.operatorIcon, viewHolder.headImage);
			return convertView;
		}
	}

	/**
	 * Only the back view uses this listener. finish ends the activity, and onDestroy then
	 * unregisters the receiver.
	 */
	private final View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					finish();
					break;
			}
		}
	};

	/**
	 * Loads and parses on AsyncTask's thread pool, then publishes the result on the UI thread.
	 */
	class LoadMessagesTask extends AsyncTask<Void, Void, List<VerifyItem>> {

		@Override
		protected List<VerifyItem> doInBackground(Void... params) {
			return queryMessages(params);
		}

		protected List<VerifyItem> queryMessages(Void... arg0) {
			List<VerifyItem> temp = null;
			ContactChatStore friendService = (ContactChatStore) SysaLinManager.getInstance()
					.getService("FRIEND_SERVICE");
			// Replaces the activity's chatMessages from this background thread before the adapter
			// receives the matching items.
			VerifyMsgRecordActivity.this.chatMessages = friendService.listChatMessages("VERIFY");
			if (VerifyMsgRecordActivity.this.chatMessages != null
					&& VerifyMsgRecordActivity.this.chatMessages.size() != 0) {
				temp = new ArrayList<VerifyItem>();
				for (int i = 0; i < VerifyMsgRecordActivity.this.chatMessages.size(); i++) {
					ChatMessage message = VerifyMsgRecordActivity.this.chatMessages.get(i);
					VerifyItem parsed = parseVerifyItem(message.getType(), message.getContent());
					// A null from parseVerifyItem becomes an empty item so that positions stay
					// aligned with chatMessages.
					temp.add(parsed != null ? parsed : new VerifyItem());
				}
			}
			// Null when there are no messages.
			return temp;
		}

		@Override
		protected void onPostExecute(List<VerifyItem> messages) {
			VerifyMsgRecordActivity.this.isLoading = false;
			showMessages(messages);
		}

		protected void showMessages(List<VerifyItem> messages) {
			// A null result leaves the rows from the previous load on screen.
			if (messages != null && !VerifyMsgRecordActivity.this.isDestroyed) {
				VerifyMsgRecordActivity.this.adapter.setItems(messages);
			}
		}
	}

	/**
	 * Registered through ReceiverUtils in initViews and unregistered in onDestroy.
	 */
	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any chat broadcast that carries a message extra triggers a delete-and-reload,
			// whatever the message's type. loadMessages drops the reload if a load is already
			// running.
			if (ActionConstants.CHAT_MESSAGE_ACTION.equals(intent.getAction())) {
				ChatMessage message = (ChatMessage) intent
						.getSerializableExtra("BUNDLEKEY_CHAT_MESSAGE");
				if (message != null) {
					syncVerifyMessages("VERIFY");
					loadMessages();
				}
			}
		}
	}
}
