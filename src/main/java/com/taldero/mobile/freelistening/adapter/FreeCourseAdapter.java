/*
 * Binds a list of courses to rows built from the related-lesson layout, showing each course's
 * image, title, duration and teacher. The caller supplies the list through setFreeCourses, and
 * getCount treats a null list as empty. setFreeCourses does not call notifyDataSetChanged, so the
 * caller has to call it for the shown list to refresh.
 */
package com.taldero.mobile.freelistening.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.taldero.common.api.image.ImageCacheManager;
import com.taldero.mcp.api.jj.entitys.CourseEntity;
import com.taldero.mobile.R;

import java.util.List;

public class FreeCourseAdapter extends BaseAdapter{

	private List<CourseEntity> freeCourses;

	private Context context;
	private LayoutInflater mInflater;
	
	public FreeCourseAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setFreeCourses(List<CourseEntity> freeCourses) {
		this.freeCourses = freeCourses;
	}
	
	@Override
	public int getCount() {
		
		return freeCourses==null?0:freeCourses.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Assumes a list is set; with none, getCount returns 0, so rows are not requested.
		return freeCourses.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The id is just the row position, so it changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row looks its views up once and keeps them in a tag, and recycled rows read the
		// tag instead of searching again.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.related_lesson_item, null);
			viewHolder = new ViewHolder();
			viewHolder.networkimgeview_lesson = (NetworkImageView)convertView.findViewById(R.id.networkimgeview_lesson);
			viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_teacher = (TextView)convertView.findViewById(R.id.tv_teacher);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Set on every bind, so a recycled row shows the placeholder while a new image loads or
		// when it fails.
		viewHolder.networkimgeview_lesson.setDefaultImageResId(R.drawable.default_icon05);
		viewHolder.networkimgeview_lesson.setErrorImageResId(R.drawable.default_icon05);
		if(freeCourses!=null&&freeCourses.get(position)!=null){
			CourseEntity course = freeCourses.get(position);
			// Setting a new URL on a recycled image view replaces the image request that view made
			// for its previous course.
			viewHolder.networkimgeview_lesson.setImageUrl(course.getImgUrl(), ImageCacheManager.getInstance().getImageLoader());
			viewHolder.tv_title.setText(course.getCourseName());
			viewHolder.tv_time.setText("时长："+course.getTimeLength());
			viewHolder.tv_teacher.setText("讲师："+course.getTeacherName());
		}
		return convertView;
	}
	class ViewHolder{
		public NetworkImageView networkimgeview_lesson;
		public TextView tv_title;
		public TextView tv_teacher;
		public TextView tv_time;
	}
}
