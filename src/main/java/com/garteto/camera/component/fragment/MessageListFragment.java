/*
 * Shows the list of chat conversations, with swipe-to-delete, tap-to-open and a network error
 * banner. onCreate sets up the portrait loaders and the chat store. onViewCreated wires the list,
 * the adapter and the helper listeners, and registers two broadcast receivers. onResume reloads
 * the logs through LoadMessagesTask and checks the connection. The helper classes in this package
 * read the package-private fields directly, so those fields must be set before any helper runs.
 */
package com.garteto.camera.component.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.component.adapter.MessagesAdapter;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.listener.CompletionListener;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.widget.SwipeMenuListView;

public class MessageListFragment extends BaseFragment {

	/**
	 * This is assigned in onViewCreated, so the delete, tap, load and refresh helpers all depend
	 * on the view having been created.
	 */
	MessagesAdapter			adapter;
	public ContactChatStore		friendService;
	/**
	 * This listener is optional; the delete handler calls it when the last row is removed.
	 */
	CompletionListener		emptyListener;

	public void setEmptyListener(CompletionListener listener) {
		this.emptyListener = listener;
	}

	/**
	 * Image loader for portrait
	 */
	private FileImageWorker			imageCache;

	/**
	 * User loader
	 */
	private ImageCloudFetcher			portraitCache;

	/**
	 * After each load, LoadMessagesTask makes exactly one of listContainer and emptyView visible.
	 */
	View						listContainer;
	View						emptyView;
	View						networkErrorView;
	private SwipeMenuListView	messageList;
	/**
	 * Passed to PhoneNumberCache after every load. Running it only posts an adapter refresh
	 * through SysaLinManager.
	 */
	Runnable					refreshRunnable			= new RefreshRunnable(this);

	private MessageListReloadReceiver	newMessageReceiver;

	private NetworkStateReceiver	networkReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCaches();
		friendService = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
	}

	/**
	 * The loaders are created in onCreate so they exist before onViewCreated passes them to the
	 * adapter.
	 */
	void initCaches() {
		imageCache = AlbumUtil.createPortraitLoader(getActivity(),
				getFragmentManager());
		portraitCache = AlbumUtil.createUserLoader(getActivity(),
				getFragmentManager());
	}

	@Override
	public void onPause() {
		pageName = "MessageListFragment";
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		networkErrorView = view.findViewById(R.id.networkError);
		messageList = (SwipeMenuListView) view.findViewById(R.id.messageList);
		emptyView = view.findViewById(R.id.noMessage);
		listContainer = view.findViewById(R.id.messageListContainer);
		adapter = new MessagesAdapter(getActivity());
		adapter.setLoaders(portraitCache, imageCache);
		messageList.setAdapter(adapter);
		DeleteMenuCreator deleMenu = new DeleteMenuCreator(this);
		messageList.setMenuCreator(deleMenu);
		messageList.setOnMenuItemClickListener(new DeleteMenuItemClickListener(this));
		messageList.setOnSwipeListener(new SwipeListener(this));
		messageList.setOnItemClickListener(new ItemClickListener(this));

		newMessageReceiver =
				new MessageListReloadReceiver(this);
		networkReceiver = new NetworkStateReceiver(this);
		// New message or contact broadcasts trigger a reload, and network broadcasts toggle the
		// banner. Both receivers are unregistered in onDestroy.
		BroadcastHelper.registerChatAndContactsReceiver(newMessageReceiver);
		BroadcastHelper.registerNetworkChangedReceiver(networkReceiver);
	}

	/**
	 * Converts density-independent pixels to pixels using the display metrics and truncates the
	 * fraction. For example, 68 dp at density 1.33 gives 90.44, which returns 90.
	 */
	int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				this.getResources().getDisplayMetrics());
	}

	@Override
	public void onResume() {
		pageName = "MessageListFragment";
		super.onResume();
		// The list is reloaded on every resume. The argument is passed through as the store's
		// listChatLogs parameter.
		new LoadMessagesTask(this).execute(3);
		refreshNetworkStatus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (newMessageReceiver != null) {
			BroadcastHelper.unregisterLocalReceiver(newMessageReceiver);
			newMessageReceiver = null;
		}
		if (networkReceiver != null) {
			BroadcastHelper.unregisterLocalReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	public void refreshNetworkStatus() {
		// The live connection state is read once here; later changes arrive through
		// NetworkStateReceiver.
		if (XmppConnectionManager.getInstance().getConnection().isConnected()) {
			setNetworkErrorVisible(false);
		} else {
			setNetworkErrorVisible(true);
		}
	}

	public void setNetworkErrorVisible(boolean show) {
		// Visibility changes through SysaLinManager.post rather than immediately, so the banner can
		// lag behind this call.
		SysaLinManager.getInstance().post(new NetworkErrorRunnable(this, show));
	}

	public void scrollToTop() {
		messageList.smoothScrollToPosition(0);
	}

}
