/*
 * Supplies list rows for a list of teachers, showing each teacher's name, introduction and icon,
 * loaded through the shared image loader. The list comes from setTeachers; a null list gives zero
 * rows. Rows are reused, and their child views are looked up once per inflated row and kept in a
 * holder in the view's tag.
 */
package com.taldero.mobile.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView2;
import com.taldero.common.api.image.ImageCacheManager;
import com.taldero.common.teacher.bean.TeacherEntity;
import com.taldero.mobile.R;

import java.util.List;

public class TeacherListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept as a field but rebound on every getView call, so it refers only to the row currently
	 * being filled.
	 */
	private ViewHolder viewHolder;
	private List<TeacherEntity> teachers;

	public TeacherListAdapter(Context context) {
		this.context = context;
	}

	public void setTeachers(List<TeacherEntity> teachers) {
		this.teachers = teachers;
	}

	@Override
	public int getCount() {
		return null != teachers ? teachers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the row is not attached here; the list view attaches
			// the returned view itself.
			convertView = View.inflate(context,R.layout.teacher_list_item, null);
			viewHolder.networkimageview_icon = (NetworkImageView2) convertView.findViewById(R.id.networkimageview_icon);
			viewHolder.tv_teacher_title = (TextView) convertView.findViewById(R.id.tv_teacher_title);
			viewHolder.tv_teacher_introduce = (TextView) convertView.findViewById(R.id.tv_teacher_introduce);
			// The tag lets the else branch get this row's holder back when the view is recycled.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The placeholder icons are set before the null check, so even a row for a null teacher
		// gets them. Its text keeps the values from its last use.
		viewHolder.networkimageview_icon.setDefaultImageResId(R.drawable.default_icon03);
		viewHolder.networkimageview_icon.setErrorImageResId(R.drawable.default_icon03);
		if (teachers.get(position) != null) {
		    TeacherEntity teacher = teachers.get(position);
			viewHolder.tv_teacher_title.setText(teacher.getName());
			viewHolder.tv_teacher_introduce.setText(teacher.getIntroduction());
			viewHolder.networkimageview_icon.setImageUrl(teacher.getImgUrl(), ImageCacheManager.getInstance().getImageLoader());
		}

		return convertView;
	}

	/**
	 * Holds the icon and two text views of one row.
	 */
	private class ViewHolder {
		public NetworkImageView2 networkimageview_icon;
		public TextView tv_teacher_title;
		public TextView tv_teacher_introduce;
	}
}
