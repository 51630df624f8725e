/*
 * Deletes every downloaded courseware of the given courses while a loading dialog is shown;
 * dismissing the dialog cancels the task. For each course it queries the download records for that
 * user, year and course, mapping them to courseware entities through the courseware DAO. When
 * isLoaded is true it queries completed downloads; otherwise it queries those still downloading.
 * All collected entities then go to one DAO delete call, so the caller sets list and isLoaded
 * first.
 */
package com.taldero.common.tasks;

import android.content.Context;
import android.content.DialogInterface;

import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.DownloadCourse;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.util.LogUtils;
import com.taldero.common.weight.LoadingDialog;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class DeleteCourseTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {
	
	@Inject
	private ICourseDownloadDao iCourseDownloadDao;
	
	@Inject
	private ICourseWareDao iCourseWareDao;
	
	@Inject
	private Context context;
	
	private List<DownloadCourse> list;
	
	private boolean isLoaded ;
	
	@Override
	protected String taskName() {
		return "删除课程";
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = LoadingDialog.getLoadingDialog(context, "正在删除离线课程，请稍候...");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				DeleteCourseTask.this.cancel(true);
				dialog.dismiss();
			}
		});
		dialog.show();
	}



	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			List<CourseWareEntity> courseWarePos = new ArrayList<CourseWareEntity>();
			for (DownloadCourse downloadCourse : list) {
				CourseEntity courseEntity = downloadCourse.getCourseEntity();
				// Entries without a course entity are skipped and contribute nothing to the
				// delete.
				if(courseEntity != null){
					if(isLoaded){
						//删除已完成的
						List<CourseDownload> downList = iCourseDownloadDao.queryLoadedByCourseId(courseEntity.getUserId(),courseEntity.getYear()+"",courseEntity.getCourseId());
						List<CourseWareEntity> queryListByCwId = iCourseWareDao.queryListByCwId(courseEntity.getUserId(),courseEntity.getYear()+"",downList);
						courseWarePos.addAll(queryListByCwId);
					}else{
						//删除下载中的
						List<CourseDownload> downList = iCourseDownloadDao.queryLoadingByCourseId(courseEntity.getUserId(),courseEntity.getYear()+"",courseEntity.getCourseId());
						List<CourseWareEntity> queryListByCwId = iCourseWareDao.queryListByCwId(courseEntity.getUserId(),courseEntity.getYear()+"",downList);
						courseWarePos.addAll(queryListByCwId);
					}
				}
			}
			// Entities from all courses are deleted in one call. If no records matched, the DAO
			// receives an empty list.
			if(isLoaded){
				return iCourseDownloadDao.deleteByCourseWares2(courseWarePos);
			}else{
				return iCourseDownloadDao.deleteByCourseWares(courseWarePos);
			}
		} catch (Exception e) {
			LogUtils.exception(e);
			exception = e;
			return false ;
		}
	}

	public void setList(List<DownloadCourse> list) {
		this.list = list;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
}
