/*
 * Login screen that adapts its two input fields to one of six login types and sends the entered
 * values to the server through LoginTask. The type and area id come from the starting intent and
 * the title from the stored city name. initLoginType applies the type to the fields, and
 * onNewIntent applies it again when the activity is reused. doLogin checks the network and the
 * area id before running the task, and its handler stores the token and login flags on success or
 * passes failures to FailComment.
 */
package com.taldero.mobile.login.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldero.common.login.bean.UserInfoRes;
import com.taldero.common.manager.AppManager;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.LoginTask;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.google.inject.Inject;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

/**
 * @title: 功能：登录
 * */
@EActivity
@RoboGuice
public class LoginActivity extends BaseActivity{
    
    @ViewById(R.id.ll_select_city)
    protected LinearLayout ll_select_city;
    
    @ViewById(R.id.btn_login)
    protected Button btn_login;
    
    @ViewById(R.id.tv_cityHint)
    protected TextView tv_cityHint;
    
    @ViewById(R.id.et_accout)
    protected EditText et_accout;
    
    @ViewById(R.id.et_password)
    protected EditText et_password;
    
    @ViewById(R.id.tv_login_title)
    protected TextView tv_login_title;
    
    @ViewById(R.id.ll_password)
    protected LinearLayout ll_password;  //密码
    
    /**
     * Selects a case in initLoginType. Values outside 1 to 6 leave the hints and input types as
     * the layout defines them.
     */
    private int login_type=1;  //默认帐号密码登录
    
    private boolean isAccountEmpty=true;  
    private boolean isPasswordEmpty=true;
    
    @Inject
    private Context context;
    
    private AlertDialog alert;
    
    /**
     * Kept as text. The long extra is joined with an empty string, so a missing extra becomes
     * "-1", which doLogin rejects before any request.
     */
    private String areaId;
    private String city_name;
    
    /**
     * 设置视图
     * */
    @Override
    public void setContentLayout() {
        // Keeps the soft keyboard hidden whenever the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);  //设置内容视图
    }

    /**
     * 预处理逻辑
     * */
    @Override
    public void dealLogicBeforeInitView() {
        // initLoginType reads login_type and city_name, so these fields must be filled before
        // initView runs. For example, an areaId extra of 3501 becomes "3501".
        login_type=getIntent().getIntExtra("login_type",1);
        areaId = getIntent().getLongExtra("areaId",-1)+"";
        city_name = SharedPrefHelper.getInstance().getCityName();
    }

    /**
     * 初始化视图
     * */
    @Override
    public void initView() {
        initLoginType();
        btn_login.setOnClickListener(this);
        ll_select_city.setOnClickListener(this);
        btn_login.setTextColor(Color.parseColor("#1faea9"));
    	btn_login.setBackgroundResource(R.drawable.btn_login_pressed);
    }

    /**
     * 逻辑处理
     * */
    @Override
    public void dealLogicAfterInitView() {
    }

    /**
     * 监听事件
     * */
    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.ll_select_city:  //选择城市
                // Going back to choose a city just closes this screen and returns to the activity
                // below it.
                finish();
                break;
            
