/*
 * Drives a home screen: a banner pager that advances by itself, four free-lesson tiles plus a
 * "more" tile, four link panels, a city label and shortcut buttons. afterView routes each click to
 * onClick, starts the auto-scroll timer and location updates, builds a one-page placeholder pager,
 * then calls getDefaultHome. That task's response, or on failure the record read from
 * idbDefaultHomeDao, fills banners, customItems, freeCourses and freeMoreCourse, and initView
 * redraws the tiles and pager from them. currentItem is shared by the timer thread, the
 * main-thread handler and page swipes; onDestroy stops the timer, the task and the location
 * client.
 */
package com.taldero.mobile.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.taldero.common.api.image.ImageCacheManager;
import com.taldero.common.constant.Constants;
import com.taldero.common.login.dao.IDBDefaultHomeDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.DefaultHomeTask;
import com.taldero.common.util.StringUtil;
import com.taldero.common.weight.VerticalScrollView;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mcp.api.jj.entitys.CourseEntity;
import com.taldero.mcp.api.jj.entitys.CustomItemEntity;
import com.taldero.mcp.api.jj.response.DefaultHomeRes;
import com.taldero.mobile.App_;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.freelistening.activity.FreeCourseActivity2_;
import com.taldero.mobile.freelistening.activity.FreeCourseDetailActivity_;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.login.activity.SearchActivity_;
import com.taldero.mobile.login.activity.SelectCityActivity_;
import com.taldero.mobile.main.activity.WebDetailActivity_;
import com.taldero.mobile.main.adapter.AdPicAdapter;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseActivity_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

/**
 * Acts as the click listener for every tappable view it wires and as the pager's page listener, so
 * onClick and onPageSelected are the single entry points for user input.
 */
