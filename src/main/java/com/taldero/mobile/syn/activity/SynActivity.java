/*
 * Shows a user's study time for one chosen year and the courses studied in that year, pulling
 * figures from the server after uploading unsynced local study logs. After the views are bound,
 * local phone and unsynced minutes are read from CwStudyLogDao and doSyn starts a chain of tasks.
 * The sync upload is followed by UserCenterTask for the year's totals, then MyStudyRecordTask for
 * the course list, then initProgress, which animates the round bar through handler messages. The
 * time fields, currentYearInfo and userInfoEntity are shared by these callbacks and the handler.
 * Picking a year in the popup updates currentYearInfo and the saved position, then reruns the
 * fetch chain without uploading.
 */
package com.taldero.mobile.syn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.CourseShowRecord;
import com.taldero.common.course.bean.UserCourseListRes;
import com.taldero.common.cw.CwStudyLog;
import com.taldero.common.cw.CwStudyLogDao;
import com.taldero.common.login.bean.UserCenterEntity;
import com.taldero.common.login.bean.UserCenterRes;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.bean.YearInfo;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.syn.bean.CourseWaveStr;
import com.taldero.common.syn.bean.ListenStr;
import com.taldero.common.syn.bean.SynRes;
import com.taldero.common.syn.bean.YearStr;
import com.taldero.common.tasks.MyStudyRecordTask;
import com.taldero.common.tasks.SynTask;
import com.taldero.common.tasks.UserCenterTask;
import com.taldero.common.util.DensityUtil;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.mycourse.adapter.YearsAdapter;
import com.taldero.mobile.syn.adapter.CourseRecordAdapter;
import com.taldero.mobile.widget.SynRoundProgressBar;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Silences lint's leak warning for the anonymous Handler subclass held in the handler field.
 */
@SuppressLint("HandlerLeak")
@EActivity(R.layout.syn_layout)
@RoboGuice
public class SynActivity extends BaseActivity implements OnItemClickListener {

	@ViewById
	protected LinearLayout ll_loading;
	@ViewById
	protected TextView tv_title;
	@ViewById
	protected RelativeLayout rl_title;
	@ViewById
	protected LinearLayout ll_left;
	@ViewById
	protected LinearLayout ll_years;
	@ViewById
	protected TextView tv_studyTime;
	@ViewById
	protected TextView tv_unStudyTime;
	@ViewById
	protected TextView tv_phoneStudyTime;
	@ViewById
	protected View underLoadingLine;
	@ViewById
	protected SynRoundProgressBar synRoundProgressBar;
	@ViewById
	protected LinearLayout ll_noRecord;
	@ViewById
	protected ListView lv_studyRecord;
	@ViewById
	protected TextView tv_year;
	@ViewById
	protected ImageView iv_arrow;
	@ViewById
	protected Button btn_disableSyn;
	@ViewById
	protected Button btn_enableSyn;
	private PopupWindow popupWindow;

	@Inject
	private Context context;
	@Inject
	private IUserInfoDao userInfoDao;
	/**
	 * Loaded from userInfoDao and may be null; doSyn, getYearTimeRecord and getYearStudyRecord
	 * query it again before use.
	 */
	private UserInfoEntity userInfoEntity;
	private CwStudyLogDao cwStudyLogDao;
	/**
	 * Set from the UserCenterTask response; initResponseView reads minutes from it.
	 */
	private UserCenterEntity userStudyYearInfo;
	/**
	 * Holds all local logs at first; initRecordList replaces it with the year's logs grouped by
	 * course when the server returns no courses.
	 */
	private List<CwStudyLog> cwStudyLogs;
	private List<CourseEntity> courses;
	private CourseRecordAdapter courseRecordAdapter;
	/**
	 * One instance shared with courseRecordAdapter; the transfer methods clear and refill it in
	 * place, so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<CourseShowRecord> list;
	/**
	 * True when the list rows came from server courses, false when they came from local logs;
	 * ChapterRecordActivity receives it as an extra.
	 */
	private boolean isInternet;

