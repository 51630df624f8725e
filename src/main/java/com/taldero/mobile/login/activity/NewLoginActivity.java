/*
 * Takes an account name as the first step of login and sends it to the server through
 * LoginPreTask. It then routes on the code in the user info of the reply. The name is prefilled
 * from shared preferences and written back only after a request finishes, and the Next button
 * stays enabled only while the field holds text. Replies with code 0 or 1 open
 * LoginConfirmActivity_ under REQUEST_CODE; an OK result from that screen opens the main screen
 * and closes this one. A bottom hint popup and the empty_view backdrop are shown and hidden
 * together, and the popup's dismiss listener hides the backdrop on every dismissal.
 */
package com.taldero.mobile.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.bean.UserInfoRes;
import com.taldero.common.manager.AppManager;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.LoginPreTask;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.App;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.mobile.main.activity.WebDetailActivity_;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_login)
@RoboGuice
public class NewLoginActivity extends BaseFragmentActivity {
    @Inject
    private Context context;
    /**
     * Backdrop that is visible while the hint popup is showing; tapping it dismisses the popup.
     */
    @ViewById
    protected View empty_view;
    @ViewById
    protected EditText et_username;
    @ViewById
    protected Button btn_next;
    @ViewById
    protected TextView tv_lookCity;
    @ViewById
    protected TextView tv_lookToast;
    /**
     * Built once by initPopupWindow at the end of initViews; the click handlers and onDestroy use
     * it without a null check, so they rely on the views having been set up first.
     */
    private PopupWindow popupWindow;
    /**
     * Used for both confirm-screen launches in judgeIntent and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager here and removed from it again in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }

    @AfterViews
    void initViews() {
        //预填用户名
        String params1 = SharedPrefHelper.getInstance().getLoginParams1();
        et_username.setText(params1);
        //设置下一步按钮
        if (StringUtil.isEmpty(params1)) {
            btn_next.setEnabled(false);
        } else {
            btn_next.setEnabled(true);
        }
        //设置用户名输入框监听
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (StringUtil.isEmpty(text)) {
                    btn_next.setEnabled(false);
                } else {
                    btn_next.setEnabled(true);
                }
            }
        });
        //设置popwindow
        initPopupWindow();
    }

    private void initPopupWindow() {
        View popupView = LayoutInflater.from(NewLoginActivity.this).inflate(R.layout.login_popup_hint, null);
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The background, together with the outside-touchable and focusable settings, lets a tap
        // outside the popup or the back key dismiss it, which then runs the dismiss listener
        // below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.exitStyle);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the backdrop on any dismissal, including those that do not come through
                // onLookToastClick or onEmptyViewClick.
                empty_view.setVisibility(View.GONE);
            }
        });
    }

    @Click(R.id.btn_next)
    void onBtnNextClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // The soft keyboard is hidden from the clicked button's window before the request starts.
        doLoginPre();
    }

    @Click(R.id.tv_lookCity)
    void onLookCityClick() {
        // Opens the in-app web screen, passing the page address and its title as extras.
        Intent intent = new Intent(this, WebDetailActivity_.class);
        intent.putExtra("url", "http://study.learning.example/mobile/cms/areas");
        intent.putExtra("title", "已开通城市");
        startActivity(intent);
    }

    @Click(R.id.empty_view)
    void onEmptyViewClick() {
        // The backdrop is hidden below even when the popup is already gone.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        empty_view.setVisibility(View.GONE);
    }

    @Click(R.id.tv_lookToast)
    void onLookToastClick(View view) {
        // A second tap on the same link closes the popup and the backdrop; otherwise the popup is
        // anchored to the bottom of the window with zero offsets and the backdrop appears.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            empty_view.setVisibility(View.GONE);
        } else {
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    private void doLoginPre() {
        // The name is read once here and captured by the callback, so edits made while the request
        // runs do not change what gets saved.
        String params1 = et_username.getText().toString();
        // Without a network no task starts and only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // A new task instance is taken from the injector on each click.
            LoginPreTask task = roboguice.RoboGuice.getInjector(context).getInstance(LoginPreTask.class);
            task.setParam1(params1);
            task.execute(new AsyncTaskHandlerImpl<Void, Void, UserInfoRes>() {
                @Override
                public void onTaskStart() {
                    super.onTaskStart();
                    showProgressDialog(NewLoginActivity.this);
                }

                @Override
                public void onTaskFinish(UserInfoRes result) {
                    super.onTaskFinish(result);
                    // The name is saved as the next prefill only when the task finishes, not when
                    // it fails, and this happens before the reply is routed.
                    SharedPrefHelper.getInstance().setLoginParams1(params1);
                    dismissProgressDialog();
                    judgeIntent(result);
                }

                @Override
                public void onTaskFailed(UserInfoRes result, Exception ex) {
                    super.onTaskFailed(result, ex);
                    dismissProgressDialog();
                    FailComment.showMsg(ex, context);
                }
            });
        } else {
            showToast(R.string.network_is_not_available);
        }
    }

    /**
     * Routes on the user info code. Codes -2 and -1 show a toast and stay on this screen. Code 0
     * stores the user info and opens the confirm screen with the typed name and needRequest true.
     * Code 1 also marks the session as logged in, saves the token and a city name, and opens the
     * confirm screen with needRequest false. A null result, null user info or any other code does
     * nothing.
     */
    private void judgeIntent(UserInfoRes result) {
        if (result != null) {
            UserInfoEntity userInfo = result.getUserInfo();
            if (userInfo != null) {
                App app = (App) getApplication();
                int code = userInfo.getCode();
                switch (code) {
                    case -2:
                        showToast("帐号不存在");
                        break;
                    case -1:
                        showToast("账号密码不匹配");
                        break;
                    case 0:
                        app.setUserInfoEntity(userInfo);
                        Intent passwordIntent = new Intent(this,LoginConfirmActivity_.class);
                        // Reads the field again here rather than using the name captured when the
                        // request started.
                        passwordIntent.putExtra("param1",et_username.getText().toString());
                        passwordIntent.putExtra("needRequest",true);
                        startActivityForResult(passwordIntent,REQUEST_CODE);
                        break;
                    case 1:
                        app.setUserInfoEntity(userInfo);
                        SharedPrefHelper.getInstance().setIsLogin(true);
                        SharedPrefHelper.getInstance().setMobileToken(result.getMobile_access_token());
                        // The city name is the area name with a fixed suffix, in the same form
                        // that SelectCityActivity and SearchActivity store.
                        SharedPrefHelper.getInstance().setCityName(userInfo.getAreaName() + "继续教育");
                        Intent confirmIntent = new Intent(this,LoginConfirmActivity_.class);
                        confirmIntent.putExtra("needRequest",false);
                        startActivityForResult(confirmIntent,REQUEST_CODE);
                        break;
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a confirm screen launched under REQUEST_CODE opens the main
        // screen and finishes this one.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            Intent intent = new Intent(this, MainActivity_.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this screen is finished and AppManager is asked to exit
        // the application.
        super.onBackPressed();
        finish();
        AppManager.getAppManager().exitApplication(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // A popup still showing is dismissed with the screen, and the backdrop is hidden first.
        if (popupWindow.isShowing()) {
            empty_view.setVisibility(View.GONE);
            popupWindow.dismiss();
        }
    }

    /**
     * Overload that takes a string resource id; it is used here for the no-network message.
     */
    public void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }
}
