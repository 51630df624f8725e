/*
 * Shows free trial courses grouped into eight category checkboxes, and opens a course's detail
 * screen when one is tapped. On start it fetches the category list. Once that succeeds, it labels
 * the boxes and loads the first page of courses for the selected category. Selecting another box
 * cancels the pending list request, clears the rows and loads from index 0. Pull-to-refresh
 * reloads from 0, and load-more passes the current row count as the start index. The field
 * currentCode, the row list and the adapter are shared between these calls and the task callbacks.
 */
package com.taldero.mobile.freelistening.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldero.common.constant.Constants;
import com.taldero.common.manager.AppManager;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.FreeCourseListTask;
import com.taldero.common.tasks.FreeCourseTypeTask;
import com.taldero.common.util.DateUtil;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mcp.api.jj.entitys.CourseCategoryEntity;
import com.taldero.mcp.api.jj.entitys.CourseEntity;
import com.taldero.mcp.api.jj.response.CourseCategoryRes;
import com.taldero.mcp.api.jj.response.FreeCourseRes;
import com.taldero.mobile.BaseActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.freelistening.adapter.FreeCourseAdapter;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.login.activity.SelectCityActivity_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseActivity_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.taldero.mobile.widget.XListView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
@RoboGuice
public class FreeCourseActivity2 extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	// 会计等八个类别
	private List<CheckBox> buttons2;
	@ViewById(R.id.rb_accounting2)
	protected CheckBox rb_accounting2;// 会计
	@ViewById(R.id.rb_tax2)
	protected CheckBox rb_tax2;
	@ViewById(R.id.rb_laws2)
	protected CheckBox rb_laws2;// 法律
	@ViewById(R.id.rb_administrative2)
	protected CheckBox rb_administrative2;
	@ViewById(R.id.rb_financial2)
	protected CheckBox rb_financial2;
	@ViewById(R.id.rb_audit2)
	protected CheckBox rb_audit2;
	@ViewById(R.id.rb_knowledge2)
	protected CheckBox rb_knowledge2;
	@ViewById(R.id.rb_information2)
	protected CheckBox rb_information2;

	@ViewById(R.id.ll_course_type2)
	protected LinearLayout ll_course_type;// 课程类别的整个布局

	@ViewById(R.id.go_back)
	protected LinearLayout go_back; // 返回
	@ViewById(R.id.rl_title)
	protected RelativeLayout rl_title;
	@ViewById(R.id.tv_title)
	protected TextView tv_title;
	@ViewById(R.id.tv_back)
	protected TextView tv_back; // 返回页面

	@Inject
	private Context context;

	@ViewById(R.id.lv_free_course_list)
	protected XListView lv_free_course_list;

	private FreeCourseAdapter adapter;

	/**
	 * Starts at 0, so the first box is selected when the screen opens.
	 */
	private int currentPosition = 0;// 当前所选课程类别
	@ViewById(R.id.tv_free_course_type)
	protected TextView tv_free_course_type; // 课程类别的显示

	@ViewById(R.id.btn_download)
	protected ImageView btn_download;
	@ViewById(R.id.btn_synchronous)
	protected ImageView btn_synchronous;

	/**
	 * Stays null until getTypes succeeds; getCourseList reads an entry from it for the category
	 * id.
	 */
	public List<CourseCategoryEntity> courseCategorys; // 课程类型的集合
	/**
	 * Set when a list request starts and cleared when it finishes; nothing else in this class
	 * reads it.
	 */
	private boolean typeIsChanged = false;

	private List<CourseEntity> freeCourses; // 课程列表

	private final static int NORMAL_CODE = 1;// 正常情况
	private final static int REFRESH_CODE = 2;// 刷新
	private final static int MORE_CODE = 3;// 加载更多
	/**
	 * The task callbacks read this field when they run, not when their request was made, so they
	 * follow the mode of the most recent getCourseList call.
	 */
	private int currentCode = NORMAL_CODE;
	/**
	 * Created once and reused by every later warning.
	 */
	private Dialog warnDialog;
	private FreeCourseListTask freeCourseListTask; // the latest list request, cancelled when the category changes

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the screen with AppManager; onDestroy removes it again.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_free_course);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The adapter and lists are created before initView, so the listeners and later callbacks
		// can find them.
		adapter = new FreeCourseAdapter(this);
		buttons2 = new ArrayList<CheckBox>();
		freeCourses = new ArrayList<CourseEntity>();
	}

	@Override
	public void initView() {
		ll_course_type.setVisibility(View.GONE);
		tv_free_course_type.setOnClickListener(this);

		buttons2.add(rb_accounting2);
		buttons2.add(rb_tax2);
		buttons2.add(rb_laws2);
		buttons2.add(rb_administrative2);
		buttons2.add(rb_financial2);
		buttons2.add(rb_audit2);
		buttons2.add(rb_knowledge2);
		buttons2.add(rb_information2);

		tv_back.setText("首页");
		tv_title.setText("试听课程");
		go_back.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_synchronous.setOnClickListener(this);
		lv_free_course_list.setOnItemClickListener(this);
		lv_free_course_list.setPullRefreshEnable(true);
		// Load-more stays off until a response returns at least one row.
		lv_free_course_list.setPullLoadEnable(false);
		lv_free_course_list.setRefreshTime(DateUtil.getCurrentTime());
		lv_free_course_list.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		// The old rows stay on screen until the response arrives; the finish callback clears them
		// just before adding the new page.
		getCourseList(currentPosition, 0, REFRESH_CODE);
	}

	@Override
	public void onLoadMore() {
		// The number of rows already held is the next start index, e.g. 20 loaded rows request
		// from "20".
		getCourseList(currentPosition, freeCourses.size(), MORE_CODE);
	}

	@Override
	public void dealLogicAfterInitView() {
		// Listeners are attached before box 0 is checked. That check goes through
		// onCheckedChanged, which matches currentPosition and only re-checks the box, so no list
		// request starts before the categories exist.
		for (int i = 0; i < buttons2.size(); i++) {
			buttons2.get(i).setOnCheckedChangeListener(this);
		}
		buttons2.get(currentPosition).setChecked(true);
		// The first course list is requested from the success path of getTypes, not from here.
		getTypes();
	}

	// 获取课程的类型
	public void getTypes() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			FreeCourseTypeTask freeCourseTypeTask = roboguice.RoboGuice.getInjector(context)
					.getInstance(FreeCourseTypeTask.class);
			freeCourseTypeTask
					.execute(
							new AsyncTaskHandlerImpl<Void, Void, CourseCategoryRes>() {
								@Override
								public void onTaskStart() {
									super.onTaskStart();
									showProgressDialog();
								}

								@Override
								public void onTaskFinish(CourseCategoryRes result) {
									super.onTaskFinish(result);
									dismissProgressDialog();
									courseCategorys = result
											.getCourseCategorys();
									// Fewer than eight categories cannot fill the eight boxes, so
									// the screen shows a warning instead; confirming it closes the
									// activity.
									if (courseCategorys != null
											&& courseCategorys.size() >= 8) {

										rb_accounting2.setText(courseCategorys
												.get(0).getName());
										rb_tax2.setText(courseCategorys.get(1)
												.getName());
										rb_laws2.setText(courseCategorys.get(2)
												.getName());
										rb_administrative2
												.setText(courseCategorys
														.get(3).getName());
										rb_financial2.setText(courseCategorys
												.get(4).getName());
										rb_audit2.setText(courseCategorys
												.get(5).getName());
										rb_knowledge2.setText(courseCategorys
												.get(6).getName());
										rb_information2
												.setText(courseCategorys.get(7)
														.getName());
										ll_course_type.setVisibility(View.VISIBLE);
										// Passing true clears the rows and starts a NORMAL_CODE
										// load for the selected category.
										initCheck2(currentPosition, true);
										// The adapter is attached only after the categories have
										// loaded.
										lv_free_course_list
												.setAdapter(adapter);
									} else {
										showWarningDialog("获取课程类别不正确，请稍\n候再试！");
									}
								}

								@Override
								public void onTaskFailed(
										CourseCategoryRes result, Exception ex) {
									super.onTaskFailed(result, ex);
									dismissProgressDialog();
									// An empty description keeps the title that the dialog layout
									// already has.
									showWarningDialog("");
									LogUtils.exception(ex);
								}
							}, new Void[] {});
		} else {
			// With no network the same warning appears, and confirming it closes the screen.
			showWarningDialog("");
		}
	}

	// 改变课程类型复选框状态
	public void initCheck2(int i, boolean getList) {

		// Every setChecked call fires onCheckedChanged. The boxes being unchecked report isChecked
		// false and are not currentPosition when a selection triggered this, so they start no
		// request.
		for (int j = 0; j < buttons2.size(); j++) {
			if (j != i) {
				buttons2.get(j).setChecked(false);
			} else {
				buttons2.get(j).setChecked(true);
				// The label takes its text from currentPosition rather than i; every caller passes
				// currentPosition or has just set it to i.
				tv_free_course_type.setText("" + buttons2.get(currentPosition)
						.getText().toString());
				if (getList) {
					// A fresh category starts from an empty list at index 0. A request still pending
					// for the previous category is cancelled, so its rows are never added.
					if (freeCourseListTask != null) {
						freeCourseListTask.cancel(true);
					}
					freeCourses.clear();
					getCourseList(j, freeCourses.size(), NORMAL_CODE);
				}
			}
		}
	}

	/**
	 * 获取试听课程
	 * 
	 * @param position
	 *            課程類別
	 * 
	 * @param start
	 *            条目下表
	 * @param code
	 *            NORMAL_CODE 正常情况 ,REFRESH_CODE 刷新, MORE_CODE 加载更多
	 */
	public void getCourseList(int position, int start, int code) {
		currentCode = code;
		typeIsChanged = true;
		// No network with a loaded category index: only a toast is shown, and the pull indicator
		// that matches the code is stopped so it does not keep spinning.
		if (!NetworkUtil.isNetworkAvailable(this)
				&& position < courseCategorys.size()) {
			showToast(R.string.network_is_not_available);
			switch (code) {
			case REFRESH_CODE:
				lv_free_course_list.stopRefresh();
				break;

			case MORE_CODE:
				lv_free_course_list.stopLoadMore();
				break;
			default:
				break;
			}
		} else {
			// Only a normal load shows the progress dialog; refresh and load-more rely on the
			// list's own header and footer indicators.
			if (code == NORMAL_CODE) {
				showProgressDialog();
			}
			freeCourseListTask = roboguice.RoboGuice.getInjector(context)
					.getInstance(FreeCourseListTask.class);
			freeCourseListTask.setCourseTypeId(courseCategorys.get(position)
					.getId());
			// The task takes the start index as a string, e.g. 0 becomes "0".
			freeCourseListTask.setStartIndex(start + "");
			freeCourseListTask
					.execute(new AsyncTaskHandlerImpl<Void, Void, FreeCourseRes>() {
						@Override
						public void onTaskFinish(FreeCourseRes response) {
							super.onTaskFinish(response);
							if (typeIsChanged)
								typeIsChanged = false;
							switch (currentCode) {
							case NORMAL_CODE:
								dismissProgressDialog();
								break;
							case REFRESH_CODE:
								lv_free_course_list.stopRefresh();
								// A refresh replaces the list: the old rows are cleared here and
								// the new page is added below.
								freeCourses.clear();
								break;
							case MORE_CODE:
								lv_free_course_list.stopLoadMore();
								break;
							}
							lv_free_course_list.setRefreshTime(DateUtil
									.getCurrentTime());

							// A null or empty page turns load-more off; any returned row turns it
							// back on.
							if (response.getFreeCourses() == null
									|| response.getFreeCourses().size() == 0) {
								lv_free_course_list.setPullLoadEnable(false);
							} else {
								lv_free_course_list.setPullLoadEnable(true);
							}
							if (response.getFreeCourses() != null) {
								freeCourses.addAll(response.getFreeCourses());
								adapter.setFreeCourses(freeCourses);
								adapter.notifyDataSetChanged();
							}

							// Re-syncs the box states and the label with currentPosition without
							// starting another request.
							initCheck2(currentPosition, false);
						}

						@Override
						public void onTaskFailed(FreeCourseRes result,
								Exception ex) {
							super.onTaskFailed(result, ex);
							switch (currentCode) {
							case NORMAL_CODE:
								dismissProgressDialog();
								// A failed normal load empties the adapter, while a failed refresh
								// or load-more keeps the rows already shown.
								adapter.setFreeCourses(null);
								adapter.notifyDataSetChanged();
								break;
							case REFRESH_CODE:
								lv_free_course_list.stopRefresh();
								break;
							case MORE_CODE:
								lv_free_course_list.stopLoadMore();
								break;
							}

							FailComment.showMsg(ex, context);
						}
					}, new Void[] {});

		}

	}

	// 界面上的点击事件处理
	@Override
	public void onClickEvent(View v) {
		boolean isLogin = SharedPrefHelper.getInstance().isLogin();
		switch (v.getId()) {
		case R.id.tv_free_course_type:
			// The boxes are re-synced before the category panel slides in, and the label is hidden
			// while the panel is shown.
			initCheck2(currentPosition, false);

			Animation animation = AnimationUtils
					.loadAnimation(this, R.anim.anim_title_visible);
			ll_course_type.setAnimation(animation);
			lv_free_course_list.setAnimation(animation);
			ll_course_type.setVisibility(View.VISIBLE);

			tv_free_course_type.setVisibility(View.GONE);// 隐藏课程类型
			break;
		case R.id.btn_synchronous:// 未登录时去登陆
			// Sync and offline download both require a login; without one, the user goes to the
			// login flow and this screen closes when it returns OK.
			if (isLogin) {
				startActivity(new Intent(this, SynActivity_.class));
			} else {
				intent2Login();
			}
			break;
		case R.id.btn_download:// 未登录时去登陆
			if (isLogin) {
				startActivity(new Intent(this, OfflineCourseActivity_.class));
			} else {
				intent2Login();
			}
			break;
		case R.id.go_back:
			finish();
			break;
		}
	}

	private void intent2Login() {
		// Stores where the login came from, then starts the flow with a request code that
		// onActivityResult matches.
		SharedPrefHelper.getInstance().setLoginFrom(Constants.LOGIN_FROM_FREE);
		startActivityForResult(new Intent(this, SelectCityActivity_.class),Constants.REQUESTCODE_LOGIN_FROM_FREE);
	}

	// 改变课程类别复选框状态
	@Override
	public void onCheckedChanged(CompoundButton cBtn, boolean isChecked) {
		// Tapping the selected box unchecks it, so it is checked again here; this keeps exactly
		// one category selected.
		if (currentPosition == buttons2.indexOf(cBtn)) {
			buttons2.get(currentPosition).setChecked(true);
		} else if (isChecked) {
			// A newly checked box becomes the current category, and its rows are loaded from index
			// 0.
			currentPosition = buttons2.indexOf(cBtn);
			initCheck2(buttons2.indexOf(cBtn), true);
		}
	}

	/**
	 * Applies the same selection rule as onCheckedChanged, but takes a box index instead of the
	 * view.
	 */
	public void check(int i, boolean isChecked) {
		if (currentPosition == i) {
			buttons2.get(currentPosition).setChecked(true);
		} else if (isChecked) {
			currentPosition = i;
			initCheck2(i, true);
		}
	}

	// 跳转到课程详情
	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		if (freeCourses != null) {
			// List positions are offset by one here, so position 1 maps to freeCourses.get(0);
			// position 0 is not a data row.
			CourseEntity courseEntity = freeCourses.get(position - 1);
			Intent intent = new Intent(this, FreeCourseDetailActivity_.class);
			intent.putExtra("desc", courseEntity.getCourseIntroduction());
			intent.putExtra("courseYear", "" + courseEntity.getYear());// 考试年份
			intent.putExtra("courseId", courseEntity.getCourseId());
			intent.putExtra("teacherId", courseEntity.getTeacherId());
			intent.putExtra("is_free_course", true);
			intent.putExtra("courseName", courseEntity.getCourseName());
			intent.putExtra("teacherName", courseEntity.getTeacherName());
			// The course name and year are also stored in SharedPrefHelper, alongside the intent
			// extras.
			SharedPrefHelper.getInstance().setCourseName(
					courseEntity.getCourseName());
			SharedPrefHelper.getInstance().setCourseYear(
					courseEntity.getYear());
			startActivity(intent);
		}
	}

	/**
	 * Runs on the UI thread, so task callbacks and other threads can call it.
	 */
	@UiThread
	protected void showWarningDialog(String desc) {
		// A new content view is inflated on each call, and the single Dialog instance is reused.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_warn, null);
		if (warnDialog == null)
			warnDialog = new Dialog(this, R.style.customDialog);
		warnDialog.setCanceledOnTouchOutside(false);
		warnDialog.setContentView(dialogView);
		warnDialog.show();

		TextView tv_yes = (TextView) dialogView.findViewById(R.id.tv_yes);
		TextView tv_warn_title = (TextView) dialogView
				.findViewById(R.id.tv_warn_title);
		if (!"".equals(desc)) {
			tv_warn_title.setText(desc);
		}
		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				warnDialog.dismiss();
				// Confirming dismisses the dialog and closes the activity, so every warning ends
				// this screen.
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login started from this screen closes it.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case Constants.REQUESTCODE_LOGIN_FROM_FREE:
				finish();
				break;
			}
		}
	}
}
