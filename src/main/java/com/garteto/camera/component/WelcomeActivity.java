/*
 * Full-screen welcome page that stays until its close view is tapped, which finishes the activity.
 * The system UI flags are chosen by platform level before the layout is set.
 */
package com.garteto.camera.component;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.telroto.cloudcamera.china.R;

public class WelcomeActivity extends BaseActivity {
    private View closeSplashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int flags = 0;
        // On API 16 and above, the flags lay content out behind the hidden status and navigation
        // bars. Older levels only hide the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // The flags are applied to the decor view before setContentView, so the layout is drawn
        // full screen from the start.
        getWindow().getDecorView().setSystemUiVisibility(flags);
        setContentView(R.layout.activity_first_page_introduction);
        closeSplashView = findViewById(R.id.img_close_splash);
        closeSplashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whatever screen started the welcome page. Nothing else is
                // launched.
                WelcomeActivity.this.finish();
            }
        });
    }
}
