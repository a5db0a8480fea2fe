/*
 * Shows one title per page in a horizontal strip that is translated so a single full-width title
 * is in view, a row of indicator icons with the current one swapped to a selected drawable, and a
 * logo text. addTabs fills both rows in step, so child i of each container belongs to tab i.
 * setCurrentItem and onPageScrolled move the strip by whole or fractional view widths through the
 * Handler, while applyTransition crossfades between the title strip and the logo and slides a
 * content view down by the view's height.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.DisplayUtil;
import com.garteto.camera.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SliderTitles extends FrameLayout {
    LinearLayout titlesContainer;
    private LinearLayout indicatorContainer;
    private View contentContainer;

    private TextView logoView;

    /**
     * Drawables swapped by selectTab; initViews sets them, so after construction they are no
     * longer -1.
     */
    private int selectedIconRes = -1;
    private int normalIconRes = -1;

    private Logger getLogger() {
        return Logger.getLogger("SliderTitles");
    }

    public SliderTitles(Context context) {
        super(context);
        initViews(context);
    }

    public SliderTitles(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);


        // Index 0 of the SliderTitles styleable is read as the logo text; only this two-argument
        // constructor reads it.
        TypedArray a = context.obtainStyledAttributes(attrs, com.telroto.cloudcamera.china.R.styleable.SliderTitles);

        final String logoText = a.getString(0);
        if (!StringUtil.isBlank(logoText)) {
            logoView.setText(logoText);
        }

        a.recycle();
    }

    public SliderTitles(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.layout_slider_titles, this, true);
        titlesContainer = (LinearLayout) root.findViewById(R.id.layout_titles_container);
        indicatorContainer = (LinearLayout) root.findViewById(R.id.layout_titles_indicator);
        contentContainer = root.findViewById(R.id.layout_container);
        logoView = (TextView) root.findViewById(R.id.logo);

        selectedIconRes = R.drawable.album_tab_slideup_selected;
        normalIconRes = R.drawable.album_tab_slideup_normal;
    }

    public void setLogoText(String text) {
        logoView.setText(text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Removes any children the inflated layout put in the two containers so that indexes in
        // both match tabNames.
        titlesContainer.removeAllViews();
        indicatorContainer.removeAllViews();
    }

    private int measuredWidth;
    private int measuredHeight;

    private int tabsWidth = -1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int containerWidth = measuredWidth;
        // The strip is as wide as one full view per title: with 3 titles and a 1080 px measure it
        // becomes 3240 px, and each title is set to 1080 px.
        int tabWidth = titlesContainer.getChildCount() * containerWidth;


        // Until the strip has been sized once, the content view is pushed down by the full
        // measured height, below the view's bottom edge; applyTransition later sets its offset
        // from the transition fraction.
        if(tabsWidth == -1) {
            contentContainer.setTranslationY(measuredHeight);
        }
        // Sizes are rewritten only when the computed strip width changes, and not at all while
        // there are no titles.
        if (tabWidth != 0 && tabsWidth != tabWidth) {
            getLogger().warn("onMeasure:" + tabWidth);
            titlesContainer.getLayoutParams().width = tabWidth;

            for (int i = 0; i < titlesContainer.getChildCount(); i++) {
                View container = titlesContainer.getChildAt(i);
                container.getLayoutParams().width = measuredWidth;
            }
            tabsWidth = tabWidth;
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

    private List<String> tabNames;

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
        // Duplicate names are ignored, keeping exactly one title and one indicator per name.
        if (tabNames.indexOf(tabName) >= 0) {
            return;
        }

        TextView tab = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        tab.setGravity(Gravity.CENTER);
        tab.setLayoutParams(params);
        tab.setText(tabName);
        tab.setTextColor(getResources().getColor(R.color.white));
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_middle_size));

        titlesContainer.addView(tab);

        tabNames.add(tabName);

        // Each title gets a matching indicator icon that starts with the normal drawable, so
        // indicatorContainer children stay aligned with tabNames.
        ImageView icon = new ImageView(getContext());

        icon.setImageResource(R.drawable.album_tab_slideup_normal);
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = DisplayUtil.dpToPx(1.5f);

        iparams.setMargins(margin, 0, margin, 0);


        icon.setLayoutParams(iparams);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        indicatorContainer.addView(icon);
    }

    void selectTab(int index) {
        // Bounds are checked against the indicator row, which has one icon per accepted tab.
        if (index < 0 || index >= indicatorContainer.getChildCount()) {
            return;
        }

        if (selectedIndex != index) {
            if (selectedIndex >= 0) {
                ImageView prevIcon = (ImageView) indicatorContainer.getChildAt(selectedIndex);
                prevIcon.setImageResource(normalIconRes);
            }
        }


        ImageView currentIcon = (ImageView) indicatorContainer.getChildAt(index);
        currentIcon.setImageResource(selectedIconRes);
        selectedIndex = index;
    }

    private int selectedIndex = -1;

    private Handler handler = new Handler();

    public void setCurrentItem(final int index) {
        selectTab(index);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The translation is negative so the strip moves left and title index is in view:
                // index 2 with a 1080 px width shifts it by -2160 px.
                titlesContainer.setTranslationX(-index * getSliderBarWidth());
            }
        });
    }

    public void addTabs(String... tabs) {
        for (String tab : tabs) {
            addTab(tab);
        }
        requestLayout();
    }

    /**
     * Falls back to screen width until onMeasure has stored a measured width.
     */
    int getSliderBarWidth() {
        int screenWidth = DisplayUtil.getScreenWidth();
        int itemWidth = screenWidth;


        if (measuredWidth != 0) {
            itemWidth = measuredWidth;
        }
        return itemWidth;
    }

    private float progress = -1;
    private int scrolledPosition = -1;

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float clamped = positionOffset;
        if(positionOffset > 0.99f) {
            clamped = 1;
        } else if(positionOffset < 0.01f) {
            clamped = 0;
        }
        if (progress == clamped && scrolledPosition == position) {
            return;
        }
        progress = clamped;
        scrolledPosition = position;

        // Position 1 at offset 0.5 with a 1080 px width gives 1620, applied as -1620 so the strip
        // sits halfway between titles 1 and 2.
        float ox = (progress + position) * getSliderBarWidth();
        if (positionOffset == 0) {
            ox = position * getSliderBarWidth();
        }

        final float offset = -ox;
        handler.post(new Runnable() {
            @Override
            public void run() {

                titlesContainer.setTranslationX(offset);
            }
        });
    }

    public void applyTransition(int startIndex, int endIndex, int currentIndex, int from) {
        // p is how far currentIndex lies from startIndex toward endIndex; with start 0, end 10 and
        // current 5, p = 0.5, so the logo is half opaque and half size, the titles are half faded,
        // and the content view is moved down by half the view's height.
        float p = (currentIndex - startIndex) / (float) (endIndex - startIndex);

        logoView.setAlpha(p);
        logoView.setScaleX(p);
        logoView.setScaleY(p);
        titlesContainer.setAlpha(1-1*p);
        contentContainer.setTranslationY(p * getHeight());
    }
}
