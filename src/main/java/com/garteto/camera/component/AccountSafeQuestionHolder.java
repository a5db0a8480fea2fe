/*
 * Holds the title and answer text views for one security-question row, tied to its owning
 * activity.
 */
package com.garteto.camera.component;

import android.widget.TextView;

class AccountSafeQuestionHolder {
	final AccountSafeQuestionActivity	activity;

	AccountSafeQuestionHolder(final AccountSafeQuestionActivity activity) {
		this.activity = activity;
	}

	TextView	answer;
	TextView	title;
}
