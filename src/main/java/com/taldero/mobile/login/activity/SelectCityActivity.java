/*
 * Loads the full city list once with CityListTask and shows it next to a side index bar. The side
 * bar is given the list and a text view that floats in its own window. That overlay is added to
 * the window manager in initView and removed in onDestroy. Tapping the search bar plays a title
 * animation and then opens SearchActivity_; tapping a city saves its name and opens
 * NewLoginActivity_ with the city's area id and login type. Both launches use
 * REQUESTCODE_LOGIN_CITY, and an OK result from either is passed back before this screen finishes.
 */
package com.taldero.mobile.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldero.common.constant.Constants;
import com.taldero.common.login.bean.AreaEntity;
import com.taldero.common.login.bean.CitysRes;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.CityListTask;
import com.taldero.common.util.DateUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.login.adapter.SelectCityAdapter;
import com.taldero.mobile.login.view.CustomerSideBar;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseActivity_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

/**
 * 选择城市
 */
@EActivity
@RoboGuice
public class SelectCityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@Inject
	private Context context;
	@ViewById(R.id.ll_cities)
	protected LinearLayout ll_cities;
	@ViewById(R.id.btn_download)
	protected ImageView btn_download;
	@ViewById(R.id.btn_synchronous)
	protected ImageView btn_synchronous;
	@ViewById(R.id.ll_search)
	protected LinearLayout ll_search;
	@ViewById(R.id.ll_title2)
	protected LinearLayout ll_title2;
	@ViewById(R.id.rl_title)
	protected RelativeLayout rl_title;
	@ViewById(R.id.go_back)
	protected LinearLayout go_back;
	@ViewById(R.id.sideBar)
	protected CustomerSideBar sideBar;
	@ViewById(R.id.tv_city_num)
	protected TextView tv_city_num;
	@ViewById(R.id.lv_city)
	protected ListView lv_city;
	/**
	 * Overlay text view for the side bar; it starts invisible and is added to its own window
	 * rather than to this layout.
	 */
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private SelectCityAdapter cityAdapter;
	/**
	 * Created empty before the views are set up, and only ever appended to by getCityList.
	 */
	private List<AreaEntity> cities;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_select_city);
	}

	@Override
	public void dealLogicBeforeInitView() {
		cities = new ArrayList<>();
		cityAdapter = new SelectCityAdapter(this);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public void initView() {
		btn_download.setVisibility(View.GONE);
		btn_synchronous.setVisibility(View.GONE);
		go_back.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);

		// The overlay takes neither focus nor touches, so input still reaches the list and the
		// side bar beneath it.
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		int type = WindowManager.LayoutParams.TYPE_APPLICATION;

		// 控制悬浮显示的Layout，即”A“，"B"
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, type, flags,
				PixelFormat.TRANSLUCENT);

		mWindowManager.addView(mDialogText, lp);
		sideBar.setListView(lv_city);
		sideBar.setTextView(mDialogText);
		int screenHeight = getScreenHeight();
		int titleHeight = SharedPrefHelper.getInstance().getTitleHeight();
		// Each index entry gets one thirtieth of the height below the title; for example, 1920
		// minus 120 gives 1800, and each item is 60 high.
		sideBar.setItemHeight((screenHeight - titleHeight) / 30);

		sideBar.setVisibility(View.VISIBLE);
		lv_city.setOnItemClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// The request starts only after the list, adapter and side bar have been set up.
		getCityList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added to the window manager in initView and leaves with this screen.
		mWindowManager.removeView(mDialogText);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ll_search:
			// One animation is set on the search bar, both title areas and the city header. The
			// title becomes invisible at once and fully gone when the animation ends, and only
			// then does the search screen open.
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.anim_title_invisible2);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rl_title.setVisibility(View.GONE);
					Intent intent = new Intent(SelectCityActivity.this,
							SearchActivity_.class);
					startActivityForResult(intent, Constants.REQUESTCODE_LOGIN_CITY);
				}
			});
			ll_search.setAnimation(animation);
			ll_title2.setAnimation(animation);
			rl_title.setAnimation(animation);
			ll_cities.setAnimation(animation);
			rl_title.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_synchronous:
			startActivity(new Intent(this, SynActivity_.class));
			break;
		case R.id.btn_download:
			startActivity(new Intent(this, OfflineCourseActivity_.class));
			break;
		case R.id.go_back:
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is checked against the list size before the city is read.
		if (cities != null) {
			if (position < cities.size()) {
				Intent intent = new Intent(this, NewLoginActivity_.class);
				intent.putExtra("areaId", cities.get(position).getId());
				intent.putExtra("login_type", cities.get(position).getLoginType());
				SharedPrefHelper.getInstance().setCityName(cities.get(position).getName() + "继续教育");
				startActivityForResult(intent,Constants.REQUESTCODE_LOGIN_CITY);
			}
		}		
	}

	public void getCityList() {
		CityListTask task = roboguice.RoboGuice.getInjector(context).getInstance(
				CityListTask.class);
		task.execute(new AsyncTaskHandlerImpl<Void, Void, CitysRes>() {
			@Override
			public void onTaskStart() {
				super.onTaskStart();
				showProgressDialog();
			}

			@Override
			public void onTaskFinish(CitysRes result) {
				super.onTaskFinish(result);
				dismissProgressDialog();
				// The fetch time is stored as the city list expiry time only when the task
				// finishes.
				SharedPrefHelper.getInstance().setCityExpiresTime(
						DateUtil.getCurrentTime());
				// Appends to the existing list, so the header count is the total number of cities
				// held; for example, 34 returned cities show 34.
				cities.addAll(result.getCitys());
				tv_city_num.setText("选择你的城市，示例学院已开通地区"+ cities.size()+"个");
				cityAdapter.setCityList(cities);
				lv_city.setAdapter(cityAdapter);

			}

			@Override
			public void onTaskFailed(CitysRes result, Exception ex) {
				super.onTaskFailed(result, ex);
				dismissProgressDialog();
				// A failed task that still carries a non-empty city list is shown as on success,
				// but without storing the expiry time; otherwise the error message is shown.
				if (result != null && result.getCitys() != null&&result.getCitys().size()>0) {
					cities.addAll(result.getCitys());
					tv_city_num.setText("选择你的城市，示例学院已开通地区"+ cities.size()+"个");
					cityAdapter.setCityList(cities);
					lv_city.setAdapter(cityAdapter);
				} else {
					FailComment.showMsg(ex, context);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result under this code, from either launched screen, is relayed upward and this
		// screen closes.
		if (resultCode == RESULT_OK && requestCode == Constants.REQUESTCODE_LOGIN_CITY) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
