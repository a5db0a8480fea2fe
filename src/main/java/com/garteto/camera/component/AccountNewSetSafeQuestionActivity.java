/*
 * Lets the user pick two to five questions from a fixed list of ten, type an answer to each, and
 * then passes the chosen id-and-answer pairs to AccountSafeResultActivity. Three structures stay
 * in step. questions is the pool of ids not shown in any row, answerValues holds the latest answer
 * for each question id, and questionRowOrder maps each shown id to its row's order, so sorting by
 * value gives the rows from top to bottom. Every row listener, the picker and the add and next
 * handlers update all three together. In edit mode the first two rows start without questions and
 * are filled, along with any extra rows, from answers fetched in the background.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.util.DensityUtils;
import com.garteto.camera.domain.dto.user.ReqSetQuestionBody;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.service.QuestionListCallback;
import com.garteto.camera.service.UserService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountNewSetSafeQuestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One map per question id from 0 to 9, holding the answer text under the key
     * list_item_inputvalue. Rows write here on each change, and the add and next handlers read it
     * back by id.
     */
    private List<Map<String, Object>> answerValues;
    /**
     * Maps question id to row order: 0 and 1 for the two fixed rows, and the value of
     * nextQuestionOrder when an added row was made. Only the relative order of the values matters,
     * so gaps left by removed rows do not affect the sort.
     */
    private Map<Integer, Integer> questionRowOrder;
    private Button nextButton, backButton;
    private UserService userService;
    private ProgressDialog progressDialog;
    private ActionSheet actionSheet;
    /**
     * Rebuilt in row order by each add or next click while the answers are checked.
     */
    private List<ReqSetQuestionBody.SubmitQuestion> submitQuestions = new ArrayList<>();
    /**
     * Pool of questions not assigned to any row, sorted ascending by id again whenever an entry is
     * put back.
     */
    private List<QuestionItem> questions;
    private LinearLayout questionListLayout = null;
    /**
     * The two fixed rows. Their remove callbacks do nothing, so they stay on screen.
     */
    private QuestionRow firstQuestionRow, secondQuestionRow;
    private LinearLayout.LayoutParams rowLayoutParams;
    private String firstAnswer = "";
    private String secondAnswer = "";
    /**
     * Number of rows added below the two fixed ones. The add handler refuses once this exceeds 2,
     * so the button adds at most three rows.
     */
    private int extraQuestionCount = 0;
    /**
     * Starts at 2 and is raised before each addQuestionRow call, so the first added row gets order
     * 3. It is never lowered when a row is removed, which keeps each later row's order above the
     * earlier ones.
     */
    private int nextQuestionOrder = 2;
    /**
     * Set when the PAGE_RESOURCE extra is 1. onCreate then skips preassigning questions and loads
     * the saved ones instead.
     */
    private boolean isEditMode = false;
    /**
     * Saved id-and-answer pairs returned by the user service in edit mode. addQuestionRow reads
     * the entries from index 2 onward.
     */
    private List<ReqSetQuestionBody.SubmitQuestion> savedSubmitQuestions = new ArrayList<>();

    /**
     * Builds the question list, the two fixed rows and all handlers. In edit mode the rows get
     * their questions only after loadSavedAnswers returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_question_new_set);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // The int extra is turned into a string and compared to "1". A missing extra defaults to 0
        // and leaves edit mode off.
        String from = getIntent().getIntExtra("PAGE_RESOURCE", 0) + "";
        if (from.equals("1")) {
            isEditMode = true;
        }
        // Shared layout for every row after the first: full width, with a 20 dp top margin
        // converted to pixels.
        rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(0, DensityUtils.dp2px(this, 20.0F), 0, 0);
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        // A progress dialog that cannot be dismissed by the user, shown only while saved answers
        // load in edit mode.
        progressDialog = new ProgressDialog(AccountNewSetSafeQuestionActivity.this, 3);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        answerValues = new ArrayList<>();
        questionRowOrder = new HashMap<>();
        // Ten slots, one per question id, so answerValues.get(id) is valid for every id in
        // allQuestions.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("list_item_inputvalue", "");
            answerValues.add(map);
        }
        questions = new ArrayList<>();
        allQuestions = new ArrayList<>();
        // Each id is the decimal string of the entry's position. Code can therefore parse an id
        // straight into an answerValues index, or find an entry in allQuestions by position.
        questions.add(new QuestionItem(0 + "", getResString(R.string.user_what_s_your_mother__name)));
        questions.add(new QuestionItem(1 + "", getResString(R.string.user_what_s_your_father_s_name)));
        questions.add(new QuestionItem(2 + "", getResString(R.string.user_what_s_your_spouse_s_name)));
        questions.add(new QuestionItem(3 + "", getResString(R.string.user_where_were_you_born)));
        questions.add(new QuestionItem(4 + "", getResString(R.string.user_what_was_the_name_of_the_univesity_you_graduated_from)));
        questions.add(new QuestionItem(5 + "", getResString(R.string.user_what_was_the_name_of_the_high_school_you_graduated_from)));
        questions.add(new QuestionItem(6 + "", getResString(R.string.user_what_was_the_name_of_the_middle_school_you_attended)));
        questions.add(new QuestionItem(7 + "", getResString(R.string.user_who_is_your_favorite_idol)));
        questions.add(new QuestionItem(8 + "", getResString(R.string.user_who_is_your_favorite_writer)));
        questions.add(new QuestionItem(9 + "", getResString(R.string.user_which_city_do_you_like_best)));
        // allQuestions keeps the full list for looking up text by id, while questions shrinks as
        // rows claim entries.
        allQuestions.addAll(questions);
        questionListLayout = (LinearLayout) findViewById(R.id.ll_questionlist);
        firstQuestionRow = new QuestionRow(this, 0);
        firstQuestionRow.setQuestionIndex(1);
        // Outside edit mode, the first row takes the lowest pool entry (id 0) at order 0, and that
        // entry leaves the pool. The second row below then takes id 1 the same way at order 1.
        if (!isEditMode) {
            firstQuestionRow.setSelectionQuestion(questions.get(0).getQuestionText());
            firstQuestionRow.setIndex(questions.get(0).getQuestionId());
            questionRowOrder.put(Integer.parseInt(questions.get(0).getQuestionId()), 0);
            questions.remove(0);
        }
        firstQuestionRow.setQuestionListener(new QuestionRow.QuestionRowListener() {

            @Override
            public void onQuestionClicked(final String title, final TextView textView) {
                // The picker lists the row's current question first, so title lets that question
                // go back to the pool when another is picked.
                showQuestionPicker(title, new OnQuestionSelectedListener() {
                    @Override
                    public void onSelected(QuestionItem item) {
                        textView.setText(item.getQuestionText());
                        // Moves the row's order from its old question id to the new one. Any typed
                        // answer is then copied to the new id, so switching questions keeps the
                        // text.
                        if (questionRowOrder.containsKey(Integer.parseInt(firstQuestionRow.getIndex()))) {
                            questionRowOrder.remove(Integer.parseInt(firstQuestionRow.getIndex()));
                        }
                        firstQuestionRow.setIndex(item.getQuestionId());
                        questionRowOrder.put(Integer.parseInt(item.getQuestionId()), 0);
                        if (!StringUtils.isEmpty(firstQuestionRow.getContent())) {
                            answerValues.get(Integer.parseInt(item.getQuestionId())).put("list_item_inputvalue", firstQuestionRow.getContent());
                        }
                    }
                });
            }

            @Override
            public void onRemoveClicked() {
            }

            @Override
            public void onAnswerChanged(String answer) {
                // Next is enabled only while both fixed rows have non-blank trimmed answers. Added
                // rows do not affect it.
                firstAnswer = answer.trim();
                if (!TextUtils.isEmpty(firstAnswer) && !TextUtils.isEmpty(secondAnswer)) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                // Stores the trimmed answer under the row's current question id.
                answerValues.get(Integer.parseInt(firstQuestionRow.getIndex())).put("list_item_inputvalue", answer.trim());
            }
        });
        secondQuestionRow = new QuestionRow(this, 0);
        secondQuestionRow.setQuestionIndex(2);
        if (!isEditMode) {
            secondQuestionRow.setSelectionQuestion(questions.get(0).getQuestionText());
            secondQuestionRow.setIndex(questions.get(0).getQuestionId());
            questionRowOrder.put(Integer.parseInt(questions.get(0).getQuestionId()), 1);
            questions.remove(0);
        }
        secondQuestionRow.setQuestionListener(new QuestionRow.QuestionRowListener() {
            @Override
            public void onQuestionClicked(final String title, final TextView textView) {
                showQuestionPicker(title, new OnQuestionSelectedListener() {
                    @Override
                    public void onSelected(QuestionItem item) {
                        textView.setText(item.getQuestionText());
                        // Same order handoff as the first row, using order 1.
                        if (questionRowOrder.containsKey(Integer.parseInt(secondQuestionRow.getIndex()))) {
                            questionRowOrder.remove(Integer.parseInt(secondQuestionRow.getIndex()));
                        }
                        secondQuestionRow.setIndex(item.getQuestionId());
                        questionRowOrder.put(Integer.parseInt(item.getQuestionId()), 1);
                        if (!StringUtils.isEmpty(secondQuestionRow.getContent())) {
                            answerValues.get(Integer.parseInt(item.getQuestionId())).put("list_item_inputvalue", secondQuestionRow.getContent());
                        }
                    }
                });
            }

            @Override
            public void onRemoveClicked() {
            }

            @Override
            public void onAnswerChanged(String answer) {
                secondAnswer = answer.trim();
                if (!TextUtils.isEmpty(firstAnswer) && !TextUtils.isEmpty(secondAnswer)) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                // Skips storing when the row's id parses to -1, which is not a valid answerValues
                // index.
                if (Integer.parseInt(secondQuestionRow.getIndex()) != -1) {
                    answerValues.get(Integer.parseInt(secondQuestionRow.getIndex())).put("list_item_inputvalue", answer.trim());
                }
            }
        });
        // The first row is added with default params, so only the rows after it get the top
        // margin.
        questionListLayout.addView(firstQuestionRow);
        questionListLayout.addView(secondQuestionRow, rowLayoutParams);

        findViewById(R.id.rl_add_more_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once three rows have been added (extraQuestionCount 3), another add is refused
                // and an error dialog is shown instead.
                if (extraQuestionCount > 2) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AccountNewSetSafeQuestionActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setCancelable(true);
                    sweetAlertDialog.setCanceledOnTouchOutside(true);
                    sweetAlertDialog.setContentText(getResources().getString(R.string.user_no_more_than_5_questions))
                            .setConfirmText(getResources().getString(R.string.user_ok)).show();
                } else {
                    // Entries are sorted by row order so answers are checked from top to bottom.
                    // The comparator subtracts orders, which stay small ints.
                    List<Map.Entry<Integer, Integer>> list_data = new ArrayList<>(questionRowOrder.entrySet());
                    Collections.sort(list_data, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return ((Map.Entry<Integer, Integer>) o1).getValue() - ((Map.Entry<Integer, Integer>) o2).getValue();
                        }
                    });
                    submitQuestions.clear();
                    for (int i = 0; i < list_data.size(); i++) {
                        final Integer key = list_data.get(i).getKey();
                        final String value = (String) answerValues.get(key).get("list_item_inputvalue");
                        ReqSetQuestionBody.SubmitQuestion submitQuestion = new ReqSetQuestionBody.SubmitQuestion();
                        submitQuestion.setContent(value);
                        submitQuestion.setQuestion_id(key + "");
                        submitQuestions.add(submitQuestion);
                        // On the first blank answer, finds the row showing that question id,
                        // reports its displayed number and returns without adding a row.
                        // Confirming the dialog calls that row's remove callback, which removes an
                        // added row and does nothing for the two fixed ones.
                        if (TextUtils.isEmpty(value.trim())) {
                            for (int count = 0; count < questionListLayout.getChildCount(); count++) {
                                final View child = questionListLayout.getChildAt(count);
                                if (child instanceof QuestionRow) {
                                    String tmp_index = ((QuestionRow) child).getIndex();
                                    final int childOrder = ((QuestionRow) child).getQuestionIndex();
                                    // key is an Integer and the right side is an int, so this
                                    // compares numerically after unboxing.
                                    if (key == Integer.parseInt(tmp_index)) {
                                        String targetMsg = getString(R.string.safe_question_empty_notice, childOrder);
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AccountNewSetSafeQuestionActivity.this, SweetAlertDialog.ERROR_TYPE);
                                        sweetAlertDialog.setCancelable(true);
                                        sweetAlertDialog.setCanceledOnTouchOutside(true);
                                        sweetAlertDialog.setContentText(targetMsg)
                                                .setConfirmText(getResources().getString(R.string.user_ok))
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        if (child instanceof QuestionRow) {
                                                            ((QuestionRow) child).onRemoveClicked();
                                                        }
                                                    }
                                                }).show();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Both counters rise before addQuestionRow, which uses them for the new row's
                    // displayed number and order. For example, the first add shows number 3 with
                    // order 3.
                    extraQuestionCount++;
                    nextQuestionOrder++;
                    // The argument 0 is not above 1, so the row takes a fresh question from the
                    // pool.
                    addQuestionRow(0);
                }
            }
        });

        nextButton = (Button) findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        if(isEditMode){
            // The dialog blocks input until either service callback cancels it.
            progressDialog.show();
            loadSavedAnswers();
        }
    }

    /**
     * Builds one added row. An index above 1 restores that entry of savedSubmitQuestions; any
     * other value, such as the add button's 0, takes the lowest free pool question and clears its
     * stored answer.
     */
    private void addQuestionRow(int index) {
        final QuestionRow newRow = new QuestionRow(this, 1);
        // Captured once so the row keeps this order even after its question changes.
        final int rowOrder = nextQuestionOrder;
        // extraQuestionCount has already been raised, so added rows from the button show 3, 4 and
        // 5.
        newRow.setQuestionIndex(extraQuestionCount + 2);
        if (index > 1) {
            newRow.setIndex(savedSubmitQuestions.get(index).getQuestion_id());
            // Searches allQuestions by id to get the text shown for the saved question.
            for(int i = 0;i<allQuestions.size();i++){
                if(allQuestions.get(i).getQuestionId().equals(savedSubmitQuestions.get(index).getQuestion_id())){
                    newRow.setSelectionQuestion(allQuestions.get(i).getQuestionText());
                    break;
                }
            }
            newRow.setQuestionAnswer(savedSubmitQuestions.get(index).getContent());
            // The saved id gets its order, its stored answer and its removal from the pool, just
            // as a fresh row's question does.
            questionRowOrder.put(Integer.parseInt(savedSubmitQuestions.get(index).getQuestion_id()), nextQuestionOrder);
            for(int i= 0;i<questions.size();i++){
                if(questions.get(i).getQuestionId().equals(savedSubmitQuestions.get(index).getQuestion_id())){
                    answerValues.get(Integer.parseInt(questions.get(i).getQuestionId())).put("list_item_inputvalue", savedSubmitQuestions.get(index).getContent());
                    questions.remove(i);
                    break;
                }
            }
        } else {
            // Takes the lowest-id free question from the pool.
            newRow.setSelectionQuestion(questions.get(0).getQuestionText());
            newRow.setIndex(questions.get(0).getQuestionId());
            questionRowOrder.put(Integer.parseInt(questions.get(0).getQuestionId()), nextQuestionOrder);
            // Clears any answer left under this id by an earlier row, so the new row starts blank.
            answerValues.get(Integer.parseInt(questions.get(0).getQuestionId())).put("list_item_inputvalue", "");
            questions.remove(0);
        }
        newRow.setQuestionListener(new QuestionRow.QuestionRowListener() {
            @Override
            public void onQuestionClicked(final String title, final TextView textView) {
                showQuestionPicker(title, new OnQuestionSelectedListener() {
                    @Override
                    public void onSelected(QuestionItem item) {
                        textView.setText(item.getQuestionText());
                        if (questionRowOrder.containsKey(Integer.parseInt(newRow.getIndex()))) {
                            questionRowOrder.remove(Integer.parseInt(newRow.getIndex()));
                        }
                        newRow.setIndex(item.getQuestionId());
                        // The new id gets this row's captured order, not the current
                        // nextQuestionOrder.
                        questionRowOrder.put(Integer.parseInt(item.getQuestionId()), rowOrder);
                        if (!StringUtils.isEmpty(newRow.getContent())) {
                            answerValues.get(Integer.parseInt(item.getQuestionId())).put("list_item_inputvalue", newRow.getContent());
                        }
                    }
                });
            }

            @Override
            public void onRemoveClicked() {
                // Rows numbered after this one move up by one so displayed numbers stay
                // consecutive. For example, removing number 4 of 5 turns 5 into 4.
                int questionIndex = newRow.getQuestionIndex();
                for (int i = 0; i < questionListLayout.getChildCount(); i++) {
                    View item = questionListLayout.getChildAt(i);
                    if (item instanceof QuestionRow) {
                        if (((QuestionRow) item).getQuestionIndex() > questionIndex) {
                            ((QuestionRow) item).setQuestionIndex(((QuestionRow) item).getQuestionIndex() - 1);
                        }
                    }
                }
                questionListLayout.removeView(newRow);
                // Drops this id's order entry. Only ids present in questionRowOrder are checked
                // and sent, so the row's answer no longer takes part.
                questionRowOrder.remove(Integer.parseInt(newRow.getIndex()));
                extraQuestionCount--;
                //Add back into the questions.
                String questionText = newRow.getSelectionQuestion();
                for (int i = 0; i < allQuestions.size(); i++) {
                    if (allQuestions.get(i).getQuestionText().equals(questionText)) {
                        questions.add(new QuestionItem(i + "", questionText));
                        Collections.sort(questions, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareQuestions((QuestionItem)lhs, (QuestionItem) rhs);
                            }

                            public int compareQuestions(QuestionItem lhs, QuestionItem rhs) {
                                return Integer.parseInt(lhs.getQuestionId()) < Integer.parseInt(rhs.getQuestionId()) ? -1 : 1;
                            }
                        });
                        break;
                    }
                }
            }

            @Override
            public void onAnswerChanged(String answer) {
                // Added rows only store their answer; they do not change the next button.
                answerValues.get(Integer.parseInt(newRow.getIndex())).put("list_item_inputvalue", answer.trim());
            }
        });
        questionListLayout.addView(newRow, rowLayoutParams);
    }



    /**
     * Opens a new action sheet on each call: a no-op first item for the row's current question,
     * then one item per pool entry. The selection handler treats which values from 2 upward as
     * pool positions, offset by 2.
     */
    private void showQuestionPicker(final String title, final OnQuestionSelectedListener listener) {
        actionSheet = new ActionSheet(this).build().setCancelable(true).setCanceledOnTouchOutside(true);
        actionSheet.setTitle(getString(R.string.safe_please_select_question));
        actionSheet.setDimBackground(true);
        actionSheet.addItem(title, ActionSheetColor.Blue, new OnActionSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
            }
        });

        for (int i = 0; i < questions.size(); i++) {
            actionSheet.addItem(questions.get(i).getQuestionText(), ActionSheetColor.Blue, new OnActionSheetItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    // Passes the picked pool item to the row's listener, then removes it from the
                    // pool before returning the old question. Adding and sorting first would shift
                    // the position that which - 2 points at.
                    if (which > 1) {
                        String questionText = allQuestions.get(which - 2).getQuestionText();
                        listener.onSelected(questions.get(which - 2));
                        // An empty title means the row had no question yet, so nothing goes back
                        // to the pool.
                        if (!StringUtils.isEmpty(title)) {
                            questions.remove(which - 2);
                            for (int i = 0; i < allQuestions.size(); i++) {
                                if (allQuestions.get(i).getQuestionText().equals(title)) {
                                    // Rebuilds the returned item from its position in
                                    // allQuestions, which equals its id.
                                    questions.add(new QuestionItem(i + "", title));
                                    Collections.sort(questions, new Comparator() {
                                        @Override
                                        public int compare(Object lhs, Object rhs) {
                                            return compareQuestions((QuestionItem)lhs, (QuestionItem) rhs);
                                        }

                                        public int compareQuestions(QuestionItem lhs, QuestionItem rhs) {
                                            return Integer.parseInt(lhs.getQuestionId()) < Integer.parseInt(rhs.getQuestionId()) ? -1 : 1;
                                        }
                                    });
                                    break;
                                }
                            }
                        } else {
                            questions.remove(which - 2);
                        }
                    }
                }
            });
        }

        actionSheet.show();
    }
    private List<QuestionItem> allQuestions;

    /**
     * A question choice. The id is the decimal string of its position in allQuestions and is
     * parsed back to index answerValues and questionRowOrder.
     */
    public class QuestionItem {
        private String questionId;
        private String questionText;

        public QuestionItem(String questionId, String questionText) {
            super();
            this.questionId = questionId;
            this.questionText = questionText;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionText() {
            return questionText;
        }
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }


    /**
     * Receives the pool item the user picked in showQuestionPicker.
     */
    interface OnQuestionSelectedListener {
        public void onSelected(QuestionItem item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.button_next:
                // Runs the same check as the add handler, but on success it passes the ordered
                // list to the next screen instead of adding a row.
                List<Map.Entry<Integer, Integer>> list_data = new ArrayList<>(questionRowOrder.entrySet());
                Collections.sort(list_data, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return ((Map.Entry<Integer, Integer>) o1).getValue() - ((Map.Entry<Integer, Integer>) o2).getValue();
                    }
                });
                submitQuestions.clear();
                for (int i = 0; i < list_data.size(); i++) {
                    final Integer key = list_data.get(i).getKey();
                    final String value = (String) answerValues.get(key).get("list_item_inputvalue");
                    ReqSetQuestionBody.SubmitQuestion submitQuestion = new ReqSetQuestionBody.SubmitQuestion();
                    submitQuestion.setContent(value);
                    submitQuestion.setQuestion_id(key + "");
                    submitQuestions.add(submitQuestion);
                    if (TextUtils.isEmpty(value.trim())) {
                        for (int count = 0; count < questionListLayout.getChildCount(); count++) {
                            final View child = questionListLayout.getChildAt(count);
                            if (child instanceof QuestionRow) {
                                String tmp_index = ((QuestionRow) child).getIndex();
                                final int childOrder = ((QuestionRow) child).getQuestionIndex();
                                if (key == Integer.parseInt(tmp_index)) {
                                    // Uses the next-specific message with the row's displayed
                                    // number, then stops before the next activity starts.
                                    String targetMsg = getString(R.string.safe_question_empty_next_notice, childOrder);
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AccountNewSetSafeQuestionActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    sweetAlertDialog.setCancelable(true);
                                    sweetAlertDialog.setCanceledOnTouchOutside(true);
                                    sweetAlertDialog.setContentText(targetMsg)
                                            .setConfirmText(getResources().getString(R.string.user_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    if (child instanceof QuestionRow) {
                                                        ((QuestionRow) child).onRemoveClicked();
                                                    }
                                                }
                                            }).show();
                                    return;
                                }
                            }
                        }
                    }
                }
                Intent intent = new Intent(AccountNewSetSafeQuestionActivity.this, AccountSafeResultActivity.class);
                // submitQuestions is an ArrayList, which implements Serializable, so the cast
                // holds for the extra named listobj.
                intent.putExtra("listobj", (Serializable) submitQuestions);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

