/*
 * Lets the user pick phone contacts and invite them into the first friend album, as one step of a
 * guided setup, and then opens FunctionalExperienceActivity. On resume it registers friendListener
 * and reloads contacts, either straight from ContactChatStore or after a sync that ends in that
 * listener. Albums are then loaded locally, or fetched remotely if none are stored, and
 * removeExistingMembers drops the user and current members. The Next button splits the selection
 * into in-app invites and SMS invites, may send the SMS itself, and then calls sendInvites and
 * finishInvites. These share contacts, selectedContacts, albums and the invite lists, and every
 * invite path uses albums.get(0), so albums must be non-empty before inviting.
 */
package com.garteto.camera.component;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.LoadingUtils;
import com.garteto.camera.util.SmsUtils.SmsCallback;
import com.garteto.camera.util.SmsUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.ConfigService;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.FriendChangeListener;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.InviteResultListener;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.UserService;

import java.util.ArrayList;
import java.util.List;

public class FriendForcedGuideActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	ContactChatStore friendService = (ContactChatStore) SysaLinManager
			.getInstance().getService("FRIEND_SERVICE");
	UserService userService = (UserService) SysaLinManager.getInstance()
			.getService("CAMERA_USER_SERVICE");
	private PreferenceStore preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
	private ListView listView;
	/**
	 * Full contact list behind the adapter; refilled on each reload and pruned in place by
	 * removeExistingMembers, while search results go only to the adapter.
	 */
	List<MergedTelNumber> contacts = new ArrayList<MergedTelNumber>();
	/**
	 * Contacts the user has ticked; checkbox state is rebuilt from this list when leaving search
	 * mode, and it is cleared whenever contacts is rebuilt.
	 */
	List<MergedTelNumber> selectedContacts = new ArrayList<MergedTelNumber>();
	/**
	 * Only the first album is ever used, both as the invite target and for the member checks; it
	 * is written on executor threads and read on the main thread.
	 */
	List<FriendAlbum> albums = new ArrayList<FriendAlbum>();
	EditText searchInput;
	ImageView searchButton;

	Button nextButton;
	FriendAlbumService albumService = (FriendAlbumService) SysaLinManager
			.getInstance().getService("FRIEND_ALBUM_SERVICE");
	ContactListAdapter contactAdapter;
	/**
	 * Oper id of the signed-in user, read once in onCreate and used to keep the user out of the
	 * list and out of the invites.
	 */
	private String currentOperId;
	ImageLoader imageCacheHelper;
	ProgressDialog waitingDialog;
	private ProgressDialog fetchingDialog;
	private Button cancelButton;
	private Button backButton;
	PreferenceStore preferenceStore = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
	private TextView titleView;
	private View blinkWarnBox;
	
	public String entrySource="FROM_ONTHER";
	
	/**
	 * Registered in onResume and removed in onPause; onResult and onError post the same refresh to
	 * the main thread, so a failed sync still shows whatever contacts the store holds and still
	 * closes the fetching dialog.
	 */
	private FriendChangeListener<Boolean> friendListener = new FriendChangeListener<Boolean>() {

		@Override
		public void onResult(Boolean friendResponse) {
			SysaLinManager.getInstance().post(new Runnable() {
				
				@Override
				public void run() {
					List<MergedTelNumber> result = friendService.getMergedContacts();
					contacts.clear();
					contacts.addAll(result);
					// No contacts shows the empty hint and disables search; otherwise album
					// loading starts, which later enables Next and filters the list.
					if (contacts.size() == 0) {
						findViewById(R.id.noFriend).setVisibility(View.VISIBLE);
						searchButton.setEnabled(false);
					} else {
						loadLocalAlbums();
						searchButton.setEnabled(true);
						findViewById(R.id.noFriend).setVisibility(View.GONE);
					}
					// Selection is reset along with the list so that no ticks carry over to a
					// rebuilt contact set.
					selectedContacts.clear();
					dismissFetchingDialog();
				}
			});
		}

		@Override
		public void onError(Boolean friendResponse) {
			SysaLinManager.getInstance().post(new Runnable() {
				
				@Override
				public void run() {
					List<MergedTelNumber> result = friendService.getMergedContacts();
					contacts.clear();
					contacts.addAll(result);
					if (contacts.size() == 0) {
						findViewById(R.id.noFriend).setVisibility(View.VISIBLE);
						searchButton.setEnabled(false);
					} else {
						loadLocalAlbums();
						searchButton.setEnabled(true);
						findViewById(R.id.noFriend).setVisibility(View.GONE);
					}
					selectedContacts.clear();
					dismissFetchingDialog();
				}
			});
		}
	};
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_forced_guide);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		
		findViewById(R.id.shade).setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listview);
		cancelButton = (Button) findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(this);
		
		nextButton=(Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.buttonSearch);
		// Search stays disabled until a contact load finds at least one contact.
		searchButton.setEnabled(false);
		searchButton.setOnClickListener(this);
		imageCacheHelper = ImageLoaderFactory.createImageLoader(this,
				getSupportFragmentManager());
		
		// Shown for the whole invite run; each success or failure path of the invite chain cancels
		// it.
		waitingDialog = new ProgressDialog(this,3);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setMessage(getString(R.string.user_waiting));
		// Requires a signed-in user whose user info is present; a null along this chain throws
		// here.
		currentOperId = userService.getCurrentUser().getUserInfo().getOper_id();
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		contactAdapter = new ContactListAdapter(this, this);
		listView.setAdapter(contactAdapter);
		searchInput = (EditText) findViewById(R.id.edittext_keywords);
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Name matching is case-insensitive on normalized text, while the oper id is
				// matched against the upper-cased query as is. For example "an" becomes "AN" and
				// matches a contact named "Jane" through "JANE".
				String input = s.toString();
				if (!StringUtils.isEmpty(input)) {
					List<MergedTelNumber> filterOnes = new ArrayList<MergedTelNumber>();
					String filter = StringUtils.normalize(input).toUpperCase();
					for (MergedTelNumber tn : contacts) {
						String name = StringUtils
								.normalize(tn.toName()).toUpperCase();
						if (name.contains(filter)) {
							filterOnes.add(tn);
						} else if(!TextUtils.isEmpty(tn.getOperId()) && tn.getOperId().contains(filter)){
							filterOnes.add(tn);
						} else if (!TextUtils.isEmpty(tn
								.getOperId())
								&& tn
										.getOperId()
										.contains(
												filter)) {
							filterOnes.add(tn);
						}
					}
					contactAdapter.setData(filterOnes);
					// With matches, the header sections and the shade are hidden so the result
					// list is visible; with none, they are shown again.
					if(contactAdapter.getCount()>0){
						findViewById(R.id.ll_top).setVisibility(View.GONE);
						findViewById(R.id.rl_middle).setVisibility(View.GONE);
						findViewById(R.id.rl_search).setVisibility(View.GONE);	
						findViewById(R.id.shade).setVisibility(View.GONE);	
					}else{
						String searchResult = getResources().getString(
								R.string.sendphoto_no_result_for);
						String wholeString = searchResult + "\"" + input
								+ "\"";
						// The highlight covers only the typed text inside the quotes: with a
						// 10-char prefix and input "ab", the whole string has 14 chars and the
						// span runs from 11 to 13.
						int highlightStartIndex = searchResult.length() + 1;
						int highlightEndIndex = wholeString.length() - 1;
						SpannableString span = new SpannableString(wholeString);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(
								getResources().getColor(
										R.color.textcolor_highlight));
						span.setSpan(colorSpan, highlightStartIndex,
								highlightEndIndex,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
						findViewById(R.id.rl_middle).setVisibility(View.VISIBLE);
						findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
						findViewById(R.id.shade).setVisibility(View.VISIBLE);
					}
				} else {
					// An empty query restores the full contact list.
					if (contactAdapter != null) {
						findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
						findViewById(R.id.rl_middle).setVisibility(View.VISIBLE);
						findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
						findViewById(R.id.shade).setVisibility(View.VISIBLE);
						contactAdapter.setData(contacts);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		// Opened without extras, the screen offers no back button.
		if (getIntent().getExtras() == null) {
			backButton.setVisibility(View.INVISIBLE);
		}
		
		fitButtonTitles(getString(R.string.forced_guide_create_family_album),getString(R.string.forced_guide_create_friend_album));
		blinkWarnBox = findViewById(R.id.blink_warn_box);
	};
	
	protected void onDestroy() {
		super.onDestroy();
	};
	
	/**
	 * Alpha keyframes 1,0,1,0,1 over 500 ms give two quick blinks that end fully visible;
	 * onItemClick sets alpha back to 0.
	 */
	private void showBlinkWarn() {
		if (blinkWarnBox != null) {
			ObjectAnimator alphaOa = ObjectAnimator.ofFloat(blinkWarnBox,
					"alpha", 1, 0, 1, 0, 1);
			alphaOa.setDuration(500);
			alphaOa.start();
		}
	}
	
	/**
	 * Reads the stored albums on the executor, then continues on the main thread; an empty store
	 * falls back to fetchRemoteAlbums, otherwise Next is enabled and the list is filtered against
	 * the first album.
	 */
	final void loadLocalAlbums() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				albums = albumService.getAlbums();
				SysaLinManager.getInstance().post(new Runnable() {

					@Override
					public void run() {
						if (albums == null || albums.size() == 0) {
							fetchRemoteAlbums();
						} else {
							nextButton.setEnabled(true);
							removeExistingMembers();
							contactAdapter.setData(contacts);
						}
					}
				});
			}
		});
	}

	/**
	 * Fetches albums over the network; a non-empty result enables Next, filters the contacts and
	 * refreshes the list, and a failure disables Next and shows a network-error toast. Partial
	 * results are ignored.
	 */
	final void fetchRemoteAlbums() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				albumService.fetchAlbums(new ResultCallback<List<FriendAlbum>>() {

					@Override
					public void onResult(final List<FriendAlbum> data) {
						SysaLinManager.getInstance().post(new Runnable() {

							@Override
							public void run() {
								if (data.size() > 0) {
									nextButton.setEnabled(true);
								}
								albums = data;
								removeExistingMembers();
								contactAdapter.setData(contacts);
							}
						});
					}

					@Override
					public void onFailure(List<FriendAlbum> data, Throwable error) {
						SysaLinManager.getInstance().post(new Runnable() {

							@Override
							public void run() {
								nextButton.setEnabled(false);
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.user_network_error__please_check_conection_or_try_again_later),
										Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void onPartial(List<FriendAlbum> data) {
					}
				});
			}
		});
	}
	
	// Clears the back button text when it and the title would not fit on the screen.
	private void fitButtonTitles(final String button1,final String button2) {
		// Measures the first string with the back button's paint and the second with the title's
		// paint, and counts the button twice with 25 dp of padding each. Example: density 2, a 100
		// px button text and a 300 px title give (100+50)*2+300 = 600, which is over a 540 px
		// screen, so the back text is cleared.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		float density  = getResources().getDisplayMetrics().density;
		int screenWidth = size.x;
		float titleWidth = titleView.getPaint().measureText(button2);
		int buttonWidth = (int)backButton.getPaint().measureText(button1);
	    float padding = (density * 25);
	    float buttons = (buttonWidth + padding) * 2;
		float TotalWidth = buttons + titleWidth;
        if (TotalWidth > screenWidth) { 
        	backButton.setText("");
        }
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	/**
	 * Focus is requested at once, but the keyboard is shown 300 ms later through the manager's
	 * delayed post.
	 */
	private void showKeyboard() {
		searchInput.requestFocus();
		SysaLinManager.getInstance().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchInput, 0);
			}
		}, 300);
	}
	
	/**
	 * If the store already holds contacts they are applied at once and the dialog closes;
	 * otherwise syncContacts is started and the dialog stays open until friendListener runs
	 * dismissFetchingDialog.
	 */
	private void reloadContacts() {
		showFetchingDialog();
		List<MergedTelNumber> result = friendService
				.getMergedContacts();
		if (result != null && result.size() > 0) {
			contacts.clear();
			contacts.addAll(result);
			if (contacts.size() == 0) {
				findViewById(R.id.noFriend).setVisibility(View.VISIBLE);
				searchButton.setEnabled(false);
			} else {
				loadLocalAlbums();
				searchButton.setEnabled(true);
				findViewById(R.id.noFriend).setVisibility(View.GONE);
			}
			selectedContacts.clear();
			dismissFetchingDialog();
		} else {
			friendService.syncContacts(this);
		}
	}
	
	// Drops the current user and friends who are already members of the first album.
	final void removeExistingMembers() {
		// Albums must be non-null; with none loaded the list is left unfiltered.
		if (albums.size() == 0) {
			return;
		}
		List<MergedTelNumber> filteredContacts = new ArrayList<MergedTelNumber>();
		for (MergedTelNumber c : contacts) {
			// Only type-1 contacts are checked, and all other types are always kept; members of
			// the first album are looked up once for each such contact.
			if (c.getContactType() == 1) {
				String operId = c.getOperId();
				if (operId.equals(currentOperId)) {
					continue;
				}
				List<FriendMember> members = albumService
						.getMembers(albums.get(0).getRemoteId());
				if (members != null && members.size() != 0) {
					boolean isExisting = false;
					for (FriendMember m : members) {
						if (operId.equals(m.getOper_id())) {
							isExisting = true;
							break;
						}
					}
					if (isExisting) {
						continue;
					}
				}
			}
			filteredContacts.add(c);
		}
		// The list is replaced in place, so other code holding the contacts reference sees the
		// pruned list.
		contacts.clear();
		contacts.addAll(filteredContacts);
	}
	/**
	 * The dialog is built once on first use and reused for later reloads.
	 */
	private void showFetchingDialog() {
		if (fetchingDialog == null) {
			fetchingDialog = new ProgressDialog(this,3);
			fetchingDialog.setCanceledOnTouchOutside(false);
			fetchingDialog.setMessage(getString(R.string.sendphotos_fetching_contacts));
		}

		fetchingDialog.show();

	}

	/**
	 * Does nothing when no dialog exists or it is not showing, so both the direct path and the
	 * listener path can call it.
	 */
	final void dismissFetchingDialog() {
		if (fetchingDialog != null && fetchingDialog.isShowing()) {
			fetchingDialog.cancel();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
		// Any tap hides the warning shown by showBlinkWarn.
		blinkWarnBox.setAlpha(0);
		
		// A hidden top bar means search mode, where a tap selects and leaves search; otherwise the
		// tap toggles the adapter's check state, the row's checkbox and the selection list
		// together.
		if(findViewById(R.id.topBar).getVisibility() == View.GONE){
			selectFriend(position);
		}else {
			MergedTelNumber item = contactAdapter.getItem(position);
			if (item != null) {
				final boolean isChecked = contactAdapter.isChecked(position);
				contactAdapter.setChecked(position, !isChecked);
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.check_box);
				checkBox.setChecked(!isChecked);
				if (isChecked) {
					selectedContacts.remove(item);
				} else {
					selectedContacts.add(item);
				}
			}
		}
	}

	/**
	 * Toggles the tapped result only if a contact with the same number is in contacts, then leaves
	 * search through the cancel button. That click reapplies the ticks, so the choice shows up in
	 * the full list.
	 */
	private void selectFriend(int position){
		MergedTelNumber item = contactAdapter.getItem(position);
		if (item != null) {
			String contactNumber = item.getContactNumber();
			boolean isExisting = false;
			for (int i = 0; i < contacts.size(); i++) {
				String cn = contacts.get(i).getContactNumber();
				if (contactNumber.equals(cn)) {
					isExisting = true;
					break;
				}
			}
			if (isExisting) {
				final boolean isChecked = selectedContacts.contains(item);
				if(!isChecked){
					selectedContacts.add(item);
				}else {
					selectedContacts.remove(item);
				}
			}
			findViewById(R.id.buttonCancel).performClick();
		}
	}
	
	/**
	 * Turns contacts into invite items: type-1 contacts become in-app items (type 1), and all
	 * others become SMS items (type 2) with only name and phone. Returns an empty list for null or
	 * empty input.
	 */
	public List<InviteContactItem> buildInviteItems(List<MergedTelNumber> list) {
		List<InviteContactItem> result = new ArrayList<InviteContactItem>();
		if(list==null || list.size()==0){
			return result;
		}
		for (MergedTelNumber contact : list) {
			if (contact.getContactType() == 1) {
				String operId = contact.getOperId();
				boolean isExistingItem = false;
				
				for(InviteContactItem item:result){
					// A type-1 contact is skipped when it is the user or its oper id is already
					// among the built items, so each oper id is invited at most once.
					if( operId.equals(currentOperId) || operId.equals(item.getOperId()) ) {
						isExistingItem=true;
						break;
					}
				}
				
				if (!isExistingItem) {
					// Requires a non-empty albums list; members of the first album are excluded
					// from the invite.
					List<FriendMember> members = albumService
							.getMembers(albums.get(0).getRemoteId());
					boolean isExisting = false;
					if (members != null && members.size() != 0) {
						for (FriendMember m : members) {
							if (operId.equals(m.getOper_id())) {
								isExisting = true;
								break;
							}
						}
					}
					if (!isExisting) {
						InviteContactItem item = new InviteContactItem();
						item.setType(1);
						item.setContact(contact);
						item.setOperId(contact.getOperId());
						item.setIcon(contact.getOperIcon());
						item.setName(contact.toName());
						item.setPhone(contact.getContactNumber());
						result.add(item);
					}
				}
			} else {
				InviteContactItem item = new InviteContactItem();
				item.setType(2);
				item.setName(contact.toName());
				item.setPhone(contact.getContactNumber());
				result.add(item);
			}
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is added before reloadContacts so that a sync started there reports back to
		// this screen.
		friendService.addListener(friendListener);
		reloadContacts();
	}

	/**
	 * Created during construction on the main thread; it runs retryInviteTask after an SMS
	 * failure.
	 */
	Handler handler = new Handler();
	/**
	 * True only after the SMS was sent in this run; finishInvites reads it to choose its path, and
	 * Next resets it.
	 */
	boolean smsSendPending = false;

	// The forced guide counts as finished once the stored step is above 1.
	public boolean isForcedGuideFinished() {
		// A missing, empty or non-numeric step counts as 0. So "2" is finished, while "1" and "x"
		// are not.
		boolean finished = false;
		String step = preferenceStore.getString("KEY_ALI_FORCED_STEP");
		if (!TextUtils.isEmpty(step)) {
			int iStep = 0;
			try {
				iStep = Integer.parseInt(step);
			} catch (NumberFormatException e) {
			}
			if (iStep > 1) {
				finished = true;
			}
		}
		return finished;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.buttonCancel:
		case R.id.shade:
			// Leaves search mode: setting empty text also triggers onTextChanged, and the ticks
			// are then reapplied by index from selectedContacts.
			hideKeyboard();
			findViewById(R.id.ll_search).setVisibility(View.GONE);
			findViewById(R.id.topBar).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_middle).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
			searchInput.setText("");
			contactAdapter.setData(contacts);
			for (int i = 0; i < contacts.size(); i++) {
				contactAdapter.setChecked(i, selectedContacts.contains(contacts.get(i)));
			}
			findViewById(R.id.shade).setVisibility(View.GONE);
			break;
		case R.id.button_next:
			// Checked in order: no contacts skips ahead, a selection with albums starts inviting,
			// a finished guide skips ahead, and an empty selection blinks the warning. A selection
			// without albums in an unfinished guide matches no branch and does nothing.
			smsSendPending = false;
			if(contacts.size() == 0) {
				intent = new Intent(FriendForcedGuideActivity.this,FunctionalExperienceActivity.class);
				bundle = new Bundle();
				bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FRIEND_GUIDE");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if (selectedContacts.size() != 0 && albums != null && albums.size() > 0 ) {
				inviteSelectedContacts(selectedContacts);
			} else if(isForcedGuideFinished()){
				intent = new Intent(FriendForcedGuideActivity.this,FunctionalExperienceActivity.class);
				bundle = new Bundle();
				bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FRIEND_GUIDE");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(selectedContacts.size() == 0){
				showBlinkWarn();
			}
			break;
		case R.id.buttonSearch:
			findViewById(R.id.topBar).setVisibility(View.GONE);
			findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
			findViewById(R.id.shade).setVisibility(View.VISIBLE);
			contactAdapter.setData(contacts);
			showKeyboard();
			break;
		case R.id.backButton:
			finish();
			break;
		}
	}

	@Override 
	protected void onPause() { 
		super.onPause(); 
		
		// Matches the registration in onResume so the listener is not called while the screen is
		// paused; any open SMS session is closed too.
		friendService.removeListener(friendListener);
		
		if(smsSession != null){
			LoadingUtils.closeSession(smsSession);
		}
	}
	
	/**
	 * Filled by inviteSelectedContacts and read later by the SMS callbacks and retryInviteTask,
	 * which run after that method returns.
	 */
	List<InviteContactItem> friendItems;
	List<InviteContactItem> smsItems;
	List<String> phoneNumbers;
	boolean smsInviteEnabled;
	
	/**
	 * Set true when an SMS send starts; no shown code reads it.
	 */
	boolean smsInviteActive = true;
	SmsSession smsSession;
	
	/**
	 * Splits the items into in-app invites and SMS numbers. If config allows sending SMS from the
	 * device and there are numbers, it first requests an invite code for the first album. It then
	 * texts the numbers, and on success invites only the in-app items, because the phones already
	 * got the SMS. Otherwise everything goes to sendInvites, and the config flag tells the service
	 * how to treat the numbers.
	 */
	private void inviteSelectedContacts(List<MergedTelNumber> list) {
		waitingDialog.show();
		friendItems = new ArrayList<InviteContactItem>();
		smsItems = new ArrayList<InviteContactItem>();
		phoneNumbers = new ArrayList<String>();
		if(selectedContacts != null && selectedContacts.size() != 0){
			List<InviteContactItem> result = buildInviteItems(list);
			for (InviteContactItem item : result) {
				if (item.getType() != 2) {
					friendItems.add(item);
				} else {
					smsItems.add(item);
					phoneNumbers.add(item.getPhone());
				}
			}
		}
		
		ConfigService configService = (ConfigService) SysaLinManager
				.getInstance().getService(
						"CONFIG_SERVICE");

		smsInviteEnabled = configService.getConfig().isLocalSendMSGInviteFriend();
		if(smsInviteEnabled){
			if (phoneNumbers != null && phoneNumbers.size() != 0) {
				SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
					
					@Override
					public void run() {
						friendService.requestInviteCode(
								2, albums
										.get(0).getRemoteId(),
								new FriendChangeListener<String>() {
	
									@Override
									public void onError(final String content) {
										SysaLinManager.getInstance().post(new Runnable() {
	
											@Override
											public void run() {
												waitingDialog.cancel();
												Toast.makeText(
														getApplicationContext(),
														R.string.user_network_error__please_check_conection_or_try_again_later,
														Toast.LENGTH_LONG).show();
											}
										});
									}
	
									@Override
									public void onResult(final String content) {
										SysaLinManager.getInstance().post(new Runnable() {
	
											@Override
											public void run() {
												smsSession = new SmsSession(FriendForcedGuideActivity.this);
												LoadingUtils.openSession(smsSession);
												smsInviteActive = true;
												// The invite code from onResult is formatted into
												// the SMS text; the session opened here is closed in
												// onSent, in retryInviteTask or in onPause.
												SmsUtils.sendSms(
														FriendForcedGuideActivity.this,
														phoneNumbers,
														getResources()
															.getString(
																	R.string.album_invite_contact_sms_content,
																	content),
														new SmsCallback() {
	
															@Override
															public void onFailed() {
																// On failure the pending flag stays false and the
																// fallback dialog appears after 3 seconds.
																smsSendPending = false;
																handler.postDelayed(
																		retryInviteTask,
																		3000);
															}
	
															@Override
															public void onSent() {
																if(smsSession != null){
																	LoadingUtils.closeSession(smsSession);
																}	
																// Marks the SMS as sent so finishInvites reports
																// success without taking the step-update path.
																smsSendPending = true;
																sendInvites(
																		friendItems,
																		new ArrayList<InviteContactItem>(),
																		new ArrayList<String>(),
																		smsInviteEnabled
																	);
															}
														});
											}
										});
	
									}
								});
					}
				});
			} else {
				sendInvites(friendItems, smsItems, phoneNumbers, smsInviteEnabled);
			}
		}else{
			sendInvites(friendItems, smsItems, phoneNumbers, smsInviteEnabled);
		}
	}

	// Tells the user that the SMS could not be sent, then invites only the friends.
	Runnable retryInviteTask = new Runnable() {

		public void run() {
			if(smsSession != null){
				LoadingUtils.closeSession(smsSession);
			}
			
			// Only the dialog button goes on with the friends-only invite; with empty SMS lists,
			// the numbers are not passed on again.
			new CustomAlertDialog(FriendForcedGuideActivity.this)
								.build()
								.setCancelable(false)
								.setCanceledOnTouchOutside(true)
								.setMessage(getString(R.string.sendphoto_no_sms_permission))
								.addButton(getString(R.string.family_guide_i_know), false, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										sendInvites(friendItems, new ArrayList<InviteContactItem>(),
												new ArrayList<String>(), smsInviteEnabled);
									}
								})
								.show();
		}
	};

	/**
	 * Calls the service only when there are in-app items or phone numbers. Success updates the
	 * loading state and goes to finishInvites, and failure cancels the wait dialog with a toast.
	 * With nothing to send it goes straight to finishInvites. SMS items are passed through only so
	 * their names appear in the success toast.
	 */
	final void sendInvites(final List<InviteContactItem> list,
			final List<InviteContactItem> list2,
			final List<String> phoneNumbers, final boolean inviteSmsEnable) {

		if ((list != null && list.size() != 0)
				|| ((phoneNumbers != null && phoneNumbers.size() != 0))) {
			SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

				@Override
				public void run() {
					albumService.inviteMembers(albums.get(0).getRemoteId(),
							list, phoneNumbers, inviteSmsEnable,
							new ResultCallback<String>() {

								@Override
								public void onResult(String data) {
									LoadingUtils.updateLoading(true, false);
									finishInvites(list, list2);
								}

								@Override
								public void onFailure(String data,
										Throwable error) {
									waitingDialog.cancel();
									Toast.makeText(getApplicationContext(),
											R.string.family_invite_failed,
											Toast.LENGTH_LONG).show();
								}

								@Override
								public void onPartial(String data) {
								}
							});
				}
			});
		} else {
			finishInvites(list, list2);
		}
	}
	
	private void finishInvites(final List<InviteContactItem> list,
			final List<InviteContactItem> list2) {
		Intent intent;
		Bundle bundle;
		
		// Three outcomes: a finished guide shows the toast and moves on; an SMS sent in this run
		// shows the toast and stays on the screen; anything else goes through sendSmsInvites,
		// which records the step first.
		if(isForcedGuideFinished()){
			waitingDialog.cancel();
			
			String names = "";
			for (InviteContactItem item : list) {
				names += (item.getName() + ",");
			}
			for (InviteContactItem item :list2){
				names += (item.getName() + ",");
			}
			
			if (names.length() > 0) {
				// Names are joined with a comma after each one, then the last comma is dropped:
				// "Ann,Bob," becomes "Ann,Bob". No toast appears when both lists are empty.
				names = names.substring(0, names.length() - 1);
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.album_invite_successed,
								names, albums.get(0).getTitle()),
						Toast.LENGTH_LONG).show();
			}
			// Members just invited are pruned from the list before the next screen opens.
			removeExistingMembers();
			contactAdapter.setData(contacts);
			intent = new Intent(FriendForcedGuideActivity.this,FunctionalExperienceActivity.class);
			bundle = new Bundle();
			bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FRIEND_GUIDE");
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(smsInviteEnabled && smsSendPending){
			String names = "";
			for (InviteContactItem item : list) {
				names += (item.getName() + ",");
			}
			for (InviteContactItem item : list2) {
				names += (item.getName() + ",");
			}
			if (names.length() > 0) {
				names = names.substring(0, names.length() - 1);
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.album_invite_successed,
								names, albums.get(0).getTitle()),
						Toast.LENGTH_LONG).show();
			}
			removeExistingMembers();
			contactAdapter.setData(contacts);
			waitingDialog.cancel();
		}else {
			sendSmsInvites(list, list2);
		}
	}

	/**
	 * Despite the name, sends no SMS: it reports step "2" to the user service, and on success
	 * stores it locally, shows the names, refilters and opens the next screen. On failure it
	 * cancels the wait dialog and shows a network-error toast.
	 */
	private void sendSmsInvites(final List<InviteContactItem> list, final List<InviteContactItem> list2) {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				userService.updateForcedStep("2", new InviteResultListener() {
					
					@Override
					public void onSuccess(String arg0) {

						SysaLinManager.getInstance().post(new Runnable() {
							
							@Override
							public void run() {
								waitingDialog.cancel();
								
								String names = "";
								for(InviteContactItem item:list) {
									names+=(item.getName()+",");
								}
								for (InviteContactItem item : list2) {
									names += (item.getName() + ",");
								}
								if(names.length()>0) {
									names = names.substring(0, names.length()-1);
									Toast.makeText(getApplicationContext(),getString(R.string.album_invite_successed,names,albums.get(0).getTitle()), Toast.LENGTH_LONG).show();
								}
								removeExistingMembers();
								contactAdapter.setData(contacts);
								// Storing "2" makes isForcedGuideFinished return true from now on,
								// since 2 is above 1.
								preferenceStore.putString("KEY_ALI_FORCED_STEP", "2");
								
								Intent intent = new Intent(FriendForcedGuideActivity.this,FunctionalExperienceActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FRIEND_GUIDE");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						
					}
					
					@Override
					public void onFailure(Throwable arg0) {
						waitingDialog.cancel();
						Toast.makeText(getApplicationContext(),getString(R.string.user_network_error__please_check_conection_or_try_again_later), Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() { 
		// In search mode Back leaves search through the cancel button instead of closing the
		// screen.
		if(findViewById(R.id.topBar).getVisibility() == View.GONE){
			findViewById(R.id.buttonCancel).performClick();
		}else{
			finish();
		}
	};
}
