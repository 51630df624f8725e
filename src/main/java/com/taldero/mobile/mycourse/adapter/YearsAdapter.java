/*
 * Shows a popup list of YearInfo rows, one TextView per row with the year followed by 年, and
 * colours the focused row blue and every other row grey. The caller sets the list with setList and
 * the focus with setFocusPosition. Only setFocusPosition triggers the redraw, so a new list
 * appears once it has been called.
 */
package com.taldero.mobile.mycourse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldero.common.login.bean.YearInfo;
import com.taldero.mobile.R;

import java.util.List;

/**
 * 会计年份弹出列表的Adapter：每行显示"xxxx年"，当前选中的年份高亮
 */
public class YearsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<YearInfo> list;
	/** 当前选中的行，-1表示没有 */
	private int focusPosition = -1;

	public YearsAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<YearInfo> list) {
		this.list = list;
	}

	/**
	 * A value that matches no position, such as -1, leaves every row grey.
	 */
	public void setFocusPosition(int focusPosition) {
		this.focusPosition = focusPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the YearInfo itself, and so needs setList to have run first.
		return list.get(position);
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
			// findViewById on later binds.
			convertView = mInflater.inflate(R.layout.years_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		YearInfo yearInfo = list.get(position);
		// A null entry gives an empty row. For example, year 2015 shows 2015年.
		viewHolder.tv_year.setText(yearInfo == null ? "" : yearInfo.getYear() + "年");
		// Recycled rows are reset, so only the focused row keeps the highlight.
		if (position == focusPosition) {
			viewHolder.tv_year.setTextColor(Color.rgb(0, 122, 204));
		} else {
			viewHolder.tv_year.setTextColor(Color.rgb(51, 51, 51));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_year;
	}
}