public class HomeFragment extends RoboBaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Supplies the last stored home response, read only in onTaskFailed as an offline fallback.
	 */
	@Inject
	private IDBDefaultHomeDao idbDefaultHomeDao;

	/**
	 * Used to reach the RoboGuice injector in getDefaultHome, to inflate banner pages in
	 * addAdPicView and to show task errors.
	 */
	@Inject
	private Context context;

	protected RelativeLayout rl_viewpager;

	protected LinearLayout ll_texts;

	protected LinearLayout ll_laws;

	protected LinearLayout ll_advanced;

	protected ViewPager viewpage_teacher;

	protected LinearLayout ll_left;

	protected LinearLayout ll_search;

	protected TextView tv_location;

	protected LinearLayout ll_select_city;

	protected VerticalScrollView scroll_content;

	protected LinearLayout ll_location;

	protected ImageView iv_lesson01_play;

	protected TextView tv_lesson01_name;

	protected TextView tv_lesson01_playTime;
	protected TextView tv_lesson02_name;
	protected TextView tv_lesson03_name;
	protected TextView tv_lesson04_name;

	protected ImageView btn_synchronous;

	protected ImageView btn_download;

	protected LinearLayout ll_hoem_title;

	protected LinearLayout ll_new_announce;

	protected LinearLayout ll_lesson_guid;

	protected NetworkImageView networkimageview_more;

	protected NetworkImageView networkimageview_lesson01;

	protected NetworkImageView networkimageview_lesson02;

	protected NetworkImageView networkimageview_lesson03;

	protected NetworkImageView networkimageview_lesson04;

	protected LinearLayout ll_home_bottom;

	/**
	 * Index of the banner page to show next; written by ScrollTask on the timer thread and by
	 * onPageSelected, read by the handler.
	 */
	private int currentItem = 0;

	/**
	 * These four stay null until getDefaultHome's callback fills them, and onClick and initView
	 * check for that before use.
	 */
	private List<CourseEntity> freeCourses;
	private CustomItemEntity freeMoreCourse;
	private List<CustomItemEntity> banners;
	private List<CustomItemEntity> customItems;

	/**
	 * One dot per banner page, kept in page order so onPageSelected can highlight the dot whose
	 * index equals the page position.
	 */
	private List<ImageView> points;
	private List<View> views;
	private AdPicAdapter adPicAdapter;

	/**
	 * Runs ScrollTask every three seconds after a three-second delay.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private DefaultHomeTask defaultHomeTask;
	/**
	 * Kept so onDestroy can unregister exactly the listener that getLoaclCity registered.
	 */
	private BDLocationListener locationListener;

	/**
	 * Set in onAttach from the host activity; the ll_left button forwards to it.
	 */
	private onLeftButtonClick mCallback;

	public interface onLeftButtonClick {
		public void onClickToggle();
	}

	/**
	 * Needs every view field set before it runs, since it dereferences them at once. initViewPager
	 * must come before getDefaultHome because the task's callbacks reuse the views list and
	 * adPicAdapter that it creates.
	 */
	protected void afterView() {

		initLesson();
		btn_download.setOnClickListener(this);
		btn_synchronous.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		ll_select_city.setOnClickListener(this);

		ll_new_announce.setOnClickListener(this);
		ll_lesson_guid.setOnClickListener(this);

		ll_laws.setOnClickListener(this);
		ll_advanced.setOnClickListener(this);

		viewpage_teacher.setOnPageChangeListener(this);

		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 3, TimeUnit.SECONDS);

		getLoaclCity();

		// Message 1 stores the title height a second later rather than now, because a view that
		// has not been laid out yet reports a height of 0.
		handler.sendEmptyMessageDelayed(1, 1000);

		initViewPager();
		getDefaultHome();
	}

	private void initViewPager() {
		points = new ArrayList<ImageView>();
		views = new ArrayList<View>();

		// The adapter and the two lists are created once and reused; later loads clear and refill
		// them rather than replacing them.
		adPicAdapter = new AdPicAdapter(getActivity());

		addDefaultView();
		createDeaultIndicator();
	}

	private void addDefaultView() {
		View adPicView = View.inflate(getActivity(),
				R.layout.fragment_hoem_viewpage_item, null);
		NetworkImageView network = (NetworkImageView) adPicView
				.findViewById(R.id.networkimageview);
		network.setImageResource(R.drawable.default_icon01);
		views.add(adPicView);

		// On the first pass banners is still unset, so the pager shows only the placeholder page.
		adPicAdapter.setAdPicInfos(banners);
		adPicAdapter.setViews(views);
		viewpage_teacher.setAdapter(adPicAdapter);
	}

	/**
	 * Adds one grey dot for the single placeholder page, sized to the dot bitmap with a 10 pixel
	 * left margin; it is not put in points and is removed when createAdPicIndicator rebuilds the
	 * row.
	 */
	private void createDeaultIndicator() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.normal_point);
		ImageView buttonImg = new ImageView(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bitmap.getWidth(),
				bitmap.getHeight());
		layoutParams.leftMargin = 10;
		buttonImg.setLayoutParams(layoutParams);
		buttonImg.setImageResource(R.drawable.normal_point);
		ll_texts.addView(buttonImg);
	}

	/**
	 * Resets each tile to its local placeholder image, which is also used when a URL fails to
	 * load, so a tile stays filled with no data. initView calls it again before setting real URLs.
	 */
	public void initLesson() {
		networkimageview_more.setDefaultImageResId(R.drawable.default_home_more);
		networkimageview_more.setErrorImageResId(R.drawable.default_home_more);

		networkimageview_lesson01
				.setDefaultImageResId(R.drawable.default_icon3);
		networkimageview_lesson01.setErrorImageResId(R.drawable.default_icon3);

		networkimageview_lesson02
				.setDefaultImageResId(R.drawable.default_icon2);
		networkimageview_lesson02.setErrorImageResId(R.drawable.default_icon2);

		networkimageview_lesson03
				.setDefaultImageResId(R.drawable.default_icon2);
		networkimageview_lesson03.setErrorImageResId(R.drawable.default_icon2);

		networkimageview_lesson04
				.setDefaultImageResId(R.drawable.default_icon2);
		networkimageview_lesson04.setErrorImageResId(R.drawable.default_icon2);

		networkimageview_more.setOnClickListener(this);
		networkimageview_lesson01.setOnClickListener(this);
		networkimageview_lesson02.setOnClickListener(this);
		networkimageview_lesson03.setOnClickListener(this);
		networkimageview_lesson04.setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (onLeftButtonClick) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onClick(View v) {
		// Read once per tap; only the sync and download buttons depend on it.
		boolean isLogin = SharedPrefHelper.getInstance().isLogin();
		switch (v.getId()) {
		case R.id.ll_select_city:
			intentSearchCity();
			break;
		case R.id.ll_search:
			intentSearch();
			break;
		case R.id.ll_left:
			mCallback.onClickToggle();
			break;
		case R.id.btn_synchronous:
			if (isLogin) {
				startActivity(new Intent(getActivity(), SynActivity_.class));
			} else {
				goToLogin();
			}
			break;
		case R.id.btn_download:
			if (isLogin) {
				startActivity(new Intent(getActivity(),
						OfflineCourseActivity_.class));
			} else {
				goToLogin();
			}
			break;
		case R.id.ll_new_announce:
			// Each link panel maps to a fixed index of customItems (0 to 3); the size check skips
			// the tap when the server sent fewer items. For example, with two items the guide
			// panel at index 1 opens but the laws panel at index 2 does nothing.
			if (customItems != null && !customItems.isEmpty()) {
				intentWebDetail(customItems.get(0).getUrl(), "最新公告");
			}
			break;
		case R.id.ll_lesson_guid:
			if (customItems != null && customItems.size() >= 2) {
				intentWebDetail(customItems.get(1).getUrl(), "课程指导");
			}
			break;
		case R.id.ll_laws:
			if (customItems != null && customItems.size() >= 3) {
				intentWebDetail(customItems.get(2).getUrl(), "法规速递");
			}
			break;
		case R.id.ll_advanced:
			if (customItems != null && customItems.size() >= 4) {
				intentWebDetail(customItems.get(3).getUrl(), "知识进阶");
			}
			break;
		case R.id.networkimageview_lesson01:
			// Tiles 1 to 4 map to freeCourses indexes 0 to 3, and a null entry or a short list
			// makes the tap do nothing. The year is turned into a string because the detail screen
			// takes it as text.
			if (freeCourses != null && freeCourses.size() >= 1 && freeCourses.get(0) != null) {
				CourseEntity courseEntity = freeCourses.get(0);
				intentFreeCourseDetail(courseEntity.getCourseIntroduction(),
						courseEntity.getCourseId(),
						courseEntity.getTeacherId(), courseEntity.getYear()
								+ "", courseEntity.getCourseName(),
						courseEntity.getTeacherName());
			}
			break;
		case R.id.networkimageview_lesson02:
			if (freeCourses != null && freeCourses.size() >= 2 && freeCourses.get(1) != null) {
				CourseEntity courseEntity = freeCourses.get(1);
				intentFreeCourseDetail(courseEntity.getCourseIntroduction(),
						courseEntity.getCourseId(),
						courseEntity.getTeacherId(), courseEntity.getYear()
								+ "", courseEntity.getCourseName(),
						courseEntity.getTeacherName());
			}
			break;
		case R.id.networkimageview_lesson03:
			if (freeCourses != null && freeCourses.size() >= 3 && freeCourses.get(2) != null) {
				CourseEntity courseEntity = freeCourses.get(2);
				intentFreeCourseDetail(courseEntity.getCourseIntroduction(),
						courseEntity.getCourseId(),
						courseEntity.getTeacherId(), courseEntity.getYear()
								+ "", courseEntity.getCourseName(),
						courseEntity.getTeacherName());
			}
			break;
		case R.id.networkimageview_lesson04:
			if (freeCourses != null && freeCourses.size() >= 4 && freeCourses.get(3) != null) {
				CourseEntity courseEntity = freeCourses.get(3);
				intentFreeCourseDetail(courseEntity.getCourseIntroduction(),
						courseEntity.getCourseId(),
						courseEntity.getTeacherId(), courseEntity.getYear()
								+ "", courseEntity.getCourseName(),
						courseEntity.getTeacherName());
			}
			break;
		case R.id.networkimageview_more:
			startActivity(new Intent(getActivity(), FreeCourseActivity2_.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the login as started from here before opening the city selection screen, which is
	 * where a guest is sent before sync or download.
	 */
	private void goToLogin() {
		SharedPrefHelper.getInstance().setLoginFrom(Constants.LOGIN_DEFAULT);
		startActivity(new Intent(getActivity(), SelectCityActivity_.class));
	}

	/**
	 * 免费课程跳转详情
	 *
	 * @param desc
	 */
	public void intentFreeCourseDetail(String desc, String courseId,
			String teacherId, String year, String courseName, String teacherName) {
		startActivity(new Intent(getActivity(), FreeCourseDetailActivity_.class)
				.putExtra("desc", desc).putExtra("courseId", courseId)
				.putExtra("teacherId", teacherId).putExtra("courseYear", year)
				.putExtra("is_free_course", true).putExtra("courseName", courseName)
				.putExtra("teacherName", teacherName));
	}

	public void intentWebDetail(String url, String title) {
		Intent intent = new Intent(getActivity(), WebDetailActivity_.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	public void intentSearchCity() {
		SharedPrefHelper.getInstance().setLoginFrom(Constants.LOGIN_DEFAULT);
		Intent intent = new Intent(getActivity(), SelectCityActivity_.class);
		// Stores the combined height of the location, search and title bars for the next screen to
		// read, as handler message 1 also does; request code 1 makes onActivityResult show the
		// title bar again on return.
		int title_height = ll_location.getHeight() + ll_search.getHeight()
				+ ll_hoem_title.getHeight();
		SharedPrefHelper.getInstance().setTitleHeight(title_height);
		startActivityForResult(intent, 1);
	}

	/**
	 * 跳转至搜索界面
	 */
	public void intentSearch() {
		// The search screen opens only when the hide animation ends. The title is set INVISIBLE at
		// once and GONE on finish, so the content below moves up before the new screen starts.
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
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
				ll_hoem_title.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), SearchActivity_.class);
				startActivityForResult(intent, 1);
			}
		});
		ll_hoem_title.setAnimation(animation);
		scroll_content.setAnimation(animation);
		ll_hoem_title.setVisibility(View.INVISIBLE);
	}

	public void getDefaultHome() {
		// A new task instance is taken from the injector on each call; the size of 4 matches the
		// four lesson tiles that initView fills.
		defaultHomeTask = RoboGuice.getInjector(context)
				.getInstance(DefaultHomeTask.class);
		defaultHomeTask.setSize("4");
		defaultHomeTask.execute(
				new AsyncTaskHandlerImpl<Void, Void, DefaultHomeRes>() {
					@Override
					public void onTaskStart() {
						super.onTaskStart();
						showProgressDialog(getActivity());
					}

					@Override
					public void onTaskFinish(DefaultHomeRes response) {
						super.onTaskFinish(response);
						dismissProgressDialog();
						// The fields are replaced before initView, since initView reads only these
						// fields.
						banners = response.getBanners();
						customItems = response.getCustomItems();
						freeCourses = response.getFreeCourses();
						freeMoreCourse = response.getFreeMoreCourse();
						initView();
					}

					@Override
					public void onTaskFailed(DefaultHomeRes result,
							Exception doThreadException) {
						super.onTaskFailed(result, doThreadException);
						dismissProgressDialog();
						// On failure the stored response is used when one exists; otherwise the
						// error is shown and the fields keep their earlier values, which are null
						// on a first load. initView runs in both cases, so the tiles fall back to
						// placeholders.
						DefaultHomeRes defaultHomeRes = idbDefaultHomeDao
								.query();
						if (defaultHomeRes != null) {
							banners = defaultHomeRes.getBanners();
							customItems = defaultHomeRes.getCustomItems();
							freeCourses = defaultHomeRes.getFreeCourses();
							freeMoreCourse = defaultHomeRes.getFreeMoreCourse();
						} else {
							FailComment.showMsg(doThreadException, context);
						}
						initView();
					}
				});
	}

	public void initView() {
		initLesson();
		addAdPicView();
		createAdPicIndicator();

		// Only indexes 0 to 3 have a tile, so further courses are ignored. Only the first tile
		// also shows the play icon and a duration, with 00:00:00 when the duration is empty.
		if (freeCourses != null && !freeCourses.isEmpty()) {
			for (int i = 0; i < freeCourses.size(); i++) {
				CourseEntity courseEntity = freeCourses.get(i);
				switch (i) {
				case 0:
					networkimageview_lesson01.setImageUrl(
							courseEntity.getImgUrl(), ImageCacheManager
									.getInstance().getImageLoader());
					tv_lesson01_name.setText(courseEntity.getCourseName());
					iv_lesson01_play.setVisibility(View.VISIBLE);
					String time = courseEntity.getTimeLength();
					if (StringUtil.isEmpty(time)) {
						tv_lesson01_playTime.setText("00:00:00");
					} else {
						tv_lesson01_playTime.setText(time);
					}
					break;
				case 1:
					networkimageview_lesson02.setImageUrl(
							courseEntity.getImgUrl(), ImageCacheManager
									.getInstance().getImageLoader());
					tv_lesson02_name.setText(courseEntity.getCourseName());
					break;
				case 2:
					networkimageview_lesson03.setImageUrl(
							courseEntity.getImgUrl(), ImageCacheManager
									.getInstance().getImageLoader());
					tv_lesson03_name.setText(courseEntity.getCourseName());
					break;
				case 3:
					networkimageview_lesson04.setImageUrl(
							courseEntity.getImgUrl(), ImageCacheManager
									.getInstance().getImageLoader());
					tv_lesson04_name.setText(courseEntity.getCourseName());
					break;
				}
			}
		}
		// The more tile gets its image only when freeCourses is also non-null; otherwise it keeps
		// its placeholder from initLesson.
		if (freeCourses != null && freeMoreCourse != null) {
			networkimageview_more.setImageUrl(freeMoreCourse.getImgUrl(),
					ImageCacheManager.getInstance().getImageLoader());
		}
	}

	private void addAdPicView() {
		// With banners null the earlier views, such as the placeholder page, stay in the list.
		// Otherwise one blank page is inflated per banner, so views.size() equals banners.size().
		if (banners != null) {
			views.clear();
			for (int i = 0; i < banners.size(); i++) {
				View adPicView = View.inflate(context,
						R.layout.fragment_hoem_viewpage_item, null);
				views.add(adPicView);
			}
		}
		adPicAdapter.setAdPicInfos(banners);
		adPicAdapter.setViews(views);
		viewpage_teacher.setAdapter(adPicAdapter);
		// Both the counter and the pager go back to page 0, so the timer restarts from the first
		// banner after each reload.
		currentItem = 0;
		viewpage_teacher.setCurrentItem(0);
	}

	private void createAdPicIndicator() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_point);
		// Clearing ll_texts also removes the placeholder dot. The first dot starts selected to
		// match page 0 set in addAdPicView.
		if (banners != null) {
			ll_texts.removeAllViews();
			for (int i = 0; i < banners.size(); i++) {
				ImageView buttonImg = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						bitmap.getWidth(), bitmap.getHeight());
				layoutParams.leftMargin = 10;
				buttonImg.setLayoutParams(layoutParams);
				if (i == 0) {
					buttonImg.setImageResource(R.drawable.select_point);
				} else {
					buttonImg.setImageResource(R.drawable.normal_point);
				}
				points.add(buttonImg);
				ll_texts.addView(buttonImg);
			}
		}
	}

	/**
	 * Bound to the main looper so the timer thread can change views through it. What 1 stores the
	 * title height, and what 0 moves the pager to currentItem.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int title_height = ll_location.getHeight()
						+ ll_search.getHeight() + ll_hoem_title.getHeight();
				SharedPrefHelper.getInstance().setTitleHeight(title_height);
				break;
			case 0:
				viewpage_teacher.setCurrentItem(currentItem);
				break;
			}
		}
	};

	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewpage_teacher) {
				if (banners != null) {
					// Wraps to the first page after the last: with 3 banners and currentItem 2, (2
					// + 1) % 3 gives 0. obtainMessage() with no arguments has what 0, which
					// selects the pager-move case in the handler.
					currentItem = (currentItem + 1) % banners.size();
					handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
				}
			}
		}
	}

	private void getLoaclCity() {
		App_.getInstance().getLocationClient()
				.registerLocationListener(locationListener = new BDLocationListener() {

					@Override
					public void onReceiveLocation(BDLocation location) {
						// Only a network-based fix shows a city name; a null location or any other
						// location type shows the failure text.
						if (location == null)
							tv_location.setText("定位失败");
						else {
							StringBuffer sb = new StringBuffer(256);
							if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
								String city = sb.append(location.getCity())
										.toString();
								tv_location.setText(city);
							} else {
								tv_location.setText("定位失败");
							}
						}
					}
				});
		// The shared location client starts here; it stops, and this listener leaves it, in onDestroy.
		App_.getInstance().getLocationClient().start();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Syncing currentItem here makes the next timer tick advance from the page the user swiped
		// to, not from the timer's last page.
		currentItem = position;
		for (int i = 0; i < points.size(); i++) {
			if (i == position) {
				points.get(i).setImageResource(R.drawable.select_point);
			} else {
				points.get(i).setImageResource(R.drawable.normal_point);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is used by both intentSearch and intentSearchCity, so returning from
		// either screen shows the title bar again.
		if (requestCode == 1) {
			ll_hoem_title.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		scheduledExecutorService.shutdown(); // a view made again schedules its own
		defaultHomeTask.cancel(false); // its answer is for this fragment's views
		App_.getInstance().getLocationClient().stop();
		App_.getInstance().getLocationClient().unRegisterLocationListener(locationListener);
	}

}
