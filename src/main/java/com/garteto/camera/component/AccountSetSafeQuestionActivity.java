/*
 * Lets the user pick two to five of ten fixed security questions, answer them, and send them to
 * the user service. onCreate fills the questions list and a parallel list of ten empty answer
 * maps, then initViews wires a list adapter whose check callback keeps selectedQuestions keyed by
 * question position. The submit handler checks the count and the answers, turns each selected
 * position into a SubmitQuestion in submitQuestions, and calls submitAnswers. submitAnswers sends
 * a copy on a background executor and returns to the UI thread to show an error dialog or open the
 * result screen.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.dto.user.ReqSetQuestionBody;
import com.garteto.camera.service.SetQuestionCallback;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: AccountSetSafeQuestionActivity
 * @Description: 添加安全问题
 */
public class AccountSetSafeQuestionActivity extends BaseActivity {


    private View backButton;
    private ListView questionList;

    TextView submitButton;
    UserService userService;
    /**
     * Keys are zero-based positions in questions; the submit handler reads only the keys and their
     * count, never the Boolean values.
     */
    Map<Integer, Boolean> selectedQuestions; //选中的item
    List<String> questions; //安全问题
    /**
     * One map per question at the same position, so answerItems.get(key) in the submit handler
     * reads the answer typed for question key.
     */
    List<Map<String, Object>> answerItems;//存储答案
    /**
     * Refilled on every valid-count submit tap, so it holds only the latest attempt.
     */
    List<ReqSetQuestionBody.SubmitQuestion> submitQuestions = new ArrayList<ReqSetQuestionBody.SubmitQuestion>();//要提交的安全问题和答案


    private QuestionAdapter questionAdapter;

