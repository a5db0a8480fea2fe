/*
 * Builds the about screen: it shows the app version, opens the welcome screen or a terms page from
 * two rows, and shortens the header on narrow screens. One shared click listener handles the
 * clickable views set up in initViews and picks the action by view id. The terms page is chosen
 * from the current locale's language and handed to UserRegularProblemsActivity as a title plus an
 * asset URL, in the "title" and "fileLocation" extras.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

import java.util.Locale;

public class UserAboutActivity extends BaseActivity {

    private TextView versionText;
    private RelativeLayout welcomeRow;
    private RelativeLayout functionInfoRow;
    private TextView licenseText;
    private View backContainer;
    private Button backButton;
    private TextView titleText;

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backContainer:
                    finish();
                    break;
                case R.id.about_us_function_info_rl:
                    Intent intent = new Intent(UserAboutActivity.this, UserRegularProblemsActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.user_terms_of_service));
                    // Language codes ending in "zh" get the Chinese terms file, and every other
                    // language gets the English one.
                    if (isChineseLocale()) {
                        intent.putExtra("fileLocation", "file:///android_asset/PolicyTermCN.html");
                    }
                    else {
                        intent.putExtra("fileLocation", "file:///android_asset/PolicyTermEN.html");
                    }
                    startActivity(intent);
                    break;
                case R.id.about_us_welcomepage_rl:
                    Intent intentWelcome = new Intent(UserAboutActivity.this, WelcomeActivity.class);
                    startActivity(intentWelcome);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        initViews();
    }

    private void initViews() {
        backContainer = findViewById(R.id.backContainer);
        backContainer.setOnClickListener(clickListener);

        versionText = (TextView) findViewById(R.id.about_us_version);
        versionText.setText(getVersionName());

        welcomeRow = (RelativeLayout) findViewById(R.id.about_us_welcomepage_rl);
        welcomeRow.setOnClickListener(clickListener);

        functionInfoRow = (RelativeLayout) findViewById(R.id.about_us_function_info_rl);
        functionInfoRow.setOnClickListener(clickListener);

        licenseText = (TextView) findViewById(R.id.lisenceArgreement);
        licenseText.setOnClickListener(clickListener);

        // Looks up the same view as backContainer, cast to Button so adjustHeaderText can measure
        // with its paint and clear its text.
        backButton = (Button)findViewById(R.id.backContainer);
        titleText = (TextView) findViewById(R.id.title);
        // 部分情况标题过长导致遮盖【用户设置】以免
        adjustHeaderText(getString(R.string.gallery_tab_personal_account), getString(R.string.user_settings));
    }

    /**
     *
     *【注意】当设备的分辨率较小的时候，简化表头文字显示，将标题显示空间的更大一些。
     *
     * @param from 切换出界面
     * @param to 目标界面
     */
    private void adjustHeaderText(String from, String to) {

        Display mDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        mDisplay.getSize(size);

        float scale = getResources().getDisplayMetrics().density;

        int screenWidth = size.x;
        float titleWidth = titleText.getPaint().measureText(to);
        // A fixed 25dp allowance, converted to pixels with the display density.
        float iconSpace = 25 * scale;
        // Measured with the back button's own paint and truncated to whole pixels.
        int backWidth = (int) backButton.getPaint().measureText(from);

        // The back width and allowance count twice, plus the title width, against the screen width
        // in pixels. For example, at density 2 with back text 200px, title 300px and a 720px
        // screen, (200+50)*2+300 = 800 exceeds 720, so the back text is cleared.
        if((backWidth + iconSpace) * 2 + titleWidth > screenWidth){
            backButton.setText("");
        }


    }

    /**
     * Is currentLocale Chinese
     */
    final boolean isChineseLocale() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // getLanguage excludes the country, so any "zh" locale matches whatever its region.
        return language.endsWith("zh");
    }


    /**
     * Returns the installed package's versionName with a "v" prefix, so "1.2" becomes "v1.2". If
     * the lookup throws, the stack trace is printed and an empty string is returned.
     */
    public String getVersionName() {
        String versionName = "";

        try {
            PackageManager packageManager = getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = "v" + packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }


}
