/*
 * Deletes the download records for a given list of courseware entities while a loading dialog is
 * shown; dismissing the dialog cancels the task. The isLoaded flag chooses which DAO delete runs:
 * deleteByCourseWares2 when true, deleteByCourseWares when false. The result is the DAO's boolean,
 * or false after an exception.
 */
package com.taldero.common.tasks;

import android.content.Context;
import android.content.DialogInterface;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.util.LogUtils;
import com.taldero.common.weight.LoadingDialog;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.google.inject.Inject;

import java.util.List;

public class DeleteChapterListTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {

	@Inject
	private ICourseDownloadDao iCourseDownloadDao;
	@Inject
	private Context context;
	/**
	 * When true, the list is deleted with deleteByCourseWares2. DeleteCourseTask sets this flag
	 * for completed downloads.
	 */
	private boolean isLoaded ;
	private List<CourseWareEntity> list;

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
				DeleteChapterListTask.this.cancel(true);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Starts as false, so an exception from either DAO call still returns false, with the
		// exception stored.
		Boolean flag = false;
		try {
			if(isLoaded){
				flag = iCourseDownloadDao.deleteByCourseWares2(list);
			}else{
				flag = iCourseDownloadDao.deleteByCourseWares(list);
			}
		} catch (Exception e) {
			LogUtils.exception(e);
			exception = e;
		}
		return flag;
	}

	public void setList(List<CourseWareEntity> list) {
		this.list = list;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
}
