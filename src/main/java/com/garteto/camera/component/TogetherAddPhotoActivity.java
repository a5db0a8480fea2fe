/*
 * Lets the user add photos to the TogetherAlbum passed in the intent, using two tabs. The tabs are
 * the buttons in linearLayoutTabs, and their pages live in a DisabledViewPager filled by
 * TogetherAddPhotoPagerAdapter. Tab clicks and pager page changes both go through selectTab, which
 * highlights the button, slides the indicator and moves the pager. The fragments array is handed
 * to nothing directly but is read by onDataChanged to reload both pages. onDismiss and onRefresh
 * finish with RESULT_OK and a result extra of 0 or 1.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.DataChangeListener;
import com.garteto.camera.camera.ui.DisabledViewPager;
import com.garteto.camera.component.fragment.TogetherChooseAlbumFragment;
import com.garteto.camera.component.fragment.TogetherChooseTimelineFragment;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.together.TogetherActionListener;

public class TogetherAddPhotoActivity extends FragmentActivity implements View.OnClickListener, DataChangeListener, TogetherActionListener {
    private View backButton;
    private View indicatorView;
    
    private LinearLayout tabLayout;
    private DisabledViewPager contentPager;
    TogetherAlbum album;

    private Button[] tabButtons = null;
    /**
     * Sizes both tabButtons and fragments and sets the pager's offscreen limit.
     */
    int tabCount = 2;
    Fragment[] fragments = null;

    /**
     * The indicator's last tab index, used as the starting point of the next slide animation.
     */
    private int currentTab = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including tabButtons and fragments, happens on every creation, with or
        // without saved state.
        {
            setContentView(R.layout.activity_together_add_from_gallery);
            album = (TogetherAlbum) getIntent().getSerializableExtra("BUNDLEKEY_TOGETHER");

            backButton = findViewById(R.id.buttonBack);
            indicatorView = findViewById(R.id.slider);
            tabLayout = (LinearLayout) findViewById(R.id.linearLayoutTabs);
            contentPager = (DisabledViewPager) findViewById(R.id.viewpagerTabContents);
            backButton.setOnClickListener(this);
            View.OnClickListener tabClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag set in the loop below is the button's index, so it parses back to
                    // the tab number.
                    int index = Integer.parseInt(v.getTag().toString());
                    selectTab(index);
                }
            };
            int selectedTab = 0;
            int juniorCount = tabLayout.getChildCount();
            tabButtons = new Button[tabCount];
            // Bounded by the layout's child count but filling an array of tabCount. The layout
            // must have at most two children, and each must be a Button.
            for (int i = 0; i < juniorCount; i++) {
                tabButtons[i] = (Button) tabLayout.getChildAt(i);
                tabButtons[i].setTag(i);
                tabButtons[i].setOnClickListener(tabClickListener);
            }
            // Entries start as null. onDataChanged casts entries 0 and 1, so both must be filled
            // before it runs.
            fragments = new Fragment[tabCount];
            contentPager.setAdapter(new TogetherAddPhotoPagerAdapter(this, getSupportFragmentManager()));
            // With a limit of 2, both pages stay alive while switching tabs.
            contentPager.setOffscreenPageLimit(tabCount);
            contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    // A swipe lands here, and selectTab then sets the same item again. ViewPager
                    // fires no new selection for the current item, so this does not loop.
                    selectTab(arg0);
                }
            });
            // This runs before layout, when the indicator's width is still 0, so the first
            // animation goes from 0 to 0.
            selectTab(selectedTab);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A page restored from saved state is not built by the pager, so its callback is set here.
        if (fragment instanceof TogetherChooseAlbumFragment) {
            ((TogetherChooseAlbumFragment) fragment).setCallback(this);
        }
    }

    void selectTab(int index) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (i == index)
                tabButtons[i].setSelected(true);
            else
                tabButtons[i].setSelected(false);
        }
        // The indicator moves by its own width per tab. With a width of 180, going from tab 0 to
        // tab 1 animates from 0 to 180.
        float width = indicatorView.getWidth();
        float fromXDelta = currentTab * width;
        float toXDelta = index * width;
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        animation.setDuration(getResources().getInteger(R.integer.anim_shortest_duration));
        // A TranslateAnimation does not move the view itself, so fillAfter keeps it drawn at the
        // end position.
        animation.setFillAfter(true);
        indicatorView.startAnimation(animation);
        contentPager.setCurrentItem(index, true);
        // Updated last, so the next call animates from this tab.
        currentTab = index;
    }

    @Override
    public void onDismiss() {
        Intent intent = new Intent();
        intent.putExtra("BUNDLEKEY_TOGETHER_ADD_PHOTO_RESULT", 0);
        setResult(RESULT_OK, intent);
        finish();//finishing activity
    }

    @Override
    public void onRefresh() {
        Intent intent = new Intent();
        intent.putExtra("BUNDLEKEY_TOGETHER_ADD_PHOTO_RESULT", 1);
        setResult(RESULT_OK, intent);
        finish();//finishing activity
    }

    /**
     * Assumes the timeline page is at index 0 and the album page is at index 1.
     */
    @Override
    public void onDataChanged() {
        ((TogetherChooseTimelineFragment) fragments[0]).loadAlbums();
        ((TogetherChooseAlbumFragment) fragments[1]).loadAlbumsAsync();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is registered with this listener.
            case R.id.buttonBack:
                finish();
                break;
        }
    }
}