	private int studyTime;// 云端学习总时长
	private int unStudyTime;// 云端未学习总时长
	private int phoneStudyTime;// 手机学习总时长
	/**
	 * In whole minutes; it sets how many steps both the second-progress and sync animations take.
	 */
	private int unSynTime;// 未同步总时长

	private int addProgress1;
	/**
	 * Step counters for the two animations; each is reset to 0 once its loop reaches unSynTime so
	 * the next run starts again from zero.
	 */
	private int addProgress2;
	private int addProgress3;

	/**
	 * Message codes for handler: first-progress fill, second-progress growth, and the post-sync
	 * transfer of minutes.
	 */
	private static final int ADD_FIRST_PROGRESS = 1;

	private static final int ADD_SECOND_PROGRESS = 2;

	private static final int ADD_SYN_PROGRESS = 3;

	@Override
	public void setContentLayout() {

	}

	/**
	 * Runs before the views exist. It loads the user, the local study logs and the saved year; with
	 * no stored user, or if the saved position is past the end of the year list, currentYearInfo
	 * stays null and the year picker is disabled.
	 */
	@Override
	public void dealLogicBeforeInitView() {
		// Created before the views exist so that initPopupWindow can bind the same instance to
		// courseRecordAdapter.
		list = new ArrayList<CourseShowRecord>();
		userInfoEntity = userInfoDao.query();
		cwStudyLogDao = new CwStudyLogDao(this);
		cwStudyLogs = cwStudyLogDao.queryAll();
		String yearsJsonStr = userInfoEntity == null ? null : userInfoEntity.getYearsJsonStr();
		if (!StringUtil.isEmpty(yearsJsonStr)) {
			yearInfos = StringUtil.string2List(yearsJsonStr);
			int currentYearPosition = SharedPrefHelper.getInstance()
					.getCurrentYearPosition();
			// Guards the saved index, e.g. with 3 years a saved position of 3 gives 2 >= 3, which
			// is false, so no year is chosen.
			if ((yearInfos != null) && ((yearInfos.size() - 1) >= currentYearPosition)) {
				currentYearInfo = yearInfos.get(currentYearPosition);
			}
		}

	}

