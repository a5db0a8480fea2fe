/*
 * Receives XMPP messages through Smack's ChatMessageListener and turns them into stored records,
 * in-app broadcasts and status-bar notifications. A normal-type message carries a JSON envelope
 * whose numeric type selects a branch. When this app's task is on top, the branch broadcasts
 * through ReceiverUtils; otherwise it posts a notification and may set a preference flag such as
 * KEY_SHARE_NEED_SYNC, and after the switch takeFlag clears each set flag and starts the matching
 * sync. A chat-type message is stored by handleChatMsg, with image payloads written to external
 * storage, and notified once its sender is in FriendsCacheManager's cache. Notification sound is
 * static state shared by every instance and is muted for one second after each chat notification.
 */
package com.garteto.camera.im;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.telroto.cloudcamera.china.R;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.CameraApp;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.component.CameraEntranceActivity;
import com.garteto.camera.component.ChatActivity;
import com.garteto.camera.component.ShareGalleryActivity;
import com.garteto.camera.component.SocialContactDynamicActivity;
import com.garteto.camera.component.SystemMsgRecordActivity;
import com.garteto.camera.component.UserLoginActivity;
import com.garteto.camera.component.VerifyMsgRecordActivity;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.User;
import com.garteto.camera.util.Logger;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.util.MessageFormatter;
import com.garteto.camera.util.ReceiverUtils;
import com.garteto.camera.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgProcessListener implements ChatMessageListener {
	/**
	 * Shared by all instances. setWithSound sets it to false after each chat notification, and the
	 * mTimer task sets it back to true one second later, so a burst of chat messages plays sound
	 * and vibration only once.
	 */
	private static boolean withSound = true;
	/**
	 * Holds the timer whose task restores withSound. setWithSound cancels it and replaces it on
	 * every call, so only the latest one-second window can turn the sound back on.
	 */
	private static Timer mTimer = null;

	/**
	 * Incremented before each PendingIntent is built, so every notification gets its own request
	 * code. With equal request codes and matching intents, FLAG_UPDATE_CURRENT would reuse one
	 * PendingIntent and overwrite the extras of an earlier notification, such as the album or
	 * contact id.
	 */
	public static int notificationRequestCode = 1;

	/**
	 * Application context read when the listener is constructed, so CameraApp.instance must
	 * already be set by then.
	 */
	private Context mContext = CameraApp.instance.getApplicationContext();
	/**
	 * Friend store from the service registry. It holds the SYSTEM, VERIFY and chat records that
	 * this class saves, updates and queries by message type.
	 */
	private final ContactChatStore friendService = (ContactChatStore) SysaLinManager
			.getInstance().getService(
					"FRIEND_SERVICE");
	/**
	 * Used by notifySystemMessage. notifyChatMessage reassigns it to a fresh lookup of the same
	 * system service before posting.
	 */
	private NotificationManager manager = (NotificationManager) CameraApp.instance
			.getSystemService(Context.NOTIFICATION_SERVICE);

	private void debug(Object obj) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.jivesoftware.smack.chat.ChatMessageListener#processMessage(org.jivesoftware
	 * .smack.chat.Chat, org.jivesoftware.smack.packet.Message)
	 */
	@Override
	public void processMessage(Chat chat, Message message) {
		debug("\nFrom:" + message.getFrom() + "\nTo:" + message.getTo()
				+ "\nType:" + message.getType() + "\nBody:" + message.getBody()
				+ "\n");

		// Any failure below, such as malformed JSON, a missing key or a non-numeric oper_id, lands
		// in the catch at the end. It is logged there, and the rest of that branch and the
		// flag-driven syncs after the switch are skipped.
		try {
			// Error messages are dropped, normal messages carry system events as a JSON envelope,
			// and chat messages carry user content. Any other message type falls through and does
			// nothing.
			if (message.getType() == Message.Type.error) {

			} else if (message.getType() == Message.Type.normal) {
				// The envelope is {type, data}, and data is itself a JSON string. jData is its
				// parsed form, read by the branches that need oper_id or album_id, while the raw
				// string goes to saveMessage and MessageFormatter.
				JSONObject msg = new JSONObject(message.getBody());
				String data = msg.getString("data");
				JSONObject jData = new JSONObject(data);
				int messageType = msg.getInt("type");

				// Most branches follow one pattern. In the foreground they broadcast so open
				// screens refresh; in the background they post a notification, with a tap target
				// chosen per branch, and often set a *_NEED_SYNC flag. Codes not listed reach
				// default and only run the flag checks after the switch.
				switch (messageType) {
					case 100001: {
						Logger.log("MsgProcessListener", "MESSAGE_TYPE_NEW_IMAGE");
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter.format(mContext, messageType,
								data);
						String notice = title + ": " + body;
						// In the background the gallery flag is set here and then taken by the
						// check after the switch in this same call. That check sends the gallery
						// sync anyway.
						if(isApplicationForground()) {
							ReceiverUtils.sendGallerySync();
						} else {
							Intent intent = new Intent(mContext, CameraEntranceActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
							mPreferenceService.putBoolean(
									"KEY_GALLERY_NEED_SYNC",
									true);
						}
						break;
					}
					case 100002: {
						// Saving under the SYSTEM friend id also broadcasts the new record through
						// sendSystemMessage, in both foreground and background.
						saveMessage(messageType, data,
								"SYSTEM");
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter.format(mContext, messageType,
								data);
						String notice = title + ": " + body;
						// This branch also asks the friend store to sync, whether or not the app
						// is in front.
						friendService.requestSync(30000l);

						if(isApplicationForground()) {
							ReceiverUtils.sendSystemNotice(messageType, body);
						} else {
							Intent intent = new Intent(mContext, SystemMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
						}
						break;
					}
					case 100007: {
						saveMessage(messageType, data,
								"SYSTEM");
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter.format(mContext, messageType,
								data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendSystemNotice(messageType, body);
						} else {
							Intent intent = new Intent(mContext, SystemMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
						}
						// The refresh broadcast is sent in both states, after the notice.
						ReceiverUtils.sendSystemRefresh();
						break;
					}
					case 100008: {
						if (isApplicationForground()) {
							ReceiverUtils.sendGallerySync();
						} else {
							mPreferenceService.putBoolean(
									"KEY_GALLERY_NEED_SYNC",
									true);
						}
						break;
					}
					case 100009: {
						saveMessage(messageType, data,
								"SYSTEM");
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter.format(mContext, messageType,
								data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendSystemNotice(messageType, body);
						} else {
							Intent intent = new Intent(mContext, SystemMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
						}
						// The reload broadcast is sent in both states, after the notice.
						ReceiverUtils.sendSystemReload();
						break;
					}
					case 100010: {
						saveMessage(messageType, data,
								"SYSTEM");
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter.format(mContext, messageType,
								data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendSystemNotice(messageType, body);
						} else {
							Intent intent = new Intent(mContext, SystemMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
						}
						break;
					}
					case 100011: {
						saveMessage(messageType, data,
								"SYSTEM");
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter.format(mContext, messageType,
								data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendSystemNotice(messageType, body);
						} else {
							Intent intent = new Intent(mContext, SystemMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
						}
						break;
					}
					case 100012: {
						// Logout and the clearing of third-party sessions start first. Only in the
						// background is a notice shown, and tapping it opens the login screen; in
						// the foreground this branch shows nothing.
						exitUser();
						if(!isApplicationForground()) {
							String title = mContext.getResources().getString(
									R.string.user_system_notification);
							String body = mContext.getString(R.string.msg_device_removed);
							Intent intent = new Intent(mContext, UserLoginActivity.class);
							notifySystemMessage(messageType, title, body, title + ": " + body, intent);
						}
						break;
					}
					case 100015: {
						// Loads stored chat messages asynchronously. If the app is in the
						// background and the list is non-empty, only the last element is notified.
						// No broadcast is sent in the foreground.
						mFriendService.loadChatMessages(new ContactChatStore.FriendServiceCallback<List<ChatMessage>>() {
							@Override
							public void onSuccessed(List<ChatMessage> datas) {
								if(!isApplicationForground() && datas != null && datas.size() >0) {
									ChatMessage msg = datas.get(datas.size()-1);
									notifyChatMessage(msg);
								}
							}

							@Override
							public void onFailed(List<ChatMessage> datas) {
							}
						});
						break;
					}
					// Friend-side changes that keep no stored record: only a broadcast, or the
					// friend flag that the check after the switch turns into a refresh.
					case 100100:
					case 100101:
					case 100102:
					case 100107:
					case 100108:
					case 100109:
					case 100110:
					case 100111:
					case 100113:
					case 100602:
					case 100604:
					case 100900:
					case 100901:
					case 100902:
					case 100907:
					case 100908:
					case 100909:
					case 100910:
					case 100911:
					case 100913: {
						if (isApplicationForground()) {
							ReceiverUtils.sendFriendChanged(messageType);
						} else {
							mPreferenceService.putBoolean(
									"KEY_FRIEND_NEED_SYNC",
									true);
						}
						break;
					}
					case 100103:
					case 100104:
					case 100105:
					case 100106: {
						saveMessage(messageType, data,
								"SYSTEM");

						// processNewMember changes data only for 100304. For these codes it just
						// loads and caches the current user.
						processNewMember(messageType, jData.getString("oper_id"),
								jData.getString("album_id"));
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendFamilyChanged(messageType);
						} else {
							Intent intent = new Intent(mContext, SystemMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
							mPreferenceService.putBoolean(
									"KEY_FAMILY_NEED_SYNC",
									true);
						}
						break;
					}
					// The notification id in the background path is oper_id parsed as an int.
					// Successive notices from one operator therefore replace each other, and a
					// non-numeric oper_id throws before any notice or flag is set.
					case 100112: {
						String albumId = jData.getString("album_id");
						String operId = jData.getString("oper_id");
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendFamilyChanged(messageType);
						} else {
							// Tapping the notice opens the shared gallery on this album, with
							// FROM_NOTIFICATION marking where it came from.
							Intent intent = new Intent(mContext, ShareGalleryActivity.class);
							intent.putExtra("EXTRAS_ALBUM_ID", albumId);
							intent.putExtra("FROM_NOTIFICATION", true);
							notifySystemMessage(Integer.parseInt(operId), title, body, notice, intent );
							mPreferenceService.putBoolean(
									"KEY_FAMILY_NEED_SYNC",
									true);
						}
						break;
					}
					case 100114:
					case 100914: {
						// The request record is created or refreshed first, and processAskJoin
						// broadcasts it. In the foreground that broadcast is the only signal.
						processAskJoin(messageType,
								jData.getString("oper_id"),
								jData.getString("album_id"), data,
								"VERIFY");
						String title = mContext.getResources().getString(
								R.string.sendphoto_verify_message);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(!isApplicationForground()) {
							Intent intent = new Intent(mContext, VerifyMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
						}

						break;
					}
					case 100115: {
						saveMessage(messageType, data,
								"VERIFY");

						String title = mContext.getResources().getString(
								R.string.sendphoto_verify_message);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendFamilyChanged(messageType);
						} else {
							Intent intent = new Intent(mContext, VerifyMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
							mPreferenceService.putBoolean(
									"KEY_FAMILY_NEED_SYNC",
									true);
						}

						break;
					}
					case 100116:
					case 100916: {
						saveMessage(messageType, data,
								"VERIFY");
						String title = mContext.getResources().getString(
								R.string.sendphoto_verify_message);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(!isApplicationForground()) {
							Intent intent = new Intent(mContext, VerifyMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
						}
						break;
					}
					// A refusal only marks the matching stored request through
					// processRefuseAskJoin. No notification is posted.
					case 100117:
					case 100917: {
						processRefuseAskJoin(messageType,
								jData.getString("oper_id"),
								jData.getString("album_id"));
						break;
					}
					case 100300:
					case 100301:
					case 100302:
					case 100307:
					case 100308:
					case 100309:
					case 100310:
					case 100311:
					case 100313:
					case 100702:
					case 100704:
						// Share-side changes that keep no stored record: only a broadcast, or the
						// share flag that is then synced after the switch.
						if(isApplicationForground()) {
							ReceiverUtils.sendShareChanged(messageType);
						} else {
							mPreferenceService.putBoolean(
									"KEY_SHARE_NEED_SYNC", true);
						}
						break;
					case 100303:
					case 100304:
					case 100305:
					case 100306: {
						saveMessage(messageType, data,
								"SYSTEM");

						// Of these codes, only 100304 reaches the creator check in
						// processNewMember.
						processNewMember(messageType, jData.getString("oper_id"),
								jData.getString("album_id"));
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendShareChanged(messageType);
						} else {
							Intent intent = new Intent(mContext, SystemMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
							mPreferenceService.putBoolean(
									"KEY_SHARE_NEED_SYNC",
									true);
						}
						break;
					}
					// Same as 100112 but for share albums. The operator id is the notification id
					// and the share flag is set in the background.
					case 100312: {
						String albumId = jData.getString("album_id");
						String operId = jData.getString("oper_id");
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendShareChanged(messageType);
						} else {
							Intent intent = new Intent(mContext, ShareGalleryActivity.class);
							intent.putExtra("EXTRAS_ALBUM_ID", albumId);
							intent.putExtra("FROM_NOTIFICATION", true);
							notifySystemMessage(Integer.parseInt(operId), title, body, notice, intent);
							mPreferenceService.putBoolean(
									"KEY_SHARE_NEED_SYNC",
									true);
						}
						break;
					}
					// Request to join a share album. It keeps one record per operator and album,
					// and a notice is shown only in the background.
					case 100314: {
						processAskJoin(messageType,
								jData.getString("oper_id"),
								jData.getString("album_id"), data,
								"VERIFY");
						String title = mContext.getResources().getString(
								R.string.sendphoto_verify_message);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(!isApplicationForground()) {
							Intent intent = new Intent(mContext, VerifyMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
						}
						break;
					}
					case 100315: {
						saveMessage(messageType, data,
								"VERIFY");
						String title = mContext.getResources().getString(
								R.string.sendphoto_verify_message);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendShareChanged(messageType);
						} else {
							Intent intent = new Intent(mContext, VerifyMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
							mPreferenceService.putBoolean(
									"KEY_SHARE_NEED_SYNC",
									true);
						}
						break;
					}
					case 100316: {
						saveMessage(messageType, data,
								"VERIFY");
						String title = mContext.getResources().getString(
								R.string.sendphoto_verify_message);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(!isApplicationForground()) {
							Intent intent = new Intent(mContext, VerifyMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
						}
						break;
					}
					// Maps to request code 100314 inside processRefuseAskJoin.
					case 100317: {
						processRefuseAskJoin(messageType,
								jData.getString("oper_id"),
								jData.getString("album_id"));
						break;
					}
					case 100318:
					case 100320:
					case 100321:
						if(isApplicationForground()) {
							ReceiverUtils.sendShareChanged(messageType);
						} else {
							mPreferenceService.putBoolean(
									"KEY_SHARE_NEED_SYNC", true);
						}
						break;
					case 100601:
					case 100603: {
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendFriendChanged(messageType);
						} else {
							Intent intent = new Intent(mContext, SocialContactDynamicActivity.class);
							// The entry-source value is passed to the opened screen as it stands.
							intent.putExtra("EXTRA_NAME_ENTRY_SOURCE", 2);
							notifySystemMessage(messageType, title, body, notice, intent);
							mPreferenceService.putBoolean(
									"KEY_FRIEND_NEED_SYNC",
									true);
						}
						break;
					}
					case 100701:
					case 100703: {
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendShareChanged(messageType);
						} else {
							// Unlike 100601 and 100603, no entry-source extra is added to this
							// intent.
							notifySystemMessage(messageType, title, body, notice,
									new Intent(mContext,
											SocialContactDynamicActivity.class));
							mPreferenceService.putBoolean(
									"KEY_SHARE_NEED_SYNC",
									true);
						}
						break;
					}
					case 100903:
					case 100904:
					case 100905:
					case 100906: {
						saveMessage(messageType, data,
								"SYSTEM");

						// Only 100304 among all codes calling processNewMember changes stored
						// requests, so this call only loads the current user.
						processNewMember(messageType, jData.getString("oper_id"),
								jData.getString("album_id"));
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if( isApplicationForground()){
							ReceiverUtils.sendFriendChanged(messageType);
						} else {
							Intent intent = new Intent(mContext, SystemMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
							mPreferenceService.putBoolean(
									"KEY_FRIEND_NEED_SYNC", true);
						}
						break;
					}
					// Same as 100112 and 100312, but it broadcasts friend changes and sets the
					// friend flag.
					case 100912: {
						String albumId = jData.getString("album_id");
						String operId = jData.getString("oper_id");
						String title = mContext.getResources().getString(
								R.string.user_system_notification);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendFriendChanged(messageType);
						} else {
							Intent intent = new Intent(mContext, ShareGalleryActivity.class);
							intent.putExtra("EXTRAS_ALBUM_ID", albumId);
							intent.putExtra("FROM_NOTIFICATION", true);
							notifySystemMessage(Integer.parseInt(operId), title, body, notice, intent);
							mPreferenceService.putBoolean(
									"KEY_FRIEND_NEED_SYNC",
									true);
						}
						break;
					}
					case 100915: {
						saveMessage(messageType, data,
								"VERIFY");
						String title = mContext.getResources().getString(
								R.string.sendphoto_verify_message);
						String body = MessageFormatter
								.format(mContext, messageType, data);
						String notice = title + ": " + body;
						if(isApplicationForground()) {
							ReceiverUtils.sendFriendChanged(messageType);
						} else {
							Intent intent = new Intent(mContext, VerifyMsgRecordActivity.class);
							notifySystemMessage(messageType, title, body, notice, intent);
							mPreferenceService.putBoolean(
									"KEY_FRIEND_NEED_SYNC",
									true);
						}
						break;
					}
					default:
						break;
				}
				// what a message got in the background left to sync is synced now
				if (takeFlag("KEY_SHARE_NEED_SYNC"))
					mShareAlbumService.syncRemote();
				// Each takeFlag call clears its flag. A flag set by an earlier background message
				// is therefore synced at most once, on the next normal message that gets this far.
				if (takeFlag("KEY_FRIEND_NEED_SYNC"))
					mFriendAlbumService.refresh();
				if (takeFlag("KEY_FAMILY_NEED_SYNC"))
					mFamilyService.refreshAll();
				if (takeFlag("KEY_GALLERY_NEED_SYNC"))
					ReceiverUtils.sendGallerySync();
			} else if (message.getType() == Message.Type.chat) {
				// The chat body is JSON as well; handleChatMsg reads the fields.
				handleChatMsg(message.getBody());
			}
		} catch (Exception e) {
			// Exceptions are logged here instead of being thrown back into Smack's delivery code.
			Logger.log("MsgProcessListener", "processMessage failed: " + e);
		}
	}

	/**
	 * Creates an incoming (direction 0), unread record with send and receive times both set to now
	 * and a random UUID as its id, so every call adds a new row even for identical data. After the
	 * save it broadcasts to the system or verify list according to friendId; other ids are saved
	 * with no broadcast.
	 */
	private void saveMessage(int messageType, String data, String friendId) {
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setType(messageType);
		chatMessage.setContent(data);
		chatMessage.setFriendId(friendId);
		chatMessage.setDirection(0);
		long nowTime = System.currentTimeMillis();
		chatMessage.setTimeSend(nowTime);
		chatMessage.setTimeReceive(nowTime);
		chatMessage.setRead(false);
		chatMessage.setMessageId(UUID.randomUUID().toString());
		friendService.saveChatMessage(chatMessage);

		if(friendId.equals("SYSTEM")) {
			ReceiverUtils.sendSystemMessage(chatMessage);
		} else if(friendId.equals("VERIFY")) {
			ReceiverUtils.sendVerifyMessage(chatMessage);
		}
	}

	/**
	 * Keeps one request per operator and album. It scans stored messages of the same type, and on
	 * the first whose content has equal oper_id and album_id it replaces the content and times,
	 * marks it unread, saves and broadcasts it, then returns. Example: a second 100314 from
	 * operator 7 for album A updates the earlier row instead of adding one. Stored content lacking
	 * either key throws JSONException to processMessage.
	 */
	private void processAskJoin(int messageType, String operId, String albumId,
			String data, String friendId) throws JSONException {
		List<ChatMessage> dbMessages;
		ChatMessage dbMessage;

		long nowTime = System.currentTimeMillis();
		dbMessages = friendService.getMessagesByType(messageType);
		for (Iterator<ChatMessage> iterator = dbMessages.iterator(); iterator
				.hasNext();) {
			dbMessage = iterator.next();
			JSONObject content = new JSONObject(dbMessage.getContent());
			if (operId.equals(content.getString("oper_id"))
					&& albumId.equals(content.getString("album_id"))) {
				dbMessage.setContent(data);
				dbMessage.setTimeSend(nowTime);
				dbMessage.setTimeReceive(nowTime);
				dbMessage.setRead(false);
				friendService.updateMessage(dbMessage);
				ReceiverUtils.sendVerifyMessage(dbMessage);
				return;
			}
		}

		// No match was found, so a new record is built as saveMessage would build it, reusing the
		// same nowTime.
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setType(messageType);
		chatMessage.setContent(data);
		chatMessage.setFriendId(friendId);
		chatMessage.setDirection(0);
		chatMessage.setTimeSend(nowTime);
		chatMessage.setTimeReceive(nowTime);
		chatMessage.setRead(false);
		chatMessage.setMessageId(UUID.randomUUID().toString());
		friendService.saveChatMessage(chatMessage);

		// Always sent to the verify list, whatever friendId is passed.
		ReceiverUtils.sendVerifyMessage(chatMessage);
	}

	/**
	 * Maps each refusal code to its request code and marks the first stored request with matching
	 * oper_id and album_id with deal type 2. Any other code returns at once, and no match leaves
	 * the store unchanged with no broadcast.
	 */
	private void processRefuseAskJoin(int messageType, String operId,
			String albumId) throws JSONException {
		int askMessageType = 0;
		List<ChatMessage> dbAskMessages;
		ChatMessage dbAskMessage;
		// Example: 100917 looks up records of type 100914, and 100317 looks up 100314.
		switch (messageType) {
			case 100117:
				askMessageType = 100114;
				break;
			case 100917:
				askMessageType = 100914;
				break;
			case 100317:
				askMessageType = 100314;
				break;
			default:
				return;
		}

		dbAskMessages = friendService.getMessagesByType(askMessageType);
		for (Iterator<ChatMessage> iterator = dbAskMessages.iterator(); iterator
				.hasNext();) {
			dbAskMessage = iterator.next();
			JSONObject content = new JSONObject(dbAskMessage.getContent());
			if (operId.equals(content.getString("oper_id"))
					&& albumId.equals(content.getString("album_id"))) {
				friendService
						.updateDealType(dbAskMessage, 2);

				ReceiverUtils.sendVerifyMessage(dbAskMessage);
				// Stops at the first match; later records for the same pair stay as they are.
				break;
			}
		}
	}

	/**
	 * Loaded lazily by processNewMember on first use, then kept for the life of this listener.
	 */
	private User mCurrentUser;
	/**
	 * Holds the *_NEED_SYNC flags that the branches set and takeFlag reads and clears.
	 */
	private final PreferenceStore mPreferenceService = (PreferenceStore) SysaLinManager
			.getInstance().getService(
					"PREFERENCE_SERVICE");

	private final UserService mUserService = (UserService) SysaLinManager
			.getInstance().getService(
					"CAMERA_USER_SERVICE");

	private final FriendAlbumService mFriendAlbumService = (FriendAlbumService) SysaLinManager
			.getInstance().getService(
					"FRIEND_ALBUM_SERVICE");

	private final FamilyAlbumService mFamilyService = (FamilyAlbumService) SysaLinManager
			.getInstance().getService(
					"FAMILY_SERVICE");

	private final ShareAlbumService mShareAlbumService = (ShareAlbumService) SysaLinManager
			.getInstance().getService(
					"SHARE_ALBUM_SERVICE");

	/**
	 * Looked up by the same key as friendService; used here only for loadChatMessages in branch
	 * 100015.
	 */
	private final ContactChatStore mFriendService = (ContactChatStore) SysaLinManager
			.getInstance().getService(
					"FRIEND_SERVICE");

	/**
	 * For 100304 only, and only when the current user created the album, marks the stored 100314
	 * request from the same operator for the same album with deal type 1 and broadcasts it. Every
	 * other call only fills mCurrentUser.
	 */
	private void processNewMember(int messageType, String operId,
			String albumId) throws JSONException {
		if (mCurrentUser == null) {
			mCurrentUser = mUserService.getCurrentUser();
		}
		if (messageType == 100304) {
			// only the creator of the album updates the matching join request
			ShareAlbum shareAlbum = mShareAlbumService.getAlbumByRemoteId(albumId);
			// Compares the album creator's oper_id with the current user's. This requires a
			// logged-in user and an album that has a creator member. An album not found locally
			// skips the update.
			if (shareAlbum != null && shareAlbum.getCreaterMember().getOper_id()
					.equals(mCurrentUser.getUserInfo().getOper_id())) {
				List<ChatMessage> dbMessages = friendService.getMessagesByType(100314);
				for (Iterator<ChatMessage> it = dbMessages.iterator(); it.hasNext();) {
					ChatMessage dbMessage = it.next();
					JSONObject content = new JSONObject(dbMessage.getContent());
					if (operId.equals(content.getString("oper_id"))
							&& albumId.equals(content.getString("album_id"))) {
						// Deal type 1 here, against 2 in processRefuseAskJoin, for the same kind
						// of stored request.
						friendService.updateDealType(dbMessage, 1);
						ReceiverUtils.sendVerifyMessage(dbMessage);
						break;
					}
				}
			}
		}
	}

	/**
	 * Builds a notification with sound and vibration that opens intent when tapped. It posts with
	 * title as tag and messageType as id, so a newer notice with the same title and id replaces
	 * the older one, while different codes stack.
	 */
	private void notifySystemMessage(int messageType, String title, String body, String notice, Intent intent) {
		notificationRequestCode++;
		// SINGLE_TOP together with CLEAR_TOP reuses an existing instance of the target activity
		// and removes activities above it, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationRequestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_app);
		Notification.Builder builder = new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.notify_icon)
				.setTicker(notice)
				.setContentTitle(title)
				.setContentText(body)
				.setLargeIcon(bmp)
				.setContentIntent(contentIntent)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setAutoCancel(true);

		Notification notification = null;
		// build() is available from API 16; older releases use getNotification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}
		manager.cancel(messageType);
		manager.notify(title, messageType, notification);
	}

	/**
	 * Reads fromUserId, timeSend, fileSize, type and content from the chat JSON; a missing field
	 * throws JSONException before anything is saved. Type 2 also carries base64 fileData, which is
	 * written out before the record is stored. The message is saved as incoming and unread, unread
	 * counts are refreshed, a notification follows, and the chat broadcast is sent.
	 */
	private void handleChatMsg(String msg) throws IOException, JSONException {
		JSONObject jResult = new JSONObject(msg);

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setFriendId(jResult.getString("fromUserId"));
		chatMessage.setDirection(0);
		// timeSend arrives in seconds and may be fractional. It is multiplied by 1000 and
		// truncated to milliseconds, for example 1.5 becomes 1500.
		Double newAdd = jResult.getDouble("timeSend");
		chatMessage.setTimeSend((new Double(newAdd * 1000)).longValue());
		chatMessage.setFileSize(jResult.getLong("fileSize"));
		final int type = jResult.getInt("type");
		chatMessage.setType(type);
		chatMessage.setContent(jResult.getString("content"));
		if (type == 2) {
			// 开始接收base64图片，并存入SD内存
			byte[] data = Base64.decode(jResult.getString("fileData"),
					Base64.NO_WRAP);
			// The file is named after the send time in milliseconds, so two images with the same
			// timeSend write to the same file.
			String fname = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ chatMessage.getTimeSend()
					+ ".png";
			// Copies the bytes in 4 KB chunks. The finally block closes both streams even when a
			// write fails, and the IOException then reaches processMessage before the record is
			// saved.
			FileOutputStream fos = new FileOutputStream(fname);
			InputStream is = new ByteArrayInputStream(data);
			try {
				byte[] buff = new byte[4 * 1024];
				int length = 0;
				while ((length = is.read(buff)) > 0) {
					fos.write(buff, 0, length);
					fos.flush();
				}
			} finally {
				fos.close();
				is.close();
			}
			chatMessage.setFileName(fname);
		}
		long nowTime = System.currentTimeMillis();
		chatMessage.setTimeReceive(nowTime);
		chatMessage.setRead(false);
		chatMessage.setMessageId(UUID.randomUUID().toString());
		friendService.saveChatMessage(chatMessage);
		UnreadCountManager.getInstance().refreshMessageUnread();
		String friendId = chatMessage.getFriendId();

		// A sender already cached is notified at once. Otherwise the cache is refreshed first, so
		// the notification can show the friend's name and icon.
		if (FriendsCacheManager.sCachedFriends.containsKey(friendId)) {
			notifyChatMessage(chatMessage);
		} else {
			refreshFriendCache(chatMessage);
		}
		// Broadcast in both cases, possibly before the refresh callback has notified.
		ReceiverUtils.sendChatMessage(chatMessage);
	}

	/**
	 * notifyChatMessage runs from the callback passed to FriendsCacheManager.refresh, with the
	 * saved message captured as pending.
	 */
	void refreshFriendCache(final ChatMessage pending) {
		// the pending chat message is notified once the friend cache is refreshed
		FriendsCacheManager.refresh("", new Runnable() {
			@Override
			public void run() {
				notifyChatMessage(pending);
			}
		});
	}

	/**
	 * Posts only when the app is in the background. Types 2, 6 and 8 show the send-a-photo string
	 * instead of the content. SERVICE gets a fixed icon and title and the id 100015. Any other
	 * sender uses its cached name and avatar, and the title stays empty if the sender is not
	 * cached. That sender's id, parsed as an int, is the notification id, so one notice per sender
	 * is kept and a non-numeric id throws NumberFormatException.
	 */
	void notifyChatMessage(ChatMessage chatMessage) {
		String friendId = chatMessage.getFriendId();
		if (!isApplicationForground()) {
			Bitmap large = null;
			notificationRequestCode++;
			String title = "";
			String content = chatMessage.getContent();

			if (chatMessage.getType() == 2
					|| chatMessage.getType() == 6
					|| chatMessage.getType() == 8)
				content = "["
						+ mContext.getResources().getString(
								R.string.user_send_a_photo_to_you) + "]";
			if ("SERVICE".equals(friendId)) {
				large = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.service_message);
				title = mContext.getString(R.string.message_telroto_service,
						mContext.getString(R.string.common_appname));
			} else {
				if (FriendsCacheManager.sCachedFriends.containsKey(friendId)) {
					MergedTelNumber mtn = FriendsCacheManager.sCachedFriends
							.get(friendId);
					String url = mtn.getOperIcon();
					title = mtn.toName();
					large = getLargeIcon(url);
				}
			}
			Notification.Builder builder;
			manager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String ticker = title + ": " + content;
			// Tapping opens the chat screen for this sender, reusing an existing chat activity
			// through SINGLE_TOP and CLEAR_TOP.
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("BUNDLEKEY_CONTACT_CONTACT_ID", chatMessage.getFriendId());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent mPendingIntent = PendingIntent.getActivity(mContext,
					notificationRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			builder = new Notification.Builder(mContext)

					.setTicker(ticker)
					.setContentTitle(title)
					.setContentText(content)
					.setSmallIcon(R.drawable.notify_icon)
					.setLargeIcon(large)
					.setContentIntent(mPendingIntent)
					.setAutoCancel(true);
			// Sound and vibration are added only outside the one-second mute window that
			// setWithSound opens.
			if (withSound) {
				builder.setDefaults(Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE);

			}

			Notification mNotification = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mNotification = builder.build();
			} else {
				mNotification = builder.getNotification();
			}
			// Called after this notification is built, so it keeps its sound while any chat
			// notification in the next second is silent.
			setWithSound();
			if ("SERVICE".equals(friendId)) {
				manager.notify(100015,
						mNotification);
			} else {
				manager.notify(Integer.parseInt(friendId), mNotification);
			}

		}
	}

	/**
	 * Mutes chat sound for one second and restarts the window on each call. Example: notices at 0,
	 * 500 and 1200 ms. The first sounds and mutes until 1000; the second is silent and moves the
	 * end to 1500; the third is silent too, because withSound is still false at 1200.
	 */
	private void setWithSound() {
		withSound = false;
		if (mTimer == null) {
			mTimer = new Timer();
		} else {
			mTimer.cancel();
			mTimer = new Timer();
		}
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				withSound = true;
			}
		}, 1000);
	}

	/**
	 * Returns a round avatar for a cached friend. An empty url gives the default friend image, and
	 * a cached file that can't be decoded gives the default portrait.
	 */
	Bitmap getLargeIcon(String url) {
		Bitmap large;
		if (StringUtils.isEmpty(url)) {
			// default
			large = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.friend_yipai);
		} else {

			// A non-empty url must contain '|'. The part before the first '|' is the storage
			// prefix and the rest is the storage path, so "a|b/c" gives prefix "a" and path "b/c".
			String storagePathPrefix = url.substring(0, url.indexOf('|'));
			String fullStoragePath = url.substring(url.indexOf('|') + 1);
			StorageCacheService storageCorn = (StorageCacheService) SysaLinManager
					.getInstance().getService("STORAGE_CACHE_SERVICE");
			// The returned path is decoded right away. If nothing usable is there yet, decodeFile
			// returns null and the default portrait below is used.
			String local = storageCorn.getCachePathAsync(
					fullStoragePath,
					storagePathPrefix,
					MediaVariant.ORIGINAL,
					null);

			large = BitmapFactory.decodeFile(local);

			if (large == null) {
				large = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.friends_default_portrait);
			} else {
				// Center-crops to 150 by 150 pixels before the circular mask is applied.
				large = ThumbnailUtils.extractThumbnail(large, 150, 150);
				large = BitmapUtils
						.toCircle(large);
			}
		}
		return large;
	}

	/**
	 * 判断应用程序是否处于前台
	 * 
	 * @return 处于前台返回true,否则返回false
	 */
	public boolean isApplicationForground() {
		// Returns true when the top activity of the most recent task belongs to this app's
		// package. Every foreground/background choice in this class depends on this check.
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(1);
		if (!task.isEmpty()) {
			ComponentName topActivity = task.get(0).topActivity;
			if (topActivity.getPackageName().equals(mContext.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	private boolean isChatTop(String friendId) {
		boolean isChatActivity = TextUtils.equals("com.garteto.camera.component.ChatActivity", getTopActivity());
		boolean isSameFriend = TextUtils.equals(ChatActivity.friendId, friendId);
		return isSameFriend && isChatActivity;
	}

	private String getTopActivity() {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(1);
		return !task.isEmpty() ? task.get(0).topActivity.getShortClassName() : "";
	}

	/**
	 * Reads and clears a preference flag, so each set flag yields true once. The first call after
	 * putBoolean(key, true) returns true and resets it, and the next call returns false. A missing
	 * key counts as false.
	 */
	private boolean takeFlag(String key) {
		boolean set = mPreferenceService.getBooleanOr(key, false);
		if (set)
			mPreferenceService.putBoolean(key, false);
		return set;
	}

	/**
	 * Signs the user out. The server logout is queued, then ShareSDK authorizations, the Facebook
	 * session and WebView cookies are cleared on the calling thread.
	 */
	private void exitUser() {
		// Runs on the shared executor, so the local clearing below does not wait for the server
		// logout and may run alongside it.
		SysaLinManager.getInstance().getExecutor().execute(new ExitCurrentUserRunnable());
		// The SDK is initialized before getPlatformList is read.
		ShareSDK.initSDK(mContext);
		Platform[] platforms = ShareSDK.getPlatformList();
		for (int i = 0; i < platforms.length; i++) {
			Platform temp = platforms[i];
			if (temp.isAuthValid()) {
				temp.removeAccount(); // 移除授权状态和本地缓存，下次授权会重新授权
			}
		}

		// The Facebook SDK is initialized before LoginManager is used.
		FacebookSdk.sdkInitialize(mContext);
		LoginManager.getInstance().logOut();

		CookieManager cm = CookieManager.getInstance();
		// removeAllCookies exists from API 21; older releases use removeAllCookie.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cm.removeAllCookies(null);
		} else {
			cm.removeAllCookie();
		}

	}

	/**
	 * Executor task that looks up the user service when it runs and starts its logout.
	 */
	class ExitCurrentUserRunnable implements Runnable {

		@Override
		public void run() {
			final UserService userService = (UserService) SysaLinManager
					.getInstance().getService(
							"CAMERA_USER_SERVICE");
			// Success and error are both ignored, so a failed server logout leaves no trace here.
			userService.logout(
					new BindCallback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onError(Throwable throwable) {
						}
					});
		}

	}

}
