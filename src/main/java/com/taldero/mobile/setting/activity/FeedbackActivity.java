/*
 * Collects free-text feedback and submits it. Typing toggles the commit button and the divider
 * colour, and a commit click reads the text and builds a FeedbackTask that carries the stored
 * user's id when one exists. The task runs behind a progress dialog. A successful reply shows a
 * positioned custom toast, and one second later a message to the handler closes the activity; a
 * null reply shows a network error instead.
 */
package com.taldero.mobile.setting.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.tasks.FeedbackTask;
import com.taldero.common.util.DensityUtil;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.StringUtil;
import com.taldero.common.util.Tips;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mcp.api.jj.response.FeedbackRes;
import com.taldero.mobile.BaseActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.google.inject.Inject;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@EActivity
@RoboGuice
public class FeedbackActivity extends BaseActivity {

	@ViewById
	protected EditText et_content;
	@ViewById(R.id.go_back)
	protected LinearLayout go_back;
	@ViewById(R.id.btn_synchronous)
	protected ImageView btn_synchronous;
	@ViewById(R.id.btn_download)
	protected ImageView btn_download;
	@ViewById(R.id.tv_title)
	protected TextView tv_title;
	@ViewById(R.id.btn_commit)
	protected Button btn_commit;
	@ViewById
	protected View line;
	@ViewById
	protected RelativeLayout rl_title;
	

	/**
	 * Injected by RoboGuice, this context is used to fetch a FeedbackTask on each submit and is
	 * passed to the failure messages and tips.
	 */
	@Inject
	private Context context;
	@Inject
	private IUserInfoDao userInfoDao;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		// Starts gray, the same colour afterTextChanged applies when the field is empty.
		line.setBackgroundColor(Color.rgb(220, 220, 220));
		tv_title.setText("意见反馈");
		btn_download.setVisibility(View.GONE);
		btn_synchronous.setVisibility(View.GONE);
		go_back.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		et_content.addTextChangedListener(new TextWatcher() {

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
				String content = s.toString();
				// Any non-zero length, even a single space, turns the divider and button teal and
				// enables the button; clearing the field turns them gray again and disables the
				// button.
				if(content.length()>0){
					line.setBackgroundColor(Color.rgb(31, 174, 169));
					btn_commit.setTextColor(Color.rgb(31, 174, 169));
					btn_commit.setEnabled(true);
				}else{
					line.setBackgroundColor(Color.rgb(220, 220, 220));
					btn_commit.setTextColor(Color.rgb(136, 137, 153));
					btn_commit.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.btn_commit:
			doSubmit();
			break;
		}
	}

	private void doSubmit() {
		String content = et_content.getText().toString();
		// Empty content shows a toast and sends no task.
		if (StringUtil.isEmpty(content)) {
			showToast("请填写您需要反馈的内容");
		} else {
			// A fresh task is taken from the injector on every submit, so each request carries
			// only this call's content and user id.
			FeedbackTask feedbackTask = roboguice.RoboGuice.getInjector(context)
					.getInstance(FeedbackTask.class);
			feedbackTask.setContent(content);
			UserInfoEntity userInfo = userInfoDao.query();
			// With no stored user the task is still sent, only without a user id.
			if (userInfo != null) {
				feedbackTask.setUserId(userInfo.getUserId());
			}
			feedbackTask.execute(new AsyncTaskHandlerImpl<Void, Void, FeedbackRes>() {

				@Override
				public void onTaskStart() {
					super.onTaskStart();
					showProgressDialog();
				}

				@Override
				public void onTaskFailed(FeedbackRes result, Exception e) {
					super.onTaskFailed(result, e);
					dismissProgressDialog();
					FailComment.showMsg(e, context);
				}

				@Override
				public void onTaskFinish(FeedbackRes result) {
					super.onTaskFinish(result);
					dismissProgressDialog();
					// A non-null reply whose result is false shows nothing and leaves the screen
					// open; only a true result shows the toast and starts the delayed close.
					if (result != null) {
						if (result.isResult())
							showCustomToast();
					}else{
						Tips.tipShort(context, R.string.network_error);
					}
				}

			});
		}
	}

	private void showCustomToast(){
		final Toast toast = new Toast(FeedbackActivity.this);
		LayoutInflater inflater = LayoutInflater.from(FeedbackActivity.this);
		View view = inflater.inflate(R.layout.feedback_toast, null);
		toast.setView(view);
		int etHeight = et_content.getHeight();
		int toastHeight = DensityUtil.dip2px(FeedbackActivity.this, 96);
		int rlHeight = rl_title.getHeight();
		// Centres the toast on the text field's midpoint and shifts it down by the title bar's
		// height, using integer halves; for example a 600 px field, a 192 px toast and a 120 px
		// title give 300 - 96 + 120 = 324 px from the top.
		int offsetYhight = (etHeight/2)-(toastHeight/2)+rlHeight;
		LogUtils.d(""+offsetYhight);
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, offsetYhight);
		toast.setDuration(1000);
		toast.show();
		// After one second the runnable asks the handler to finish the activity and cancels the
		// toast, so the success message is the last thing the screen shows.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(FINISH);
				toast.cancel();
			}
		}, 1000);
	}
	
	private static final int FINISH = 1;
	/**
	 * Created during construction on the UI thread, so it uses that thread's looper; FINISH is the
	 * only message it acts on, and that message finishes this activity.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case FINISH:
				FeedbackActivity.this.finish();
				break;
			}
		};
	};
	
}
