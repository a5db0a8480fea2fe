/*
 * Shows a two-page pager for upload tasks with two slider tabs and keeps pager and tabs in step
 * both ways: swiping moves and selects the tab, and tapping a tab moves the pager. The starting
 * page and the back button's label come from the "ARGS_FROM" intent extra, which onCreate reads
 * before selectInitialTab runs. Range changes reported through MediaChangeListener go only to the
 * fragment on page 0, and media updates are ignored.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.MediaChangeListener;
import com.garteto.camera.component.fragment.SizeAwareFragment;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.widget.SliderTabListener;
import com.garteto.camera.widget.SliderTabs;
import com.sysalin.core.SysaLinManager;

public class UploadTaskActivity extends BaseActivity implements View.OnClickListener, MediaChangeListener {

    private Button backButton;

    ViewPager viewPager;

    SliderTabs tabs;

    private UploadPagerAdapter pagerAdapter;

    /**
     * Holds the "ARGS_FROM" extra. It stays -1 when the intent has no extras, and becomes 2 when
     * extras exist without that key.
     */
    private int sourceType = -1;

    private boolean destroyed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_task);
        setStatusBarColor(getResources().getColor(R.color.actionbar));

        tabs = (SliderTabs) findViewById(R.id.layout_tabs);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new UploadPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the page count keeps every page alive while off-screen, so each
        // page keeps its state across tab switches.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passing the raw scroll offsets lets the tab indicator follow a swipe as it
                // happens, not only jump when a page is selected.
                tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {

                selectTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabs.addTabs(getString(R.string.task_appphotos), getString(R.string.task_systemphotos));
        tabs.setTabsClickListener(new SliderTabListener() {
            @Override
            public void onTabClick(int tabIndex) {
                // The page change this causes reaches onPageSelected, which highlights the tab, so
                // tapping and swiping end in the same selection path.
                viewPager.setCurrentItem(tabIndex);
            }
        });

        backButton = (Button) findViewById(R.id.buttonBack);
        backButton.setOnClickListener(this);

        if (getIntent().getExtras() != null) {
            sourceType = getIntent().getExtras().getInt("ARGS_FROM", 2);
        }

        selectInitialTab();
    }

    /**
     * Only sourceType 1 keeps page 1 and labels the back button with the camera-roll string. A
     * value of -1, 2 or anything else falls to page 0 with the personal-account label.
     */
    void selectInitialTab() {
        int index = 1;
        String title = getString(R.string.gallery_tab_personal_account);
        switch (sourceType) {
            case 1:
                title = getString(R.string.gallery_camera_roll);
                break;
            default:
                index = 0;
                break;
        }

        backButton.setText(title);

        viewPager.setCurrentItem(index);
        // Called directly because setCurrentItem to the page already shown, such as 0 at start,
        // does not fire onPageSelected, so the listener would not set the tab highlight.
        selectTab(index);
    }

    void selectTab(int index) {
        tabs.setCurrentItem(index);
    }


    @Override
    protected void onResume() {
        super.onResume();
        destroyed = false;

        MediaSyncManager mediaSyncService = (MediaSyncManager) (SysaLinManager.getInstance().getService("SYNCMOD_SERVICE"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBack:
                finish();
                break;
        }
    }

    @Override
    public void onRangeChanged(int type, int num) {
        // The result is null-checked, so a call that arrives before page 0's fragment exists is
        // dropped.
        SizeAwareFragment fragment = pagerAdapter.getFragment(0);
        if(fragment != null){
           fragment.onSizeChanged(type, num);
        }
    }

    @Override
    public void onMediaUpdated(Media media) {

    }
}
