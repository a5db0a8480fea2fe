/*
 * Holds one account question together with the input field and hint view built for it.
 */
package com.garteto.camera.component;

import android.widget.TextView;

import com.garteto.camera.widget.ClearableEditText;

class AnswerQuestionHolder {

	ClearableEditText answerInput;
	final AccountAnswerQuestion question;
	TextView hintView;
	
	AnswerQuestionHolder(AccountAnswerQuestion question) {
		this.question = question;
	}
	
}
