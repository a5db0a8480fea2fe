package com.garteto.camera.component;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies each edit into the answer map for the row stored in the input's tag.
 */
class AnswerTextWatcher implements TextWatcher {

    final AnswerListAdapter adapter;
    private AnswerQuestionHolder holder;
    public AnswerTextWatcher(AnswerListAdapter listAdapter,AnswerQuestionHolder questionHolder){
        this.adapter = listAdapter;
        this.holder = questionHolder;
    }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if(editable != null) {
            int index = (Integer) holder.answerInput.getTag();
            // answerInputs needs an entry at every row position. The text is stored under
            // "list_item_inputvalue".
            adapter.questionActivity.answerInputs.get(index).put("list_item_inputvalue", editable.toString());
        }
    }
}
