package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.dto.user.ReqSetQuestionBody;
import com.garteto.camera.service.QuestionListCallback;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

public class AccountSafeResultActivity extends BaseActivity {

    private ListView questionList;
    SafeResultAdapter adapter;
    UserService userService;
    private List<Integer> questionIds;
    private List<ReqSetQuestionBody.SubmitQuestion> submitQuestions;
    private List<String> questionKeys;
    List<String> questionTexts;
    ProgressDialog loadingDialog;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_result);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getResources().getString(R.string.user_getting));
        loadingDialog.show();
        userService = (UserService) SysaLinManager.getInstance().getService(
                "CAMERA_USER_SERVICE");
        questionIds = new ArrayList<Integer>();
        submitQuestions = new ArrayList<ReqSetQuestionBody.SubmitQuestion>();
        questionKeys = new ArrayList<String>();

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

        initViews();
        loadSafeQuestions();
    }

    public void loadSafeQuestions() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                userService.fetchSafeQuestions(new QuestionListCallback() {
                    @Override
                    public void onError(final String alertText) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (loadingDialog != null)
                                    loadingDialog.cancel();
                                CustomAlertDialog dialog = new CustomAlertDialog(AccountSafeResultActivity.this);
                                dialog.build()
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(true)
                                        .setMessage(alertText)
                                        .addButton(getResources().getString(R.string.common_sure), false, new OnClickListener() {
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

                                if (loadingDialog != null)
                                    loadingDialog.cancel();
                                adapter.setQuestions(questions);
                            }
                        });
                    }
                });
            }
        });

    }

    public void initViews() {
        this.questionList = (ListView) findViewById(R.id.lv_question);
        adapter = new SafeResultAdapter(AccountSafeResultActivity.this,
                AccountSafeResultActivity.this);
        LinearLayout linearLayout = new LinearLayout(AccountSafeResultActivity.this);

        LinearLayout.LayoutParams lp_btn_codeButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(45));
        lp_btn_codeButton.setMargins(dpToPx(10), dpToPx(15), dpToPx(10), 0);

        doneButton = new Button(this);
        doneButton.setBackgroundResource(R.drawable.smallblue_circle);
        doneButton.setText(getResources().getString(R.string.user_done));
        doneButton.setTextSize(18);
        doneButton.setTextColor(Color.WHITE);
        linearLayout.addView(doneButton, lp_btn_codeButton);
        doneButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(AccountSafeResultActivity.this, "com.garteto.camera.component.CameraEntranceActivity");
                intent.putExtra("INTENT_KEY_TAB", "TAB_SETTING");
                startActivity(intent);
                finish();
            }
        });

        questionList.addFooterView(linearLayout);

        this.questionList.setAdapter(adapter);
    }

    public String resolveString(int id) {
        return getResources().getString(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;

            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            Intent intent = new Intent().setClassName(this, "com.garteto.camera.component.CameraEntranceActivity");
            intent.putExtra("INTENT_KEY_TAB", "TAB_SETTING");
            startActivity(intent);
            finish();
            return true;

        } else
            return super.onKeyDown(keyCode, event);
    }

}
