/*
 * Shows a full-screen introduction pager of three images, followed by a last page that carries a
 * login button. The window is made immersive before the layout is set. Then showLastGuidePage
 * sizes the button from the screen metrics and hands the images and the last page to
 * ImagePagerController. Both the close image and the login button finish the activity.
 */
package com.garteto.camera.component;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.adapter.ImagePagerController;

public class FunctionIntroductionActivity extends BaseActivity {

    private static final int[] drawableIds = new int[] {R.drawable.largespace1, R.drawable.automaticsynchronization2, R.drawable.shootthatshare3};

    private View closeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 16 the status and navigation bars are hidden in immersive mode and content is
        // laid out behind them. Older releases only hide the navigation bar.
        getWindow().getDecorView().setSystemUiVisibility(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE :
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );

        setContentView(R.layout.activity_function_introduction);

        closeImage = findViewById(R.id.closeImage);

        closeImage.setOnClickListener(closeListener);

        showLastGuidePage();
    }

    private void showLastGuidePage() {

        ImagePagerController contentWall = new ImagePagerController(this);

        // The pages appear in this array's order, before the extra last page.
        int[] drawableIds = new int[] {R.drawable.largespace1, R.drawable.automaticsynchronization2, R.drawable.shootthatshare3};

        LayoutInflater inflater = LayoutInflater.from(this) ;
        // The view is inflated with no parent, so the button's size and position come only from
        // the params set below.
        View additionView = inflater.inflate(R.layout.layout_last_guide_page, null) ;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float width = displayMetrics.widthPixels ;
        float height = displayMetrics.heightPixels ;

        // 按屏幕比例计算最后一页登录按钮的位置和大小
        int layoutHeight = (int) (getResources().getDimension(R.dimen.actionbar_height) + height * 0.083) ;

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams((int) (0 + 0.72 * width), layoutHeight);
        // The button is 72% of the width, starts at 81% of the height and is indented 15.1% of the
        // width. On 1080×1920 that gives width 777, topMargin 1555 and leftMargin 163.
        layoutParams.topMargin 	= (int) (0 + 0.81 * height);
        layoutParams.leftMargin = (int) (0 + 0.151 * width) ;

        Button button = (Button) additionView.findViewById(R.id.bt_login);

        button.setLayoutParams(layoutParams);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login button only closes the introduction.
                finish() ;
            }
        });

        contentWall.setPages(drawableIds, additionView);
    }

    /**
     * The shared listener reacts to closeImage alone and ignores any other view id.
     */
    private final View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.closeImage:
                finish();
                break;
            }

        }
    };
}
