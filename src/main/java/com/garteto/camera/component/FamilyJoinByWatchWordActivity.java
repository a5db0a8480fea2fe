/*
 * Joins a family album from a six-character code typed into a hidden field and mirrored one
 * character per box. When the sixth character arrives, a one-shot Timer runs onTimerTick on its
 * own thread. That method reads the location tracker and either sends the join request or waits
 * two seconds, once, for a fix. Results and errors are posted back to the UI thread through the
 * manager. The timer field is the shared state: scheduleJoin, retryJoin and cancelJoin synchronize
 * on the activity, and a null timer means no join is pending, so pausing or editing the code drops
 * it.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.LocationTracker;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.util.ReceiverUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Screen where the user types the six-character watch word of a family album to join it. The join
 * is sent with the current location, as the watch word was made with the location of its maker.
 */
public class FamilyJoinByWatchWordActivity extends BaseActivity implements View.OnClickListener {

    /** The cloud's answer to a watch word that is unknown, expired or made too far away. */
    static final int INVALID_WATCH_WORD = 710;

    /**
     * An invisible field that receives the keyboard input; the boxes only display it.
     */
    private EditText watchWordInput;
    /**
     * Every TextView child of the code row, in layout order; box i shows character i.
     */
    private List<TextView> watchWordViews;
    private LocationTracker locationProvider;
    private Timer joinTimer;
    /**
     * Set after the first missing location, so a second miss ends with an error instead of another
     * wait.
     */
    private boolean locationRetried;
    private FamilyAlbumService familyService;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_by_watch_word);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        locationProvider = new LocationTracker(this, null);

        Button backButton = (Button) findViewById(R.id.buttonBack);
        backButton.setOnClickListener(this);
        watchWordInput = (EditText) findViewById(R.id.hiddenEdit);
        LinearLayout container = (LinearLayout) findViewById(R.id.layout_watchwords);
        watchWordViews = new ArrayList<TextView>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof TextView) {
                watchWordViews.add((TextView) view);
            }
        }
        watchWordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Called on every edit, including the clears after an error, which hide the
                // progress dialog and drop the join.
                onWatchWordChanged(s.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run only while the screen is in the foreground; onPause turns them off
        // and drops any pending join.
        locationProvider.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationProvider.setEnabled(false);
        cancelJoin();
    }

    /** One character in each box; six characters start a join, any other length drops it. */
    private void onWatchWordChanged(String watchWord) {
        for (int i = 0; i < watchWordViews.size(); i++) {
            // Boxes past the typed length are blanked, so deleting a character clears its box.
            watchWordViews.get(i).setText(i < watchWord.length() ? String.valueOf(watchWord.charAt(i)) : "");
        }
        if (watchWord.length() == 6) {
            showProgress();
            // Reset for each full code, so each attempt gets its own single wait for a fix.
            locationRetried = false;
            // A delay of 0 starts the first try at once, but still on the timer's thread, not the
            // UI thread.
            scheduleJoin(0);
        } else {
            hideProgress();
            cancelJoin();
        }
    }

    private synchronized void scheduleJoin(long delay) {
        // Cancels any earlier timer first, so one attempt at most is pending.
        cancelJoin();
        joinTimer = new Timer();
        joinTimer.schedule(new WatchWordTimerTask(this), delay);
    }

    /** Waits again only while the join has not been dropped meanwhile. */
    private synchronized void retryJoin(long delay) {
        // A null timer means the code was edited or the screen paused while the tick ran; then
        // nothing is rescheduled.
        if (joinTimer != null) {
            scheduleJoin(delay);
        }
    }

    private synchronized void cancelJoin() {
        if (joinTimer != null) {
            // Timer.cancel discards the tasks still scheduled and ends the timer's thread; a task
            // already running is not interrupted.
            joinTimer.cancel();
            joinTimer = null;
        }
    }

    /** Runs on the timer's thread: sends the join with a location fix, or waits once for one. */
    void onTimerTick() {
        // A null result is treated as having no fix yet.
        Location location = locationProvider.getLocation();
        if (location == null) {
            // E.g. no fix at 0 s sets the flag and retries at 2 s; if there is still none then,
            // the no-location error shows.
            if (locationRetried) {
                // Hiding the progress dialog and showing the alert touch views, so both are posted
                // to the UI thread.
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        showError(getString(R.string.family_no_location));
                    }
                });
            } else {
                locationRetried = true;
                retryJoin(2 * 1000);
            }
            return;
        }
        // The service takes longitude before latitude.
        familyService.requestAlbumByLocation(watchWordInput.getText().toString(),
                location.getLongitude(), location.getLatitude(), new ResultCallback<FamilyAlbum>() {
                    @Override
                    public void onResult(final FamilyAlbum album) {
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                // Location is no longer needed once the album is found; the next
                                // screen gets the album's remote id.
                                locationProvider.setEnabled(false);
                                Intent intent = new Intent(FamilyJoinByWatchWordActivity.this, FamilyGalleryActivity.class);
                                intent.putExtra("EXTRAS_ALBUM_ID", album.getRemoteId());
                                startActivity(intent);
                                ReceiverUtils.update(true, false);
                                // Finishing removes this screen, so Back from the album screen
                                // does not return to code entry.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(FamilyAlbum album, final Throwable err) {
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                // Only the invalid-code error gets the alert, whose button clears
                                // the field; any other failure clears the field at once and shows
                                // a network toast.
                                if (err instanceof BaseNetError
                                        && ((BaseNetError) err).getErrorCode() == INVALID_WATCH_WORD) {
                                    showError(getString(R.string.family_invalid_password));
                                } else {
                                    // Clearing the text runs onWatchWordChanged with an empty
                                    // string, which blanks the boxes and drops the join state.
                                    watchWordInput.setText("");
                                    showToast(getString(R.string.gallery_no_network_connection), Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }

                    @Override
                    public void onPartial(FamilyAlbum album) {
                    }
                });
    }

    private void showError(String message) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setContentText(message)
                .setConfirmText(getString(R.string.family_guide_i_know))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        // Clearing lets the user type a new code, and focus returns to the hidden
                        // field so keyboard input lands there.
                        watchWordInput.setText("");
                        watchWordInput.requestFocus();
                    }
                }).show();
    }

    private void showProgress() {
        // Created once and reused for later attempts; a touch outside does not close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.family_verify_watch_word));
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
