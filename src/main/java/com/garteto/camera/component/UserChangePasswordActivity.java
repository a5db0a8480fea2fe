/*
 * Lets the signed-in user change their password from three fields: old, new and confirmation. One
 * text watcher enables the confirm button only while all three fields hold non-space text, and one
 * click listener handles back, confirm and the three show/hide buttons. On confirm, the input is
 * checked locally and the first failing rule is shown in a dialog; if all checks pass,
 * UserService.changePassword runs on SysaLinManager's executor. On success the screen closes, the
 * stored current user is cleared and a toast confirms the change; on failure a toast reports
 * whether the old password was wrong.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garteto.camera.domain.config.ErrorCode;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.ClearUserCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtils;
import com.sysalin.core.SysaLinManager;

@SuppressWarnings("deprecation")
public class UserChangePasswordActivity extends BaseActivity {

    /**
     * Looked up by service key in onCreate, before any view exists; the password request and the
     * current-user lookups all go through it.
     */
    UserService userService;

    User currentUser = null;

    EditText oldPasswordText;

    EditText newPasswordText;

    EditText confirmPasswordText;

    Button confirmButton;

    /**
     * All three fields share this watcher, so each edit re-reads every field and the button state
     * always reflects the whole form, not just the field being typed in.
     */
    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Values are trimmed here, so a field holding only spaces counts as empty and keeps
            // the button disabled; the confirm handler reads the untrimmed text and relies on
            // StringUtils.isBlank instead.
            String oldPassword = oldPasswordText.getText().toString().trim();
            String password1 = newPasswordText.getText().toString().trim();
            String password2 = confirmPasswordText.getText().toString().trim();
            if (oldPassword.isEmpty() || password1.isEmpty() || password2.isEmpty()) {
                confirmButton.setBackgroundResource(R.drawable.gray_round_corner_regesit);
                // With clickable off, taps never reach clickListener, so validation and the
                // request cannot start from a partly filled form.
                confirmButton.setClickable(false);
            } else {
                confirmButton.setBackgroundResource(R.drawable.button_blue_circle);
                confirmButton.setClickable(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        currentUser = userService.getCurrentUser();
        // The layout must be set before initViews, because findViewById only finds views in the
        // current content view.
        setContentView(R.layout.activity_change_password);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        initViews();
    }

    public void initViews() {
        this.oldPasswordText = (EditText) findViewById(R.id.oldPassword);
        this.newPasswordText = (EditText) findViewById(R.id.password1);
        this.confirmPasswordText = (EditText) findViewById(R.id.password2);

        this.showOrHideButton1 = (Button) findViewById(R.id.showOrHideButton1);
        this.showOrHideButton2 = (Button) findViewById(R.id.showOrHideButton2);
        this.showOrHideButton3 = (Button) findViewById(R.id.showOrHideButton3);
        this.backButton = (TextView) findViewById(R.id.back);

        this.showOrHideButton1.setOnClickListener(this.clickListener);
        this.showOrHideButton2.setOnClickListener(this.clickListener);
        this.showOrHideButton3.setOnClickListener(this.clickListener);

        this.confirmButton = (Button) findViewById(R.id.confirm);
        this.confirmButton.setOnClickListener(this.clickListener);
        // setOnClickListener marks a view clickable, so the button can only be disabled after the
        // listener is attached on the line above; in the other order it would accept taps before
        // anything is typed.
        this.confirmButton.setClickable(false);
        this.backButton.setOnClickListener(this.clickListener);

        this.oldPasswordText.addTextChangedListener(passwordWatcher);
        this.newPasswordText.addTextChangedListener(passwordWatcher);
        this.confirmPasswordText.addTextChangedListener(passwordWatcher);
    }

    private Button showOrHideButton1, showOrHideButton2, showOrHideButton3;

    private TextView backButton;

    /**
     * One listener serves the back button, the confirm button and the three eye buttons, and
     * chooses the action from the view id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        // This is rewritten from the matching field just before each toggle, so no value carries
        // over from one button's click to another's.
        private TransformationMethod transformationMethod = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.confirm:
                    // The raw text is sent as typed, including any leading or trailing spaces.
                    String oldPassword = oldPasswordText.getText().toString();
                    String password1 = newPasswordText.getText().toString();
                    String password2 = confirmPasswordText.getText().toString();
                    // An empty string means every check passed; the else-if chain keeps only the
                    // first failing rule.
                    String error = "";
                    if (StringUtils.isBlank(oldPassword)) {
                        error = getResources().getString(R.string.user_old_password);
                    } else if (StringUtils.isBlank(password1)) {
                        error = getResources().getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters);
                    } else if (StringUtils.isBlank(password2)) {
                        error = getResources().getString(R.string.user_please_enter_password_again);
                    } else if (!password1.equals(password2)) {
                        error = getResources().getString(R.string.user_the_two_passwords_do_not_match);
                    } else if (password1.length() < 8) {
                        error = getResources().getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters);
                    } else if (password1.equals(oldPassword)) {
                        error = getResources().getString(R.string.user_new_password_is_the_same_as_your_old_one);
                    }
                    if (StringUtils.isBlank(error)) {
                        changePassword(oldPassword, password1);
                    } else {
                        showMessage(error);
                    }
                    break;
                case R.id.showOrHideButton1:
                    // Each eye button reads its own field's current transformation, so the three
                    // fields toggle independently.
                    transformationMethod = oldPasswordText.getTransformationMethod();
                    toggleVisibility(oldPasswordText, v, transformationMethod);
                    break;
                case R.id.showOrHideButton2:
                    transformationMethod = newPasswordText.getTransformationMethod();
                    toggleVisibility(newPasswordText, v, transformationMethod);
                    break;
                case R.id.showOrHideButton3:
                    transformationMethod = confirmPasswordText.getTransformationMethod();
                    toggleVisibility(confirmPasswordText, v, transformationMethod);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * HideReturnsTransformationMethod means the text is currently visible, so it is masked again;
     * anything else, including null or PasswordTransformationMethod, is revealed. The button
     * background switches to the matching eye icon, so a masked field's first click shows the text
     * and the activated eye.
     */
    public void toggleVisibility(TextView textView, View v, TransformationMethod transformationMethod) {
        if (HideReturnsTransformationMethod.getInstance().equals(transformationMethod)) {
            textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            v.setBackgroundResource(R.drawable.eye_nonactivited_bitmap);
        } else {
            textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            v.setBackgroundResource(R.drawable.eye_activited_bitmap);
        }
    }

    /**
     * The positive button has no listener; a standard AlertDialog still dismisses itself when that
     * button is pressed.
     */
    public void showMessage(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(R.string.user_prompt));
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(getResources().getString(R.string.user_ok), null);
        dialogBuilder.show();
    }

    private void changePassword(final String oldPassword, final String newPassword) {
        // The service call runs on SysaLinManager's executor rather than inside the click handler,
        // and the results come back through BindCallback.
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                userService.changePassword(oldPassword, newPassword, new BindCallback() {

                    @Override
                    public void onSuccess() {
                        // On success the cached user is refreshed, the screen finishes, and then
                        // the stored current user is cleared through a fresh lookup of the same
                        // service key. The success toast is only posted once the clearing reports
                        // onSuccess.
                        currentUser = userService.getCurrentUser();
                        finish();
                        UserService service = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
                        service.clearCurrentUser(new ClearUserCallback() {

                            @Override
                            public void onSuccess() {
                                SysaLinManager.getInstance().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(UserChangePasswordActivity.this, R.string.user_change_successful, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // runOnUiThread puts the Toast calls on the main thread, whichever thread
                        // delivers onError.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A BaseNetError with code 201 reports a wrong old password. Any
                                // other code or throwable shows a generic failure message.
                                if (throwable instanceof BaseNetError) {
                                    BaseNetError error = (BaseNetError) throwable;
                                    if (error.getErrorCode() == ErrorCode.OLD_PASSWORD_WRONG) {
                                        Toast.makeText(UserChangePasswordActivity.this, R.string.user_wrong_old_password__please_enter_it_again, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(UserChangePasswordActivity.this, R.string.user_changing_password_failed, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(UserChangePasswordActivity.this, R.string.user_changing_password_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });
            }
        });
    }
}
