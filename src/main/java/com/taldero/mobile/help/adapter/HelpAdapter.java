/*
 * Feeds a ListView with question and answer rows from two parallel arrays. The questions array
 * alone sets the row count. Each row view caches its two text views in a ViewHolder stored as the
 * view's tag, so recycled views skip findViewById.
 */
package com.taldero.mobile.help.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldero.mobile.R;

/**
 * 帮助问答列表的Adapter：第i行是第i个问题和第i个答案
 */
public class HelpAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] questions;
	private String[] answers;

	public HelpAdapter(Activity activity) {
		super();
		mInflater = LayoutInflater.from(activity);
	}

	public void setQuestions(String[] questions) {
		this.questions = questions;
	}

	public void setAnswers(String[] answers) {
		this.answers = answers;
	}

	@Override
	public int getCount() {
		// A null questions array gives an empty list, so getView is never asked for a row before
		// setQuestions.
		return questions == null ? 0 : questions.length;
	}

	@Override
	public Object getItem(int position) {
		return questions[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the array order rather than the question.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.help_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			viewHolder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view always carries the holder set when it was inflated, because every
			// row comes from the same layout.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_question.setText(questions[position]);
		// A question without an answer shows an empty answer line.
		viewHolder.tv_answer.setText(answers != null && position < answers.length ? answers[position] : "");
		return convertView;
	}

	class ViewHolder {
		TextView tv_question;
		TextView tv_answer;
	}
}
