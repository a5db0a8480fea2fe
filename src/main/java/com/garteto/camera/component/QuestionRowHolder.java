/*
 * Holds one question row's check box and answer field; it is stored as the row's tag and passed to
 * AnswerTextWatcher.
 */
package com.garteto.camera.component;

import android.widget.CheckBox;

import com.garteto.camera.widget.ClearableEditText;

class QuestionRowHolder {
    CheckBox checkBox;
    ClearableEditText editText;
    final AccountSetSafeQuestionActivity activity;

    QuestionRowHolder(AccountSetSafeQuestionActivity activity) {
        this.activity = activity;
    }
}
