/*
 * Each edit is written under the "list_item_inputvalue" key of a per-row map that belongs to the
 * owning activity. Which constructor was used decides which adapter's activity and which holder
 * supply the row position.
 */
package com.garteto.camera.component;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Map;

/**
 * Copies each edit into the answer map for the row stored in the input's tag: the answer list's
 * row (AnswerListAdapter) or the set-question row (QuestionAdapter).
 */
class AnswerTextWatcher implements TextWatcher {

    /**
     * Exactly one of adapter and questionAdapter is non-null, depending on the constructor used,
     * and afterTextChanged branches on that.
     */
    final AnswerListAdapter adapter;
    private AnswerQuestionHolder holder;
    public AnswerTextWatcher(AnswerListAdapter listAdapter,AnswerQuestionHolder questionHolder){
        this.adapter = listAdapter;
        this.holder = questionHolder;
        this.questionAdapter = null;
    }

    final QuestionAdapter questionAdapter;
    private QuestionRowHolder rowHolder;

    public AnswerTextWatcher(QuestionAdapter adapter, QuestionRowHolder holder) {
        this.adapter = null;
        this.questionAdapter = adapter;
        this.rowHolder = holder;
    }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A non-null questionAdapter selects the set-question path. The early return keeps the
        // answer-list path from running for the same edit.
        if (questionAdapter != null) {
            if((editable != null)){
                // The editText tag is unboxed as the row position, which indexes the activity's
                // answerItems list.
                int position = (Integer) (rowHolder.editText).getTag();
                ((Map) questionAdapter.activity.answerItems.get(position)).put("list_item_inputvalue", editable.toString());
            }
            return;
        }
        if(editable != null) {
            // The tag here is the position stored by AnswerListAdapter.getView, so row 0 writes
            // into answerInputs.get(0).
            int index = (Integer) holder.answerInput.getTag();
            adapter.questionActivity.answerInputs.get(index).put("list_item_inputvalue", editable.toString());
        }
    }
}
