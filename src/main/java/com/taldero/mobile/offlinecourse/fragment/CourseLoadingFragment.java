/*
 * Shows the downloading courses for one chosen year in a list, opens a course's chapters on tap,
 * and offers an edit mode for choosing and deleting courses. A year arrives through
 * onYearItemClick, and loadData fetches the courses in a background task. It then shows either the
 * list or the warning layout and tells the host activity, through DeleteBtnListener, whether to
 * show its delete button. In edit mode the checked rows live in the adapter's static isSelected
 * map, keyed by list position, and checkNum counts them to drive the choose-all label. A delete
 * runs DeleteCourseTask on the checked items and, if it succeeds, reloads with afterDelete true so
 * that edit mode is left afterwards.
 */
package com.taldero.mobile.offlinecourse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.DownloadCourse;
import com.taldero.common.login.bean.YearInfo;
import com.taldero.common.tasks.DeleteCourseTask;
import com.taldero.common.tasks.LoadCourseDownloadingTask;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.Tips;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.offlinecourse.DeleteBtnListener;
import com.taldero.mobile.offlinecourse.OnTopBtnClickListener;
import com.taldero.mobile.offlinecourse.OnYearItemClickListener;
import com.taldero.mobile.offlinecourse.activity.OfflineChapterActivity_;
import com.taldero.mobile.offlinecourse.adapter.CourseLoadingAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

public class CourseLoadingFragment extends RoboBaseFragment implements AdapterView.OnItemClickListener, OnYearItemClickListener,OnTopBtnClickListener{
	
	protected LinearLayout ll_offline_warn;
	
	protected TextView tv_delete;
	protected TextView tv_choose;
	protected LinearLayout ll_deleteLayout;
	protected Button btn_myCourse;
	protected TextView tv_course_hint;
	
	/**
	 * onChooseClick compares tv_choose's text with these two constants, so the label shown is also
	 * the state of the select-all toggle.
	 */
	private static final String TAB_CHOOSEALL = "全选";
	private static final String TAB_CANCELALL = "取消全选";
	@Inject
	private Context context;
	protected ListView lv_courseLoading;
	private CourseLoadingAdapter adapter;
	private List<DownloadCourse> list;
	private YearInfo currentYearInfo;
	private DeleteBtnListener deleteBtnListener;
	/**
	 * Holds the isRefreshAll flag from the last onYearItemClick; when it is true, onResume reloads
	 * the current year, or shows the warning if no year is set.
	 */
	private boolean isRefreshNow;
	/**
	 * True between onDelteClick and onCancelClick; while it is true, row taps toggle checkboxes
	 * instead of opening a course.
	 */
	private boolean isEditable ;
	/**
	 * Counts the checked rows alongside the adapter map; it equals list.size() when every row is
	 * checked.
	 */
	private int checkNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	/**
	 * Called from onViewChanged once the views are bound; it starts with an empty list so that
	 * onCancelClick and onChooseClick have a non-null list before the first load.
	 */
	void initListView() {
		 list = new ArrayList<DownloadCourse>();
		adapter = new CourseLoadingAdapter(getActivity());
		adapter.setList(list);
		lv_courseLoading.setAdapter(adapter);
		lv_courseLoading.setOnItemClickListener(this);
		tv_course_hint.setText(R.string.string_course_no_loading);
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement DeleteBtnListener, or this cast throws
		// ClassCastException on attach.
		deleteBtnListener = (DeleteBtnListener) activity;
	}
	void onMyCourseClick(){
		Intent intent = new Intent(getActivity(),MyCourseActivity_.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	
		if(isEditable){
			
			// The ViewHolder comes from the row's tag; the checkbox is toggled first, and its new
			// state is then written into the static map so the two stay in step.
			CourseLoadingAdapter.ViewHolder viewHolder = (CourseLoadingAdapter.ViewHolder) view.getTag();
			viewHolder.checkbox.toggle();
			CourseLoadingAdapter.getIsSelected().put(position,viewHolder.checkbox.isChecked());
			if(viewHolder.checkbox.isChecked()){
				checkNum++;
			}else{
				checkNum--;
			}
			// Example: with 3 rows and 2 checked, checking the third makes checkNum 3, and the
			// label switches to the cancel-all text.
			if(checkNum == list.size()){
				tv_choose.setText(TAB_CANCELALL);
			}else{
				tv_choose.setText(TAB_CHOOSEALL);
			}
			
		}else if(list != null && list.get(position)!=null){
			CourseEntity courseEntity = list.get(position).getCourseEntity();
			if(courseEntity != null){
				Intent intent = new Intent(getActivity(),OfflineChapterActivity_.class);
				intent.putExtra("courseId", courseEntity.getCourseId());
				intent.putExtra("courseName", courseEntity.getCourseName());
				// The year is sent as a String, made by joining it with an empty string.
				intent.putExtra("courseYear", courseEntity.getYear()+"");
				intent.putExtra("position", 0);
				startActivity(intent);
			}
		}
		
	}
	@Override
	public void onYearItemClick(Object yearInfo,boolean isRefreshAll) {
		
		currentYearInfo = (YearInfo) yearInfo;
		isRefreshNow = isRefreshAll;
		// With isRefreshAll false, only the year is stored, and no load happens here or in
		// onResume.
		if(isRefreshNow){
			if(currentYearInfo != null){
				int currentYear = currentYearInfo.getYear();
				loadData(currentYear,false);
			}
		}
		
	}
	@Override
	public void onResume() {
	
		super.onResume();
		if(isRefreshNow){
			if(currentYearInfo != null){
				int currentYear = currentYearInfo.getYear();
				loadData(currentYear,false);
			} else {
				// No year has been chosen, so the warning layout replaces the list and the host
				// hides its delete button.
				ll_offline_warn.setVisibility(View.VISIBLE);
				lv_courseLoading.setVisibility(View.GONE);
				deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_NO_SHOW);
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * afterDelete is true only for the reload after a delete, so edit mode is left once that reload
	 * succeeds or fails.
	 */
	private void loadData(int currentYear,final boolean afterDelete) {
		// Each load gets a new task instance from the injector.
		LoadCourseDownloadingTask loadCourseDownloadingTask = RoboGuice.getInjector(getActivity()).getInstance(LoadCourseDownloadingTask.class);
		loadCourseDownloadingTask.setYear(currentYear+"");
		loadCourseDownloadingTask.execute(new AsyncTaskHandlerImpl<Void, Void, List<DownloadCourse>>() {
			@Override
			public void onTaskStart() {
				super.onTaskStart();
				showProgressDialog(getActivity());
			}
			@Override
			public void onTaskFailed(List<DownloadCourse> result, Exception exception) {
				super.onTaskFailed(result, exception);
				dismissProgressDialog();
				ll_offline_warn.setVisibility(View.VISIBLE);
				lv_courseLoading.setVisibility(View.GONE);
				deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_NO_SHOW);
				// Leaving edit mode after a delete also clears the selection map and checkNum.
				if(afterDelete){
					onCancelClick();
				}
			}
			@Override
			public void onTaskFinish(List<DownloadCourse> result) {
				super.onTaskFinish(result);
				dismissProgressDialog();
			
				if(result != null && result.size() > 0){
					ll_offline_warn.setVisibility(View.GONE);
					lv_courseLoading.setVisibility(View.VISIBLE);
					// The list is replaced, so later position lookups in onItemClick and
					// onDeleteClick index into this result.
					list = result;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_SHOW_DELETE);
				}else{
					ll_offline_warn.setVisibility(View.VISIBLE);
					lv_courseLoading.setVisibility(View.GONE);
					deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_NO_SHOW);
				}
				if(afterDelete){
					onCancelClick();
				}
			}
			
		});
	}