	@Override
	public void initView() {
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {

	}

	/**
	 * Runs after the views are bound; it sets the title and year label, reads the local minute
	 * totals and then starts the upload that drives the rest of the loading chain.
	 */
	@AfterViews
	void initTitle() {
		tv_title.setText("学习记录");
		if (currentYearInfo != null) {
			tv_year.setText(currentYearInfo.getYear() + "年");
			ll_years.setEnabled(true);
			iv_arrow.setVisibility(View.VISIBLE);
		} else {
			ll_years.setEnabled(false);
			iv_arrow.setVisibility(View.GONE);
		}
		initLocalRecord();
		doSyn();
	}

	/**
	 * Sets the bar's maximum to cloud studied plus remaining minutes, e.g. 120 + 60 = 180, then
	 * starts the animation, whose first step fills 120 of it.
	 */
	@UiThread
	void initProgress() {
		ll_loading.setVisibility(View.GONE);
		tv_studyTime.setText(studyTime + "");
		tv_unStudyTime.setText(unStudyTime + "");
		tv_phoneStudyTime.setText(phoneStudyTime + "");
		synRoundProgressBar.setMax(studyTime + unStudyTime);
		handler.sendEmptyMessage(ADD_FIRST_PROGRESS);
	}

	/**
	 * Runs a chain: the first message sets the studied progress once and posts the second, which
	 * then reposts itself every 50 ms, growing second progress by 1 until it reaches unSynTime,
	 * e.g. 5 unsynced minutes take 5 steps.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_FIRST_PROGRESS:
				synRoundProgressBar.setProgress(studyTime);
				handler.sendEmptyMessage(ADD_SECOND_PROGRESS);
				break;
			case ADD_SECOND_PROGRESS:
				if (addProgress2 < unSynTime) {
					addProgress2++;
					synRoundProgressBar.setSecondProgress(addProgress2);
					handler.sendEmptyMessageDelayed(ADD_SECOND_PROGRESS, 50);
				} else {
					addProgress2 = 0;
					// With zero or negative unsynced minutes the loop took no steps, so any second
					// progress left from an earlier run is cleared here.
					if (unSynTime <= 0) {
						synRoundProgressBar.setSecondProgress(0);
					}
				}
				break;
			case ADD_SYN_PROGRESS:
				// Moves one unsynced minute from remaining to studied every 100 ms, e.g. studied
				// 100, remaining 40, unsynced 3 ends at 103 and 37 with second progress 0.
				if (addProgress3 < unSynTime) {
					addProgress3++;
					tv_studyTime.setText((studyTime + addProgress3) + "");
					tv_unStudyTime
							.setText((unStudyTime - addProgress3) + "");
					// The maximum stays studyTime + unStudyTime, so only the split between the two
					// counts changes during the animation.
					synRoundProgressBar.setMax(studyTime + unStudyTime);
					synRoundProgressBar.setProgress(studyTime + addProgress3);
					synRoundProgressBar.setSecondProgress(unSynTime
							- addProgress3);
					handler.sendEmptyMessageDelayed(ADD_SYN_PROGRESS, 100);
				} else {
					addProgress3 = 0;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds the year popup and binds both list views to this activity as item listener;
	 * onItemClick tells them apart by the parent's id.
	 */
	@AfterViews
	void initPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_years, null);
		lv_years = (ListView) contentView.findViewById(R.id.lv_years);
		popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A non-null background is what lets setOutsideTouchable dismiss the popup when the user
		// touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Resets the arrow however the popup closes, whether by outside touch, a year pick
				// or a second tap on ll_years.
				iv_arrow.setImageResource(R.drawable.mylesson_top_arrow_down_normal);
			}
		});
		popupWindow.setFocusable(true);
		adapter = new YearsAdapter(this);
		adapter.setList(yearInfos);
		// The highlight is only restored when the saved position produced a valid year in
		// dealLogicBeforeInitView.
		if (currentYearInfo != null) {
			adapter.setFocusPosition(SharedPrefHelper.getInstance()
					.getCurrentYearPosition());
		}
		lv_years.setAdapter(adapter);
		lv_years.setOnItemClickListener(this);
		courseRecordAdapter = new CourseRecordAdapter(this);
		courseRecordAdapter.setList(list);
		lv_studyRecord.setAdapter(courseRecordAdapter);
		lv_studyRecord.setOnItemClickListener(this);
	}

	/**
	 * Fetches the chosen year's cloud totals and, on success, chains getYearStudyRecord; with no
	 * year selected it shows a "not purchased" toast and hides the loading line instead.
	 */
	private void getYearTimeRecord() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			if (userInfoEntity == null) {
				userInfoEntity = userInfoDao.query();
			}
			if (userInfoEntity != null) {
				if (currentYearInfo == null) {
					showToast("您还未购课");
					underLoadingLine.setVisibility(View.GONE);
				} else {
					UserCenterTask userCenterTask = roboguice.RoboGuice.getInjector(
							context).getInstance(UserCenterTask.class);
					userCenterTask.setUserId(userInfoEntity.getUserId());
					userCenterTask.setAreaId(userInfoEntity.getAreaId() + "");
					userCenterTask.setYear(currentYearInfo.getYear() + "");
					userCenterTask.execute(
							new AsyncTaskHandlerImpl<Void, Void, UserCenterRes>() {

								@Override
								public void onTaskStart() {
									super.onTaskStart();
									showProgressDialog();
								};

								@Override
								public void onTaskFinish(UserCenterRes response) {
									super.onTaskFinish(response);
									dismissProgressDialog();
									// initResponseView checks this value for null before reading
									// minutes from it.
									userStudyYearInfo = response
											.getUserStudyYearInfo();
									initResponseView();
									getYearStudyRecord();
								};

								@Override
								public void onTaskFailed(UserCenterRes result,
										Exception exception) {
									super.onTaskFailed(result, exception);
									dismissProgressDialog();
									FailComment.showMsg(exception, context);
								}
							});
				}
			}
		} else {
			Toast.makeText(this, R.string.network_is_not_available,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches the year's course list; without network it only sets isInternet to false and leaves
	 * the list and progress untouched.
	 */
	private void getYearStudyRecord() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			if (userInfoEntity == null) {
				userInfoEntity = userInfoDao.query();
			}
			if ((userInfoEntity != null) && (currentYearInfo != null)) {
				MyStudyRecordTask myStudyRecordTask = roboguice.RoboGuice.getInjector(
						context).getInstance(MyStudyRecordTask.class);
				myStudyRecordTask.setUserId(userInfoEntity.getUserId());
				myStudyRecordTask.setAreaId(userInfoEntity.getAreaId() + "");
				myStudyRecordTask.setYear(currentYearInfo.getYear() + "");
				myStudyRecordTask
						.execute(new AsyncTaskHandlerImpl<Void, Void, UserCourseListRes>() {

							@Override
							public void onTaskStart() {
								super.onTaskStart();
								showProgressDialog();
							}

							@Override
							public void onTaskFinish(UserCourseListRes response) {
								super.onTaskFinish(response);
								dismissProgressDialog();
								if (response != null) {
									courses = response.getCourses();
								} else {
									// A null response is treated as an empty course list, so
									// initRecordList falls back to local logs.
									courses = null;
								}
								initRecordList();
							}

							@Override
							public void onTaskFailed(UserCourseListRes result,
									Exception exception) {
								super.onTaskFailed(result, exception);
								dismissProgressDialog();
								FailComment.showMsg(exception, context);
							}
						});
			}
		} else {
			isInternet = false;
		}
	}

	/**
	 * Stores the server minutes as ints and updates the two labels; the bar itself only changes
	 * once initProgress runs.
	 */
	private void initResponseView() {
		if ((userStudyYearInfo != null) && (userInfoEntity != null)) {
			unStudyTime = (int) userStudyYearInfo.getNeedStudyMinutes();
			studyTime = (int) userStudyYearInfo.getStudyMinutes();
			tv_studyTime.setText(studyTime + "");
			tv_unStudyTime.setText(unStudyTime + "");
		}
	}

	/**
	 * Chooses the row source: server courses when any are returned, otherwise local logs for the
	 * year. Both branches end in initProgress, so the counts animate even when the list is empty.
	 */
	private void initRecordList() {
		if ((courses == null) || (courses.size() == 0)) {
			// Safe to dereference here because the only caller's task starts only when
			// userInfoEntity and currentYearInfo are non-null.
			cwStudyLogs = cwStudyLogDao.queryByYearGroupByCourseId(
					userInfoEntity.getUserId(), currentYearInfo.getYear() + "");
			transferNative2List();
			isInternet = false;
		} else {
			isInternet = true;
			transferInternet2List();
		}
		if ((list == null) || (list.size() == 0)) {
			lv_studyRecord.setVisibility(View.GONE);
			ll_noRecord.setVisibility(View.VISIBLE);
			initProgress();
		} else {
			lv_studyRecord.setVisibility(View.VISIBLE);
			ll_noRecord.setVisibility(View.GONE);
			courseRecordAdapter.setList(list);
			courseRecordAdapter.notifyDataSetChanged();
			initProgress();
		}

	}

	/**
	 * Reruns the year fetch without uploading; ll_loading stays visible until initProgress hides
	 * it.
	 */
	@Click(R.id.btn_enableSyn)
	void onSynOtherDeviceClick() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			ll_loading.setVisibility(View.VISIBLE);
			underLoadingLine.setVisibility(View.VISIBLE);
			getYearTimeRecord();
		} else {
			Toast.makeText(this, R.string.network_is_not_available,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The DAO values are milliseconds and are floored to whole minutes, e.g. 150000 ms gives 2;
	 * with no user or year, the previous values stay.
	 */
	@UiThread
	void initLocalRecord() {
		if ((currentYearInfo != null) && (userInfoEntity != null)) {
			long queryPhoneStudyTime = cwStudyLogDao.queryPhoneStudyTime(
					userInfoEntity.getUserId(), currentYearInfo.getYear() + "");
			phoneStudyTime = (int) (queryPhoneStudyTime / 1000 / 60);
			tv_phoneStudyTime.setText(phoneStudyTime + "");
			long queryUnSynStudyTime = cwStudyLogDao.queryUnSynStudyTime(
					userInfoEntity.getUserId(), currentYearInfo.getYear() + "");
			unSynTime = (int) (queryUnSynStudyTime / 1000 / 60);
		}
	}

	@Click(R.id.ll_years)
	void onYearsClick() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// Places the popup so its left edge sits 186 dp from the right screen edge, e.g. 1080
			// px at density 3 gives 1080 - 558 = 522 px.
			int xoff = DensityUtil.getWidthInPx(this) - DensityUtil
					.dip2px(this, 186);
			popupWindow.showAsDropDown(rl_title, xoff, 1);
			iv_arrow.setImageResource(R.drawable.mylesson_top_arrow_up_normal);
		}
	}

	@Click(R.id.ll_left)
	void onLeftBackClick() {
		this.finish();
	}

	@Click(R.id.tv_myCourse)
	void onMyCourseClick() {
		startActivity(new Intent(this, MyCourseActivity_.class));
	}

	@Click(R.id.btn_disableSyn)
	void onSynBtnClick() {
		doSyn();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both list views share this listener, so the parent's id decides which branch runs.
		if (parent.getId() == R.id.lv_years) {
			if ((popupWindow != null) && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Without network the pick is dropped entirely: the saved position, label and
			// currentYearInfo keep their old values.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.network_is_not_available,
						Toast.LENGTH_SHORT).show();
			} else {
				if (adapter != null) {
					adapter.setFocusPosition(position);
				}

				// Saved before fetching so the next open of this screen restores the same year.
				SharedPrefHelper.getInstance().setCurrentYearPosition(position);
				tv_year.setText(yearInfos.get(position).getYear() + "年");
				currentYearInfo = yearInfos.get(position);
				// Local minute totals are recomputed for the new year before the server figures
				// arrive.
				initLocalRecord();
				getYearTimeRecord();
			}

		} else if (parent.getId() == R.id.lv_studyRecord) {
			if (list != null) {
				// The position indexes list directly because list is the adapter's backing data.
				CourseShowRecord courseShowRecord = list.get(position);
				if (courseShowRecord != null) {
					Intent intent = new Intent(this,
							ChapterRecordActivity_.class);
					intent.putExtra("courseId", courseShowRecord.getCourseId());
					intent.putExtra("courseYear", courseShowRecord.getYear());
					intent.putExtra("courseName",
							courseShowRecord.getCourseName());
					intent.putExtra("isInternet", isInternet);
					startActivity(intent);
				}
			}

		}
	}

	/**
	 * Uploads unsynced logs, then always refreshes local totals and the year's server data whether
	 * or not the upload reported success; result code 1 also starts the sync animation.
	 */
	private void doSyn() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			if (userInfoEntity == null) {
				userInfoEntity = userInfoDao.query();
			}
			if (userInfoEntity != null) {
				String userid = userInfoEntity.getUserId();
				SynTask synTask = roboguice.RoboGuice.getInjector(context).getInstance(
						SynTask.class);
				synTask.setListenStr(getSynString(userid));
				synTask.setUserid(userid);
				synTask.execute(new AsyncTaskHandlerImpl<Void, Void, SynRes>() {

					@Override
					public void onTaskStart() {
						super.onTaskStart();
						showProgressDialog();
					}

					@Override
					public void onTaskFinish(SynRes response) {
						super.onTaskFinish(response);
						dismissProgressDialog();
						if ((response != null)
								&& (response.getResultCode() == 1)) {
							handler.sendEmptyMessage(ADD_SYN_PROGRESS);
						}
						initLocalRecord();
						getYearTimeRecord();
					}

					@Override
					public void onTaskFailed(SynRes result, Exception exception) {
						super.onTaskFailed(result, exception);
						dismissProgressDialog();
						FailComment.showMsg(exception, context);
					}

				});
			}
		} else {
			Toast.makeText(this, R.string.network_is_not_available,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds the upload JSON: one YearStr for each year that has unsynced logs, each holding that
	 * year's unsynced course-wave entries. With nothing unsynced, logs is an empty list and is
	 * still sent.
	 */
	private String getSynString(String userid) {
		List<YearStr> logs = new ArrayList<YearStr>();
		List<CwStudyLog> queryUnSynCourseWaveListGroupByYear = cwStudyLogDao
				.queryUnSynCourseWaveListGroupByYear(userid);
		if ((queryUnSynCourseWaveListGroupByYear != null)
				&& (queryUnSynCourseWaveListGroupByYear.size() > 0)) {
			for (CwStudyLog yearLog : queryUnSynCourseWaveListGroupByYear) {
				YearStr yearStr = new YearStr();
				// The stored year text is parsed as an int, so a non-numeric year throws
				// NumberFormatException.
				yearStr.setYear(Integer.parseInt(yearLog.getmYear()));
				List<CwStudyLog> queryUnSynCourseWaveList = cwStudyLogDao
						.queryUnSynCourseWaveList(userid, yearLog.getmYear()
								+ "");
				List<CourseWaveStr> cws = new ArrayList<CourseWaveStr>();
				for (CwStudyLog cwStudyLog : queryUnSynCourseWaveList) {
					CourseWaveStr courseWaveStr = new CourseWaveStr();
					courseWaveStr.setId(cwStudyLog.getCwid());
					courseWaveStr.setCreatedTime(cwStudyLog.getCreatedTime());
					courseWaveStr.setLastUpdateTime(cwStudyLog
							.getLastUpdateTime());
					// listenedSecond is taken from getWatchedAt and watchedAt from getEndTime,
					// both converted from ms to whole seconds, e.g. 95000 gives "95".
					long watchedAt = cwStudyLog.getWatchedAt();
					courseWaveStr
							.setListenedSecond((int) (watchedAt / 1000) + "");
					long endTime = cwStudyLog.getEndTime();
					courseWaveStr.setWatchedAt((int) (endTime / 1000) + "");
					cws.add(courseWaveStr);
				}
				yearStr.setCws(cws);
				logs.add(yearStr);
			}
		}
		ListenStr listenStr = new ListenStr();
		// Reads the user fields from userInfoEntity rather than from the userid argument; doSyn
		// passes the id from that same entity.
		listenStr.setUserId(userInfoEntity.getUserId());
		listenStr.setAreaId(userInfoEntity.getAreaId() + "");
		listenStr.setLogs(logs);
		String synString = JSON.toJSONString(listenStr);
		LogUtils.d(synString);
		return synString;
	}

	/**
	 * Null means no valid year; the picker is then disabled and both year fetches are skipped.
	 */
	private YearInfo currentYearInfo;
	private List<YearInfo> yearInfos;
	private YearsAdapter adapter;
	private ListView lv_years;

	/**
	 * Makes one row per local log; after initRecordList's grouped query that is one row per course
	 * for the year.
	 */
	public void transferNative2List() {
		list.clear();
		if ((cwStudyLogs != null) && (cwStudyLogs.size() > 0)) {
			for (CwStudyLog cwStudyLog : cwStudyLogs) {
				CourseShowRecord courseShowRecord = new CourseShowRecord();
				courseShowRecord.setCourseId(cwStudyLog.getCurriculumId());
				courseShowRecord.setCourseName(cwStudyLog.getCurriculumName());
				courseShowRecord.setYear(cwStudyLog.getmYear());
				list.add(courseShowRecord);
			}
		}
	}

	/**
	 * Makes one row per server course, storing the year as text to match the rows built from local
	 * logs.
	 */
	public void transferInternet2List() {
		list.clear();
		if ((courses != null) && (courses.size() > 0)) {
			for (CourseEntity courseEntity : courses) {
				CourseShowRecord courseShowRecord = new CourseShowRecord();
				courseShowRecord.setCourseId(courseEntity.getCourseId());
				courseShowRecord.setCourseName(courseEntity.getCourseName());
				courseShowRecord.setYear(courseEntity.getYear() + "");
				list.add(courseShowRecord);
			}
		}
	}
}
