/*
 * Lists the user's contacts so photos can be sent to one of them, with a live text filter and a
 * letter side bar for jumping through the list. onCreate gets the friend and user services and
 * builds the image loader before initViews, which reads the media to send from the intent extras
 * and wires the filter, list and broadcast receiver. Each onResume reloads contacts on the
 * executor and posts the result back to the main thread, where the current filter text is
 * re-applied. For a chosen number, showInviteDialog offers sending by MMS, email or an SMS
 * invitation, and openChat starts a chat carrying the media list.
 */
package com.garteto.camera.component;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.constants.ActionConstants;
import com.garteto.camera.component.adapter.ContactsAdapter;
import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.User;
import com.garteto.camera.util.ContactComparator;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.ShareUtil;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.widget.SideBar;
import com.garteto.camera.widget.SideBarListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserChooseFriendSendPhotoActivity extends BaseActivity{

	ListView friendList;
	ContactsAdapter contactAdapter;
	ContactChatStore friendService;
	
	EditText filterEdit;
	ActionSheet actionSheet;
	/**
	 * Holds either the single media item from the intent or the list passed under the list_media
	 * key, and is shared with the share and chat actions.
	 */
	List<Media> mediaList;
	private UserService userService;
	private MediaItem mediaHolder;
	User user;
	List<Contact> contacts;
	private Button backButton;
	private SideBar sideBar;
	TextView sectionHintText;
	TextView searchNoResultText;
	private IntentFilter filter;
	private ContactsChangedReceiver receiver;
	View noFriendView;
	View haveFriendContainer;

	/**
	 * True while the adapter shows a filtered subset rather than the full contact list.
	 */
	boolean filtering = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_send_photos);
		friendService = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		user = userService.getCurrentUser();
		contacts = new ArrayList<Contact>();
		// Must run before initViews, which hands imageCache to the adapter.
		initImageCache();
		initViews();
		
	}

	FileImageWorker imageCache;

	void initImageCache() {
		imageCache = AlbumUtil.createPortraitLoader(this,
				getSupportFragmentManager());
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contactAdapter = new ContactsAdapter(this, contacts);
		contactAdapter.setImageLoader(imageCache);
		mediaList = new ArrayList<Media>();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A single MediaItem extra takes priority; otherwise the whole list under list_media
			// replaces the empty list created above.
			if (bundle.get("BUNDLEKEY_MEDIA") != null) {
				mediaHolder = (MediaItem) bundle.get("BUNDLEKEY_MEDIA");
				mediaList.add(mediaHolder.getMedia());
			} else {
				mediaList = (List<Media>) bundle.get("list_media");
			}
		}

		filterEdit = (EditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String filter = s.toString();
				if(!StringUtils.isEmpty(filter)){
					List<Contact> filtered = new ArrayList<Contact>();
					// The query and each name are turned into search keys and upper-cased the same
					// way, so name matching ignores case.
					String p = StringUtils.toSearchKey(filter).toUpperCase();
					for (Contact c : contacts) {
						String cn = StringUtils.toSearchKey(c.toName()).toUpperCase();
						// A name match adds the contact and skips its numbers, so each contact is
						// added at most once.
						if (cn.contains(p)) {
							filtered.add(c);
							continue;
						}

						List<PhoneNumber> nums = c.getNumbers();
						for (PhoneNumber num : nums) {
							// Phone numbers and user ids are checked against the converted,
							// upper-cased query, not the raw text. The first matching number adds
							// the contact and ends the inner loop.
							if (num.getNumber().contains(p) || num.getUserId().contains(p)) {
								filtered.add(c);
								break;
							}
						}
					}
					// Filtered results are sorted with ContactComparator before display.
					Collections.sort(filtered, new ContactComparator());
					contactAdapter.setContacts(filtered);
					
					if(contactAdapter.getCount() > 0) {
						searchNoResultText.setVisibility(View.GONE);
					} else {
						// The filter text is inserted into the resource string, which is then
						// rendered as HTML.
						String txt = getResources().getString(R.string.sendphoto_no_result_for, filter);
						searchNoResultText.setText(Html.fromHtml(txt));
						searchNoResultText.setVisibility(View.VISIBLE);
					}
					filtering = true;
				} else {
					searchNoResultText.setVisibility(View.GONE);
					contactAdapter.setContacts(contacts);
					filtering = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		friendList = (ListView) findViewById(R.id.friendList);
		

		friendList.setAdapter(contactAdapter);
		friendList.setOnItemClickListener(new ContactItemClickListener(this));
		
		// 右侧点击浏览
		sideBar = (SideBar)findViewById(R.id.sideBar);
		sideBar.setVisibility(View.GONE);
		sideBar.setOnTouchingLetterChangedListener(new SideBarListener() {
			
			@Override
			public void onTouchingLetterChanged(String letter) {
				// Asks the adapter for the first row of the section for this letter; -1 means no
				// row, and nothing happens.
				int pos = contactAdapter.getPositionForSection(letter.charAt(0));
				if(pos != -1){
					friendList.setSelection(pos);
					sectionHintText.setText(new String(""+letter.charAt(0)).toUpperCase());
						sectionHintText.setVisibility(View.VISIBLE);
						// The large letter hint is hidden again 400 ms after each touch.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								sectionHintText.setVisibility(View.GONE);
							}
						}, 400);
					
				}
			}
		});
	    
	    noFriendView = findViewById(R.id.noFriend);
	    haveFriendContainer = findViewById(R.id.haveFriendContainer);
	    searchNoResultText = (TextView) findViewById(R.id.searchNoResultText);
	    
	    View statusBar = findViewById(R.id.statusBarBackground);
		statusBar.setBackgroundColor(getResources().getColor(R.color.actionbar));
		
		// Registered at the end of initViews and unregistered in onDestroy, so the receiver lives
		// for the whole activity.
		filter = new IntentFilter(ActionConstants.ACTION_CONTACTS_CHANGED);
		receiver = new ContactsChangedReceiver(this);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Runs on every resume, so contacts changed on other screens are picked up when the user
		// returns.
		reloadContacts();
		// 去掉状态栏信息
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears all of this app's notifications whenever the screen is shown.
		notificationManager.cancelAll();
		this.setResult(RESULT_OK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
	void reloadContacts() {

		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				
				// Reads contacts on the executor thread; all view updates wait for the posted
				// runnable below.
				contacts = friendService.listContacts();

				SysaLinManager.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// Shows the full list first, then re-applies any filter text to the
						// reloaded contacts, which also sets the filtering flag.
						contactAdapter.setContacts(contacts);
						if (contactAdapter.getCount() > 0) {
							haveFriendContainer.setVisibility(View.VISIBLE);
							noFriendView.setVisibility(View.GONE);
						} else {
							haveFriendContainer.setVisibility(View.GONE);
							noFriendView.setVisibility(View.VISIBLE);
						}
						filtering = false;
						// Setting the same text fires onTextChanged, which re-runs the filter on
						// the fresh contacts.
						filterEdit.setText(filterEdit.getText().toString());
						filterEdit.setSelection(filterEdit.length());
					}
				});
			}
		});

	}

	void showInviteDialog(final Contact contact, PhoneNumber phn) {
		String num = phn.getNumber();
		// Keeps only the part after the first '|', so "a|b" becomes "b". A '|' at index 0 is not
		// stripped because the check needs an index above zero.
		if(num.indexOf('|') > 0){
			num = num.substring(num.indexOf('|') + 1);
		}
		final String phoneNumber = num;
		actionSheet = null;
		actionSheet = new ActionSheet(this)
				.build()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true);
		actionSheet.setTitle(getString(R.string.sendphoto_this_contact_has_not_installed_telroto));
		actionSheet
				.addItem(getString(R.string.sendphoto_send_by_message),
						ActionSheetColor.Blue,
						new OnActionSheetItemClickListener() {

							@Override
							public void onItemClick(int id) {
								
								String text = getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage) + "\n" + getString(R.string.sendphoto_from_telroto);
								// Each share action builds the media URIs from mediaList when
								// tapped, not when the sheet is built.
								ArrayList imageUris = ShareUtil.prepareMediaUris(mediaList);
								String subject = getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_);
								ShareUtil.shareViaMms(UserChooseFriendSendPhotoActivity.this, phoneNumber, text, imageUris, subject);
							}

						});
		actionSheet.addItem(
				getString(R.string.sendphoto_send_by_email),
				ActionSheetColor.Blue, 
				new OnActionSheetItemClickListener() {
					
					@Override
					public void onItemClick(int id) {
						// Every email address of the contact becomes a recipient of one message.
						String[] emailAddresses = new String[contact.getEmails().size()];
						contact.getEmails().toArray(emailAddresses);
						String text = getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage) + "\n" + getString(R.string.sendphoto_from_telroto);
						ArrayList imgUris = ShareUtil.prepareMediaUris(mediaList);
						String subject = getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_);
						ShareUtil.shareViaEmail(UserChooseFriendSendPhotoActivity.this,emailAddresses,text,imgUris,subject);
						
					}
				});
		actionSheet.addItem(
				getString(R.string.sendphoto_send_invitation),
				ActionSheetColor.Blue,
				new OnActionSheetItemClickListener() {

					@Override
					public void onItemClick(int id) {
						String body =getString(R.string.user_i_invite_you_to_join_telroto__from_now_on__enjoy_infinite_space_and_shoot_as_much_as_you_like)
							 + getString(R.string.user_my_invitation_code) + " " + user.getUserInfo().getInvite_code() + "\n" 
							 + getString(R.string.user_web_site);
						ShareUtil.sendSms(UserChooseFriendSendPhotoActivity.this,phoneNumber,  body);
					}
				});
		actionSheet.show();
	}

	final void openChat(PhoneNumber phn) {
		Intent i = new Intent(this,ChatActivity.class);
		
		i.putExtra("BUNDLEKEY_USER_PHONE", phn);
		
		// The list is put as Serializable so the chat screen receives the same media this screen
		// was given.
		i.putExtra("list_media", (Serializable)mediaList);
		startActivity(i);
	}
	
}
