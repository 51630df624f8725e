/*
 * Renders a list of courseware study records as rows. Each row shows the courseware name, a
 * progress line and a play or replay button background, chosen by comparing listened time with
 * total time. The caller supplies records through setList, and getCount and getView both read that
 * list. Rows are recycled through a holder kept in each view's tag.
 */
package com.taldero.mobile.syn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldero.common.course.bean.CourseWareShowRecord;
import com.taldero.common.cw.CwStudyLogDao;
import com.taldero.common.cw.impl.CourseWareDaoImpl;
import com.taldero.mobile.R;

import java.util.List;

/**
 * @Description:(视图适配器)
 */
public class ChapterRecordAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater mInflater;

	private String year;

	private String userid;

	private CwStudyLogDao cwStudyLogDao;

	private CourseWareDaoImpl courseWareDao;

	private List<CourseWareShowRecord> list;
	
	public ChapterRecordAdapter(Context context, String year, String userid) {
		this.context = context;
		this.year = year;
		this.userid = userid;
		this.mInflater = LayoutInflater.from(context);
		cwStudyLogDao = new CwStudyLogDao(context);
		courseWareDao = new CourseWareDaoImpl(context);
	}

	/**
	 * Stores the reference as given and does not notify the adapter, so the caller must call
	 * notifyDataSetChanged after replacing the list.
	 */
	public void setList(List<CourseWareShowRecord> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no row is requested before setList has supplied one.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record; a caller needing the record must
		// read the list it passed in.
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
			convertView = mInflater.inflate(R.layout.chapter_record_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_chapterName = (TextView) convertView.findViewById(R.id.tv_chapterName);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.btn_click = (ImageView) convertView.findViewById(R.id.btn_click);
			// The holder rides in the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CourseWareShowRecord courseWareShowRecord = list.get(position);
		if(courseWareShowRecord != null) {
			viewHolder.tv_chapterName.setText(courseWareShowRecord.getCoursewareName());
			long listenlength = courseWareShowRecord.getListenLength();
			long totalTime = courseWareShowRecord.getTotalTime();
			// Equal or greater listened time counts as finished, so a record whose total is 0
			// shows as completed.
			if (listenlength >= totalTime) {
				viewHolder.tv_status.setText("已学完，重复听课不累计课时");
				viewHolder.btn_click.setBackgroundResource(R.drawable.button_replay_selector);
			} else {
				// Both times are split as seconds. Listened 125 and total 630 give 2 min 5 s
				// against 10 min (the total truncates), shown as 已学2分5秒/10分钟. A whole minute such
				// as 120 drops the seconds part.
				int statusM = (int) (listenlength /60);
				int statusS = (int) listenlength %60;
				int totalM = (int) totalTime/60;
				if(statusS == 0) {
					viewHolder.tv_status.setText("已学"+statusM+"分/"+ totalM+"分钟");
				} else {
					viewHolder.tv_status.setText("已学"+statusM+"分"+statusS+"秒/"+ totalM+"分钟");
				}
				viewHolder.btn_click.setBackgroundResource(R.drawable.button_play_selector);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_chapterName;
		TextView tv_status;
		ImageView btn_click;
	}

}
