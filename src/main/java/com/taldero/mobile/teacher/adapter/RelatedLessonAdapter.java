/*
 * Supplies list rows for a list of courses, showing each course's image, name, duration and
 * teacher. The caller passes the list through setCourses and then calls notifyDataSetChanged so
 * the list view asks for rows again. getView inflates a row only when it has no view to reuse. It
 * keeps that row's child views in a holder stored in the row's tag, so later binds skip the
 * findViewById lookups. A null list gives zero rows.
 */
package com.taldero.mobile.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.taldero.common.api.image.ImageCacheManager;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.mobile.R;

import java.util.List;

public class RelatedLessonAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<CourseEntity> courses;
	
	public RelatedLessonAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setCourses(List<CourseEntity> courses){
		this.courses = courses;
	}
	
	@Override
	public int getCount() {
		// A list that was never set counts as empty, so the list view asks for no rows and neither
		// getItem nor getView is reached.
		return courses == null ? 0 : courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.related_lesson_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.networkimgeview_lesson = (NetworkImageView) convertView.findViewById(R.id.networkimgeview_lesson);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
			// The holder is stored in the tag so the reuse branch below can get back the same
			// child views without looking them up again.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(courses != null){
			// For a null entry the row is returned as it is, so a reused row keeps whatever it
			// last showed.
			if(null == courses.get(position)) return convertView;
			CourseEntity course = courses.get(position);
			// The default and error images are set on every bind, so a reused row shows the
			// placeholder while the new URL loads or when it fails, not the previous course's
			// picture.
			viewHolder.networkimgeview_lesson.setDefaultImageResId(R.drawable.default_icon05);
			viewHolder.networkimgeview_lesson.setErrorImageResId(R.drawable.default_icon05);
			viewHolder.networkimgeview_lesson.setImageUrl(course.getImgUrl(), ImageCacheManager.getInstance().getImageLoader());
			viewHolder.tv_title.setText(course.getCourseName());
			viewHolder.tv_time.setText("时长：" + course.getTimeLength());
			viewHolder.tv_teacher.setText("讲师：" + course.getTeacherName());
		}
		return convertView;
	}
	
	/**
	 * Holds the child views of one inflated row and lives in that row's tag.
	 */
	class ViewHolder {
		public NetworkImageView networkimgeview_lesson;
		public TextView tv_title;
		public TextView tv_time;
		public TextView tv_teacher;
	}

}
