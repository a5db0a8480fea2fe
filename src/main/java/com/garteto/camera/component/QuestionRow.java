package com.garteto.camera.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One safety question on the set-questions screen: its shown number, the chosen question (tapped
 * to pick another) and the answer typed for it. A row of type 1 is an added row and has a button
 * that removes it; type 0 rows are the two fixed ones. The index is the chosen question's id as
 * text, "-1" while none is chosen.
 */
public class QuestionRow extends LinearLayout {

	public interface QuestionRowListener {
		void onQuestionClicked(String title, TextView textView);

		void onRemoveClicked();

		void onAnswerChanged(String answer);
	}

	private final TextView numberView;
	private final TextView questionView;
	private final EditText answerInput;
	private QuestionRowListener listener;
	private int questionIndex;
	private String index = "-1";

	public QuestionRow(Context context, int type) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout top = new LinearLayout(context);
		numberView = new TextView(context);
		questionView = new TextView(context);
		top.addView(numberView);
		top.addView(questionView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (type == 1) {
			Button removeButton = new Button(context);
			removeButton.setText("-");
			removeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onRemoveClicked();
				}
			});
			top.addView(removeButton);
		}
		addView(top);
		answerInput = new EditText(context);
		addView(answerInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		questionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onQuestionClicked(getSelectionQuestion(), questionView);
				}
			}
		});
		answerInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null) {
					listener.onAnswerChanged(s.toString());
				}
			}
		});
	}

	public void setQuestionListener(QuestionRowListener listener) {
		this.listener = listener;
	}

	/** The number shown in front of the row, 1 for the first. */
	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
		numberView.setText(questionIndex + ".");
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getIndex() {
		return index;
	}

	public void setSelectionQuestion(String question) {
		questionView.setText(question);
	}

	public String getSelectionQuestion() {
		return questionView.getText().toString();
	}

	public void setQuestionAnswer(String answer) {
		answerInput.setText(answer);
	}

	public String getContent() {
		return answerInput.getText().toString();
	}

	/** Removes the row through its listener, as its remove button does. */
	public void onRemoveClicked() {
		if (listener != null) {
			listener.onRemoveClicked();
		}
	}
}
