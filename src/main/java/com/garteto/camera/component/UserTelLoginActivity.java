/*
 * Phone-number login screen: it collects a country dial code, a phone number and a password, then
 * logs in through the camera user service off the main thread. The country-code field drives the
 * country-name label through a text watcher, and the label starts from the device locale or from a
 * picker result. A successful login clears chats, saves camera preferences and opens
 * CameraEntranceActivity. A failure maps server error codes to a toast. A Timer opens the soft
 * keyboard shortly after creation and is cancelled in onDestroy.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.CameraPreferences;
import com.garteto.camera.constants.CountryCodes;
import com.garteto.camera.constants.CountryInfo;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.UserService;
import com.garteto.camera.share.ThirdPartLogin;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserTelLoginActivity extends BaseActivity {
    EditText telInput;
    EditText countryCodeInput;
    EditText passwordInput;
    private TextView middleNoticeView;
    // 注册按钮
    private TextView registerTitleView;
    private TextView countryNameView;
    // 收缩或展开按钮状态
    private Button showOrHideButton;
    private Button forgetPasswordButton;
    private Button backButton;
    private Button loginButton;
    /**
     * This timer runs only the delayed keyboard-show task. onDestroy cancels it so that no pending
     * task outlives the activity.
     */
    private Timer timer = new Timer();
    ContactChatStore friendService;
    /**
     * A new dialog is created for each login attempt. Both login callbacks cancel it on the posted
     * UI runnable.
     */
    ProgressDialog progressDialog;
    private ImageView qqLoginView;
    private ImageView weixinLoginView;
    private ImageView weiboLoginView;
    private ImageView twitterLoginView;
    private ImageView facebookLoginView;
    private ImageView googleLoginView;
    private TextView countryPrefixView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tel_login);
        setStatusBarColor(getResources().getColor(R.color.actionbar));

        // The friend service is looked up by name once and used only to clear chats after a
        // successful login.
        friendService = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");

        Intent activityIntent = this.getIntent();
        if (activityIntent.getExtras() != null) {
        }

        registerTitleView = (TextView) findViewById(R.id.registerTitle);
        registerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserTelLoginActivity.this, UserRegisterActivity.class);
                startActivity(intent);
            }
        });

        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back always goes explicitly to UserLoginActivity and finishes this screen, the
                // same as onBackPressed.
                Intent intent = new Intent(UserTelLoginActivity.this, UserLoginActivity.class);
                startActivity(intent);
                UserTelLoginActivity.this.finish();
            }
        });

        middleNoticeView = (TextView) findViewById(R.id.tv_middlenotice);

        // A single listener instance serves both the country name and the prefix views.
        TelLoginCountryClickListener countryClickListener = new TelLoginCountryClickListener(this);
        countryNameView = (TextView) findViewById(R.id.country_and_place);
        countryPrefixView = (TextView) findViewById(R.id.preCountry);
        countryNameView.setOnClickListener(countryClickListener);
        countryPrefixView.setOnClickListener(countryClickListener);

        countryCodeInput = (EditText) findViewById(R.id.placeText);
        // The default country is loaded before the listeners are attached. Setting the dial code
        // therefore does not run the watcher, and the name comes straight from the matched
        // country.
        loadDefaultCountry();
        bindCountryCodeListeners();

        telInput = (EditText) findViewById(R.id.telInfo);
        telInput.requestFocus();

        // After 800 ms the keyboard is requested for the phone field. The task runs on the Timer's
        // own thread, not the main thread.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(telInput, 0);
            }
        }, 800);

        passwordInput = (EditText) findViewById(R.id.password);
        TelLoginPasswordVisibilityListener passwordVisibilityListener =
                new TelLoginPasswordVisibilityListener(this);
        showOrHideButton = (Button) findViewById(R.id.showOrHideButton);
        showOrHideButton.setOnClickListener(passwordVisibilityListener);

        forgetPasswordButton = (Button) findViewById(R.id.forgetPassword);
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserTelLoginActivity.this, UserFindPasswordActivity.class);
                startActivity(intent);
            }
        });

        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = "";
                String countryCode = countryCodeInput.getText().toString();
                String tel = telInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Only the first missing field is reported, phone before password. The country
                // code is not checked here.
                if (StringUtil.isBlank(tel)) {
                    msg = getResources().getString(R.string.user_enter_phone_number);
                } else if (StringUtil.isBlank(password)) {
                    msg = getResources().getString(R.string.user_please_enter_password);
                }
                if (!StringUtil.isBlank(msg)) {
                    showErrorDialog(msg);
                } else {
                    progressDialog = new ProgressDialog(
                            UserTelLoginActivity.this,
                            ProgressDialog.THEME_HOLO_LIGHT);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(getResources().getString(R.string.user_logging_in));
                    progressDialog.show();
                    // The account string joins dial code and number with a pipe, so "86" and
                    // "12345" become "86|12345".
                    doLogin(countryCode + "|" + tel, password);
                }
            }
        });

        qqLoginView = (ImageView) findViewById(R.id.qq_login);
        weixinLoginView = (ImageView) findViewById(R.id.weixin_login);
        weiboLoginView = (ImageView) findViewById(R.id.weibo_login);
        twitterLoginView = (ImageView) findViewById(R.id.twitter_login);
        facebookLoginView = (ImageView) findViewById(R.id.facebook_login);
        googleLoginView = (ImageView)findViewById(R.id.google_login);

        // One ThirdPartLogin instance receives clicks from all six provider icons.
        ThirdPartLogin thirdPartyLoginListener = new ThirdPartLogin(this);

        qqLoginView.setOnClickListener(thirdPartyLoginListener);
        weixinLoginView.setOnClickListener(thirdPartyLoginListener);
        weiboLoginView.setOnClickListener(thirdPartyLoginListener);
        twitterLoginView.setOnClickListener(thirdPartyLoginListener);
        facebookLoginView.setOnClickListener(thirdPartyLoginListener);
        googleLoginView.setOnClickListener(thirdPartyLoginListener);
    }

    public void bindCountryCodeListeners() {
        countryCodeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("UserTelLoginActivity", "keycode = " + keyCode + ",tostring = " + KeyEvent.keyCodeToString(keyCode));
                // Swallow the delete key so the country code never gets fully cleared
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    String countryCode = countryCodeInput.getText().toString();
                    // A delete key press is consumed when the field holds one character or none,
                    // so "86" can become "8" but "8" stays. Only key events reach this listener.
                    if (countryCode == null || countryCode.length() <= 1) {
                        return true;
                    }
                }
                return false;
            }
        });
        countryCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.d("UserTelLoginActivity", "changed s = " + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("UserTelLoginActivity", "before changed s = " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("UserTelLoginActivity", "after changed s = " + s);
                // After every change the cursor is moved to the end, and the country label is
                // refreshed from the full current text.
                Editable etext = countryCodeInput.getText();
                if (etext instanceof Spannable) {
                    Selection.setSelection((Spannable) etext, etext.length());
                }
                updateCountryName(etext.toString());
            }
        });
    }

    private void loadDefaultCountry() {
        Locale locale = Locale.getDefault();
        // The country code is lowercased with Locale.US so that locale-specific case rules cannot
        // change the lookup key.
        String iso = locale.getCountry().toLowerCase(Locale.US);
        CountryInfo country = CountryCodes.getCountry(iso);
        // If the locale's country has no entry, both the name and the code keep their layout
        // defaults.
        if (country != null) {
            countryNameView.setText(getString(country.nameResId));
            countryCodeInput.setText(country.dialCode);
        }
    }

    public void updateCountryName(String input) {
        // An unknown or empty dial code shows the invalid-code string instead of a country name.
        CountryInfo countryInfo = CountryCodes.getCountryByDialCode(input);
        String invalidCountryOrRegionCode = getResources().getString(R.string.user_invalid_country_or_region_code);
        String result = invalidCountryOrRegionCode;
        if (countryInfo != null) {
            result = getString(countryInfo.nameResId);
        }
        countryNameView.setText(result);

    }

    public void showErrorDialog(String errMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.user_prompt));
        builder.setMessage(errMsg);
        builder.setPositiveButton(getResources().getString(R.string.user_ok), null);
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops the keyboard task if it has not yet run.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(UserTelLoginActivity.this, UserLoginActivity.class);
        startActivity(intent);
        UserTelLoginActivity.this.finish();
    }

    /**
     * The login call runs on the SysaLinManager executor. Dialog, toast and navigation work happens
     * only inside runnables handed to SysaLinManager.post.
     */
    private void doLogin(String tel, String password) {
        // Final copies let the anonymous runnable and callback capture the account and password.
        final String account = tel;
        final String password_ = password;
        // The login request runs on the manager's executor. All dialog, toast, keyboard and
        // navigation work is handed back through SysaLinManager.post.
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UserService userService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
                userService.login(account, password_, new BindCallback() {
                    @Override
                    public void onSuccess() {
                        // Chats are cleared on the callback's thread before the UI work is posted.
                        friendService.clearChats();
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                Toast.makeText(UserTelLoginActivity.this,
                                        getResources().getString(R.string.user_login_succeeded),
                                        Toast.LENGTH_SHORT).show();
                                InputMethodManager imm =
                                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        passwordInput.getApplicationWindowToken(), 0);
                                imm.hideSoftInputFromWindow(telInput.getApplicationWindowToken(), 0);

                                Intent intent = new Intent(UserTelLoginActivity.this, CameraEntranceActivity.class);
                                CameraPreferences cameraPreferences = new CameraPreferences(UserTelLoginActivity.this);
                                cameraPreferences.save();
                                // The page key defaults to 1 and becomes 3 when the user service
                                // reports isHoldFamily. CameraEntranceActivity receives it as the
                                // CURRENTPAGE extra.
                                int frPageKey = 1;
                                UserService userService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
                                if(userService.isHoldFamily()){
                                    frPageKey = 3;
                                }
                                intent.putExtra("CURRENTPAGE",frPageKey);
                                startActivity(intent);
                                UserTelLoginActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                String errMsg = "";
                                // Codes map as follows: 233 means account not found, 234 means
                                // remaining chances, 235 means more than 8 failures today, 257
                                // means locked for 24 hours, and any other BaseNetError means a
                                // network error. An IOException also gives the network text. Any
                                // other throwable leaves errMsg empty.
                                if (throwable instanceof BaseNetError) {
                                    if (((BaseNetError) throwable).getErrorCode() == 233) {
                                        errMsg = UserTelLoginActivity.this.getResources()
                                                .getString(R.string.user_that_account_was_not_found);
                                    } else if (((BaseNetError) throwable).getErrorCode() == 234) {
                                        // The message carries the number of failed attempts so far
                                        String errorMessage = throwable.getMessage();
                                        // Every non-digit character is removed and the remaining
                                        // digits are joined. For example, "failed 3 times" becomes
                                        // "3", giving 8 - 3 = 5 chances.
                                        Pattern pattern = Pattern.compile("[^0-9]");
                                        Matcher matcher = pattern.matcher(errorMessage);
                                        int chances = 0;
                                        try {
                                            // A message with no digits makes parseInt("") throw.
                                            // The catch then leaves chances at 0.
                                            chances = 8 - Integer.parseInt(matcher.replaceAll("")
                                                    .trim());
                                        } catch (Exception e) {

                                        }
                                        // The resource string is a format with one integer slot,
                                        // which is filled with the computed chances.
                                        errMsg = String.format(UserTelLoginActivity.this.getResources()
                                                .getString(R.string
                                                        .user_error_password_today_remain_in__d_chances), chances);
                                    } else if (((BaseNetError) throwable).getErrorCode() == 235) {
                                        errMsg = UserTelLoginActivity.this.getResources()
                                                .getString(R.string.user_you_have_failed_more_than_8_times__please_try_again_tomorrow);
                                    } else if (((BaseNetError) throwable).getErrorCode() == 257) {
                                        errMsg = UserTelLoginActivity.this.getResources()
                                                .getString(R.string.user_your_account_has_been_locked__please_try_again_in_24_hours);
                                    } else {
                                        errMsg = UserTelLoginActivity.this.getResources()
                                                .getString(R.string.user_network_error__please_check_conection_or_try_again_later);
                                    }
                                } else if (throwable instanceof IOException) {
                                    errMsg = UserTelLoginActivity.this.getResources()
                                            .getString(R.string.user_network_error__please_check_conection_or_try_again_later);
                                }
                                Toast.makeText(UserTelLoginActivity.this, errMsg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });

                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK carries "country" and "code" extras. Setting the code
        // afterwards fires the text watcher, which replaces the name just set with the name looked
        // up from the code, or with the invalid-code text.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String country = data.getStringExtra("country");
            String code = data.getStringExtra("code");
            countryNameView.setText(country);
            countryCodeInput.setText(code);
        }

    }
}