    /**
     * Only the back view's id is handled; any other view passed here does nothing.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_set);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // Looked up once here and used later from the executor thread in submitAnswers.
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        selectedQuestions = new HashMap<>();
        answerItems = new ArrayList<>();
        // Ten entries to match the ten questions added below, each starting with an empty answer
        // so an untouched row fails the empty-answer check.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("list_item_inputvalue", "");
            answerItems.add(item);
        }

        // Insertion order defines the question ids sent to the server: the first question is
        // position 0 and the last is 9.
        questions = new ArrayList<>();
        //初始化安全问题
        //1什么是您母亲的姓名？
        questions.add(getStringRes(R.string.user_what_s_your_mother__name));
        //2您的父亲姓名是？
        questions.add(getStringRes(R.string.user_what_s_your_father_s_name));
        //3您配偶的姓名是？
        questions.add(getStringRes(R.string.user_what_s_your_spouse_s_name));
        //4您在何处出生？
        questions.add(getStringRes(R.string.user_where_were_you_born));
        //5您毕业的大学名称是?
        questions.add(getStringRes(R.string.user_what_was_the_name_of_the_univesity_you_graduated_from));
        //6您毕业的高中名称是？
        questions.add(getStringRes(R.string.user_what_was_the_name_of_the_high_school_you_graduated_from));
        //7您毕业的中学名称是？
        questions.add(getStringRes(R.string.user_what_was_the_name_of_the_middle_school_you_attended));
        //8您最喜欢的偶像是谁？
        questions.add(getStringRes(R.string.user_who_is_your_favorite_idol));
        //9您最喜欢的作者是谁？
        questions.add(getStringRes(R.string.user_who_is_your_favorite_writer));
        //10您最喜欢哪个城市？
        questions.add(getStringRes(R.string.user_which_city_do_you_like_best));

        initViews();

    }

    public void initViews() {

        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count includes every key in the map, so it is what the adapter callback has
                // left there.
                int size = selectedQuestions.size();
                //小于2项，不能提交
                if (size < 2) {
                    new CustomAlertDialog(AccountSetSafeQuestionActivity.this).build()
                            .setCancelable(true).setCanceledOnTouchOutside(true)
                            .setMessage(getResources().getString(R.string.user_please_set_at_least_2_questions))
                            .addButton(getResources().getString(R.string.common_sure), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else if (size <= 5) {
                    // HashMap does not define key order, so the submitted list order may differ
                    // from screen order.
                    Set<Integer> keys = selectedQuestions.keySet();
                    submitQuestions.clear();
                    for (Integer key : keys) {
                        // The cast assumes the map value under this key is a String, as set in
                        // onCreate.
                        String inputValue = (String) answerItems.get(key).get("list_item_inputvalue");
                        ReqSetQuestionBody.SubmitQuestion submitQuestion = new ReqSetQuestionBody.SubmitQuestion();
                        submitQuestion.setContent(inputValue);
                        // The id is the zero-based position as text; for selected rows 0, 4 and 7
                        // the ids are "0", "4" and "7".
                        submitQuestion.setQuestion_id("" + key);
                        submitQuestions.add(submitQuestion);
                        // The check runs after the item is added, so an empty answer leaves a
                        // partial submitQuestions list, which the next tap clears.
                        if (TextUtils.isEmpty(inputValue)) {
                            //如果有没有输入答案的，提示输入答案
                            new CustomAlertDialog(AccountSetSafeQuestionActivity.this).build()
                                    .setCancelable(true).setCanceledOnTouchOutside(true)
                                    .setMessage(getResources().getString(R.string.user_please_enter_your_answer))
                                    .addButton(getResources().getString(R.string.common_sure), false, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                            return;
                        }
                    }
                    // Reached only when the count is 2 to 5 and every selected answer is
                    // non-empty.
                    submitAnswers();

                } else {
                    // More than five selected; nothing is sent.
                    new CustomAlertDialog(AccountSetSafeQuestionActivity.this).build()
                            .setCancelable(true).setCanceledOnTouchOutside(true)
                            .setMessage(getResources().getString(R.string.user_no_more_than_5_questions))
                            .addButton(getResources().getString(R.string.common_sure), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                    return;
                }


            }
        });
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(backClickListener);
        //问题列表
        questionList = (ListView) findViewById(R.id.lv_question);
        // The callback keeps selectedQuestions and the button label in step with the rows the user
        // checks.
        questionAdapter = new QuestionAdapter(this, AccountSetSafeQuestionActivity.this, new OnItemCheckedListener() {
            @Override
            public void onItemChecked(int index, boolean checked) {
                // Unchecking a stored row removes it; any other event stores the index with its
                // checked flag.
                if (selectedQuestions.containsKey(index) && !checked) {
                    selectedQuestions.remove(index);
                } else {
                    selectedQuestions.put(index, checked);
                }
                // The label shows the count, for example "Submit(3)" after three rows are checked,
                // and the plain text when none are.
                if (selectedQuestions.size() > 0) {
                    submitButton.setText(getResources().getString(R.string.user_submit) + "(" + selectedQuestions.size() + ")");
                } else {
                    submitButton.setText(getResources().getString(R.string.user_submit));
                }
            }
        });
        questionList.setAdapter(questionAdapter);

    }

    public String getStringRes(int id) {
        return getResources().getString(id);
    }

    /**
     * Sends a copy of the submitQuestions list as built by the last successful validation. The call
     * runs on the SysaLin executor, off the UI thread.
     */
    public void submitAnswers() {
        // Copying lets the UI thread clear and refill submitQuestions on a later tap without
        // changing the list being sent on the executor.
        final List<ReqSetQuestionBody.SubmitQuestion> questionsToSend = new ArrayList<ReqSetQuestionBody.SubmitQuestion>(submitQuestions);
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The callback may arrive off the UI thread, so both branches post their work with
                // runOnUiThread before touching views.
                userService.setSafetyQuestions(questionsToSend, new SetQuestionCallback() {
                    @Override
                    public void onError(final String err) {
                        // The server's error text is shown as is; the user stays on this screen
                        // and may submit again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new CustomAlertDialog(AccountSetSafeQuestionActivity.this).build()
                                        .setCancelable(true).setCanceledOnTouchOutside(true)
                                        .setMessage(err)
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
                    public void onSuccess() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This screen is not finished, so back from the result screen
                                // returns here.
                                Intent intent = new Intent(AccountSetSafeQuestionActivity.this, AccountSafeResultActivity.class);
                                startActivity(intent);
                            }
                        });

                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
