/*
 * Lets a user answer account security questions during password recovery and opens the reset
 * screen when the answers pass. onCreate reads the account and security code from the intent,
 * shows a blocking progress dialog and loads the question ids on the shared executor. On success
 * one empty answer entry is made per question, the token is kept and the ids go to the list
 * adapter. submitAnswers pairs the i-th answer with the i-th question id and sends them with the
 * token. The returned count decides between moving on, showing the attempt count and showing the
 * 24-hour lock message.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.domain.dto.user.ReqSetQuestionBody;
import com.garteto.camera.domain.dto.user.ResQuestionIdBody;
import com.garteto.camera.service.PasswordCheckCallback;
import com.garteto.camera.service.QuestionIdsCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class AccountAnswerQuestion extends BaseActivity
{

    ProgressDialog         progressDialog;
    private ListView       questionList;
    /**
     * One map per loaded question, in the same order as questionIds; submitAnswers reads each
     * answer from its list_item_inputvalue key.
     */
    List<Map<String, Object>> answerInputs;
    private List<Integer>  questionOrder;
    private List<ReqSetQuestionBody.SubmitQuestion> submitQuestions;
    private List<String>   answers;
    private boolean        useTel      = false;
    String                 account     = "";
    String                 securityCode = "";
    /**
     * Token received with the question ids and sent back with the answers to checkAccountQuestion.
     */
    String                 questionToken = "";
    List<String>           questions;
    UserService            userService;
    Button nextButton;
    TextView               submitTimeText;
    private Button         backButton;

    List<ReqSetQuestionBody.SubmitQuestion> submitList = new ArrayList<ReqSetQuestionBody.SubmitQuestion>();
    /**
     * Replaced by the list from fetchQuestionIds; index i here must match index i of answerInputs.
     */
    List<ResQuestionIdBody.QuestionId>      questionIds = new ArrayList<ResQuestionIdBody.QuestionId>();
    
    /**
     * Last count reported by checkAccountQuestion; 0 means the answers were accepted.
     */
    int                    submitCount = 0;

    AnswerListAdapter      adapter;

    private final View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.back:
                AccountAnswerQuestion.this.finish();
                break;
            default:
                break;
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_answer);

        setStatusBarColor(getResources().getColor(R.color.actionbar));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // Without extras, useTel stays false and account and securityCode keep their empty
            // defaults.
            useTel = bundle.getBoolean("useTel");
            account = bundle.getString("account");
            securityCode = bundle.getString("securitycode");
        }

        // The user cannot dismiss this dialog; it stays up until one of the fetchQuestionIds
        // callbacks cancels it.
        progressDialog = new ProgressDialog(this,
        ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.user_getting));

        progressDialog.show();

        // Looked up by name in the service registry; the cast requires the registered object to be
        // a UserService.
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

        answerInputs = new ArrayList<Map<String, Object>>();
        questionOrder = new ArrayList<Integer>();
        submitQuestions = new ArrayList<ReqSetQuestionBody.SubmitQuestion>();
        answers = new ArrayList<String>();

        questions = new ArrayList<String>();
        questions.add(getStringById(R.string.user_what_s_your_mother__name));
        questions.add(getStringById(R.string.user_what_s_your_father_s_name));
        questions.add(getStringById(R.string.user_what_s_your_spouse_s_name));
        questions.add(getStringById(R.string.user_where_were_you_born));
        questions.add(getStringById(R.string.user_what_was_the_name_of_the_univesity_you_graduated_from));
        questions.add(getStringById(R.string.user_what_was_the_name_of_the_high_school_you_graduated_from));
        questions.add(getStringById(R.string.user_what_was_the_name_of_the_middle_school_you_attended));
        questions.add(getStringById(R.string.user_who_is_your_favorite_idol));
        questions.add(getStringById(R.string.user_who_is_your_favorite_writer));
        questions.add(getStringById(R.string.user_which_city_do_you_like_best));
        // initViews must run before loadQuestions because the load callbacks use nextButton and
        // adapter.
        initViews();
        loadQuestions();
    }

    public void loadQuestions()
    {
          Executor executor = SysaLinManager.getInstance().getExecutor();
          executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; both callbacks switch back with runOnUiThread
                // before touching the dialog or the views.
                userService.fetchQuestionIds(account, new QuestionIdsCallback() {

                    @Override
                    public void onError(Throwable error) {
                        AccountAnswerQuestion.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                String error_msg = getResources().getString(R.string.user_network_error__please_check_conection_or_try_again_later);
                                // Errors that are not a BaseNetError keep the network message set
                                // just above.
                                if (error instanceof BaseNetError) {
                                    // Code 258 shows the 24-hour lock message and any other
                                    // error the network message.
                                    if (((BaseNetError) error).getErrorCode() ==  258) {
                                        // 24小时锁定
                                        error_msg = getResources().getString(R.string.user_due_to_the_wrong_answer_3_times_in_a_row__your_account_has_been_locked__please_try_to_retrieve_password_again_in_24_hours);
                                    } else { //网络连接不成功
                                        error_msg = getResources().getString(R.string.user_network_error__please_check_conection_or_try_again_later);
                                    }
                                }

                                //显示验证按钮
                                nextButton.setVisibility(View.VISIBLE);
                                CustomAlertDialog dialog = new CustomAlertDialog(AccountAnswerQuestion.this).build()
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(true)
                                        .setMessage(error_msg).addButton(getResources().getString(R.string.common_sure), false, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                dialog.show();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final List<ResQuestionIdBody.QuestionId> questionIds, final String questionToken) {
                        AccountAnswerQuestion.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }

                                // Adds one blank answer per question id, e.g. three ids give three
                                // maps with an empty list_item_inputvalue, which submitAnswers
                                // rejects until they are filled in.
                                for (int i = 0; i < questionIds.size(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("list_item_inputvalue", "");
                                    answerInputs.add(map);
                                }
                                AccountAnswerQuestion.this.questionToken = questionToken;
                                //显示验证按钮
                                nextButton.setVisibility(View.VISIBLE);
                                // The adapter and questionIds get the same list, so the questions
                                // shown and the ids submitted are in one order.
                                adapter.setQuestions(questionIds);

                                AccountAnswerQuestion.this.questionIds = questionIds;
                            }
                        });

                    }
                });
            }
        });
    }

    public void initViews()
    {
        questionList = (ListView) findViewById(R.id.lv_question);
        adapter = new AnswerListAdapter(this, this);
        questionList.addFooterView(getLayoutInflater().inflate(R.layout.user_answer_question_foot, null));
        questionList.setAdapter(adapter);
        
        submitTimeText = (TextView) findViewById(R.id.tv_submittime);
        // Starts at 0 submissions and stays hidden until a check reports at least one wrong
        // attempt.
        submitTimeText.setText(String.format(getResources().getString(R.string.user_submitted___d_times), submitCount));
        submitTimeText.setVisibility(View.INVISIBLE);
        
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AccountAnswerQuestion.this.finish();
            }
        });
        
        nextButton = (Button) findViewById(R.id.btn_next);
        // Hidden while loading; both load callbacks make it visible.
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AccountAnswerQuestion.this.submitAnswers();
            }
        });
    }

    public void submitAnswers()
    {
        // answers from an earlier attempt must not be sent again
        submitList.clear();

        // Walks the answers in order and stops at the first blank one, showing a prompt and
        // sending nothing.
        for (int i = 0; i < answerInputs.size(); i++)
        {
             ReqSetQuestionBody.SubmitQuestion qa = new ReqSetQuestionBody.SubmitQuestion();

            // 获取对应集合返回第i个数据
            String inputVal = (String) (answerInputs.get(i).get("list_item_inputvalue"));
            //答案不能为空
            if (StringUtil.isBlank(inputVal)) {
                //非空提示
                CustomAlertDialog dialog = new CustomAlertDialog(
                        AccountAnswerQuestion.this).build()
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .setMessage(getResources().getString(R.string.user_please_enter_your_answer))
                        .addButton(getResources().getString(R.string.common_sure), false, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.show();
                return;
            }

            // Needs questionIds to have at least as many entries as answerInputs; both are filled
            // from the same response.
            String qid = questionIds.get(i).getQuestion_id();
            qa.setContent(inputVal);
            qa.setQuestion_id(qid+"");
            submitList.add(qa);
        }

        Executor executor = SysaLinManager.getInstance().getExecutor();
        // A later tap clears and refills submitList while a check may still be running, so the
        // request gets its own copy.
        final List<ReqSetQuestionBody.SubmitQuestion> toSubmit = new ArrayList<ReqSetQuestionBody.SubmitQuestion>(submitList);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A copy of submitList is taken on the UI thread and read here on the executor thread.
                userService.checkAccountQuestion(toSubmit, questionToken, new PasswordCheckCallback() {
                    @Override
                    public void onSuccess(final int count) {
                        AccountAnswerQuestion.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }

                                submitCount = count;
                                //更新提交次数
                                submitTimeText.setText(String.format(getResources().getString(R.string.user_submitted___d_times), submitCount));

                                // 答案验证通过
                                if (count == 0) {
                                    // Passes the account and security code on to the reset screen,
                                    // always with useTel set to true, whatever this screen
                                    // received.
                                    Intent intent = new Intent();
                                    intent.putExtra("useTel", true);
                                    intent.putExtra("account", account);
                                    intent.putExtra("securitycode", securityCode);
                                    intent.setClass(AccountAnswerQuestion.this, UserResetPasswordActivity.class);
                                    AccountAnswerQuestion.this.startActivity(intent);
                                } else {
                                    //至少错误1次
                                    submitTimeText.setVisibility(View.VISIBLE);

                                    //已经错误3次
                                    if (count >= 3) {
                                        CustomAlertDialog dialog = new CustomAlertDialog(AccountAnswerQuestion.this).build()
                                                .setCancelable(true)
                                                .setCanceledOnTouchOutside(true)
                                                .setMessage(getResources().getString(R.string.user_due_to_the_wrong_answer_3_times_in_a_row__your_account_has_been_locked__please_try_to_retrieve_password_again_in_24_hours))
                                                .addButton(getResources().getString(R.string.common_sure), false, new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                });
                                        dialog.show();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        AccountAnswerQuestion.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String error_msg = getResources().getString(R.string.user_network_error__please_check_conection_or_try_again_later);
                                // Same rule as in loadQuestions: error code 258 means the account
                                // is locked for 24 hours, and anything else is shown as a network
                                // error.
                                if (error instanceof BaseNetError && ((BaseNetError) error).getErrorCode() == 258) {
                                    error_msg = getResources().getString(R.string.user_due_to_the_wrong_answer_3_times_in_a_row__your_account_has_been_locked__please_try_to_retrieve_password_again_in_24_hours);
                                }
                                CustomAlertDialog dialog = new CustomAlertDialog(AccountAnswerQuestion.this).build()
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(true)
                                        .setMessage(error_msg)
                                        .addButton(getResources().getString(R.string.common_sure), false, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                dialog.show();
                            }
                        });
                    }
                });
            }
        });

    }
    
    /**
     * Shorthand for looking up a string resource, used to build the questions list.
     */
    public String getStringById(int id){
        return getResources().getString(id);
    }

    /**
     * Adds nothing beyond the base activity's resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
