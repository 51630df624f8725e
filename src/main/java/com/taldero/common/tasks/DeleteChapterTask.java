/*
 * Works like DeleteChapterListTask but takes DownloadCourseWare wrappers. It unwraps each wrapper
 * into its CourseWareEntity and hands the whole list to one of the two DAO delete methods, chosen
 * by isLoaded. A loading dialog is shown, and dismissing it cancels the task. The caller sets list
 * and isLoaded before executing the task.
 */
package com.taldero.common.tasks;

import android.content.Context;
import android.content.DialogInterface;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.DownloadCourseWare;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.util.LogUtils;
import com.taldero.common.weight.LoadingDialog;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class DeleteChapterTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {

	@Inject
	private ICourseDownloadDao iCourseDownloadDao;
	@Inject
	private Context context;
	
	private List<DownloadCourseWare> list;
	
	private boolean isLoaded ;

	@Override
	protected String taskName() {
		return "删除章节";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = LoadingDialog.getLoadingDialog(context, "正在删除离线课件，请稍候...");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				DeleteChapterTask.this.cancel(true);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			List<CourseWareEntity> courseWarePos = new ArrayList<CourseWareEntity>();
			// A null list throws here, and the catch turns that into false. Each unwrapped entity
			// is added as returned, so null entities are passed on to the DAO.
			for (DownloadCourseWare downloadCourseWare : list) {
				CourseWareEntity courseWareEntity = downloadCourseWare.getCourseWareEntity();
				courseWarePos.add(courseWareEntity) ;
			}
			// True uses deleteByCourseWares2 and false uses deleteByCourseWares, matching the
			// other delete tasks. All unwrapped entities go to the DAO in a single call.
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

	public void setList(List<DownloadCourseWare> list) {
		this.list = list;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
}
