/*
 * Shows a screen where the user picks album members and phone contacts and invites them to a
 * friend album. onResume registers friendListener and calls loadContacts. buildContactList runs on
 * the executor thread, merges remote members, registered contacts and plain phone numbers into one
 * sorted list, and posts it to the main thread. The filter box narrows allContacts and the item
 * clicks fill selectedContacts. The confirm button passes the selection to showContacts, which
 * either sends SMS locally with an invite code and then invites app users, or hands everything to
 * the album service in one call.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.util.SmsUtils.SmsCallback;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.LoadingUtils;
import com.garteto.camera.util.SmsUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.ConfigService;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.FriendChangeListener;
import com.garteto.camera.service.UserService;
import com.garteto.camera.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendInviteContactActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	static final String ALPHABET = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ");

	/**
	 * Each service is fetched from the SysaLinManager registry by its key once, when the activity
	 * instance is constructed, and cast to the type this screen expects.
	 */
	ContactChatStore friendService = (ContactChatStore) SysaLinManager.getInstance()
			.getService("FRIEND_SERVICE");
	FriendAlbumService friendAlbumService = (FriendAlbumService) SysaLinManager
			.getInstance().getService("FRIEND_ALBUM_SERVICE");
	private UserService cameraUserService = (UserService) SysaLinManager
			.getInstance().getService("CAMERA_USER_SERVICE");
	private PreferenceStore preferenceService = (PreferenceStore) SysaLinManager
			.getInstance().getService("PREFERENCE_SERVICE");

	StickyListHeadersListView listView;
	FriendInviteContactAdapter adapter;
	ImageLoader loader;

	View headerView;
	ProgressDialog progressDialog;

	/**
	 * allContacts is the full sorted list and is replaced on each rebuild. selectedContacts holds
	 * the checked items and is cleared on each rebuild, because the old items are discarded.
	 */
	List<InviteContactItem> allContacts = new ArrayList<InviteContactItem>();
	List<InviteContactItem> selectedContacts = new ArrayList<InviteContactItem>();

	Button completeButton;

	TextView noResultText;

	private EditText filterEdit;

	private ProgressDialog fetchDialog;

	FriendAlbum album;

	/**
	 * Set by showContacts and read later by the SMS callbacks, retryTask and onInvitesSent, so
	 * they describe the most recent confirm press.
	 */
	List<InviteContactItem> appContacts, nonAppContacts;
	List<String> contactNumbers;

	boolean localSendSms;
	SmsSentReceiver smsReceiver;

	/**
	 * Both outcomes rebuild the list the same way, from the album's members and the merged
	 * contacts, on the executor thread. The listener is added in onResume and removed in onPause,
	 * so it only refreshes the screen while it is in the foreground.
	 */
	private FriendChangeListener<Boolean> friendListener = new FriendChangeListener<Boolean>() {
		@Override
		public void onError(Boolean result) {
			SysaLinManager.getInstance().getExecutor()
					.execute(new Runnable() {
						@Override
						public void run() {
							List<FriendMember> remoteMembers = friendAlbumService
									.getMembers(album.getRemoteId());
							List<MergedTelNumber> localContacts = friendService
									.getMergedContacts();
							buildContactList(remoteMembers, localContacts);
						}
					});
		}

		@Override
		public void onResult(Boolean result) {
			SysaLinManager.getInstance().getExecutor()
					.execute(new Runnable() {
						@Override
						public void run() {
							List<FriendMember> remoteMembers = friendAlbumService
									.getMembers(album.getRemoteId());
							List<MergedTelNumber> localContacts = friendService
									.getMergedContacts();
							buildContactList(remoteMembers, localContacts);
						}
					});
		}
	};

	/**
	 * Read once in onCreate from the logged-in user. buildContactList calls equals on it, so it
	 * must be non-null before any rebuild.
	 */
	private String currentOperId;
	private boolean fromCreateFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		album = (FriendAlbum) getIntent().getSerializableExtra(
				"EXTRA_KEY_ALBUM");
		fromCreateFriend = getIntent().getBooleanExtra(
				"FROM_CREATE_FRIEND", false);
		setContentView(R.layout.activity_friend_invite_contact);

		setStatusBarColor(getResources().getColor(R.color.actionbar));
		findViewById(R.id.buttonBack).setOnClickListener(this);
		completeButton = (Button) findViewById(R.id.complete);
		completeButton.setOnClickListener(this);
		completeButton.setText(getString(R.string.common_sure));
		noResultText = (TextView) findViewById(R.id.searchNoResultText);
		filterEdit = (EditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new TextWatcher() {
			// A contact matches if its name, converted to pinyin and upper-cased, contains the
			// converted search text. It also matches if its operId or number contains that same
			// converted text, so typed digits match numbers directly.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String searchTxt = s.toString();
				if (!StringUtils.isBlank(searchTxt)) {
					List<InviteContactItem> searchContact = new ArrayList<InviteContactItem>();
					String searchPinyin = StringUtils.toPinyin(searchTxt)
							.toUpperCase();
					for (InviteContactItem ic : allContacts) {
						if (StringUtils.toPinyin(ic.name).toUpperCase()
								.contains(searchPinyin)
								|| (!TextUtils.isEmpty(ic.operId) && ic.operId
										.contains(searchPinyin))
								|| (!TextUtils.isEmpty(ic.number) && ic.number
										.contains(searchPinyin))) {
							searchContact.add(ic);
						}
					}
					if (adapter != null)
						adapter.setData(searchContact);

					if (adapter != null && adapter.getCount() > 0) {
						noResultText.setVisibility(View.GONE);
					} else {
						Resources resource = getResources();
						String noResultFor = resource
								.getString(R.string.sendphoto_no_result_for);
						String nodata = noResultFor + "\"" + searchTxt + "\"";
						// The span starts just after the opening quote and ends before the closing
						// quote, so only the search text is coloured. For example, a 10-character
						// prefix and the search "ab" give a 14-character string and a span from 11
						// to 13.
						int start1 = noResultFor.length() + 1;
						int end = nodata.length() - 1;
						SpannableString spanNodata = new SpannableString(
								nodata);
						spanNodata
								.setSpan(
										new ForegroundColorSpan(getResources()
												.getColor(
														R.color.textcolor_highlight)),
										start1, end,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						noResultText.setText(spanNodata);
						noResultText.setVisibility(View.VISIBLE);
					}
				} else {
					noResultText.setVisibility(View.GONE);
					if (adapter != null)
						adapter.setData(allContacts);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					if (listView.getHeaderViewsCount() == 0) {
						listView.addHeaderView(headerView);
					}
				} else if (listView.getHeaderViewsCount() != 0) {
					listView.removeHeaderView(headerView);
				}
			}
		});
		// Inflated with no parent and kept in a field, so the text watcher can add it back and
		// remove it later.
		headerView = getLayoutInflater().inflate(
				R.layout.list_header_invite_contact, null);
		headerView.findViewById(R.id.layout_qrcode).setOnClickListener(this);
		headerView.findViewById(R.id.layout_password).setOnClickListener(this);
		listView = (StickyListHeadersListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.addHeaderView(headerView);
		loader = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());

		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.user_waiting));
		// Assumes a user is logged in. This id is how the current user is left out of the list.
		currentOperId = cameraUserService.getCurrentUser().getUserInfo().getOper_id();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered before loading, so it is in place before loadContacts may
		// start a contact sync. Each resume reloads the list and so clears any selection.
		friendService.addListener(friendListener);
		loadContacts();
	}
	
	private void hideKeyboard(){
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		// Confirm needs at least one checked contact; with none it only shows a toast.
		if (v.getId() == R.id.complete) {
			hideKeyboard();
			if (selectedContacts != null && selectedContacts.size() != 0) {
				showContacts(selectedContacts);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.family_select_no_contacts),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.buttonBack) {
			hideKeyboard();
			// When this screen was opened right after album creation, Back goes on to the album's
			// gallery instead of just returning.
			if (fromCreateFriend) {
				Intent i = new Intent(this, FriendGalleryActivity.class);
				i.putExtra("EXTRA_KEY_ALBUM", album);
				startActivity(i);
			}
			finish();
		} else if (v.getId() == R.id.layout_qrcode) {
			Intent intent = new Intent(this, FriendAlbumQrCodeActivity.class);
			intent.putExtra("EXTRAS_ALBUM_ID",
					album.getRemoteId());
			startActivity(intent);
		} else if (v.getId() == R.id.layout_password) {
			Intent intent = new Intent(this, FriendShowWatchWordActivity.class);
			intent.putExtra("EXTRAS_ALBUM_ID",
					album.getRemoteId());
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Looks the item up by row id rather than position, because the position also counts the
		// header view added in front of the rows.
		InviteContactItem item = adapter.getContactItem((int) arg3);

		if (item != null) {

			boolean oldChecked = item.checked;
			// The model flag and the visible checkbox are flipped together, so the row updates
			// without asking the adapter to redraw.
			item.setChecked(!oldChecked);
			((CheckBox) arg1.findViewById(R.id.check_box))
					.setChecked(oldChecked ? false : true);
			if (oldChecked) {
				selectedContacts.remove(item);
			} else {
				selectedContacts.add(item);
			}
			// With three items checked, the label becomes the confirm text followed by "(3)".
			if (selectedContacts.size() <= 0) {
				completeButton.setText(getString(R.string.common_sure));
			} else {
				completeButton.setText(getString(R.string.common_sure) + "("
						+ selectedContacts.size() + ")");
			}
		}
	}

	/*
	 * Fetching contacts
	 */

	private void loadContacts() {

		// The fetch dialog stays up until buildContactList posts its result. If no merged contacts
		// are cached yet, that result only arrives after a sync is started and a rebuild follows
		// through friendListener.
		showFetchDialog();
		final List<MergedTelNumber> numbers = friendService.getMergedContacts();

		if (numbers != null && numbers.size() > 0) {
			SysaLinManager.getInstance().getExecutor()
					.execute(new Runnable() {
						@Override
						public void run() {
							List<FriendMember> remoteMembers = friendAlbumService
									.getMembers(album.getRemoteId());
							buildContactList(remoteMembers, numbers);
						}
					});
		} else {
			friendService.syncContacts(this);
		}
	}

	private void buildContactList(List<FriendMember> remoteMembers,
			List<MergedTelNumber> numbers) {

		final List<InviteContactItem> ll = new ArrayList<InviteContactItem>();

		// Album members become type 0 items. The current user is skipped.
		if (remoteMembers != null && remoteMembers.size() != 0) {

			for (FriendMember m : remoteMembers) {

				if (currentOperId.equals(m.getOper_id()))
					continue;

				InviteContactItem item = new InviteContactItem();
				item.type = 0;
				item.operId = m.getOper_id();
				item.icon = m.getOper_icon();
				item.name = m.toName();
				item.member = m;
				if (!TextUtils.isEmpty(m.getSerial_number())) {
					String num = m.getSerial_number();
					// Removes the first '|' only when it is not the first character. For example,
					// "ab|cd" becomes "abcd", while "|abcd" is left unchanged.
					int pos = num.indexOf('|');
					if (pos > 0) {
						num = num.substring(0, pos) + num.substring(pos + 1);
					}
					item.number = num;
				}
				ll.add(item);
			}
		}

		if (numbers != null && numbers.size() != 0) {

			for (MergedTelNumber n : numbers) {

				// Contact type 1 carries an operId. Such a contact is dropped if it belongs to the
				// current user or already appears in the list built so far.
				if (n.getContactType() == 1) {
					// check if the number is a current user
					String operId = n.getOperId();
					boolean exists = false;
                    for(InviteContactItem i:ll){
                    	if(operId.equals(currentOperId) || operId.equals(i.operId)){
                    		exists = true;
                    		break;
                    	}
                    }
					if (!exists) {
						// check if the number is a member
						List<FriendMember> validMembers = friendAlbumService
								.getMembers(album.getRemoteId());
						if (validMembers != null && validMembers.size() != 0) {
							for (FriendMember m : validMembers) {
								if (operId.equals(m.getOper_id())) {
									exists = true;
									break;
								}
							}
						}
						if (!exists) {
							InviteContactItem item = new InviteContactItem();
							item.type = 1;
							item.telNumber = n;
							item.operId = n.getOperId();
							item.icon = n.getOperIcon();
							item.name = n.toName();
							item.number = n.getContactNumber();
							ll.add(item);
						}
					}
				} else {
					// Every other contact becomes a type 2 item with only a name and a number, and
					// is added without any duplicate check.
					InviteContactItem item = new InviteContactItem();
					item.type = 2;
					item.name = n.toName();
					item.number = n.getContactNumber();
					ll.add(item);
				}

			}
		}

		sortContacts(ll);
		// The list is built and sorted on the executor thread. allContacts, selectedContacts and
		// the adapter are only touched on the main thread. The current filter is applied again so
		// the adapter shows the rebuilt items rather than an earlier filtered list.
		SysaLinManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				dismissFetchDialog();
				allContacts.clear();
				allContacts.addAll(ll);
				selectedContacts.clear();
				completeButton.setText(getString(R.string.common_sure));
				// The first adapter wraps the allContacts list object itself, so later clear and
				// addAll calls on that list change what the adapter sees.
				if (adapter == null) {
					adapter = new FriendInviteContactAdapter(
							FriendInviteContactActivity.this, allContacts);
					listView.setAdapter(adapter);
				} else {
					// Setting the same text fires onTextChanged again. Setting the text moves the
					// cursor to the start, so the selection puts it back at the end.
					filterEdit.setText(filterEdit.getText().toString());
					filterEdit.setSelection(filterEdit.length());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Releases the image loader created in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loader != null) {
			loader.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the SMS receiver too, so a result that arrives while paused is not delivered
		// to this screen.
		friendService.removeListener(friendListener);
		if(smsReceiver!=null){
			LoadingUtils.unregisterReceiver(smsReceiver);
		}
	}

	/**
	 * Items of types 0 and 1 are invited by account. Type 2 items are invited by phone number, and
	 * their numbers are collected into contactNumbers.
	 */
	private void showContacts(List<InviteContactItem> contacts) {

		progressDialog.show();

		appContacts = new ArrayList<InviteContactItem>();
		nonAppContacts = new ArrayList<InviteContactItem>();
		contactNumbers = new ArrayList<String>();

		if (contacts != null && contacts.size() != 0) {
			for (InviteContactItem item : contacts) {
				if (item.type != 2) {
					appContacts.add(item);
				} else {
					nonAppContacts.add(item);
					contactNumbers.add(item.number);
				}
			}
		}

		localSendSms = ((ConfigService) SysaLinManager.getInstance()
				.getService("CONFIG_SERVICE")).getConfig()
				.isLocalSendMSGInviteFriend();

		// For the local path, an invite code is requested, the SMS with that code goes out from
		// this device, and then only the app contacts are invited through the service. The non-app
		// lists are passed empty because the SMS has already reached them.
		if (localSendSms) {

			if (contactNumbers != null && contactNumbers.size() != 0) {

				SysaLinManager.getInstance().getExecutor()
						.execute(new Runnable() {
							@Override
							public void run() {
								friendService.requestInviteCode(
										2,
										album.getRemoteId(),
										new FriendChangeListener<String>() {
											@Override
											public void onResult(
													final String code) {
												SysaLinManager
														.getInstance()
														.post(
																new Runnable() {
																	@Override
																	public void run() {
																		smsReceiver = new SmsSentReceiver(FriendInviteContactActivity.this);
																		LoadingUtils.registerReceiver(smsReceiver);
																		smsSent = true;
																		SmsUtils.sendSms(
																				FriendInviteContactActivity.this,
																				contactNumbers,
																				getResources()
																						.getString(
																								R.string.album_invite_contact_sms_content,
																								code),
																				new SmsCallback() {
																					@Override
																					public void onFailed() {
																						smsInProgress = false;
																						// On failure, retryTask runs after 3 seconds on the
																						// main-thread handler and offers to go on with the
																						// app contacts only.
																						handler.postDelayed(retryTask, 3000);
																					}

																					@Override
																					public void onSent() {
																						if(smsReceiver!=null){
																							LoadingUtils.unregisterReceiver(smsReceiver);
																						}
																						smsInProgress = true;
																						sendInvites(
																								appContacts,
																								new ArrayList<InviteContactItem>(),
																								new ArrayList<String>(),
																								localSendSms);
																					}
																				});
																	}
																});
											}

											@Override
											public void onError(
													String arg0) {
												SysaLinManager
														.getInstance()
														.post(
																new Runnable() {
																	@Override
																	public void run() {
																		// If the invite code cannot be fetched, nothing is
																		// sent and the progress dialog closes with a network
																		// error toast.
																		progressDialog
																				.cancel();
																		Toast.makeText(
																				getApplicationContext(),
																				R.string.user_network_error__please_check_conection_or_try_again_later,
																				Toast.LENGTH_LONG)
																				.show();
																	}
																});
											}
										});
							}
						});

			} else {
				// With no plain numbers selected there is nothing to text, so the service call is
				// made directly.
				sendInvites(appContacts, nonAppContacts, contactNumbers,
						localSendSms);
			}
		} else {
			sendInvites(appContacts, nonAppContacts, contactNumbers,
					localSendSms);
		}
	}

	boolean smsInProgress = false, smsSent = true;
	/**
	 * Created while the activity is constructed, so it posts to the main thread and retryTask can
	 * show a dialog.
	 */
	Handler handler = new Handler();
	Runnable retryTask = new Runnable() {
		@Override
		public void run() {
			if (smsReceiver != null) {
				LoadingUtils.unregisterReceiver(smsReceiver);
			}
			// The dialog explains that SMS could not be sent. Its button invites only the app
			// contacts, with empty non-app lists.
			new CustomAlertDialog(FriendInviteContactActivity.this).build()
					.setCancelable(false).setCanceledOnTouchOutside(true)
					.setMessage(getString(R.string.sendphoto_no_sms_permission))
					.addButton(
							getString(R.string.family_guide_i_know),
							false,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									sendInvites(appContacts,
											new ArrayList<InviteContactItem>(),
											new ArrayList<String>(),
											localSendSms);
								}
							}).show();
		}
	};

	/**
	 * The service is only called when there are accounts or numbers to invite. Otherwise it goes
	 * straight to onInvitesSent. The sendSms flag is passed through to the service unchanged.
	 */
	final void sendInvites(final List<InviteContactItem> appContacts,
			final List<InviteContactItem> nonAppContacts,
			final List<String> contactNumbers, final boolean sendSms) {

		if ((appContacts != null && appContacts.size() != 0)
				|| (contactNumbers != null && contactNumbers.size() != 0)) {

			SysaLinManager.getInstance().getExecutor()
					.execute(new Runnable() {
						@Override
						public void run() {
							friendAlbumService.inviteMembers(
									album.getRemoteId(), appContacts,
									contactNumbers, sendSms,
									new ResultCallback<String>() {
										@Override
										public void onPartial(
												String albumRemoteId) {
										}

										@Override
										public void onFailure(
												String albumRemoteId,
												Throwable t) {
											progressDialog.cancel();
											Toast.makeText(
													getApplicationContext(),
													R.string.family_invite_failed,
													Toast.LENGTH_LONG).show();
										}

										@Override
										public void onResult(
												String albumRemoteId) {
											// The loading state is updated before onInvitesSent,
											// which may finish the activity.
											LoadingUtils.setLoadingState(true, false);
											onInvitesSent(appContacts,
													nonAppContacts);
										}
									});
						}
					});

		} else {
			onInvitesSent(appContacts, nonAppContacts);
		}
	}

	/**
	 * Closes the progress dialog and shows which numbers were invited, then decides whether to
	 * leave the screen.
	 */
	final void onInvitesSent(final List<InviteContactItem> appContacts,
			final List<InviteContactItem> nonAppContacts) {
		progressDialog.cancel();

		String currentInviteNumber = "";
		for (InviteContactItem item : appContacts) {
			// Numbers are joined with commas and the trailing comma is removed. For example, "111"
			// and "222" give "111,222,", which becomes "111,222".
			currentInviteNumber = currentInviteNumber + item.getNumber() + ",";
		}
		for (InviteContactItem item : nonAppContacts) {
			currentInviteNumber = currentInviteNumber + item.getNumber() + ",";
		}

		if (currentInviteNumber.length() > 0) {
			currentInviteNumber = currentInviteNumber.substring(0,
					currentInviteNumber.length() - 1);
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.album_invite_successed,
							currentInviteNumber, album.getTitle()),
					Toast.LENGTH_LONG).show();
		}

		// The screen finishes only when the non-app list passed in has the same size as the one
		// saved by showContacts. The SMS paths pass an empty list, so with two plain numbers
		// selected the sizes are 0 and 2, and the screen stays open. With none selected, both
		// sizes are 0 and it finishes.
		if (nonAppContacts.size() == this.nonAppContacts.size()) {
			if (fromCreateFriend) {
				Intent i = new Intent(this, FriendGalleryActivity.class);
				i.putExtra("EXTRA_KEY_ALBUM", album);
				startActivity(i);
			} else if (nonAppContacts == null || nonAppContacts.size() == 0) {
				setResult(RESULT_OK);
			} else {
				Intent data = new Intent();
				// Tells the caller that some invitees were reached only by phone number.
				data.putExtra("HAS_NO_TELROTO_USER", true);
				setResult(RESULT_OK, data);
			}
			finish();
		}
	}

	/*
	 * Sorting
	 */

	private void sortContacts(List<InviteContactItem> contacts) {

		if (contacts != null && contacts.size() != 0) {
			List<InviteContactItem> localList = new ArrayList<InviteContactItem>();

			List<InviteContactItem> apps = new ArrayList<InviteContactItem>();
			List<InviteContactItem> tels = new ArrayList<InviteContactItem>();
			List<InviteContactItem> others = new ArrayList<InviteContactItem>();

			for (InviteContactItem item : contacts) {
				if (item.type == 0) {
					apps.add(item);
				} else if (item.type == 1) {
					tels.add(item);
				} else if (item.type == 2) {
					others.add(item);
				}
			}

			Collections.sort(apps, new InviteContactComparator(this));
			Collections.sort(tels, new InviteContactComparator(this));
			Collections.sort(others, new InviteContactComparator(this));

			localList.addAll(apps);
			localList.addAll(tels);
			localList.addAll(others);

			contacts.clear();
			contacts.addAll(localList);
		}
	}

	/*
	 * Progress
	 */

	private void showFetchDialog() {
		// Created on first use and reused, so repeated loads on resume do not build new dialogs.
		if (fetchDialog == null) {
			fetchDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			fetchDialog.setCanceledOnTouchOutside(false);
			fetchDialog
					.setMessage(getString(R.string.sendphotos_fetching_contacts));
		}
		fetchDialog.show();
	}

	final void dismissFetchDialog() {
		// Cancels only while the dialog is showing, so a second posted rebuild can call this
		// safely.
		if (fetchDialog != null && fetchDialog.isShowing()) {
			fetchDialog.cancel();
		}
	}
}
