/*
 * Collects a six-character watch word through a hidden text field, mirrors each typed character
 * into a row of text views, and asks the share album service to join the matching album, sending
 * the device's longitude and latitude with it. An attempt starts when the sixth character is typed
 * or when the keyboard's done action fires. Each attempt runs as a JoinAttemptTask on the Timer
 * held in joinTimer, which every reader and writer guards by synchronizing on the activity, and
 * each new attempt replaces the last one. Results are handed to SysaLinManager.post as runnables
 * that update the dialogs and views. A missing location fix gets one retry after a delay, and a
 * successful join opens the album gallery and closes this screen.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.LocationTracker;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.share.InvalidPasswordDialog;
import com.garteto.camera.util.ReceiverUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShareJoinByWatchWordActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private EditText watchWordInput;
    private TextView promptView;

    /**
     * Holds one entry per TextView child of watchWordContainer, in layout order, so position i
     * displays character i of the typed watch word.
     */
    private List<TextView> watchWordViews;
    private LinearLayout watchWordContainer;

    private LocationTracker locationHelper;
    /**
     * Holds the pending join attempt, or null when none is pending; it is only read or replaced
     * inside synchronized(this) or a synchronized method, because JoinAttemptTask runs on the
     * timer's own thread.
     */
    private Timer joinTimer;
    /**
     * Set after the first attempt finds no location. Once it is true, a later attempt without a
     * fix shows the no-location dialog instead of retrying, and nothing in this class sets it back
     * to false.
     */
    private boolean locationRetried = false;

    private ShareAlbumService shareAlbumService;
    private InputMethodManager inputMethodManager;
    private InvalidPasswordDialog invalidPasswordDialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_join_by_watch_word);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // The service is looked up by its string key and cast; it sends the actual join request.
        shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        locationHelper = new LocationTracker(this, null);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Keystrokes go to the EditText with id hiddenEdit, while the container's TextView children
     * only display them.
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.buttonBack);
        watchWordInput = (EditText) findViewById(R.id.hiddenEdit);
        watchWordContainer = (LinearLayout) findViewById(R.id.layout_watchwords);

        backButton.setOnClickListener(this);

        promptView = (TextView) findViewById(R.id.prompt);
        promptView.setText(getString(R.string.share_join_by_password_prompt, getString(R.string.common_appname)));

        watchWordViews = new ArrayList<TextView>();
        // Only direct TextView children are collected, so any other kind of child view does not
        // count as a character slot.
        for (int i = 0, size = watchWordContainer.getChildCount(); i < size; i++) {
            View view = watchWordContainer.getChildAt(i);
            if (view instanceof TextView) {
                watchWordViews.add((TextView) view);
            }
        }

        watchWordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change, including clearing the field with setText(""), goes through
                // onWatchWordChanged.
                onWatchWordChanged(editable.toString());
            }
        });

        watchWordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The done action starts an attempt at once, whatever the current length. The
                // listener returns true for every action, so the editor does no further handling
                // of its own.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    inputMethodManager.hideSoftInputFromWindow(watchWordInput.getWindowToken(), 0);
                    showVerifyProgress();
                    scheduleJoinAttempt(0);
                }
                return true;
            }
        });

        watchWordInput.setFocusable(true);
        watchWordInput.requestFocus();
    }

    /**
     * Redraws the slots and decides whether to attempt a join. For "abc" with six slots, slots 0
     * to 2 show a, b and c and slots 3 to 5 are cleared; characters beyond the number of slots are
     * not shown anywhere.
     */
    private void onWatchWordChanged(String watchWord) {
        int length = watchWord.length();
        char[] chars = watchWord.toCharArray();
        for (int i = 0; i < watchWordViews.size(); i++) {
            if (i < chars.length) {
                watchWordViews.get(i).setText(String.valueOf(chars[i]));
            } else {
                watchWordViews.get(i).setText("");
            }
        }

        // Exactly six characters triggers an immediate attempt. Any other length, including seven,
        // hides the progress dialog and cancels a pending attempt, so editing away from six
        // characters withdraws a scheduled join.
        if (length == 6) {
            showVerifyProgress();
            scheduleJoinAttempt(0);
        } else {
            hideVerifyProgress();
            synchronized (this) {
                if (joinTimer != null) {
                    joinTimer.cancel();
                    joinTimer = null;
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location tracking runs only while the activity is resumed.
        locationHelper.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationHelper.setEnabled(false);
        // Cancelling here keeps a pending attempt from firing while the screen is paused.
        synchronized (this) {
            if (joinTimer != null) {
                joinTimer.cancel();
                joinTimer = null;
            }
        }
        inputMethodManager.hideSoftInputFromWindow(watchWordInput.getWindowToken(), 0);
    }

    /**
     * Makes sure at most one attempt is pending: any existing timer is cancelled, and a new one
     * runs JoinAttemptTask once after delay milliseconds. Java monitors are reentrant, so the
     * synchronized block in tryJoinWithLocation can call this method.
     */
    private synchronized void scheduleJoinAttempt(long delay) {
        if (joinTimer == null) {
            joinTimer = new Timer();
            joinTimer.schedule(new JoinAttemptTask(), delay);
        } else {
            // A cancelled java.util.Timer discards its tasks and cannot schedule again, which is
            // why a new instance is created.
            joinTimer.cancel();
            joinTimer = new Timer();
            joinTimer.schedule(new JoinAttemptTask(), delay);
        }
    }

    /**
     * Runs on the timer thread. With a fix, it sends the current text together with the longitude
     * and then the latitude to joinByWatchWord. Without a fix, it either schedules the single
     * retry or reports the failure.
     */
    private void tryJoinWithLocation() {
        Location loc = locationHelper.getLocation();
        if (loc != null) {
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();
            loc.getAltitude();

            // The watch word is read from the field when the task runs, not when it was scheduled.
            shareAlbumService.joinByWatchWord(watchWordInput.getText().toString(), longitude, latitude,
                    new ShareAlbumService.ShareAlbumCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            onAlbumJoined((ShareAlbum) data);
                        }

                        @Override
                        public void onFailure(Object data, Throwable err) {
                            onJoinFailed((ShareAlbum) data, err);
                        }

                        public void onUpdate(Object data) {
                            onAlbumUpdated((ShareAlbum) data);
                        }

                        public void onAlbumUpdated(ShareAlbum album) {
                        }

                        // On success, location tracking is switched off, the gallery is opened for
                        // the album's remote id, and this activity finishes so that going back
                        // skips the entry screen.
                        public void onAlbumJoined(final ShareAlbum album) {
                            SysaLinManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    hideVerifyProgress();
                                    locationHelper.setEnabled(false);

                                    Intent intent = new Intent(ShareJoinByWatchWordActivity.this, ShareGalleryActivity.class);
                                    intent.putExtra("EXTRAS_ALBUM_ID", album.getRemoteId());
                                    startActivity(intent);
                                    ReceiverUtils.update(true, false);
                                    finish();
                                }
                            });
                        }

                        public void onJoinFailed(ShareAlbum album, final Throwable err) {
                            SysaLinManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    hideVerifyProgress();
                                    // Error code 910 means the watch word was rejected
                                    if (err instanceof BaseNetError
                                            && (((BaseNetError) err).getErrorCode() == 910)) {
                                        showInvalidPasswordDialog();
                                    } else {
                                        // Clearing the field also empties the slots and cancels
                                        // any timer through onWatchWordChanged.
                                        watchWordInput.setText("");
                                        showToast(getString(R.string.gallery_no_network_connection),
                                                Toast.LENGTH_LONG);
                                    }
                                }
                            });
                        }
                    }
            );
        } else {
            // Without a location fix, retry once after a delay before giving up
            if (locationRetried) {
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        hideVerifyProgress();
                        showNoLocationDialog();
                    }
                });

            } else {
                // The retry is scheduled only while joinTimer is still set, so if the word was
                // edited or the activity paused in the meantime, nothing is retried;
                // locationRetried is marked either way. For example, if the attempt at 0 s has no
                // fix, a retry runs at 2 s, and if that one also has no fix, the dialog appears.
                synchronized (this) {
                    if (joinTimer != null) {
                        scheduleJoinAttempt(2 * 1000);
                    }
                }
                locationRetried = true;
            }
        }
    }

    /**
     * The dialog can be cancelled by touch or the back key. Confirming it clears and refocuses the
     * field and toggles the soft keyboard so a new word can be typed.
     */
    private void showNoLocationDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentText(getString(R.string.family_no_location))
                .setConfirmText(getString(R.string.family_guide_i_know))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        watchWordInput.setText("");
                        watchWordInput.requestFocus();
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }).show();
    }

    /**
     * The dialog is built once and reused, and it cannot be closed by touching outside it.
     */
    private void showVerifyProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ShareJoinByWatchWordActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.family_verify_watch_word));
        }
        progressDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void hideVerifyProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * The dialog is created once, so its dismiss listener is attached only once; that listener
     * clears the field and reopens input. Each showing is dismissed automatically after 2000 ms.
     */
    private void showInvalidPasswordDialog() {
        if (invalidPasswordDialog == null) {
            invalidPasswordDialog = new InvalidPasswordDialog(this, null, getString(R.string.family_invalid_password));
            invalidPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    watchWordInput.setText("");
                    watchWordInput.requestFocus();
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
        }
        invalidPasswordDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissInvalidPasswordDialog();
            }
        }, 2 * 1000);
    }

    private void dismissInvalidPasswordDialog() {
        if (invalidPasswordDialog != null) {
            invalidPasswordDialog.dismiss();
        }
    }

    /**
     * Wraps an attempt as a TimerTask so it runs on the Timer's background thread instead of the
     * main thread.
     */
    class JoinAttemptTask extends TimerTask {
        @Override
        public void run() {
            tryJoinWithLocation();
        }
    }
}
