/*
 * Shows the stored user's study summary for a selected year: required, selected and studied credit
 * or hours, an animated progress ring, and links to courses, downloads, sync and web notices. Data
 * goes from the local user record through initData into the views, then a background
 * UserCenterTask fetches the year's figures, and initResponseView renders them and counts
 * downloaded courses on a worker thread. A Handler carries progress steps and that count back to
 * the views. Picking a year in the popup, pulling to refresh, or resuming after the saved year
 * changed repeats the fetch. onResume, unless it returns early while offline, calls doSyn to send
 * unsynced study logs.
 */
package com.taldero.mobile.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taldero.common.constant.Constants;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.cw.CwStudyLog;
import com.taldero.common.cw.CwStudyLogDao;
import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.bean.UserCenterEntity;
import com.taldero.common.login.bean.UserCenterRes;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.bean.YearInfo;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.login.dao.impl.UserDaoImpl;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.syn.bean.CourseWaveStr;
import com.taldero.common.syn.bean.ListenStr;
import com.taldero.common.syn.bean.SynRes;
import com.taldero.common.syn.bean.YearStr;
import com.taldero.common.tasks.SynTask;
import com.taldero.common.tasks.UserCenterTask;
import com.taldero.common.util.DateUtil;
import com.taldero.common.util.DensityUtil;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.common.util.Tips;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.login.activity.NewLoginActivity_;
import com.taldero.mobile.main.activity.WebDetailActivity_;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.mycourse.adapter.YearsAdapter;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseListActivity_;
import com.taldero.mobile.play.activity.PlayActivity_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.taldero.mobile.widget.ElasticScrollView;
import com.taldero.mobile.widget.MultiDirectionSlidingDrawer;
import com.taldero.mobile.widget.RoundProgressBar;
import com.taldero.mobile.widget.circlemenu.CircleLayout;
import com.google.inject.Inject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

/**
 * Acts as its own click listener for the buttons and its own item listener for the year list, and
 * takes its left-button callback from the host activity in onAttach.
 */
