/*
 * Turns a failed request's exception into user feedback, and for server error code -2 into a
 * forced logout. NoNetException goes to AppUtil.showNoNetDialog, other server codes show the
 * exception's message briefly, and any other exception shows a generic network-error text. Every
 * path ends by logging the exception.
 */
package com.taldero.mobile.inject;

import android.content.Context;
import android.content.Intent;

import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.login.dao.impl.UserDaoImpl;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.Tips;
import com.taldero.mobile.R;
import com.taldero.mobile.login.activity.NewLoginActivity_;
import com.taldero.mobile.widget.AppUtil;

public class FailComment {
	
	public static void showMsg(Exception ex, Context context) {
		if (ex instanceof NoNetException) {		
			AppUtil.showNoNetDialog(context,"");
		} else if (ex instanceof ServerErrCodeException) {
			ServerErrCodeException exception = (ServerErrCodeException) ex;
			if (exception != null) {
				if (exception.getErrcode() == -2) {
					Tips.tipLong(context, ex.getMessage());
					
					// Logout order: the stored user is deleted and both login flags are reset
					// before downloads stop and the login screen opens.
					IUserInfoDao dao = new UserDaoImpl(context);
					dao.delete();
					SharedPrefHelper.getInstance().setIsLogin(false);
					SharedPrefHelper.getInstance().setChangeLogin(true);
					
					context.stopService(new Intent(context, CourseDownloadService.class));
					
					Intent intent = new Intent(context, NewLoginActivity_.class);
					context.startActivity(intent);
				} else {
					Tips.tipShort(context, ex.getMessage());
				}
			}
		} else {
			Tips.tipShort(context,  R.string.network_error);
		}
		
		LogUtils.exception(ex);
	}

}
