/*
 * Presents app preferences as toggles backed by the user service, plus a cache-size row and a
 * restore-defaults row. Each toggle change writes straight to its matching userService setter and
 * logs an analytics event, while refreshToggles pulls every value back from the service into the
 * toggles and re-reads the cache size. Restoring defaults goes through a confirm dialog, clears
 * the service settings, then calls refreshToggles. onResume shows the cache size again, so the
 * value updates after returning from UserPhotoCacheSizeActivity.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

public class UserApplicationSettingActivity extends BaseActivity {

    private View backContainer;

    private ToggleButton autoBackupToggle;
    private ToggleButton wifiOnlyToggle;

    private ToggleButton startCameraToggle;
    private ToggleButton savePlaceToggle;
    private ToggleButton voiceToggle;
    private ToggleButton familyDndToggle;

    private View cacheSizeRow;
    private TextView cacheSizeText;
    private View restoreRow;
    private Button backButton;
    private TextView titleText;

    UserService userService;
    /**
     * Cache size most recently read from userService. onResume and refreshToggles each overwrite
     * it.
     */
    private long lastCacheSize = 0;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backContainer:
                    finish();
                    break;

                case R.id.application_setting_restoreDefaultSetting:
                    UserApplicationSettingActivity.this.logEvent("UserApplicationSettingActivity", "restore_setting",
                            "restore_setting");
                    // Back or an outside tap cancels the dialog, and only the positive button
                    // changes settings, so cancelling leaves everything as it was.
                    new CustomAlertDialog(UserApplicationSettingActivity.this).build()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setMessage(UserApplicationSettingActivity.this.getResources()
                                    .getString(R.string.user_are_you_sure_you_want_to_restore_the_default_settings))
                            .setPositiveButton(UserApplicationSettingActivity.this.getResources().getString(R.string.user_ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            userService.clearSettings();
                                            // Needed because clearSettings changes the stored
                                            // values but not the toggles already on screen.
                                            refreshToggles();
                                        }
                                    })
                            .show();

                    break;
                case R.id.application_setting_cachesize:
                	
                	  // The cache size is edited on its own screen, and onResume re-reads the
                	  // value when this screen returns.
                	  Intent intent = new Intent(UserApplicationSettingActivity.this, UserPhotoCacheSizeActivity.class);
                      startActivity(intent);
                    break;

            }
        }
    };

    private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Dispatches by toggle id. Each case logs an event named after its setting and stores
            // the new state at once, with no confirm step.
            switch (buttonView.getId()) {
                case R.id.switch_auto_backup:
                    UserApplicationSettingActivity.this.logEvent("UserApplicationSettingActivity", "auto_importing",
                            "auto_importing");
                    userService.setAutoBackup(isChecked);
                    break;
                case R.id.switch_upload_download_only_in_wifi:
                    UserApplicationSettingActivity.this.logEvent("UserApplicationSettingActivity", "wifi_uploading", "wifi_uploading");
                    userService.setUploadOnlyInWifi(isChecked);
                    break;
                case R.id.start_start_camera:
                    UserApplicationSettingActivity.this.logEvent("UserApplicationSettingActivity", "open_camera", "open_camera");
                    userService.setStartingOpenCamera(isChecked);
                    break;
                case R.id.tb_save_place:
                    UserApplicationSettingActivity.this.logEvent("UserApplicationSettingActivity", "save_locations",
                            "save_locations");
                    userService.setSaveLocation(isChecked);
                    break;
                case R.id.camera_voice:
                    UserApplicationSettingActivity.this.logEvent("UserApplicationSettingActivity", "down_sound", "down_sound");
                    userService.setTimingCameraOpenVoice(isChecked);
                    break;
                case R.id.family_DND:
                    UserApplicationSettingActivity.this.logEvent("UserApplicationSettingActivity", "no_disturb", "no_disturb");
                    userService.setFamilyDnd(isChecked);
                    break;


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicationsetting);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastCacheSize = userService.getCacheSize();
        String cacheSize = StringUtil.formatSize(lastCacheSize);
        // When a 'G' appears after the first character of the formatted size, the text is rebuilt
        // with formatSizeWithScale and a scale of 2.
        int scaleIndex = cacheSize.indexOf('G');
        if(scaleIndex > 0 ){
            cacheSize = StringUtil.formatSizeWithScale(lastCacheSize, 2);
        }
        cacheSizeText.setText(cacheSize);
    }

    /**
     * Binds every view and its listener, then loads the current values. It must run after onCreate
     * sets userService, since refreshToggles reads from it.
     */
    public void initViews() {

        backContainer = findViewById(R.id.backContainer);
        backContainer.setOnClickListener(clickListener);

        cacheSizeRow = findViewById(R.id.application_setting_cachesize);
        cacheSizeRow.setOnClickListener(clickListener);
        cacheSizeText = (TextView) findViewById(R.id.cacheSizeValue);

        autoBackupToggle = (ToggleButton) findViewById(R.id.switch_auto_backup);
        autoBackupToggle.setOnCheckedChangeListener(checkListener);


        wifiOnlyToggle = (ToggleButton) findViewById(R.id.switch_upload_download_only_in_wifi);
        wifiOnlyToggle.setOnCheckedChangeListener(checkListener);

        startCameraToggle = (ToggleButton) findViewById(R.id.start_start_camera);
        startCameraToggle.setOnCheckedChangeListener(checkListener);

        voiceToggle = (ToggleButton) findViewById(R.id.camera_voice);
        voiceToggle.setOnCheckedChangeListener(checkListener);

        savePlaceToggle = (ToggleButton) findViewById(R.id.tb_save_place);
        savePlaceToggle.setOnCheckedChangeListener(checkListener);

        familyDndToggle = (ToggleButton) findViewById(R.id.family_DND);
        familyDndToggle.setOnCheckedChangeListener(checkListener);

        restoreRow = findViewById(R.id.application_setting_restoreDefaultSetting);
        restoreRow.setOnClickListener(clickListener);

        // Same view as backContainer, cast to Button so adjustHeaderText can measure and clear its
        // text.
        backButton = (Button) findViewById(R.id.backContainer);
        titleText = (TextView) findViewById(R.id.setting);
        // 部分情况标题过长导致遮盖【用户设置】以免
        adjustHeaderText(getString(R.string.gallery_tab_personal_account), getString(R.string.user_settings));

        // Listeners are attached before this call, so each setChecked that changes a toggle's
        // state fires checkListener, which writes the same value back to userService and logs that
        // setting's event.
        refreshToggles();
        
       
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
        float iconSpace = 25 * scale;
        int backWidth = (int) backButton.getPaint().measureText(from);

        // Same test as the about screen. For example, at density 3 with back text 250px, title
        // 400px and a 1080px screen, (250+75)*2+400 = 1050 fits, so the back text is kept.
        if((backWidth + iconSpace) * 2 + titleWidth > screenWidth){
            backButton.setText("");
        }

    }

    /**
     * Reads every flag and the cache size from userService. It runs on first load and again after
     * restoring defaults.
     */
    final void refreshToggles() {
        wifiOnlyToggle.setChecked(userService.isUploadOnlyInWifi());
        autoBackupToggle.setChecked(userService.isAutoBackup());
        startCameraToggle.setChecked(userService.isStartingOpenCamera());
        voiceToggle.setChecked(userService.isTimingCameraOpenVoice());
        savePlaceToggle.setChecked(userService.isSaveLocation());
        familyDndToggle.setChecked(userService.isFamilyDnd());
        // Same cache-size formatting as onResume, so the shown value is also fresh after a
        // restore.
        lastCacheSize = userService.getCacheSize();
        String cacheSize = StringUtil.formatSize(lastCacheSize);
        int scaleIndex = cacheSize.indexOf('G');
        if(scaleIndex > 0 ){
            cacheSize = StringUtil.formatSizeWithScale(lastCacheSize, 2);
        }
        cacheSizeText.setText(cacheSize);
    }
}
