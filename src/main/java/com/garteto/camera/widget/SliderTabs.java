/*
 * Shows a row of equal-width tab buttons plus a slider view that is shifted horizontally by whole
 * tab widths to mark the current tab. Tabs are added by name through addTabs, and each name
 * becomes both a button in tabsContainer and an entry in tabNames at the same index, which is what
 * lets onClick map a button back to its position. Selection and slider position are driven by a
 * click, which reports the index to the SliderTabListener, or from outside through setCurrentItem
 * and onPageScrolled, which post translations to the Handler.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.DisplayUtil;
import com.garteto.camera.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SliderTabs extends FrameLayout implements View.OnClickListener {

    private int width = 0;
    private int lastWidth = 0;

    private LinearLayout tabsContainer;
    private SliderTabListener tabsClickListener;
    View sliderView;

    private List<String> tabNames;

    private int selectedIndex = -1;

    /**
     * Handler() binds to the looper of the thread that constructs the view, so every slider
     * translation posted here runs on a later turn of that looper rather than inside the caller.
     */
    private Handler handler = new Handler();

    private static Logger getLogger() {
        return Logger.getLogger("SliderTabs");
    }

    public SliderTabs(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clears whatever the inflated layout left in the container so that child indexes line up
        // with tabNames from the first addTab on.
        tabsContainer.removeAllViews();
    }

    public SliderTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.layout_slider_tabs, this, true);
        tabsContainer = (LinearLayout) root.findViewById(R.id.layout_tabs_container);
        sliderView = root.findViewById(R.id.viewSlider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        if (tabsContainer.getChildCount() > 0) {
            if (lastWidth != width) {
                int visibleChildCount = 0;
                for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                    if (tabsContainer.getChildAt(i).getVisibility() == View.VISIBLE) {

                        visibleChildCount++;
                    }
                }

                // Each visible tab gets an equal share of the measured width, and the slider is
                // resized to match; for example 1080 px across 3 visible tabs gives a 360 px
                // slider.
                int itemWidth = width / visibleChildCount;
                sliderView.getLayoutParams().width = itemWidth;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * @return Number of Tabs
     */
    int getTabsLength() {
        return tabNames == null || tabNames.size() == 0 ?
                0 : tabNames.size();
    }

    /**
     * Add a Tab to ViewSlider Bar
     *
     * @param tabName Tab's name
     */
    void addTab(String tabName) {
        if (StringUtil.isBlank(tabName)) {
            return;
        }
        if (tabNames == null) {
            tabNames = new ArrayList<String>();
        }
        // Duplicate names are ignored so each name maps to one index, which onClick relies on when
        // it looks a button up by its text.
        if (tabNames.indexOf(tabName) >= 0) {
            return;
        }

        Button tab = new Button(new ContextThemeWrapper(getContext(), R.style.viewpager_slider_style), null, R.style.viewpager_slider_style);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Zero width with weight 1 makes LinearLayout split the row equally among the tabs
        // regardless of text length.
        params.weight = 1;
        params.width = 0;
        tab.setLayoutParams(params);
        tab.setText(tabName);
        tab.setOnClickListener(this);
        tabsContainer.addView(tab);

        // The name is appended right after its button is added, keeping tabNames and the
        // container's children in the same order.
        tabNames.add(tabName);
    }

    public void setCurrentItem(final int index) {
        selectTab(index);
        handler.post(new Runnable() {
            @Override
            public void run() {
                sliderView.setTranslationX(index * getSliderBarWidth());
            }
        });
    }

    /**
     * Before the slider has been laid out its width is 0, so the bar width falls back to screen
     * width divided by tab count; tabNames must hold at least one tab here.
     */
    int getSliderBarWidth() {
        int screenWidth = DisplayUtil.getScreenWidth();
        int itemWidth = screenWidth / tabNames.size();
        if (sliderView.getWidth() != 0) {
            itemWidth = sliderView.getWidth();
        }
        return itemWidth;
    }

    void selectTab(int index) {
        if (index < 0 || index >= tabsContainer.getChildCount()) {
            return;
        }

        if (selectedIndex != index) {
            if (selectedIndex >= 0) {
                tabsContainer.getChildAt(selectedIndex).setSelected(false);
            }
        }
        tabsContainer.getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    public void addTabs(String... tabNames) {
        for (String tab : tabNames) {
            addTab(tab);
        }
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens, not even selection, unless a listener has been set.
        if (tabsClickListener != null && v != null && v instanceof Button) {
            Button clickedView = (Button) v;
            String tab = clickedView.getText().toString();
            if (StringUtil.isBlank(tab)) {
                return;
            }
            if (tabNames != null && tabNames.size() > 0) {
                int index = tabNames.indexOf(tab);
                if (index >= 0) {
                    selectTab(index);
                    tabsClickListener.onTabClick(index);
                }
            }
        }
    }

    private float sliderProgress = -1;
    private int sliderPosition = -1;



    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float clamped = positionOffset;
        // Offsets within 0.01 of either edge snap to 0 or 1. The comparison below then skips
        // repeated near-identical frames, comparing this clamped offset and the page position.
        if(positionOffset > 0.99f) {
            clamped = 1;
        } else if(positionOffset < 0.01f) {
            clamped = 0;
        }
        if (sliderProgress == clamped && sliderPosition == position) {
            return;
        }
        sliderProgress = clamped;
        sliderPosition = position;

        // Translation is the fractional page position times one slider width: position 2 with
        // offset 0.3 and a 360 px slider gives (0.3 + 2) × 360 = 828 px.
        float ox = (sliderProgress + position) * sliderView.getWidth();
        // An offset of exactly 0 means the pager rests on a page, so the slider is placed through
        // getSliderBarWidth, which still yields a width before the slider has been laid out.
        if (positionOffset == 0) {
            ox = position * getSliderBarWidth();
        }

        final float offset = ox;
        handler.post(new Runnable() {
            @Override
            public void run() {

                sliderView.setTranslationX(offset);
            }
        });
    }


    public void setTabsClickListener(SliderTabListener tabsClickListener) {
        this.tabsClickListener = tabsClickListener;
    }

}
