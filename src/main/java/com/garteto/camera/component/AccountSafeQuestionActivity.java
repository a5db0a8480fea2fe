/*
 * A screen where the signed-in user re-enters their password to confirm identity, with the
 * security-question list shown above the input. On confirm, the typed text is encrypted with
 * TripleDesCipher, hashed with FileHasher and passed with the user's operator id to
 * UserService.checkPassword. Both that check and the question fetch run on the SysaLinManager
 * executor, and their callbacks return to the UI thread through runOnUiThread. Whether the
 * launching intent carries any extras picks the mode. Without extras, a successful check locks the
 * form in place and back returns to the settings tab. With extras, the title changes and success
 * opens UserBindTelActivity.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.CameraPreferences;
import com.garteto.camera.constants.KeyBytes;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.domain.dto.user.ReqSetQuestionBody;
import com.garteto.camera.service.PasswordCheckCallback;
import com.garteto.camera.service.QuestionListCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.FileHasher;
import com.garteto.camera.util.TripleDesCipher;
import com.garteto.camera.widget.ClearableEditText;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AccountSafeQuestionActivity extends BaseActivity {

  /**
   * Set in onCreate to the most recently created instance, so other classes can reach the running
   * screen through this static field.
   */
  public static AccountSafeQuestionActivity instance = null;
  private ListView questionList;
  SafeQuestionAdapter adapter;
  ClearableEditText codeInput;
  RelativeLayout bottomLayout;
  private TextView resultNotice;
  private TextView titleView;
  private ImageView backButton;
  Button confirmButton;

  UserService userService;
  User user;
  private List<Integer> questionIds;
  List<ReqSetQuestionBody.SubmitQuestion> submitQuestions;
  private List<String> questionKeys;
  List<String> questionTexts;
  private CameraPreferences prefsHolder;
  private SharedPreferences preferences;
  /**
   * Used only once, in initViews, to raise the keyboard after a delay; onDestroy cancels it.
   */
  private Timer timer = new Timer();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_show_question);
    setStatusBarColor(getResources().getColor(R.color.actionbar));
    prefsHolder = new CameraPreferences(this);
    preferences = prefsHolder.getPreferences();
    instance = this;
    // The user service is looked up by this string key and cast; user is read once here and later
    // supplies the operator id for the password check.
    userService = (UserService) SysaLinManager.getInstance().getService(
        "CAMERA_USER_SERVICE");
    user = userService.getCurrentUser();

    questionIds = new ArrayList<Integer>();
    submitQuestions = new ArrayList<ReqSetQuestionBody.SubmitQuestion>();
    questionKeys = new ArrayList<String>();

    // Ten localized question strings are resolved in a fixed order, so their list positions stay
    // stable for as long as the activity lives.
    questionTexts = new ArrayList<String>();
    questionTexts.add(resolveString(R.string.user_what_s_your_mother__name));
    questionTexts.add(resolveString(R.string.user_what_s_your_father_s_name));
    questionTexts.add(resolveString(R.string.user_what_s_your_spouse_s_name));
    questionTexts.add(resolveString(R.string.user_where_were_you_born));
    questionTexts.add(resolveString(R.string.user_what_was_the_name_of_the_univesity_you_graduated_from));
    questionTexts.add(resolveString(R.string.user_what_was_the_name_of_the_high_school_you_graduated_from));
    questionTexts
        .add(resolveString(R.string.user_what_was_the_name_of_the_middle_school_you_attended));
    questionTexts.add(resolveString(R.string.user_who_is_your_favorite_idol));
    questionTexts.add(resolveString(R.string.user_who_is_your_favorite_writer));
    questionTexts.add(resolveString(R.string.user_which_city_do_you_like_best));

    // initViews must run first because it creates the adapter that the success callback of
    // loadSafeQuestions calls notifyDataSetChanged on.
    initViews();
    loadSafeQuestions();
  }

    /**
     * Fetches the questions off the main thread; both callback branches hop back to the UI thread
     * before touching views or dialogs.
     */
    public void loadSafeQuestions() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                userService.fetchSafeQuestions(new QuestionListCallback() {
                    @Override
                    public void onError(final String alertText) {
                        // The failure text from the service is shown as-is in a dialog whose only
                        // button has an empty listener.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomAlertDialog dialog = new CustomAlertDialog(AccountSafeQuestionActivity.this);
                                dialog.build()
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(true)
                                        .setMessage(alertText)
                                        .addButton(getResources().getString(R.string.common_sure), false, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }

                        });
                    }

                    @Override
                    public void onSuccess(final List<ReqSetQuestionBody.SubmitQuestion> questions) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fetched list replaces the field rather than being copied
                                // into it, then the adapter is told to redraw; the adapter was
                                // given this activity in its constructor.
                                submitQuestions = questions;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });

    }

  public void initViews() {
    this.questionList = (ListView) findViewById(R.id.lv_question);
    backButton = (ImageView) findViewById(R.id.back);
    backButton.setOnClickListener(this.backClickListener);
    titleView = (TextView) findViewById(R.id.tv_title);
    // Any extras bundle, whatever keys it holds, switches the title to the change-phone-number
    // text; the same null test selects the branch after a successful check and on back.
    if (getIntent().getExtras() != null) {
      titleView.setText(getResources().getString(R.string.user_change_phone_number));
    }
    codeInput = (ClearableEditText) findViewById(R.id.codeInfo);
    // The task runs on the Timer's own thread 800 ms after setup and asks the input method to show
    // the keyboard for the password field.
    timer.schedule(new TimerTask() {

      @Override
      public void run() {
        InputMethodManager inputManager = (InputMethodManager) AccountSafeQuestionActivity.this
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(codeInput, 0);
      }
    }, 800);
    resultNotice = (TextView) findViewById(R.id.tv_resultnotice);
    bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
    confirmButton = (Button) findViewById(R.id.codeButton);

    confirmButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        // Only an empty field is rejected here; any non-empty text, however short, goes on to be
        // encrypted and checked.
        if (codeInput.getText().toString().isEmpty()) {
          CustomAlertDialog dialog = new CustomAlertDialog(AccountSafeQuestionActivity.this);
          dialog.build()
              .setCancelable(true)
              .setCanceledOnTouchOutside(true)
              .setMessage(
                  getResources().getString(
                      R.string.user_please_enter_a_password_with_a_minimum_of_8_characters))
              .addButton(getResources().getString(R.string.common_sure), false,
                  new OnClickListener() {
                    public void onClick(View v) {
                    }
                  }).show();
        } else {
          // The operator id comes from the user read in onCreate and is sent alongside the derived
          // hash.
          String operId = user.getUserInfo().getOper_id();
          String phrase;
          try {
            // the password is encrypted, then hashed before it is checked
            phrase = TripleDesCipher.encrypt(codeInput.getText().toString(), KeyBytes.key);
            String pwdToCheck = FileHasher.hash(phrase);
            // The value checked is the hash of the cipher output, never the typed text itself.
            verifyAnswer(operId, pwdToCheck);
          } catch (Exception ex) {

          }
        }
      }
    });
    // The adapter receives this activity twice, once as each constructor argument, and is attached
    // to the list at the end of setup.
    adapter = new SafeQuestionAdapter(AccountSafeQuestionActivity.this,
        AccountSafeQuestionActivity.this);
    this.questionList.setAdapter(adapter);
  }

  public String resolveString(int id) {
    return getResources().getString(id);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Cancelling the timer stops the delayed keyboard task from running after the activity is
    // gone.
    timer.cancel();
    super.onDestroy();
  }

    /**
     * Runs checkPassword on the executor. Its callbacks run wherever the service invokes them,
     * which is why every view change is wrapped in runOnUiThread.
     */
    public void verifyAnswer(final String operId, final String passWord) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                userService.checkPassword(operId, passWord, new PasswordCheckCallback() {
                    @Override
                    public void onSuccess(final int rightCounts) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Zero is the only value treated as success. Any other count is
                                // passed as a format argument to the wrong-password string, so a
                                // count of 3 is shown inside that message.
                                if (rightCounts == 0) {
                                    Bundle bundle = getIntent().getExtras();
                                    if (bundle == null) {
                                        // Without extras, the bottom layout is shown and the
                                        // button and input are greyed out and disabled, so the
                                        // same password cannot be submitted again.
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        confirmButton.setBackgroundColor(Color
                                                .parseColor("#b7b7b7"));
                                        confirmButton.setText(getResources().getString(
                                                R.string.user_verified));
                                        confirmButton.setClickable(false);
                                        codeInput.setEnabled(false);
                                        codeInput.setClearIconVisible(false);
                                        codeInput.setBackgroundColor(Color.parseColor("#ebebeb"));
                                    } else if (bundle != null) {
                                        Intent intent = new Intent(AccountSafeQuestionActivity.this,
                                                UserBindTelActivity.class);
                                        // The next screen receives the typed plaintext under the
                                        // key passWord, not the hash that was sent for checking.
                                        intent.putExtra("passWord", codeInput.getText().toString());
                                        startActivity(intent);
                                    }
                                } else {
                                    CustomAlertDialog dialog = new CustomAlertDialog(AccountSafeQuestionActivity.this);
                                    dialog.build()
                                            .setCancelable(true)
                                            .setCanceledOnTouchOutside(true)
                                            .setMessage(
                                                    getResources().getString(
                                                            R.string.user_wrong_password,
                                                            rightCounts))
                                            .addButton(getResources().getString(R.string.common_sure), false,
                                                    new OnClickListener() {
                                                        public void onClick(View v) {
                                                        }
                                                    }).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Starts empty, so a Throwable that is not a BaseNetError produces a
                        // dialog with an empty message.
                        String errorMessage = "";
                        if (e instanceof BaseNetError) {
                            // Error code 257 selects the account-locked string; every other
                            // BaseNetError code falls back to the network-error string.
                            if (((BaseNetError) e).getErrorCode() == 257)
                                errorMessage = getResources()
                                        .getString(
                                                R.string.user_your_account_has_been_locked__please_try_again_in_24_hours);
                            else
                                errorMessage = getResources()
                                        .getString(
                                                R.string.user_network_error__please_check_conection_or_try_again_later);
                        }
                        // Copied into a final local so the UI-thread Runnable below can read it.
                        final String finalErrorMessage = errorMessage;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomAlertDialog dialog = new CustomAlertDialog(AccountSafeQuestionActivity.this);
                                dialog.build()
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(true)
                                        .setMessage(finalErrorMessage)
                                        .addButton(getResources().getString(R.string.common_sure), false, new OnClickListener() {
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        });
                    }
                });
            }
        });
    }

  /**
   * Attached to the back image in initViews; the switch acts only on the view whose id is
   * R.id.back.
   */
  private final View.OnClickListener backClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
      case R.id.back:
        InputMethodManager imm = (InputMethodManager) AccountSafeQuestionActivity.this
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before leaving, using the window token of the password field.
        imm.hideSoftInputFromWindow(codeInput.getApplicationWindowToken(), 0);
        Bundle bundle = getIntent().getExtras();
        // Without extras, the entrance activity is reopened on its settings tab before this screen
        // finishes. With extras, the screen only finishes.
        if (bundle == null) {
          Intent intent = new Intent(AccountSafeQuestionActivity.this, CameraEntranceActivity.class);
          intent.putExtra("INTENT_KEY_TAB", "TAB_SETTING");
          startActivity(intent);
        }
        finish();
        break;
      default:
        break;

      }
    }
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Acting only when the repeat count is zero means holding the back key triggers the navigation
    // once; otherwise the same extras rule as the back button applies.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
      Bundle bundle = getIntent().getExtras();
      if (bundle == null) {
        Intent intent = new Intent(this, CameraEntranceActivity.class);
        intent.putExtra("INTENT_KEY_TAB", "TAB_SETTING");
        startActivity(intent);
      }
      finish();
      return true;

    } else
      return super.onKeyDown(keyCode, event);
  }

}
