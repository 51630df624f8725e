package com.taldero.common.tasks;

import android.content.Context;
import android.content.DialogInterface;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.util.LogUtils;
import com.taldero.common.weight.LoadingDialog;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.google.inject.Inject;

import java.util.List;

/**
 * 添加课件到下载列表中
 */
public class AddCourseWareDownloadTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {
	@Inject
	private IUserInfoDao iUserDao;
	@Inject
	private Context context;
	@Inject
	private ICourseDownloadDao iCourseDownloadDao;

	/**
	 * Compared case-insensitively with "addAllDownload" and "addDownload". Null or any other text
	 * matches neither branch, so doInBackground returns false without touching the DAO.
	 */
	private String todo ;
	private String year ;
	private CourseWareEntity courseWarePo ;
	private List<CourseWareEntity> courseWarePos;
	
	
	/* (non-Javadoc)
	 * @see com.taldero.core.task.BaseHandlerAsyncTask#taskName()
	 */
	@Override
	protected String taskName() {
		return "添加课件下载任务";
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = LoadingDialog.getLoadingDialog(context, "正在添加课件到下载队列中，请稍候...");
		// Dismissing the dialog, for example with the back key, cancels the task with
		// interruption, so closing it is the user's way to abort the add.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AddCourseWareDownloadTask.this.cancel(true);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			if ("addAllDownload".equalsIgnoreCase(todo)) {
				// A null or empty list returns false before the user lookup, so no batch save is
				// attempted.
				if (courseWarePos == null || courseWarePos.isEmpty()) {
					return false;
				}
				// The user id comes from the locally stored user record. When that record is null,
				// nothing is saved and the method falls through to false.
				UserInfoEntity userInfoEntity = iUserDao.query();
				if (userInfoEntity != null) {
					boolean flag = iCourseDownloadDao.batchSaveCourseDownload(courseWarePos,
							userInfoEntity.getUserId(), year);
					if (flag) return true;
				}
			} else if ("addDownload".equalsIgnoreCase(todo)) {
				if (courseWarePo == null ) {
					return false;
				}
				UserInfoEntity userInfoEntity = iUserDao.query();
				if (userInfoEntity != null) {
					boolean flag = iCourseDownloadDao.saveCourseDownload(courseWarePo,
							userInfoEntity.getUserId(), year);
					if (flag) return true;
				}
			}
			return false;
		} catch (Exception e) {
			LogUtils.exception(e);
			// The exception is kept in the inherited field, and the method still returns false.
			exception = e ;
			return false;
		}
	}

	public void setTodo(String todo) {
		this.todo = todo;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setCourseWarePo(CourseWareEntity courseWarePo) {
		this.courseWarePo = courseWarePo;
	}

	public void setCourseWarePos(List<CourseWareEntity> courseWarePos) {
		this.courseWarePos = courseWarePos;
	}
	
}
