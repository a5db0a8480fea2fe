package com.garteto.camera.component;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Map;

/**
 * Copies every edit of an answer field into the activity's answer map for that row.
 */
class AnswerTextWatcher implements TextWatcher {
    final QuestionAdapter adapter;
    private ViewHolder2 holder;

    public AnswerTextWatcher(QuestionAdapter adapter, ViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if((s != null)){
            // Position comes from the tag set in QuestionAdapter. answerItems must hold a Map at
            // every shown position; the text is stored under "list_item_inputvalue".
            int position = (Integer) (holder.editText).getTag();
            ((Map) adapter.activity.answerItems.get(position)).put("list_item_inputvalue", s.toString());
        }
    }
}