	@Override
	public void onDelteClick() {
	
		isEditable = true;
		adapter.setCheckBoxVisible(true);
		ll_deleteLayout.setVisibility(View.VISIBLE);
	}
	@Override
	public void onCancelClick() {
	
		isEditable = false;
		adapter.setCheckBoxVisible(false);
		ll_deleteLayout.setVisibility(View.GONE);
		// Only the positions below the current list size are reset, and they are set to false
		// rather than removed.
		for(int i=0;i< list.size();i++){
			CourseLoadingAdapter.getIsSelected().put(i, false);
		}
		checkNum = 0;
		adapter.notifyDataSetChanged();
		
		tv_choose.setText(TAB_CHOOSEALL);
	}
	void onChooseClick(){
		
		// Both branches depend on the label matching a constant exactly; any other text leaves the
		// selection unchanged.
		if (tv_choose.getText().toString().equals(TAB_CHOOSEALL)) {
			for(int i=0;i< list.size();i++){
				CourseLoadingAdapter.getIsSelected().put(i, true);
			}
			checkNum = list.size();
			adapter.notifyDataSetChanged();
			tv_choose.setText(TAB_CANCELALL);
		} else if (tv_choose.getText().toString().equals(TAB_CANCELALL)) {
			for(int i=0;i< list.size();i++){
				CourseLoadingAdapter.getIsSelected().put(i, false);
			}
			checkNum = 0;
			adapter.notifyDataSetChanged();
			tv_choose.setText(TAB_CHOOSEALL);
		}
	
	}
	void onDeleteClick(){
		LogUtils.d("callback",CourseLoadingAdapter.getIsSelected().toString());
		// With nothing checked, a short tip is shown and no task is started.
		if(checkNum >0 ){
			List<DownloadCourse> deleteList = new ArrayList<DownloadCourse>();
			DeleteCourseTask deleteCourseTask = RoboGuice.getInjector(context).getInstance(DeleteCourseTask.class);
			HashMap<Integer,Boolean> isSelected = CourseLoadingAdapter.getIsSelected();
			// Each entry whose value is true maps its position key back to the course at that
			// index in list.
			for(Map.Entry<Integer, Boolean> entry:isSelected.entrySet()){
				if(entry.getValue()){
					deleteList.add(list.get(entry.getKey()));
				}
			}
			deleteCourseTask.setList(deleteList);
			deleteCourseTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
				
				@Override
				public void onTaskFinish(Boolean result) {
					super.onTaskFinish(result);
					
					// On a false result or a failure, edit mode and the list stay as they are; a
					// reload also needs a current year.
					if(result){
						if(currentYearInfo != null){
							int currentYear = currentYearInfo.getYear();
							loadData(currentYear,true);
						}
					}
					
				}
				@Override
				public void onTaskFailed(Boolean result, Exception exception) {
					super.onTaskFailed(result, exception);
				}
			});
			
		
		}else{
			Tips.tipShort(getActivity(), "请选择要删除的课节");
		}
	}
	
}