//from Edit mode.
    public void loadSavedAnswers() {
        // The fetch runs on the shared executor. Both callbacks switch back with runOnUiThread
        // before touching the dialog or the rows.
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                userService.fetchSafeQuestions(new QuestionListCallback() {
                    @Override
                    public void onError(final String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On error, hides the progress dialog and shows the service's
                                // message. The rows keep no questions.
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AccountNewSetSafeQuestionActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setCancelable(true);
                                sweetAlertDialog.setCanceledOnTouchOutside(true);
                                sweetAlertDialog.setContentText(errMsg)
                                        .setConfirmText(getResources().getString(R.string.user_ok)).show();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final List<ReqSetQuestionBody.SubmitQuestion> savedQuestions) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                // Expects at least two saved entries: the first two fill the fixed
                                // rows at orders 0 and 1 and leave the pool.
                                savedSubmitQuestions = savedQuestions;
                                firstQuestionRow.setIndex(savedQuestions.get(0).getQuestion_id());
                                secondQuestionRow.setIndex(savedQuestions.get(1).getQuestion_id());
                                // A single pass over allQuestions finds the text for both saved
                                // ids.
                                for(int i = 0;i<allQuestions.size();i++){
                                    if(allQuestions.get(i).getQuestionId().equals(savedQuestions.get(0).getQuestion_id())){
                                        firstQuestionRow.setSelectionQuestion(allQuestions.get(i).getQuestionText());
                                    }
                                    if(allQuestions.get(i).getQuestionId().equals(savedQuestions.get(1).getQuestion_id())){
                                        secondQuestionRow.setSelectionQuestion(allQuestions.get(i).getQuestionText());
                                    }
                                }
                                firstQuestionRow.setQuestionAnswer(savedQuestions.get(0).getContent());
                                questionRowOrder.put(Integer.parseInt(savedQuestions.get(0).getQuestion_id()), 0);
                                secondQuestionRow.setQuestionAnswer(savedQuestions.get(1).getContent());
                                questionRowOrder.put(Integer.parseInt(savedQuestions.get(1).getQuestion_id()), 1);
                                for(int i = 0;i<questions.size();i++){
                                    if(questions.get(i).getQuestionId().equals(savedQuestions.get(0).getQuestion_id())){
                                        questions.remove(i);
                                        break;
                                    }
                                }
                                for(int i = 0;i<questions.size();i++){
                                    if(questions.get(i).getQuestionId().equals(savedQuestions.get(1).getQuestion_id())){
                                        questions.remove(i);
                                        break;
                                    }
                                }
                                // Each further entry gets its own added row through
                                // addQuestionRow(i), whose index above 1 selects the restore
                                // branch. The counters rise first, as with the add button, so
                                // added rows are numbered 3, 4 and onward.
                                if(savedQuestions.size()>2){
                                    for(int i = 2;i<savedQuestions.size();i++){
                                        extraQuestionCount++;
                                        nextQuestionOrder++;
                                        addQuestionRow(i);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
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
}
