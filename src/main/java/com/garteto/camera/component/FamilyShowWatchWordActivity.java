/*
 * Shows a family album's share password, which is fetched by the device's location. onCreate reads
 * the album id, looks up FamilyAlbumService and builds a LocationTracker. onResume turns the
 * tracker on, opens a progress dialog and calls requestLocation. With a location fix, the request
 * runs on the SysaLinManager executor, and its result callbacks post their view changes back
 * through SysaLinManager. The password characters go one per TextView into the watchwords layout.
 * The end time goes into its own label.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.LocationTracker;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 显示共享密码界面
 */
public class FamilyShowWatchWordActivity extends BaseActivity implements View.OnClickListener {

    private Button buttonBack;
    TextView endTimeView;
    private LinearLayout watchWordLayout;
    /** 保存密码文本控件的集合 */
    List<TextView> watchWordViews;

    FamilyAlbumService familyService;
    LocationTracker locationProvider;
    /** 进度条 */
    ProgressDialog progressDialog;

    String albumId;

    /**
     * Set by the first location miss in requestLocation, so that a second miss stops retrying.
     * Nothing in this class clears it. Once it is set, a later onResume that finds no location
     * shows the no-location guide right away.
     */
    private boolean locationRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null here, or onCreate throws before any view is set up.
        albumId = getIntent().getExtras().getString("EXTRAS_ALBUM_ID");
        setContentView(R.layout.activity_family_show_watch_word);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // The service is looked up by the name "FAMILY_SERVICE" and cast. requestLocation depends
        // on it being non-null.
        familyService = (FamilyAlbumService)SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        locationProvider = new LocationTracker(this, null);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.buttonBack:
            finish();
            break;
        }
    }

    private void initViews() {

        buttonBack = (Button) findViewById(R.id.buttonBack);
        endTimeView  = (TextView) findViewById(R.id.endTime);

        watchWordLayout = (LinearLayout) findViewById(R.id.layout_watchwords);

        buttonBack.setOnClickListener(this);

        // 将密码文本控件保存在数组中
        watchWordViews = new ArrayList<TextView>();
        // Only direct children are scanned, in layout order, and that order decides which
        // character each view gets. Subclasses such as Button also pass the instanceof test and
        // take a character slot.
        int childCount = watchWordLayout.getChildCount();
        for (int start = 0; start < childCount; start++) {
            View view = watchWordLayout.getChildAt(start);
            if(view instanceof TextView) {
                watchWordViews.add((TextView) view);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The tracker is on only while the screen is visible, because onPause switches it off.
        // requestLocation reads it straight after this.
        locationProvider.setEnabled(true);

        // The dialog opens before the request. It closes when the password is shown, when the
        // request fails, or on a second location miss. During the 3 s retry wait it stays open.
        showProgressDialog();
        requestLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationProvider.setEnabled(false);
    }

    /**
     * With a known location, the request runs on the SysaLinManager executor. With none, it waits
     * 3000 ms and tries once more; a second miss gives up and closes the progress dialog.
     */
    final void requestLocation() {
        // The location is read once. The executor task reports this captured fix even if the
        // tracker updates later.
        final Location location = locationProvider.getLocation();
        if(location != null) {
            SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

                @Override
                public void run() {

                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    double altitude = location.getAltitude();

                    // The service takes longitude before latitude, which is the reverse of the
                    // order they were read in.
                    familyService.requestWatchWordByLocation(albumId, longitude, latitude, new ResultCallback() {

                        @Override
                        public void onResult(Object inResponseTo) {
                            showWatchWord((WatchWord)inResponseTo);

                        }

                        @Override
                        public void onFailure(Object inResponseTo, Throwable throwable) {
                            showError((WatchWord)inResponseTo, throwable);
                        }

                        @Override
                        public void onPartial(Object inResponseTo) {
                            onEmptyResult((WatchWord)inResponseTo);
                        }

                        public void onEmptyResult(WatchWord inResponseTo) {
                        }


                        public void showWatchWord(final WatchWord watchWord) {

                            // The callback is reached from the executor task, so view changes are
                            // handed to SysaLinManager.post rather than made here.
                            SysaLinManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The end time must be 14 digits running from year to second,
                                    // followed by an RFC 822 zone such as +0800. A parse failure,
                                    // or a null end time (which makes parse throw), is caught
                                    // below and hides the label.
                                    SimpleDateFormat endTimeDf = new SimpleDateFormat("yyyyMMddHHmmssZ") ;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        Date endTime = endTimeDf.parse(watchWord.getEndTime()) ;
                                        endTimeView.setText(getString(R.string.family_code_lose_efficacy_after_12_hours, sdf.format(endTime)));
                                        endTimeView.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        endTimeView.setVisibility(View.GONE);
                                    }
                                    String watchWordStr = watchWord.getWatchWord() ;
                                    // A null or blank password leaves every character view as it
                                    // was.
                                    if(!StringUtil.isBlank(watchWordStr)) {
                                        char[] watchWords = watchWordStr.toCharArray();
                                        for (int start = 0; start < watchWords.length; start++) {
                                            // 将每一个字符赋到对应的文本控件中
                                            if(start < watchWordViews.size()) {
                                                watchWordViews.get(start).setText(String.valueOf(watchWords[start]));
                                            }
                                        }
                                    }
                                    // Location stops once a password is shown. The next onResume
                                    // turns it back on and fetches again.
                                    locationProvider.setEnabled(false);
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                }
                            });
                        }

                        public void showError(WatchWord inResponseTo, Throwable throwable) {

                            SysaLinManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the end time is hidden, the dialog closes and the
                                    // guide shows the no-network text.
                                    endTimeView.setVisibility(View.GONE);
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    showFamilyGuide(getString(R.string.gallery_no_network_connection));
                                }
                            });
                        }
                    });
                }

            });
        } else {
            // Only the second miss reaches this branch. It closes the dialog and shows the
            // no-location guide instead of retrying.
            if (locationRequested) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                showFamilyGuide(getString(R.string.family_no_location));
            } else {
                // The first miss schedules one retry 3000 ms later. The flag is set at once, long
                // before the retry runs, so the retry takes the branch above if there is still no
                // fix.
                SysaLinManager.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestLocation();
                    }
                }, 3000);
                locationRequested = true;
            }
        }
    }

    private void showProgressDialog() {
        // The dialog is created on first use and reused on every later resume. Touches outside it
        // do not close it, so only the code paths above dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.family_getting_password));
        }

        progressDialog.show();
    }
}
