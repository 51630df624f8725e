/*
 * Confirms a login for a user whose details were loaded earlier into the App object, in one of two
 * modes chosen by the needRequest extra. In request mode the user enters the password again, and
 * LoginTask sends it with the param1 extra and the stored login type and area id. judgeIntent then
 * stores the token and returns RESULT_OK on code 1. In the other mode the user's name is shown and
 * one button returns RESULT_OK directly. The activity registers itself with AppManager on creation
 * and removes itself in onDestroy.
 */
package com.taldero.mobile.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.bean.UserInfoRes;
import com.taldero.common.manager.AppManager;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.LoginTask;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.App;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login_confirm)
@RoboGuice
public class LoginConfirmActivity extends BaseFragmentActivity {

	@ViewById
	protected Button btn_login;
	
	@ViewById
	protected Button btn_loginNoRequest;

	@ViewById
	protected TextView tv_areaacc;
	
	@ViewById
	protected TextView tv_username;

	@ViewById
	protected ImageView iv_head;

	@ViewById
	protected TextView tv_name;

	@ViewById
	protected EditText et_password;

	@ViewById
	protected TextView tv_back;

	/**
	 * Read once from App in onCreate. When it is null, the name and area labels keep their layout
	 * text and the login button does nothing.
	 */
	private UserInfoEntity userInfoEntity;

	@Inject
	private Context context;

	private String param1;

	/**
	 * Defaults to true when the starting intent lacks the extra, so password mode is the default.
	 */
	private boolean isNeedRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		
		isNeedRequest = getIntent().getBooleanExtra("needRequest", true);
		param1 = getIntent().getStringExtra("param1");
		App app = (App) getApplication();
		userInfoEntity = app.getUserInfoEntity();

	}

	@AfterViews
	void initViews() {
		// The two view sets are exclusive. Request mode shows username, password, login and back;
		// the other mode shows the name and the direct login button.
		if (isNeedRequest) {
			tv_username.setVisibility(View.VISIBLE);
			et_password.setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.VISIBLE);
			tv_back.setVisibility(View.VISIBLE);
			
			showUsername();
			iv_head.setBackgroundResource(R.drawable.login_top_logo);
			
			tv_name.setVisibility(View.GONE);
			btn_loginNoRequest.setVisibility(View.GONE);
		} else {
			tv_username.setVisibility(View.GONE);
			et_password.setVisibility(View.GONE);
			btn_login.setVisibility(View.GONE);
			tv_back.setVisibility(View.GONE);
			
			iv_head.setBackgroundResource(R.drawable.icon_login);
			iv_head.setVisibility(View.VISIBLE);
			
			tv_name.setVisibility(View.VISIBLE);
			if (userInfoEntity != null) {
				tv_name.setText(userInfoEntity.getRealName());
			}
			btn_loginNoRequest.setVisibility(View.VISIBLE);
		}
		// Area label: an empty area name gives the fixed "星禾继教" text; otherwise "继教" is appended
		// to the name.
		if (userInfoEntity != null) {
			String areaName = userInfoEntity.getAreaName();	
			if(StringUtil.isEmpty(areaName)){
				tv_areaacc.setText("星禾继教");
			}else{
				tv_areaacc.setText(areaName+"继教");
			}
		}
		// The login button is enabled only while the password field is non-empty by
		// StringUtil.isEmpty. Until the first edit it keeps the state the layout gives it.
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (StringUtil.isEmpty(text)) {
					btn_login.setEnabled(false);
				} else {
					btn_login.setEnabled(true);
				}
			}
		});
	}

	@Click(R.id.tv_back)
	void onBackClick() {
		finish();
	}
	
	@Click(R.id.btn_loginNoRequest)
	void onLoginNoRequestClick(){
		// No server call happens here. The current year position is reset to 0 and the caller gets
		// RESULT_OK, the same result as a successful login.
		SharedPrefHelper.getInstance().setCurrentYearPosition(0);
		setResult(RESULT_OK);
		finish();
	}

	@Click(R.id.btn_login)
	void onLoginClick() {
		// With no stored user there is no login type or area id to send, so the click is ignored.
		if (userInfoEntity != null) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				LoginTask loginTask = roboguice.RoboGuice.getInjector(context).getInstance(
						LoginTask.class); // 创建登录任务
				loginTask.setParam1(param1); // 设置参数
				loginTask.setParam2(et_password.getText().toString()); // 设置参数	
				
				// Type and area id are sent as text; for example, an area id of 12 becomes "12".
				loginTask.setLoginType(userInfoEntity.getLoginType() + "");
				loginTask.setAreaId(userInfoEntity.getAreaId() + "");
				
				loginTask
						.execute(new AsyncTaskHandlerImpl<Void, Void, UserInfoRes>() {
							@Override
							public void onTaskStart() {
								super.onTaskStart();
								showProgressDialog(LoginConfirmActivity.this);
							}

							@Override
							public void onTaskFinish(UserInfoRes result) {
								super.onTaskFinish(result);
								dismissProgressDialog();
								judgeIntent(result);
							}

							@Override
							public void onTaskFailed(UserInfoRes result,
									Exception ex) {
								super.onTaskFailed(result, ex);
								dismissProgressDialog();
								FailComment.showMsg(ex, context);
							}

						}, new Void[] {});
			} else {
				Toast.makeText(this, R.string.network_is_not_available, 1000).show();
			}
		}
	}

	/**
	 * Only code 1 changes state. It stores the token, the login flag, a city name built as the
	 * area name plus "继续教育", and a year position of 0, then returns RESULT_OK. Codes -2 and -1
	 * show a toast. Code 0, any other code, or a null reply or user info does nothing. Unlike
	 * LoginActivity, this does not call setChangeLogin.
	 */
	private void judgeIntent(UserInfoRes result) {
		if (result != null) {
			UserInfoEntity userInfo = result.getUserInfo();
			if (userInfo != null) {
				int code = userInfo.getCode();
				if (code == -2) {// 帐号不存在
					showToast("帐号不存在");
				} else if (code == -1) { // 账号密码不匹配
					showToast("账号密码不匹配");
				} else if (code == 0) {// 未找到
					
				} else if (code == 1) { // 登录成功
					SharedPrefHelper.getInstance().setMobileToken(result.getMobile_access_token());
					SharedPrefHelper.getInstance().setIsLogin(true);		
					SharedPrefHelper.getInstance().setCityName(userInfo.getAreaName()+"继续教育");
					SharedPrefHelper.getInstance().setCurrentYearPosition(0);
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * Prefixes param1 with a label chosen by the stored login type, 1 to 5. Any other type shows
	 * param1 alone.
	 */
	private void showUsername() {
		if (userInfoEntity != null) {
			int loginType = userInfoEntity.getLoginType();
			if (loginType == 1) {
				tv_username.setText("您的身份证号：" + param1);
			} else if (loginType == 2) {
				tv_username.setText("您的用户名：" + param1);
			} else if (loginType == 3) {
				tv_username.setText("您的学习卡号：" + param1);
			} else if (loginType == 4) {
				tv_username.setText("您的报名序号：" + param1);
			} else if (loginType == 5) {
				tv_username.setText("您的会计证号：" + param1);
			} else {
				tv_username.setText(param1);
			}
		}
	}
}
