/*
 * Shows the activity's submitted security questions as rows of question text and answer. It reads
 * submitQuestions live on every call, so the activity must notify the adapter after changing that
 * list. Rows are recycled through an AccountSafeQuestionHolder kept in the view's tag.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.dto.user.ReqSetQuestionBody;

class SafeQuestionAdapter extends BaseAdapter {

	final AccountSafeQuestionActivity activity;
	
	private final Context context;

	public SafeQuestionAdapter(AccountSafeQuestionActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.activity.submitQuestions.size();
	}

	@Override
	public Object getItem(int position) {
		return this.activity.submitQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // For recycled rows, this freshly built holder is replaced by the one in the tag.
        AccountSafeQuestionHolder holder = new AccountSafeQuestionHolder(activity);
        ReqSetQuestionBody.SubmitQuestion question = this.activity.submitQuestions.get(position);
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_result_item, null);
            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.answer = (TextView) convertView.findViewById(R.id.tv_answer);
            convertView.setTag(holder);
        } else {
            holder = (AccountSafeQuestionHolder) convertView.getTag();
        }
        // Question ids arrive as strings and are parsed as integers to look up the display text in
        // questionTexts; for example, id "3" reads entry 3. A non-numeric id throws
        // NumberFormatException.
        String question_id = question.getQuestion_id();
        holder.title.setText(this.activity.questionTexts.get(Integer.parseInt(question_id)));
        holder.answer.setText(question.getContent());
		return convertView;
	}

}
