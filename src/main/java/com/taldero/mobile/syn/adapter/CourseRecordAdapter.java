/*
 * Shows one text row per CourseShowRecord, holding the course name, and recycles row views through
 * a tagged ViewHolder.
 */
package com.taldero.mobile.syn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldero.common.course.bean.CourseShowRecord;
import com.taldero.mobile.R;

import java.util.List;

/**
 * 学习记录中课程列表的Adapter：每行一门课程
 */
public class CourseRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<CourseShowRecord> list;

	public CourseRecordAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the reference; callers call notifyDataSetChanged for the rows to redraw.
	 */
	public void setList(List<CourseShowRecord> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record, so callers look the record up in their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated only when there is no recycled view. The holder tagged on the view saves a
			// findViewById on every later bind.
			convertView = mInflater.inflate(R.layout.course_record_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CourseShowRecord record = list.get(position);
		// A null record gives an empty name. Every bind rewrites the text, so a recycled row never
		// keeps another course's name.
		viewHolder.tv_courseName.setText(record == null ? "" : record.getCourseName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_courseName;
	}
}
