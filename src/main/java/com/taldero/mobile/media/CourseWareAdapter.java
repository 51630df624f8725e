/*
 * Supplies list rows for course-ware entries, one per element of the given list, each showing the
 * entry's title. The row whose index equals the stored current position gets the pressed highlight
 * colour and every other row is transparent. Callers move the highlight through setCusPostion; the
 * adapter never refreshes the list itself.
 */
package com.taldero.mobile.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.mobile.R;

import java.util.ArrayList;

public class CourseWareAdapter extends BaseAdapter{
	ArrayList<CourseWareEntity>cwlist;
	private Context mContext;
	private TextView mTitle;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is highlighted until a caller
	 * sets it, and an index outside the list highlights nothing.
	 */
	private int cusPostion = 0;
	
	
	public CourseWareAdapter(ArrayList<CourseWareEntity>cwlist,Context context){
		this.cwlist = cwlist;
		this.mContext = context;
	}
	
	   public void setCusPostion(int cusPostion){
		   this.cusPostion = cusPostion;
	   }
	
	@Override
	public int getCount() {
		return cwlist.size();
	}

	@Override
	public Object getItem(int position) {
		return cwlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = LayoutInflater.from(mContext);
		// Ignores the passed convertView and inflates a fresh row on every call, so each row has
		// its background set explicitly below.
		convertView = li.inflate(R.layout.media_work_item, null);
		mTitle = (TextView) convertView.findViewById(R.id.video_title);
		String title = cwlist.get(position).getTitle();
		// highlight the currently playing item
		if(position == cusPostion){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.mediacontroller_list_pressed));
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
		mTitle.setText(title);
		
		return convertView;
	}

}