            case R.id.btn_login:                //登录
                doLogin();
            break;
        }
    }
    
    /**
     * 选择登录方式
     * */
    public void showLoginTypeDialog() {   
        // The tapped index, 0 to 3, is stored unchanged as the login type. This dialog sets both
        // login flags without contacting the server.
        final CharSequence[] items = {"学习中","已学完","未选课","未购课"};  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);   
        builder.setTitle("选择学习状态");
        builder.setItems(items, new DialogInterface.OnClickListener() {   
            public void onClick(DialogInterface dialog, int which) {   
                SharedPrefHelper.getInstance().setIsLogin(true);
                SharedPrefHelper.getInstance().setChangeLogin(true);
                SharedPrefHelper.getInstance().setLoginType(which);
                finish();
                // After finishing this screen it also closes the city picker, through AppManager.
                AppManager.getAppManager().finishActivity(SelectCityActivity_.class);
                alert.dismiss();
            }  
        });   
        // Kept in a field so the item listener, which is created before the dialog exists, can
        // dismiss it.
        alert = builder.create();   
        alert.show();
    }
    
    /**
     * 登录操作
     * */
    public void doLogin() {
        if(NetworkUtil.isNetworkAvailable(this)) {
            // The task comes from the RoboGuice injector for the injected context rather than from
            // new, so its injected fields are filled.
            LoginTask loginTask = roboguice.RoboGuice.getInjector(context).getInstance(LoginTask.class);  //创建登录任务
            loginTask.setParam1(et_accout.getText().toString());  //设置参数
            // The password is set only while its row is visible. Login type 6 hides the row, so no
            // second parameter is sent.
            if(ll_password.getVisibility() == View.VISIBLE) {
                loginTask.setParam2(et_password.getText().toString());  //设置参数
            }
            loginTask.setLoginType(""+login_type);
            // The area id is checked only after the task is configured. On "-1" the task is
            // dropped without executing.
            if("-1".equals(areaId)) {
                showToast("地区错误，请重新选择");
            } else {
                loginTask.setAreaId(areaId);
                loginTask.execute(new AsyncTaskHandlerImpl<Void, Void, UserInfoRes>(){
                    @Override
                    public void onTaskStart() {
                        super.onTaskStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onTaskFinish(UserInfoRes result) {
                        // Only code 1 logs in (as LoginConfirmActivity.judgeIntent reads the reply):
                        // the token is stored, both login flags are set and RESULT_OK is returned.
                        super.onTaskFinish(result);
                        dismissProgressDialog();
                        // A null reply, or a reply without user info, folds into code 0, which
                        // takes the branch below without any message.
                        int code = result != null && result.getUserInfo() != null ? result.getUserInfo().getCode() : 0;
                        if (code != 1) {
                            // Only -2 and -1 have messages. Any other code except 1 leaves the
                            // screen unchanged with no feedback.
                            if (code == -2) showToast("帐号不存在"); else if (code == -1) showToast("账号密码不匹配");
                            return;
                        }
                        //登陆成功
                        SharedPrefHelper.getInstance().setMobileToken(result.getMobile_access_token());
                        SharedPrefHelper.getInstance().setIsLogin(true);
                        SharedPrefHelper.getInstance().setChangeLogin(true);
                        // RESULT_OK lets the caller tell a successful login from a plain back
                        // press, which finishes with RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onTaskFailed(UserInfoRes result,
                            Exception ex) {
                        super.onTaskFailed(result, ex);
                        dismissProgressDialog();
                        // Passes the injected context rather than this activity, so FailComment's
                        // dialogs, toasts and login redirect all use that context.
                        FailComment.showMsg(ex, context);
                    }

                }
                ,new Void[] {});
            }
            
        } else {
            showToast(R.string.network_is_not_available);
        }
    }
    
    public void initLoginType() {
        tv_login_title.setText(city_name);
        switch(login_type) {
            case 1:   //帐号
                et_accout.setHint("星禾帐号");
                et_password.setHint("密码");
                et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ll_password.setVisibility(View.VISIBLE);
            break;
            case 2:  //身份证号码
                et_accout.setHint("请输入您的身份证号码");
                et_password.setHint("姓名");
                // Types 2, 3 and 5 put a name or an ID number in the second field. It therefore
                // gets the visible-password variation instead of the masked one used for types 1
                // and 4.
                et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ll_password.setVisibility(View.VISIBLE);
            break;
            case 3:   //会计证号码
                et_accout.setHint("请输入您的会计证号码");
                et_password.setHint("姓名");
                et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ll_password.setVisibility(View.VISIBLE);
            break;
            
            case 4:  //学习卡号
                et_accout.setHint("请输入您的学习卡号");
                et_password.setHint("密码");
                et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ll_password.setVisibility(View.VISIBLE);
            break;
            
            case 5:  //报名序号
                et_accout.setHint("请输入您的报名序号");
                et_password.setHint("请输入您的身份证号码");
                et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ll_password.setVisibility(View.VISIBLE);
            break;
            
            case 6:  //仅身份证号，无密码
                et_accout.setHint("请输入您的身份证号码");
                et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Only type 6 hides the second row, which makes doLogin skip setParam2.
                ll_password.setVisibility(View.GONE);
            break;
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Only login_type is read again from the new intent, and a missing extra falls back to
        // type 1. areaId and the title keep their values from the first creation.
        login_type=intent.getIntExtra("login_type",1);
        initLoginType();
        super.onNewIntent(intent);
    }
}
