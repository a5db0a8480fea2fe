/*
 * Lists submitted security questions with their answers. Each question's text comes from the
 * activity's questionTexts list and the answer from the question object. The activity supplies
 * data through setQuestions, which swaps in the given list and refreshes the view; getCount,
 * getItem and getView then read that list directly.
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

import java.util.ArrayList;
import java.util.List;

class SafeResultAdapter extends BaseAdapter {

	final AccountSafeResultActivity						activity;
	private List<ReqSetQuestionBody.SubmitQuestion>		questions;
	private final Context								context;

	public SafeResultAdapter(final AccountSafeResultActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.questions = new ArrayList<ReqSetQuestionBody.SubmitQuestion>();
	}

	@Override
	public int getCount() {
		return this.questions.size();
	}

	@Override
	public Object getItem(int position) {
		return this.questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setQuestions(List<ReqSetQuestionBody.SubmitQuestion> questions) {
		this.questions.clear();
		// The old list is emptied and then replaced by the caller's own list object, so later
		// changes the caller makes to that list show up in this adapter.
		this.questions = questions;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call, but for a recycled view it is replaced by the one
		// stored in the tag.
		SafeResultViewHolder holder = new SafeResultViewHolder(this.activity);

		ReqSetQuestionBody.SubmitQuestion question = questions.get(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_result_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.answer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(holder);
		} else {
			holder = (SafeResultViewHolder) convertView.getTag();
		}
		String question_id = question.getQuestion_id();
		// question_id must parse to an index into questionTexts: id "2" shows
		// questionTexts.get(2), and a non-numeric id throws NumberFormatException.
		holder.title.setText((CharSequence) activity.questionTexts.get(Integer.parseInt(question_id)));
		holder.answer.setText(question.getContent());

		return convertView;
	}

}
