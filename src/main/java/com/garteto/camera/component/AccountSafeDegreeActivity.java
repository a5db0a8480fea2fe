/*
 * Shows how well the signed-in account is protected, based on whether a phone number is bound and
 * whether security questions are answered. It points each of two rows at the screen that would
 * raise that level. The user is fetched from the user service in onCreate and again in every
 * onResume. refreshSafetyState then rewrites the row texts, colours, icon and click targets, so
 * changes made on the screens it opens show up on return. A width check also clears the back
 * button's text when the back text and the title together would be too wide for the screen.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

public class AccountSafeDegreeActivity extends BaseActivity {

    /**
     * Looked up once in onCreate and reused by onResume to reload the user.
     */
    private UserService userService;
    /**
     * Replaced in each onResume so that refreshSafetyState reads the current phone and safety
     * values rather than those from creation.
     */
    private User user;
    /**
     * Row that leads to binding or changing the phone. Its listener is set in onCreate and then
     * replaced by whichever refreshSafetyState branch runs.
     */
    private RelativeLayout accountSafeLayout = null;
    /**
     * Row for the security questions. Like accountSafeLayout, its effective listener comes from
     * refreshSafetyState.
     */
    private RelativeLayout safeQuestionLayout = null;
    private TextView safeNotice;
    private TextView phoneNotice;
    private TextView questionText;
    private ImageView safeIcon;
    private View backView;
    /**
     * Found with the same id as backView, so it is the same view seen as a Button. Its paint is
     * used to measure the back text.
     */
    private Button backButton;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safedegree);

        setStatusBarColor(getResources().getColor(R.color.actionbar));

        // The service is fetched by a string key and cast, so the cast fails at runtime if another
        // type is registered under that key.
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        user = userService.getCurrentUser();

        backView = findViewById(R.id.back);
        backView.setOnClickListener(clickListener);
        accountSafeLayout = (RelativeLayout)findViewById(R.id.rl_accountsafe);
        // clickListener is an instance field set at construction, so it is non-null here even
        // though it is declared further down. For the two rows it does nothing, since it only
        // handles the back id.
        accountSafeLayout.setOnClickListener(clickListener);
        safeQuestionLayout = (RelativeLayout)findViewById(R.id.rl_safequestion);
        safeQuestionLayout.setOnClickListener(clickListener);

        safeNotice = (TextView)findViewById(R.id.tv_safenotice);
        phoneNotice = (TextView)findViewById(R.id.tv_phonenotice);
        questionText = (TextView)findViewById(R.id.tv_questionquestion);
        safeIcon = (ImageView)findViewById(R.id.iv_safeicon);

        backButton = (Button) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        // Must run after backButton and titleText are found, because it measures text with their
        // paints.
        fitBackButtonText(getString(R.string.gallery_tab_personal_account) , getString(R.string.user_account_security_strength));

        // onResume runs this again, so on first start the state is computed twice.
        refreshSafetyState();
    }

    public void refreshSafetyState(){
        // isEmpty() is called on phone without a null check. When it is not empty, it is split on
        // '|' and element 1 is shown, so it must hold a '|' with text after it. For "a|b" the
        // notice shows "b".
        String phone = user.getUserInfo().getPhone();
        // safety is treated as three states: null, "0" or "1". Any other non-null value matches no
        // branch and leaves the views and listeners as they were.
        String safety = user.getUserInfo().getSafety();
        // Branches are tested in order, and both null-safety cases come first, so later branches
        // never call equals() on null. This branch and the "0" branch without a phone behave the
        // same, as do the null and "0" branches with a phone.
        if (safety == null && phone.isEmpty()){
            //没绑定手机号
            accountSafeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountSafeDegreeActivity.this , UserRegisterActivity.class);
                    intent.putExtra("source", "phone");
                    startActivity(intent);
                }
            });
            safeQuestionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog's only button has an empty handler, so the dialog just informs;
                    // the questions screen cannot be reached until a phone is bound.
                    new CustomAlertDialog(AccountSafeDegreeActivity.this)
                            .build()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setMessage(getResources().getString(R.string.user_please_bind_your_mobile_phone_number_to_your_account_for_security))
                            .addButton(getResources().getString(R.string.common_sure) , false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
            });
        }else if (!phone.isEmpty() && safety == null){
            //已绑定手机号没有设置密保问题
            phoneNotice.setText(phone.split("\\|")[1]);
            // Shows the part of the stored phone after the first '|', in the colour used for
            // completed items.
            phoneNotice.setTextColor(Color.parseColor("#838383"));
            accountSafeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountSafeDegreeActivity.this , PersonChangePhone.class);
                    startActivity(intent);
                }
            });
            safeQuestionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountSafeDegreeActivity.this , AccountSetSafeQuestionActivity.class);
                    startActivity(intent);
                }
            });
            // No branch resets texts set by another, so a view only changes again when a later
            // refresh takes a branch that sets it.
            safeNotice.setText(getResources().getString(R.string.user_please_set_security_questions));
        }else if (phone.isEmpty() && safety.equals("0")){
            //没有绑定手机号 没有回答密保问题
            accountSafeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountSafeDegreeActivity.this , UserRegisterActivity.class);
                    intent.putExtra("source", "phone");
                    startActivity(intent);
                }
            });
            safeQuestionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CustomAlertDialog(AccountSafeDegreeActivity.this)
                            .build()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setMessage(getResources().getString(R.string.user_please_bind_your_mobile_phone_number_to_your_account_for_security))
                            .addButton(getResources().getString(R.string.common_sure) , false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
            });
        }else if (phone.isEmpty() && safety.equals("1")){
            //没有绑定手机号，已经回答过密保问题
            safeNotice.setText(getResources().getString(R.string.user_for_your_account_security__please_link_a_phone_number));
            // Answered questions are shown as set, while the phone row still asks for binding.
            questionText.setTextColor(Color.parseColor("#838383"));
            questionText.setText(getResources().getString(R.string.user_set));
            accountSafeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountSafeDegreeActivity.this , UserRegisterActivity.class);
                    intent.putExtra("source", "phone");
                    startActivity(intent);
                }
            });
            safeQuestionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Answered questions open the questions screen rather than the screen for
                    // setting them.
                    Intent intent = new Intent(AccountSafeDegreeActivity.this , AccountSafeQuestionActivity.class);
                    startActivity(intent);
                }
            });
        }else if (!phone.isEmpty() && safety.equals("0")){
            //已绑定手机号 没有回答密保问题
            phoneNotice.setText(phone.split("\\|")[1]);
            phoneNotice.setTextColor(Color.parseColor("#838383"));
            accountSafeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountSafeDegreeActivity.this , PersonChangePhone.class);
                    startActivity(intent);
                }
            });
            safeQuestionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountSafeDegreeActivity.this , AccountSetSafeQuestionActivity.class);
                    startActivity(intent);
                }
            });
            safeNotice.setText(getResources().getString(R.string.user_please_set_security_questions));
        }else if (!phone.isEmpty() && safety.equals("1")){
            //已绑定手机号 已回答密保问题
            phoneNotice.setText(phone.split("\\|")[1]);
            phoneNotice.setTextColor(Color.parseColor("#838383"));
            // Only this fully secured branch changes the notice colour and the icon.
            safeNotice.setText(getResources().getString(R.string.user_your_account_is_highly_secure));
            safeNotice.setTextColor(Color.parseColor("#20aa48"));
            questionText.setText(getResources().getString(R.string.user_set));
            questionText.setTextColor(Color.parseColor("#838383"));
            safeIcon.setImageResource(R.drawable.safepage_icon_ok);

            accountSafeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountSafeDegreeActivity.this , PersonChangePhone.class);
                    startActivity(intent);
                }
            });
            safeQuestionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountSafeDegreeActivity.this , AccountSafeQuestionActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Reloaded before refreshing so that edits made on the screens opened by the rows show
        // when returning here.
        user = userService.getCurrentUser();
        refreshSafetyState();
        super.onResume();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back id is handled. Clicks on the two rows fall through with no effect
            // until refreshSafetyState replaces their listeners.
            switch (v.getId()) {
                case R.id.back:{
                    finish();
                    break;
                }
            }
        }
    };

    // Hides the back button text when it would not fit beside the title
    private void fitBackButtonText(String backString, String titleString) {
        // getSize gives the usable width in pixels, the same unit that measureText returns.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 屏幕密度
        float density = displayMetrics.density;
        int screenWidth = point.x;
        float titleWidth = titleText.getPaint().measureText(titleString);
        // Adds 25dp of padding converted to pixels, and the cast truncates only the measured text
        // width. Example: density 2 and a text width of 60.7 px give 60 + 50 = 110 px.
        float backBtnWidth = (int) backButton.getPaint().measureText(backString) + 25 * density;
        // The back width is counted twice, as if the same space were kept on the other side of the
        // title. Continuing the example with a 200 px title on a 400 px screen: 110 * 2 + 200 =
        // 420 > 400, so the text is cleared. A 180 px title gives 400, which is not greater, so
        // the text stays.
        if (backBtnWidth * 2 + titleWidth > screenWidth) {
            // Only the text is removed; the button stays visible and clickable.
            backButton.setText("");
        }
    }
}