public class UserCenterFragment extends RoboBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	@Inject
	private Context context;

	@Inject
	private ICourseDownloadDao iCourseDownloadDao;

	protected CircleLayout circleLayout;

	protected ImageView iv_arrow;

	protected LinearLayout ll_years;

	protected LinearLayout tv_good_layout;

	protected TextView tv_currentPercentP;

	protected TextView tv_lastListenCourse_status;

	protected TextView tv_study_unit;

	protected TextView tv_year;

	protected LinearLayout rl_title;

	protected TextView tv_exam;

	protected TextView tv_goodHint;

	protected TextView tv_requireCredit;

	protected TextView tv_selectCredit;

	protected TextView tv_totalCourseStatu;

	protected TextView tv_closeCourseDays;

	protected TextView tv_requireCredit_hint;

	protected TextView tv_selectCredit_hint;

	protected TextView tv_good;

	protected TextView tv_study_progress_hint;

	protected TextView tv_not_study_unit;

	protected ImageView btn_download;

	protected LinearLayout ll_download_layout;

	protected ImageView img_inner;

	protected ImageView img_status;

	protected LinearLayout layout_lastListenCourse;

	protected TextView tv_lastListenCourse;

	protected ImageView img_lastListenCourse;

	protected ImageView btn_synchronous;

	protected RoundProgressBar progressBar;

	protected LinearLayout ll_test;

	protected LinearLayout ll_introduce;

	protected LinearLayout ll_new_announce;

	protected LinearLayout ll_intent_mycourse;

	protected MultiDirectionSlidingDrawer drawer;

	@Inject
	private IUserInfoDao userInfoDao;

	private YearsAdapter yearAdapter;

	protected ElasticScrollView scrollview_usercenter;

	protected ImageView icon_head;

	protected TextView tv_name;

	protected LinearLayout rl_warn;

	protected ImageView img_areehome_warn;

	protected TextView tv_areehome_warn_title;

	protected TextView tv_areehome_warn_recommend;

	protected TextView tv_currentPercent;

	protected TextView tv_progress_study;

	protected TextView tv_progress_not_study;

	protected TextView tv_title;

	protected LinearLayout ll_studying;

	protected LinearLayout ll_left;

	/**
	 * Summary for the selected year from the last successful fetch; null until then, and while it
	 * is null the download-count message changes nothing.
	 */
	private UserCenterEntity userStudyYearInfo;
	private UserInfoEntity userInfoEntity;
	/**
	 * Last-listened course taken from that summary; when it is null the play shortcut falls back
	 * to cwLog and the status icon does nothing.
	 */
	private CourseEntity course;

	private static final int REFRESH_NORMAL = 1;
	private static final int REFRESH_PULL = 2;
	private static final int REFRESH_DOWNLOAD_UI = 11111;
	/**
	 * Decides whether a fetch shows a progress dialog (REFRESH_NORMAL) or ends the pull-to-refresh
	 * animation (REFRESH_PULL); each caller sets it just before getUserCenterMsg.
	 */
	private int refreshType = REFRESH_NORMAL;

	/**
	 * Written on the worker thread in initResponseView and read when REFRESH_DOWNLOAD_UI is
	 * handled, which is sent only after the write.
	 */
	private int downloadedCourse;

	private List<YearInfo> yearInfos;// 年份
	private YearInfo currentYearInfo;// 当前选中的年份

	private Bitmap bitmap;
	private Bitmap finishBitmap; // 进行状态中的已听完状态的图片
	private Bitmap playBitmap; // 进行状态的播放图片
	/**
	 * True once studied credit reaches the requirement; while it is true, img_status no longer
	 * opens the player.
	 */
	private boolean isFinishStatu = false;
	private HomeFragment.onLeftButtonClick mCallback;
	/**
	 * Holds the circle layout's own visibility while the drawer hides it, so it comes back exactly
	 * as it was rather than forced visible.
	 */
	private int circleVisibility;
	private ListView lv_years;
	private PopupWindow popupWindow;

	private CwStudyLogDao cwStudyLogDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().startService(new Intent(getActivity(), CourseDownloadService.class).putExtra("todo", "mainInit"));
		cwStudyLogDao = new CwStudyLogDao(getActivity());
	}

	/**
	 * Leaves currentYearInfo null when no user is stored, when the years JSON gives no list, or
	 * when the saved index is past the end. For example, three years with saved index 3 fails the
	 * check 2 >= 3, which disables the year selector.
	 */
	private void initData() {

		// 从本地数据库读取
		userInfoEntity = userInfoDao.query();
		if (userInfoEntity != null) {
			String jsonStr = userInfoEntity.getYearsJsonStr();
			yearInfos = StringUtil.string2List(jsonStr);
			int currentYearPosition = SharedPrefHelper.getInstance().getCurrentYearPosition();
			if (yearInfos != null && yearInfos.size() - 1 >= currentYearPosition) {
				currentYearInfo = yearInfos.get(currentYearPosition);
				ll_years.setEnabled(true);
			} else {
				ll_years.setEnabled(false);
			}
		}
	}

	/**
	 * The order matters: initData fills userInfoEntity, yearInfos and currentYearInfo, and
	 * initUserInfo, initLoginType and initPopupWindow all read them.
	 */
	public void afterViews() {
		// 初始化数据
		initData();
		initUserInfo();
		initLoginType();

		ll_left.setOnClickListener(this);
		ll_new_announce.setOnClickListener(this);
		ll_introduce.setOnClickListener(this);
		ll_test.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		ll_download_layout.setOnClickListener(this);
		layout_lastListenCourse.setOnClickListener(this);
		btn_synchronous.setOnClickListener(this);
		tv_title.setText(SharedPrefHelper.getInstance().getCityName());
		// The three bitmaps are decoded once and scaled to 80% by shrink; initResponseView later
		// swaps finishBitmap or playBitmap into img_status.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.inner);
		bitmap = shrink(bitmap);
		img_inner.setImageBitmap(bitmap);

		finishBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.areahome_middle_finish_normal);
		finishBitmap = shrink(finishBitmap);

		playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.areahome_middle_play_normal);
		playBitmap = shrink(playBitmap);
		img_status.setImageBitmap(playBitmap); // 先默认为"进行中状态"
		img_status.setOnClickListener(this);

		// Hides the scroll view, circle and year label when the drawer starts moving from closed,
		// and shows them again only when a scroll ends with it open.
		drawer.setOnDrawerScrollListener(new MultiDirectionSlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {
				if (scrollview_usercenter.getVisibility() == View.VISIBLE && !drawer.isOpened()) {
					scrollview_usercenter.setVisibility(View.GONE);
					circleVisibility = circleLayout.getVisibility();
					circleLayout.setVisibility(View.GONE);
					tv_year.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollEnded() {
				if (scrollview_usercenter.getVisibility() == View.GONE && drawer.isOpened()) {

					scrollview_usercenter.setVisibility(View.VISIBLE);
					circleLayout.setVisibility(circleVisibility);
					tv_year.setVisibility(View.VISIBLE);
				}
			}
		});
		initPopupWindow();
		// A pull marks the refresh as REFRESH_PULL, so the fetch shows no dialog and ends by
		// calling onRefreshComplete.
		scrollview_usercenter.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshType = REFRESH_PULL;
				getUserCenterMsg();
			}
		});
	}

	/**
	 * Builds the year picker once. The empty BitmapDrawable background, together with outside
	 * touch and focus, lets a tap outside or the back key dismiss it, and dismissal turns the
	 * arrow back down.
	 */
	void initPopupWindow() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_years, null);
		lv_years = (ListView) contentView.findViewById(R.id.lv_years);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_arrow.setImageResource(R.drawable.mylesson_top_arrow_down_normal);
			}
		});
		popupWindow.setFocusable(true);
		yearAdapter = new YearsAdapter(context);
		// The adapter gets the list read by initData, so this must run after it; the highlighted
		// row follows the saved index only when that index gave a current year.
		yearAdapter.setList(yearInfos);
		if (currentYearInfo != null) {
			yearAdapter.setFocusPosition(SharedPrefHelper.getInstance().getCurrentYearPosition());
		}
		lv_years.setAdapter(yearAdapter);
		lv_years.setOnItemClickListener(this);
	}

	/**
	 * Does nothing without a stored user, leaving the default texts and icons.
	 */
	private void initUserInfo() {
		if (userInfoEntity != null) {
			tv_name.setText(userInfoEntity.getRealName());
			Integer sex = userInfoEntity.getSex();
			// Sex 1 gets the male icon, 2 the female icon, and anything else (or none) the neutral one.
			if (sex != null && sex == 1) {
				icon_head.setImageResource(R.drawable.man_logo);
			} else if (sex != null && sex == 2) {
				icon_head.setImageResource(R.drawable.women_logo);
			} else {
				icon_head.setImageResource(R.drawable.nosex_logo);
			}
			
			//根据lessonCountType设置课程课时单位
            Integer lessonCountType = userInfoEntity.getLessonCountType();
            // A lessonCountType of 1 labels the totals as credits; any other value labels them as
            // hours, matching getUnit.
            if (lessonCountType == 1) {
                tv_requireCredit_hint.setText("学分要求");
                tv_selectCredit_hint.setText("已选学分");
            } else {
                tv_requireCredit_hint.setText("课时要求");
                tv_selectCredit_hint.setText("已选课时");
            }
			
			// Placeholders shown until initResponseView writes the server figures.
			tv_requireCredit.setText("0" + getUnit(false));
			tv_selectCredit.setText("0" + getUnit(false));

			tv_study_unit.setText(getUnit(true));
			tv_not_study_unit.setText(getUnit(true));

			String noticeUrl = userInfoEntity.getNoticeUrl();
			// Each of the three web entries is hidden when its link is empty.
			if (StringUtil.isEmpty(noticeUrl)) {
				ll_new_announce.setVisibility(View.GONE);
			}

			String attentionUrl = userInfoEntity.getAttentionUrl();
			if (StringUtil.isEmpty(attentionUrl)) {
				ll_introduce.setVisibility(View.GONE);
			}

			String examUrl = userInfoEntity.getExamUrl();
			if (StringUtil.isEmpty(examUrl)) {
				ll_test.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取"本学年"学习情况
	 */
	private void getUserCenterMsg() {
		// A fetch needs the network, a user (reloaded from the database if missing) and a selected
		// year; with the network up but no user or year, no task starts.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			if (userInfoEntity == null) {
				userInfoEntity = userInfoDao.query();
			}
			if (userInfoEntity != null && currentYearInfo != null) {
				// Each call gets a new task instance from the injector; the user id, area id and
				// year are passed as strings.
				UserCenterTask userCenterTask = RoboGuice.getInjector(context).getInstance(UserCenterTask.class);
				userCenterTask.setUserId(userInfoEntity.getUserId());
				userCenterTask.setAreaId(userInfoEntity.getAreaId() + "");
				userCenterTask.setYear(currentYearInfo.getYear() + "");
				userCenterTask.execute(new AsyncTaskHandlerImpl<Void, Void, UserCenterRes>() {

					@Override
					public void onTaskStart() {
						super.onTaskStart();
						// Only a normal refresh shows the dialog, because a pull already shows its
						// own indicator.
						if (refreshType == REFRESH_NORMAL) {
							showProgressDialog(context);
						}
					}

					@Override
					public void onTaskFinish(UserCenterRes response) {
						super.onTaskFinish(response);
						dismissProgressDialog();
						// Finish and failure both stop the dialog and the pull animation first, so
						// neither stays up after a null response or a failed request.
						if (refreshType == REFRESH_PULL) {
							scrollview_usercenter.onRefreshComplete();
						}
						if (response != null) {
							userStudyYearInfo = response.getUserStudyYearInfo();
							initResponseView();
						}
					}

					@Override
					public void onTaskFailed(UserCenterRes result, Exception exception) {
						super.onTaskFailed(result, exception);
						dismissProgressDialog();
						if (refreshType == REFRESH_PULL) {
							scrollview_usercenter.onRefreshComplete();
						}
						FailComment.showMsg(exception, context);
					}
				});
			}
		} else {
			// Offline, a pull refresh is still ended so the scroll view does not stay in its
			// refreshing state.
			if (refreshType == REFRESH_PULL) {
				scrollview_usercenter.onRefreshComplete();
			}
			if (getActivity() != null) {
				Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Renders the fetched summary. A null summary after a finished task is reported as a network
	 * error, and the other views keep their values.
	 */
	private void initResponseView() {
		if (userInfoEntity != null && currentYearInfo != null) {
			if (userStudyYearInfo == null) {

				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
				}
			} else {
				double requireCredit = userStudyYearInfo.getRequireCredit();
				double studyCredit = userStudyYearInfo.getStudyCredit();

				tv_exam.setText(userStudyYearInfo.isExam() ? "是" : "否");
				tv_closeCourseDays.setText(StringUtil.getCloseDay(userStudyYearInfo.getCloseCourseDays()) + "天");
				tv_requireCredit.setText(requireCredit + getUnit(false));
				tv_selectCredit.setText(userStudyYearInfo.getSelectCredit() + getUnit(false));
				// The summary is also kept in shared preferences.
				SharedPrefHelper.getInstance().setUserCenterInfo(userStudyYearInfo);

				course = userStudyYearInfo.getCourse();
				// With a last course, the play shortcut appears and the warning hides. Without
				// one, the shortcut hides and a studyState of 4 shows the not-selected warning,
				// the same branch initLoginType takes.
				if (course != null) {
					tv_lastListenCourse.setText(course.getCourseName());
					layout_lastListenCourse.setVisibility(View.VISIBLE);
					rl_warn.setVisibility(View.GONE);
					tv_currentPercent.setTextColor(Color.rgb(235, 116, 89));
					tv_currentPercentP.setTextColor(Color.rgb(235, 116, 89));
				} else if (currentYearInfo != null) {
					layout_lastListenCourse.setVisibility(View.GONE);
					int studyState = currentYearInfo.getStudyState();
					tv_year.setText(currentYearInfo.getYear() + "年");
					if (studyState == 4) {
						rl_warn.setVisibility(View.VISIBLE);
						tv_areehome_warn_title.setText("未选课");
						tv_areehome_warn_recommend.setText(R.string.string_course_no_choose);
						img_areehome_warn.setImageResource(R.drawable.areahome_not_buy_lesson);
						tv_currentPercent.setText("0");
						tv_currentPercent.setTextColor(getActivity().getResources().getColor(R.color.usercenter_progress));
						tv_currentPercentP.setTextColor(getActivity().getResources().getColor(R.color.usercenter_progress));
						ll_download_layout.setVisibility(View.GONE); // 不显示"查看并下载课程"入口
					}
				}

				tv_progress_study.setText(userStudyYearInfo.getStudyCredit() + "");
				// The remaining amount has one decimal and never drops below zero: required 24.5
				// and studied 10.9 shows 13.6, while studied 30 shows 0.0.
				DecimalFormat df = new DecimalFormat("0.0");
				if (studyCredit >= requireCredit) {
					tv_progress_not_study.setText("0.0");
				} else {
					tv_progress_not_study.setText(df.format(requireCredit - studyCredit) + "");
				}
				tv_study_unit.setText(getUnit(true));
				tv_not_study_unit.setText(getUnit(true));
				// Meeting or passing the requirement switches to the finished state: finished
				// icon, praise row and the repeated-listening note. Otherwise it shows the play
				// icon and a start prompt.
				if (studyCredit >= requireCredit) {
					isFinishStatu = true;
					img_status.setImageBitmap(finishBitmap);
					tv_good_layout.setVisibility(View.VISIBLE);
					img_lastListenCourse.setBackgroundResource(R.drawable.finish_normal);
					tv_lastListenCourse_status.setText("重复听课不累计学时");
				} else {
					isFinishStatu = false;
					img_status.setImageBitmap(playBitmap);
					tv_good_layout.setVisibility(View.GONE);
					img_lastListenCourse.setBackgroundResource(R.drawable.bigplay_normal);
					tv_lastListenCourse_status.setText("开始学习");
				}

				// Clamped so the ratio never passes the requirement: 30 of 24.5 becomes 24.5 and
				// shows "100".
				if (studyCredit >= requireCredit) {
					studyCredit = requireCredit;
				}

				// Both values are truncated to int. Required 24.5 and studied 10.9 gives max 24
				// and progress 10, while the percentage uses the clamped doubles: 10.9 / 24.5
				// gives "44". With nothing required the requirement is met: "100" and a full bar.
				progressBar.setMax(requireCredit > 0 ? (int) requireCredit : 1);
				targetProgress = requireCredit > 0 ? (int) studyCredit : 1;
				progressBar.setProgress(targetProgress);
				DecimalFormat dfDecimalFormat = new DecimalFormat("0");
				String format = dfDecimalFormat.format(requireCredit > 0 ? (studyCredit / requireCredit) * 100 : 100);
				tv_currentPercent.setText(format);
				// The bar is set directly to the target, then the animation counts progress up
				// toward the same value.
				setProgressAnim(targetProgress);

				// 查询已下载完成的视频
				new Thread() {
					// Runs the database query off the main thread and posts REFRESH_DOWNLOAD_UI,
					// so the view change runs on the handler's thread; a null result counts as
					// zero downloads.
					public void run() {

						// 统计已下载的课程数
						List<CourseDownload> loadedCourses = iCourseDownloadDao.queryLoadedCourseId(userInfoEntity.getUserId(), currentYearInfo.getYear() + "");
						if (loadedCourses == null) {
							downloadedCourse = 0;
						} else {
							downloadedCourse = loadedCourses.size();
						}
						handler.sendEmptyMessage(REFRESH_DOWNLOAD_UI);
					};
				}.start();

			}
		}
	}

	/**
	 * Credit accounts get 学分 in both forms; for others, isEnglish picks the short "h" shown beside
	 * the progress figures and 小时 for the totals. With no user, the result is an empty string.
	 */
	private String getUnit(boolean isEnglish) {
		String unit = "";
		if (userInfoEntity != null) {
			
			//根据lessonCountType设置课程课时单位
            Integer lessonCountType = userInfoEntity.getLessonCountType();
            if (lessonCountType == 1) {
                unit = "学分";
            } else {
                if (isEnglish) {
                    unit = "h";
                } else {
                    unit = "小时";
                }
            }
		}
		return unit;
	}

	// 获取单位 下半部分 学分
	private String getUnit2() {
		// Same choice as getUnit, but non-credit accounts get 学时; with no user it returns an empty
		// string.
		String unit = "";
		if (userInfoEntity != null) {
			Integer lessonCountType = userInfoEntity.getLessonCountType();
			if (lessonCountType == 1) {
				unit = "学分";
			} else {
				unit = "学时";
			}
		}
		return unit;
	}

	/**
	 * 根据学年及学习状态初始化界面
	 */
	public void initLoginType() {
		// With a selected year, a studyState of 4 shows the not-selected warning and still
		// fetches, and states 1 to 3 fetch without a warning; any other state fetches nothing.
		// With no years, it shows the not-purchased warning under the current calendar year and
		// hides the download entry.
		if (yearInfos != null && yearInfos.size() > 0) { // 已购课(已登录过)

			// 有当前学年信息时显示并刷新
			if (currentYearInfo != null) {
				int studyState = currentYearInfo.getStudyState();
				tv_year.setText(currentYearInfo.getYear() + "年");
				if (studyState == 4) {
					rl_warn.setVisibility(View.VISIBLE);
					tv_areehome_warn_title.setText("未选课");
					tv_areehome_warn_recommend.setText(R.string.string_course_no_choose);
					img_areehome_warn.setImageResource(R.drawable.areahome_not_buy_lesson);
					tv_currentPercent.setText("0");
					tv_currentPercent.setTextColor(getActivity().getResources().getColor(R.color.usercenter_progress));
					tv_currentPercentP.setTextColor(getActivity().getResources().getColor(R.color.usercenter_progress));
					ll_download_layout.setVisibility(View.GONE); // 不显示"查看并下载课程"入口

					refreshType = REFRESH_NORMAL;
					getUserCenterMsg();
				} else if (studyState == 1 || studyState == 2 || studyState == 3) {
					refreshType = REFRESH_NORMAL;
					getUserCenterMsg();
				}
			}

		} else { // 未购课

			rl_warn.setVisibility(View.VISIBLE);
			tv_areehome_warn_title.setText("未购课");
			tv_areehome_warn_recommend.setText(R.string.string_course_no_bug);
			img_areehome_warn.setImageResource(R.drawable.mycourse_unchoose);

			tv_year.setText(DateUtil.getCurrentYear() + "年");
			tv_currentPercent.setText("0");
			tv_currentPercent.setTextColor(getActivity().getResources().getColor(R.color.usercenter_progress));
			tv_currentPercentP.setTextColor(getActivity().getResources().getColor(R.color.usercenter_progress));
			ll_download_layout.setVisibility(View.GONE); // 不显示"查看并下载课程"入口
		}
	}

	void onMyCourseClick() {
		Intent intent = new Intent(getActivity(), MyCourseActivity_.class);
		startActivity(intent);
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_lastListenCourse:
				// With no server course, the tap opens the player from cwLog when it is set,
				// taking the course id, name and year from it; otherwise the tap does nothing.
				if (course == null) {// 最后学习课程等于null，也就是说本学年没有学过。
					if (cwLog != null) {
						Intent intent = new Intent(getActivity(), PlayActivity_.class);
						intent.putExtra("enter_play_type", Constants.ENTER_PLAY_FROM_MYCOURSE);
						intent.putExtra("courseId", cwLog.getCurriculumId());
						intent.putExtra("courseYear", cwLog.getmYear() + "");
						SharedPrefHelper.getInstance().setCourseName(cwLog.getCurriculumName());
						// Integer.valueOf needs a numeric year string here and throws
						// NumberFormatException otherwise.
						SharedPrefHelper.getInstance().setCourseYear(Integer.valueOf(cwLog.getmYear()));
						startActivity(intent);
					}
				} else {
					// The course name and year are stored in shared preferences before the player
					// starts, alongside the extras.
					Intent intent = new Intent(getActivity(), PlayActivity_.class);
					intent.putExtra("enter_play_type", Constants.ENTER_PLAY_FROM_MYCOURSE);
					intent.putExtra("courseIntroduction", course.getCourseIntroduction());
					intent.putExtra("courseId", course.getCourseId());
					intent.putExtra("courseYear", course.getYear() + "");
					SharedPrefHelper.getInstance().setCourseName(course.getCourseName());
					SharedPrefHelper.getInstance().setCourseYear(course.getYear());
					startActivity(intent);
				}

				break;
			case R.id.ll_left:
				// mCallback is the host activity cast in onAttach.
				mCallback.onClickToggle();
				break;
			case R.id.btn_synchronous:
				Intent intent = new Intent(getActivity(), SynActivity_.class);
				startActivity(intent);
				break;
			case R.id.btn_download:
			// Both download ids open the offline course list.
			case R.id.btn_download_layout:
				Intent intent1 = new Intent(getActivity(), OfflineCourseListActivity_.class);
				startActivity(intent1);
				break;
			case R.id.ll_new_announce: // 登录信息"最新公告"
				if (userInfoEntity != null) {
					intentWebDetail(userInfoEntity.getNoticeUrl(), "最新公告");
				}
				break;
			case R.id.ll_introduce: // 登录信息"培训说明"
				if (userInfoEntity != null) {
					intentWebDetail(userInfoEntity.getAttentionUrl(), "培训说明");
				}
				break;
			case R.id.ll_test: // 登录信息"考试说明"
				if (userInfoEntity != null) {
					intentWebDetail(userInfoEntity.getExamUrl(), "考试说明");
				}
				break;
			case R.id.img_status:
				// The status icon opens the last course only while the requirement is unmet; in
				// the finished state, or with no course, it does nothing.
				if (course != null && !isFinishStatu) {
					Intent intent2 = new Intent(getActivity(), PlayActivity_.class);
					intent2.putExtra("enter_play_type", Constants.ENTER_PLAY_FROM_MYCOURSE);
					intent2.putExtra("courseIntroduction", course.getCourseIntroduction());
					intent2.putExtra("courseId", course.getCourseId());
					intent2.putExtra("courseYear", course.getYear() + "");
					SharedPrefHelper.getInstance().setCourseName(course.getCourseName());
					SharedPrefHelper.getInstance().setCourseYear(course.getYear());
					startActivity(intent2);

				}
				break;
			default:
				break;
		}
	}

	public void intentWebDetail(String url, String title) {
		Intent intent = new Intent(getActivity(), WebDetailActivity_.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * Scales each side by 0.8 with filtering, so a 100 by 50 bitmap comes back as 80 by 40.
	 */
	private static Bitmap shrink(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.8f, 0.8f); // 长和宽放大缩小的比例
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Built without a Looper argument, so it handles messages on the thread that constructs the
	 * fragment. Code 1 (REFRESH_NORMAL, shared with the refresh types) draws one animation step.
	 * REFRESH_DOWNLOAD_UI shows the entry with the selected and downloaded counts, but only once a
	 * summary exists.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_NORMAL:
					progressBar.setProgress(progress);
					break;
				case REFRESH_DOWNLOAD_UI:
					if (userStudyYearInfo != null) {
						ll_download_layout.setVisibility(View.VISIBLE);
						// 设置已选和已下载课程数
						tv_totalCourseStatu.setText("您已选择" + userStudyYearInfo.getTotalCourseCount() + "课，已下载" + downloadedCourse + "课，点击查看并下载课程");
					}
					break;
			}
		};
	};
	/**
	 * targetProgress keeps the last computed bar value, and progress is the animation's current
	 * step. progress only ever increases, so an animation toward a target at or below it sends no
	 * steps.
	 */
	private int targetProgress = 53;
	private int progress = 0;

	private CwStudyLog cwLog;

	/**
	 * Each call starts a thread that raises progress by one every 100 ms until it reaches pro,
	 * posting each step: from 0 to 10 takes ten steps, about one second. The method lock covers
	 * only starting that thread.
	 */
	public synchronized void setProgressAnim(final int pro) {
		new Thread() {
			@Override
			public void run() {
				synchronized (handler) { // one animation at a time, a later one going on from this one's end
					while (progress < pro) {
						progress = progress + 1;
						handler.sendEmptyMessage(REFRESH_NORMAL);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Requires the host activity to implement HomeFragment.onLeftButtonClick; otherwise the failed
	 * cast is rethrown as a ClassCastException with a fixed message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (HomeFragment.onLeftButtonClick) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}

	}

	/**
	 * Toggles the year popup. Its x offset from rl_title is the screen width minus 186 dp: for
	 * example, 1080 px at density 3 gives 1080 - 558 = 522 px, with the popup 1 px below the
	 * title. The arrow points up until dismissal.
	 */
	void onYearsClick() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			int xoff = DensityUtil.getWidthInPx(context) - DensityUtil.dip2px(context, 186);
			popupWindow.showAsDropDown(rl_title, xoff, 1);
			iv_arrow.setImageResource(R.drawable.mylesson_top_arrow_up_normal);
		}
	}

	/**
	 * Only the year list is handled. The popup closes first. Offline, the choice is dropped with a
	 * toast and nothing is saved. Otherwise the row is highlighted, the year becomes current, its
	 * index is saved for initData and onResume, and that year's figures are fetched.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.lv_years:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
				} else {
					if (yearAdapter != null) {
						yearAdapter.setFocusPosition(position);
					}
					currentYearInfo = yearInfos.get(position);
					SharedPrefHelper.getInstance().setCurrentYearPosition(position);
					tv_year.setText(currentYearInfo.getYear() + "年");
					refreshType = REFRESH_NORMAL;
					getUserCenterMsg();
				}
				break;
		}
	}

	/**
	 * Picks up a year index that was saved while this fragment was not showing, but only when a
	 * year is already selected, the index is in range and its year differs. Returning early while
	 * offline also skips doSyn.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (currentYearInfo != null) {
			int currentYearPosition = SharedPrefHelper.getInstance().getCurrentYearPosition();
			if (yearInfos != null && yearInfos.size() - 1 >= currentYearPosition) {
				YearInfo selectedYearInfo = yearInfos.get(currentYearPosition);
				if (selectedYearInfo != null && selectedYearInfo.getYear() != currentYearInfo.getYear()) {
					if (!NetworkUtil.isNetworkAvailable(getActivity())) {
						return;
					} else {
						if (yearAdapter != null) {
							yearAdapter.setFocusPosition(currentYearPosition);
						}
						currentYearInfo = selectedYearInfo;
						tv_year.setText(currentYearInfo.getYear() + "年");
						refreshType = REFRESH_NORMAL;
						getUserCenterMsg();
					}
				}
			}
		}
		doSyn();
	}

	/**
	 * Sends unsynced study logs for the stored user when the network is up; on success only the
	 * result code is read.
	 */
	private void doSyn() {
		// 实现同步
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			if (userInfoEntity == null) {
				userInfoEntity = userInfoDao.query();
			}
			if (userInfoEntity != null) {
				final String userid = userInfoEntity.getUserId();
				SynTask synTask = RoboGuice.getInjector(context).getInstance(SynTask.class);
				synTask.setListenStr(getSynString(userid));
				synTask.setUserid(userid);
				synTask.execute(new AsyncTaskHandlerImpl<Void, Void, SynRes>() {

					@Override
					public void onTaskStart() {
						super.onTaskStart();
					}

					@Override
					public void onTaskFinish(SynRes response) {
						super.onTaskFinish(response);
						if (response != null) {
							response.getResultCode();
						}
					}

					@Override
					public void onTaskFailed(SynRes result, Exception exception) {
						super.onTaskFailed(result, exception);
						// A ServerErrCodeException with errcode -2 logs the user out: the message
						// is shown, the stored user is deleted, the login flags are updated, the
						// download service is stopped and the login screen is started. Other
						// failures change nothing.
						if (exception instanceof ServerErrCodeException) {
							ServerErrCodeException errorCodeException = (ServerErrCodeException) exception;
							if (errorCodeException != null) {
								if (errorCodeException.getErrcode() == -2) {
									Tips.tipLong(context, exception.getMessage());
									new UserDaoImpl(context).delete();
									SharedPrefHelper.getInstance().setIsLogin(false);
									SharedPrefHelper.getInstance().setChangeLogin(true);
									context.stopService(new Intent(context, CourseDownloadService.class));
									Intent intent = new Intent(context, NewLoginActivity_.class);
									context.startActivity(intent);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Builds the upload JSON: one YearStr per year that has unsynced logs, each holding a
	 * CourseWaveStr per log, all wrapped in a ListenStr with the user and area ids. With nothing
	 * unsynced, logs is an empty list. It reads userInfoEntity, so doSyn's non-null check has to
	 * come first.
	 */
	private String getSynString(String userid) {

		List<YearStr> logs = new ArrayList<YearStr>();
		List<CwStudyLog> queryUnSynCourseWaveListGroupByYear = cwStudyLogDao.queryUnSynCourseWaveListGroupByYear(userid);
		if (queryUnSynCourseWaveListGroupByYear != null && queryUnSynCourseWaveListGroupByYear.size() > 0) {
			for (CwStudyLog yearLog : queryUnSynCourseWaveListGroupByYear) {
				YearStr yearStr = new YearStr();
				// Integer.parseInt throws NumberFormatException on a non-numeric year string,
				// which stops the whole build.
				yearStr.setYear(Integer.parseInt(yearLog.getmYear()));// 需要同步的年
				List<CwStudyLog> queryUnSynCourseWaveList = cwStudyLogDao.queryUnSynCourseWaveList(userid, yearLog.getmYear() + "");
				List<CourseWaveStr> cws = new ArrayList<CourseWaveStr>();
				for (CwStudyLog cwStudyLog : queryUnSynCourseWaveList) {
					CourseWaveStr courseWaveStr = new CourseWaveStr();
					courseWaveStr.setId(cwStudyLog.getCwid());
					courseWaveStr.setCreatedTime(cwStudyLog.getCreatedTime());
					courseWaveStr.setLastUpdateTime(cwStudyLog.getLastUpdateTime());
					// Millisecond times become whole seconds as strings: watchedAt fills
					// listenedSecond and endTime fills watchedAt, so 90500 ms gives "90".
					long watchedAt = cwStudyLog.getWatchedAt();
					courseWaveStr.setListenedSecond((int) (watchedAt / 1000) + "");
					long endTime = cwStudyLog.getEndTime();
					courseWaveStr.setWatchedAt((int) (endTime / 1000) + "");
					cws.add(courseWaveStr);
				}
				yearStr.setCws(cws);
				logs.add(yearStr);
			}

		}
		ListenStr listenStr = new ListenStr();
		listenStr.setUserId(userInfoEntity.getUserId());
		listenStr.setAreaId(userInfoEntity.getAreaId() + "");
		listenStr.setLogs(logs);
		// Serialised with fastjson and written to the debug log before it is returned.
		String synString = JSON.toJSONString(listenStr);
		LogUtils.d(synString);
		return synString;

	}
}
