/*
 * Adapts the activity's question list into rows. Each row is a check box labelled with the
 * question, plus an answer field shown only while the box is checked. Each position's row is
 * inflated once and kept in viewCache, so the recycled view the list offers is ignored and answers
 * typed into a row survive scrolling. Text edits go to an AnswerTextWatcher holding the row's
 * holder, and check changes go to the listener with the row position.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.widget.ClearableEditText;

import java.util.HashMap;

class QuestionAdapter extends BaseAdapter {
    /**
     * Keyed by list position. A cached row keeps the question text that was set when it was first
     * built.
     */
    private HashMap<Integer,View> viewCache = new HashMap<>();
    OnItemCheckedListener listener;
    private final Context context;
    final AccountSetSafeQuestionActivity activity;




    public QuestionAdapter(AccountSetSafeQuestionActivity activity, Context context, OnItemCheckedListener l) {
        super();
        this.activity = activity;
        this.listener = l;
        this.context = context;
    }

    @Override
    public int getCount() {
        return  activity.questions.size();
    }

    @Override
    public Object getItem(int position) {
        return  activity.questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The incoming view is replaced or ignored in both branches.
        if (viewCache.get(position) == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.activity_question_item, null);
            final QuestionRowHolder holder = new QuestionRowHolder(activity);
            holder.editText = (ClearableEditText) view.findViewById(R.id.et_input);
            holder.editText.setTag(position);
            holder.editText.addTextChangedListener(new AnswerTextWatcher(this, holder));

            holder.editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent ev) {
                    // Focus is requested 500 ms after the finger lifts. Returning false leaves the
                    // touch to the field's normal handling.
                    if(ev.getAction() ==  MotionEvent.ACTION_UP){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.requestFocus();
                            }
                        }, 500);
                    }
                    return false;
                }
            });
            holder.checkBox = (CheckBox) view.findViewById(R.id.iv_question);
            holder.checkBox.setText( activity.questions.get(position));
            // The box's tag holds its answer field, so the change listener can show or hide it.
            holder.checkBox.setTag(holder.editText);

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((ClearableEditText)buttonView.getTag()).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    // Called on every change, so the adapter needs a non-null listener; the
                    // position here is 0-based.
                    listener.onItemChecked(position, isChecked);
                }
            });
            viewCache.put(position,  view);
            view.setTag(holder);
        } else {
            view = viewCache.get(position);
            QuestionRowHolder holder = (QuestionRowHolder)view.getTag();

        }
        return view;
    }
}
