/*
 * Hosts the album screen: a pager of album pages driven by slider tabs and titles, inside a scroll
 * layout whose header height is measured once after the first layout. Header buttons switch
 * between normal mode, select mode on the timeline page (0) and edit mode on the albums page (1).
 * The select and edit modes hide the host chrome, lock paging and scrolling, and swap the bar.
 * Pages report back through the AlbumLoadListener callbacks, which update the selection title and
 * buttons. A together-invite broadcast stores a preference flag that drives the animated notice
 * icon.
 */
package com.garteto.camera.component.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.AlbumLoadListener;
import com.garteto.camera.camera.ui.DisabledViewPager;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.component.CameraEntranceActivity;
import com.garteto.camera.component.TogetherMessageActivity;
import com.garteto.camera.constants.BroadcastActions;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.DeviceUtils;
import com.garteto.camera.widget.ScrollListener;
import com.garteto.camera.widget.SliderTabListener;
import com.garteto.camera.widget.SliderTabs;
import com.garteto.camera.widget.SliderTitles;
import com.garteto.camera.widget.SyncScrollFrameLayout;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlbumContainerFragment extends BaseFragment implements View.OnClickListener, AlbumLoadListener {

	AlbumPagerAdapter pagerAdapter;
	SliderTabs tabs;
	SliderTitles titles;
	SyncScrollFrameLayout scrollLayout;
	DisabledViewPager viewPager;
	View contentLayout;
	private View chooseButton;
	private Button createTogetherButton;
	private Button createAlbumButton;
	private ImageView togetherNoticeIcon;
	private View editButton;
	private View doneButton;
	private TextView editTitle;
	private View cancelButton;
	private Button chooseAllButton;
	/**
	 * Fetched when the fragment is constructed; the receiver and refreshNoticeIcon share the
	 * key_together_new_notice flag in it.
	 */
	PreferenceStore preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");

	/**
	 * The last page passed to setCurrentTab; a click on the titles loads more on this page.
	 */
	private int currentPage = 0;
	private BroadcastReceiver noticeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BroadcastActions.togetherInviteAction.equals(action)) {
				// The flag is stored before redrawing because refreshNoticeIcon reads it back from
				// the store.
				preferences.putBoolean("key_together_new_notice", true);
				refreshNoticeIcon();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_album, container, false);
		scrollLayout = (SyncScrollFrameLayout) rootView.findViewById(R.id.syncScrollFrameLayout);
		tabs = (SliderTabs) rootView.findViewById(R.id.layout_tabs);
		titles = (SliderTitles) rootView.findViewById(R.id.layout_titles);
		viewPager = (DisabledViewPager) rootView.findViewById(R.id.viewpager);
		chooseButton = rootView.findViewById(R.id.buttonChoose);
		createTogetherButton = (Button) rootView.findViewById(R.id.together_create);
		createAlbumButton = (Button) rootView.findViewById(R.id.buttonCreate);
		editButton = rootView.findViewById(R.id.buttonEdit);
		editTitle = (TextView) rootView.findViewById(R.id.textViewEditTitle);
		doneButton = rootView.findViewById(R.id.buttonDone);
		cancelButton = rootView.findViewById(R.id.buttonCancel);
		chooseAllButton = (Button) rootView.findViewById(R.id.buttonChooseAll);
		togetherNoticeIcon = (ImageView) rootView.findViewById(R.id.together_notice);

		titles.setOnClickListener(this);
		chooseButton.setOnClickListener(this);
		createAlbumButton.setOnClickListener(this);
		createTogetherButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		chooseAllButton.setOnClickListener(this);
		togetherNoticeIcon.setOnClickListener(this);

		pagerAdapter = new AlbumPagerAdapter(this, getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// A limit equal to the page count keeps every page attached while switching tabs, instead
		// of destroying pages far from the current one.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Forwards the swipe offset so the tab indicator and the titles slide along with
				// it.
				tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
				titles.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				// Also fires for tab clicks, since those call setCurrentItem.
				setCurrentTab(position);
			}
		});

		scrollLayout.setScrollViewHandler(new ScrollListener() {

			@Override
			public void onScroll(int headerLayoutHeight, int scrollLayoutHeight, int verticalScrollY, int horizontalScrollX) {
				titles.applyTransition(headerLayoutHeight, scrollLayoutHeight, verticalScrollY, horizontalScrollX);
				// The fraction of the scroll span past the header. For example, header 200, layout
				// 600 and scroll 400 give (400-200)/(600-200) = 0.5. Equal heights give a float
				// infinity or NaN, not an exception. Only page 0 receives the value.
				float percent = (float) (verticalScrollY - headerLayoutHeight) / (float) (scrollLayoutHeight - headerLayoutHeight);

				BaseAlbumFragment page = pagerAdapter.getPage(0);
				if (null != page) {
					page.onScrolled(percent);
				}
			}
		});

		contentLayout = rootView.findViewById(R.id.layout_content);
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onGlobalLayout() {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int tabsHeight = getResources().getDimensionPixelOffset(R.dimen.sliderbar_height);
				float density = metrics.density;
				// Below density 2 the tab height is halved, e.g. 96 px at density 1.5 becomes 48.
				if (density < 2.0f) {
					tabsHeight = tabsHeight / 2;
				}
				float headerViewMinHeight = tabsHeight + contentLayout.getHeight();
				// Should remove the global layout listener.
				ViewTreeObserver obs = contentLayout.getViewTreeObserver();
				// Removing the listener makes this run only after the first layout; JELLY_BEAN and
				// later use the newer method name, and older releases use the deprecated one.
				if (DeviceUtils.hasJellyBean())
					obs.removeOnGlobalLayoutListener(this);
				else
					obs.removeGlobalOnLayoutListener(this);
				scrollLayout.setHeaderHeight((int) headerViewMinHeight);
			}
		});

		// Paired with the unregister in onDestroyView, so the receiver lives as long as this view.
		BroadcastHelper.registerTogetherInviteReceiver(noticeReceiver);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BroadcastHelper.unregisterLocalReceiver(noticeReceiver);
	}

	@Override
	public void onResume() {
		this.pageName = "AlbumContainerFragment";
		super.onResume();
		// Redraws the icon from the stored flag each time the fragment returns to the foreground.
		refreshNoticeIcon();
	}

	@Override
	public void onPause() {
		this.pageName = "AlbumContainerFragment";
		super.onPause();
	}

	public void refreshNoticeIcon() {
		// Tests only that the key exists, not its value, so a stored false still shows the
		// animation. The drawable must be an AnimationDrawable for the cast to work.
		if (preferences.hasKey("key_together_new_notice")) {
			togetherNoticeIcon.setImageResource(R.drawable.together_notice_animation);
			AnimationDrawable drawabl = (AnimationDrawable) togetherNoticeIcon.getDrawable();
			drawabl.start();
		} else {
			togetherNoticeIcon.setImageResource(R.drawable.together_ic_no_notice);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs after onCreateView, when the adapter and tab views exist; the tab titles follow the
		// adapter's page count.
		setupTabs(pagerAdapter.getCount());
		setCurrentTab(0);
	}

	void setCurrentTab(int position) {
		currentPage = position;
		titles.setCurrentItem(position);
		tabs.setCurrentItem(position);
		// Hides every action button first, then shows the set for this page. -1 shows only done,
		// and any other value leaves them all hidden. Cancel and the edit title are not touched
		// here.
		chooseButton.setVisibility(View.GONE);
		createTogetherButton.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		doneButton.setVisibility(View.GONE);
		chooseAllButton.setVisibility(View.GONE);
		togetherNoticeIcon.setVisibility(View.GONE);
		createAlbumButton.setVisibility(View.GONE);

		if (position == 0) {
			chooseButton.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			editButton.setVisibility(View.VISIBLE);
			createAlbumButton.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			createTogetherButton.setVisibility(View.VISIBLE);
			togetherNoticeIcon.setVisibility(View.VISIBLE);
		} else if (position == -1) {
			doneButton.setVisibility(View.VISIBLE);
		}
	}

	void setupTabs(int pageCount) {
		List<String> tabArray = new ArrayList<String>();
		tabArray.add(getString(R.string.gallery_slidemenu_photos));
		tabArray.add(getString(R.string.gallery_slidemenu_albums));
		// With two pages only the photos and albums titles are listed; the third title is added
		// only when there are more than two pages.
		if (pageCount > 2)
			tabArray.add(getString(R.string.gallery_slidemenu_shoot_together));
		String[] tabs_list = new String[tabArray.size()];
		tabArray.toArray(tabs_list);
		tabs.addTabs(tabs_list);
		tabs.setTabsClickListener(new SliderTabListener() {

			@Override
			public void onTabClick(int index) {
				// Smooth scroll; onPageSelected then updates the buttons.
				viewPager.setCurrentItem(index, true);
			}
		});
		titles.addTabs(tabs_list);
	}

	// -9: no scroll status recorded yet
	int lastScrollStatus = -9;

	void updateScrollState(int mode) {
		// Once status 0 is seen it stays in lastScrollStatus for good, since only 0 is ever
		// stored. From then on every call snaps, mode 1 to 1 and any other mode to -1. Before
		// that, a call snaps only while the status is 0.
		if (scrollLayout.getStatus() == 0)
			lastScrollStatus = scrollLayout.getStatus();

		if (scrollLayout.getStatus() == 0 || lastScrollStatus == 0) {
			if (mode == 1) {
				scrollLayout.snapTo(1);
			} else {
				scrollLayout.snapTo(-1);
			}
		}
	}

	/**
	 * Mode 1 puts the album list page in edit mode: it hides chrome, locks scroll and paging, and
	 * shows done. 0 restores the normal bar. Page 1 must be an AlbumsPageFragment.
	 */
	void setEditMode(int mode) {
		AlbumsPageFragment albumListPage = (AlbumsPageFragment) pagerAdapter.getPage(1);
		albumListPage.setMode(mode);

		if (mode == 1) {
			setChromeVisible(View.GONE);
			scrollLayout.setFixed(true);

			titles.setVisibility(View.GONE);
			editTitle.setVisibility(View.VISIBLE);
			editTitle.setText(getResources().getString(R.string.gallery_ablumedit));
			doneButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
			createAlbumButton.setVisibility(View.GONE);
		} else {
			setChromeVisible(View.VISIBLE);
			scrollLayout.setFixed(false);

			titles.setVisibility(View.VISIBLE);
			editTitle.setVisibility(View.GONE);
			doneButton.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			createAlbumButton.setVisibility(View.VISIBLE);
		}

		updateScrollState(mode);
	}

	void setSelectMode(int mode) {
		// Page 0 must be an AlbumTimelineFragment; it is told to enter or leave selection before
		// the bar changes.
		AlbumTimelineFragment timelinePage = (AlbumTimelineFragment) pagerAdapter.getPage(0);
		if (mode == 1) {
			timelinePage.prepareSelectionMode();

			setChromeVisible(View.GONE);
			scrollLayout.setFixed(true);

			titles.setVisibility(View.GONE);
			editTitle.setVisibility(View.VISIBLE);
			editTitle.setText(getResources().getString(R.string.gallery_select_select_photo));
			chooseButton.setVisibility(View.GONE);
			chooseAllButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			timelinePage.exitSelectionMode();
			setChromeVisible(View.VISIBLE);
			scrollLayout.setFixed(false);

			titles.setVisibility(View.VISIBLE);
			editTitle.setVisibility(View.GONE);
			chooseButton.setVisibility(View.VISIBLE);
			chooseAllButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
		updateScrollState(mode);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.together_create) {
			// Page 2 must be an TogetherPageFragment.
			TogetherPageFragment albumListPage = (TogetherPageFragment) pagerAdapter.getPage(2);
			albumListPage.showCreateMenu(createTogetherButton);
		} else if (v.getId() == R.id.buttonCreate) {
			trackEvent("AlbumContainerFragment", "new_album", "new_album");
			AlbumsPageFragment albumListPage = (AlbumsPageFragment) pagerAdapter.getPage(1);
			albumListPage.createAlbum();
		} else if (v.getId() == R.id.buttonEdit) {
			setEditMode(1);
		} else if (v.getId() == R.id.buttonChoose) {
			setSelectMode(1);
		} else if (v.getId() == R.id.buttonDone) {
			setEditMode(0);
		} else if (v.getId() == R.id.buttonCancel) {
			setSelectMode(0);
		} else if (v.getId() == R.id.buttonChooseAll) {
			AlbumTimelineFragment timelinePage = (AlbumTimelineFragment) pagerAdapter.getPage(0);
			timelinePage.toggleSelectAll();
		} else if (v.getId() == R.id.together_notice) {
			Intent intent = new Intent(getActivity(), TogetherMessageActivity.class);
			// Opens the invite messages screen with request code 1010.
			startActivityForResult(intent, 1010);
		} else if (v.getId() == R.id.layout_titles) {
			// A click on the titles bar asks the current page to load more; a page that is still
			// null is skipped.
			BaseAlbumFragment page = pagerAdapter.getPage(currentPage);
			if (null != page)
				page.onLoadMore();
		}
	}

	void setChromeVisible(int visibilty) {
		FragmentActivity activity = getActivity();
		// Only a CameraEntranceActivity host has its chrome changed, but paging is locked in any
		// host unless the value is VISIBLE.
		if (activity != null && activity instanceof CameraEntranceActivity) {
			CameraEntranceActivity main = (CameraEntranceActivity) activity;
			main.setChromeVisibility(visibilty);
		}
		viewPager.setPagingEnabled(visibilty == View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		getLogger().warn("onTimelineDataRefreshed");

		// Returns early when the fragment is not attached; pages that are null are skipped.
		if (!isAdded())
			return;

		if (pagerAdapter.getPage(0) != null) {
			pagerAdapter.getPage(0).onLoadStart();
		}
		if (pagerAdapter.getPage(1) != null) {
			pagerAdapter.getPage(1).refresh();
		}
	}

	private static Logger getLogger() {
		return Logger.getLogger("AlbumContainerFragment");
	}

	@Override
	public void onSelectionChanged(int count, boolean hasNext) {

		// Zero selected shows the plain prompt; otherwise the count is formatted into the title,
		// e.g. 3 photos selected.
		if (count > 0) {
			String title = getString(R.string.gallery_select__d_photos_selected, count);
			editTitle.setText(title);
		} else {
			String title = getResources().getString(R.string.gallery_select_select_photo);
			editTitle.setText(title);
		}
		// hasNext true labels the button deselect; false labels it select all.
		String btnTitle = hasNext ? getResources().getString(R.string.gallery_select_deselect) : getResources().getString(R.string.gallery_select_select_all);
		chooseAllButton.setText(btnTitle);
	}

	@Override
	public void onComplete() {
		// Finishing a selection action returns to normal mode.
		setSelectMode(0);
	}

	@Override
	public void onEmpty() {
		// Replays the current page's mode button: page 0 enters select mode and page 1 enters edit
		// mode; other pages do nothing.
		if (viewPager.getCurrentItem() == 0) {
			onClick(chooseButton);
		} else if (viewPager.getCurrentItem() == 1)
			onClick(editButton);
	}

	@Override
	public void onProgress(int current, int total) {
		// Editing stays enabled only while work remains, e.g. 3 of 5 enables it and 5 of 5
		// disables it.
		editButton.setEnabled(total > current);
	}

	@Override
	public void onError() {
		// Reloads the albums page after an error, but only while attached.
		if (isAdded()) {
			if (pagerAdapter.getPage(1) != null) {
				pagerAdapter.getPage(1).refresh();
			}
		}
	}

	public boolean handleBackPress() {
		int currentTab = viewPager.getCurrentItem();
		BaseAlbumFragment page = pagerAdapter.getPage(currentTab);
		// Back is consumed only when the current page exists and canLoadMore is true. Then page 0
		// cancels select mode, page 1 leaves edit mode, and other pages consume it with no action.
		// Otherwise false lets the caller handle back.
		if (null != page && page.canLoadMore()) {
			if (currentTab == 0) {
				onClick(cancelButton);
			} else if (currentTab == 1) {
				onClick(doneButton);
			}
			return true;
		}
		
		return false;
	}
}
