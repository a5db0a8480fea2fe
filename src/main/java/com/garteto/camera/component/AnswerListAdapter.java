/*
 * Shows one row per security question, each with the question's text and an input for the answer.
 * The activity's questions list supplies the text, indexed by each item's question_id. Each row's
 * input is tagged with its position, and an AnswerTextWatcher uses that tag to copy typed text
 * into the activity's answerInputs. Rows are built once per position and reused from a cache.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.dto.user.ResQuestionIdBody;
import com.garteto.camera.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AnswerListAdapter extends BaseAdapter {

    private final Context context;
    private List<ResQuestionIdBody.QuestionId> questions;

    final AccountAnswerQuestion questionActivity;
    /**
     * Keeps one inflated row per position for the adapter's lifetime. getView returns the cached
     * row instead of convertView, so each row keeps its typed text and its watcher. setQuestions
     * does not touch this cache, so a position that was already built keeps its earlier view.
     */
    private HashMap<Integer ,View> viewCache = new HashMap<Integer, View>();
    public AnswerListAdapter(AccountAnswerQuestion questionActivity,Context context){
        this.questionActivity = questionActivity;
        this.context = context;
        questions = new ArrayList<ResQuestionIdBody.QuestionId>();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setQuestions(List<ResQuestionIdBody.QuestionId> list){
        // The previous list is emptied in place, and then the field holds the caller's list object
        // itself, not a copy.
        questions.clear();
        questions = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // convertView is never used. A row is inflated only the first time a position is asked
        // for.
        if(viewCache.get(position) == null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ResQuestionIdBody.QuestionId question = questions.get(position);
            view = inflater.inflate(R.layout.activity_answerquestion_item, null);
            AnswerQuestionHolder holder = new AnswerQuestionHolder(questionActivity);
            holder.hintView = (TextView)view.findViewById(R.id.tv_title);
            String questionTag = question.getQuestion_id();
            // question_id must be a numeric string. It is used as an index into the activity's
            // questions list, so "2" shows questions.get(2). A non-numeric id throws
            // NumberFormatException.
            int questionIndex = Integer.parseInt(questionTag);
            String questionText = questionActivity.questions.get(questionIndex);
            holder.hintView.setText(questionText);
            holder.answerInput = (ClearableEditText)view.findViewById(R.id.et_input);
            // The position tag is the key AnswerTextWatcher uses to pick the answerInputs entry
            // for this row.
            holder.answerInput.setTag(position);
            holder.answerInput.addTextChangedListener(new AnswerTextWatcher(this,holder));
            holder.answerInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent motionEvent) {
                    // On finger lift, focus is requested 500 ms later. Returning false still lets
                    // the EditText handle the touch itself.
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.requestFocus();
                            }
                        },500);
                    }
                    return false;
                }
            });
            view.setTag(holder);
            viewCache.put(position,view);
        }else
        {
            view = viewCache.get(position);
        }
        return view;
    }
}
