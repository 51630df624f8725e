/*
 * Shows the required courses for a selected study year with that year's credit or hour summary,
 * and starts playback when a course is tapped. onCreate loads the stored user and parses its year
 * list before any view exists. After views are bound, the summary labels and the list adapter are
 * set up. Each year selection through onYearItemClick stores the response, picks the course list
 * by course type, switches between the warning panel and the list, and refreshes the summary. Item
 * taps use that stored response and the matching year rules to choose between playing at once,
 * asking first, or offering an unfinished course instead.
 */
package com.taldero.mobile.mycourse.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldero.common.constant.Constants;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.bean.UserCourseListRes;
import com.taldero.common.login.bean.UserCenterEntity;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.bean.YearInfo;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.util.StringUtil;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.mycourse.OnYearItemClickListener;
import com.taldero.mobile.mycourse.adapter.MyRequiredCourseAdapter;
import com.taldero.mobile.play.activity.PlayActivity_;
import com.taldero.mobile.widget.AppUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @ClassName: MyRequiredCourseFragment
 * @Description:必修课fragment
 *
 */
@EFragment(R.layout.my_required_course_fragment)
public class MyRequiredCourseFragment extends RoboBaseFragment implements OnYearItemClickListener,AdapterView.OnItemClickListener {
	@ViewById
	protected ListView lv_requiredCourse;// 课程列表ListView
	@ViewById
	protected TextView tv_exam;// 考试
	@ViewById
	protected TextView tv_closeCourseDays;// 合格天数
	@ViewById
	protected TextView tv_requireCredit;
	@ViewById
	protected TextView tv_selectCredit;
	@ViewById
	protected TextView tv_requireCredit_hint;
	@ViewById
	protected TextView tv_selectCredit_hint;
	@ViewById
	protected TextView tv_hint;
	@ViewById
	protected ImageView iv_hint;
	@ViewById
	protected RelativeLayout rl_course_warn;
	@ViewById
	protected TextView tv_small_hint;
	@ViewById
	protected TextView tv_big_hint;

	private MyRequiredCourseAdapter adapter;
	private List<CourseEntity> courseList;
	private List<YearInfo> yearInfos;
	private Dialog warnDialog;
	private UserInfoEntity userInfoEntity;
	/**
	 * Latest year response. It stays null until the first year click, so the summary is empty when
	 * views are first bound. getStudingCourse also reads it.
	 */
	private UserCourseListRes response;
	@Inject
	private IUserInfoDao iUserInfoDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user must be loaded here, before views, because initCourseUnit and getUnit read
		// userInfoEntity. The year list parsed from it is what getFromList searches.
		userInfoEntity=iUserInfoDao.query();
		String yearsJsonStr = userInfoEntity == null ? null : userInfoEntity.getYearsJsonStr();
		yearInfos=StringUtil.string2List(yearsJsonStr);
	};

	@AfterViews
	void initCourseUnit() {
		if (userInfoEntity != null) {
			Integer lessonCountType = userInfoEntity.getLessonCountType();
			// Assumes lessonCountType is set: 1 selects the credit labels and any other value
			// selects the hour labels. getUnit applies the same rule.
			if (lessonCountType == 1) { // 学分
				tv_requireCredit_hint.setText("学分要求");
				tv_selectCredit_hint.setText("已选学分");
			} else {
				tv_requireCredit_hint.setText("课时要求");
				tv_selectCredit_hint.setText("已选课时");
			}
		}
		initCourseInfo();
	}
	
	private void initCourseInfo() {
		// The response is null on the @AfterViews call, so nothing is shown until onYearItemClick
		// stores a response and calls this again.
		if (response != null) {
			UserCenterEntity userStudyYearInfo = response.getUserStudyYearInfo();
			if (userStudyYearInfo != null) {
				double requireCredit = userStudyYearInfo.getRequireCredit();
				userStudyYearInfo.getStudyCredit();
				if (tv_exam != null) {
					tv_exam.setText(userStudyYearInfo.isExam() ? "是" : "否");
				}
				if (tv_closeCourseDays != null) {
					tv_closeCourseDays.setText(StringUtil.getCloseDay(userStudyYearInfo
							.getCloseCourseDays()) + "天");
				}
				if (tv_requireCredit != null) {
					// The double prints with its decimal: a requireCredit of 24 with
					// lessonCountType 1 shows "24.0学分", and with hours it shows "24.0小时".
					tv_requireCredit.setText(requireCredit + getUnit(false));
				}
				if (tv_selectCredit != null) {
					tv_selectCredit.setText(userStudyYearInfo
							.getSelectCredit() + getUnit(false));
				}
				if (tv_hint != null) {
					// The required-course breakdown is filled for every response, but it is only
					// visible for course type 1, as set in onYearItemClick.
					tv_hint.setText("必修课时:" + userStudyYearInfo.getRequiredCourseRequireCredit() + getUnit(false)
							+ ",已选" + userStudyYearInfo.getRequiredCourseSelectCredit() + getUnit(false) 
							+ ",已学" + userStudyYearInfo.getRequiredCourseStudyCredit() + getUnit(false) );
				}
			}
		}
	}

	@AfterViews
	void initListView() {
		// Starts empty, so courseList is never null before the first year click.
		courseList = new ArrayList<CourseEntity>();
		adapter = new MyRequiredCourseAdapter(getActivity());
		lv_requiredCourse.setAdapter(adapter);
		lv_requiredCourse.setOnItemClickListener(this);
		//判断用户是否购买课程
		boolean isBuyCourse = SharedPrefHelper.getInstance().isBuyCourse();
		// Without a purchase, the warning panel replaces the list before any year data arrives.
		if(!isBuyCourse){
			rl_course_warn.setVisibility(View.VISIBLE);
			lv_requiredCourse.setVisibility(View.GONE);
			tv_small_hint.setText(R.string.string_course_no_bug_smalltitle);
			tv_big_hint.setText(R.string.string_course_no_bug);
			iv_hint.setImageResource(R.drawable.mycourse_unchoose);
		}
	}

	/**
	 * 年份点击时的操作
	 * @param userCourseListRes
	 */
	@Override
	public void onYearItemClick(Object userCourseListRes) {
		response=(UserCourseListRes) userCourseListRes;
		if(response!=null){
			// Type 0 shows the full course list and type 1 only the required list. Any other type
			// keeps the previous courseList and leaves tv_hint as it was.
			if(response.getCourseType()==0){
				courseList = response.getCourses();
				tv_hint.setVisibility(View.GONE);
			}else if(response.getCourseType()==1){
				tv_hint.setVisibility(View.VISIBLE);
				courseList = response.getRequiredCourse();
			}
			// For a null or empty list, the warning panel is shown. The purchase flag picks the
			// not-bought texts or the not-chosen texts, and the course type picks the small title.
			if(courseList==null||courseList.size()==0){
				//判断用户是否购买课程
				boolean isBuyCourse = SharedPrefHelper.getInstance().isBuyCourse();
				if(!isBuyCourse){
					rl_course_warn.setVisibility(View.VISIBLE);
					lv_requiredCourse.setVisibility(View.GONE);
					tv_small_hint.setText(R.string.string_course_no_bug_smalltitle);
					tv_big_hint.setText(R.string.string_course_no_bug);
					iv_hint.setImageResource(R.drawable.mycourse_unchoose);
				}else{
					rl_course_warn.setVisibility(View.VISIBLE);
					lv_requiredCourse.setVisibility(View.GONE);
					
					if(response.getCourseType()==0){
						tv_small_hint.setText(R.string.string_course_no_choose_smalltitle);
					}else{
						tv_small_hint.setText(R.string.string_course_no_choose_smalltitle1);
					}
					tv_big_hint.setText(R.string.string_course_no_choose);
					iv_hint.setImageResource(R.drawable.areahome_not_buy_lesson);
				}
				
			}else{
				rl_course_warn.setVisibility(View.GONE);
				lv_requiredCourse.setVisibility(View.VISIBLE);
				// The adapter only receives non-empty lists. In the empty case it keeps its old
				// rows, but the list is hidden.
				adapter.setList(courseList);
				adapter.notifyDataSetChanged();
			}
			
			initCourseInfo();
		}
	}


	/**
	 * 课程列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes courseList, which is the same list last given to the adapter whenever
		// the list is visible.
		final CourseEntity courseEntity = courseList.get(position);
		if (courseEntity != null) {
			YearInfo year = getFromList(courseEntity.getYear());
			// Study state comes from the tag on the row's status icon, not from the entity.
			// "finish" asks for confirmation before replaying.
			Object tag = view.findViewById(R.id.iv_studyStatus).getTag();
			if("finish".equals(tag)){//已学完
				AppUtil.showWarningDialog(getActivity(), getResources().getString(R.string.string_course_study_over), new AppUtil.onWarnDialogListener() {
					
					@Override
					public void onYesClick() {
						intentToPlay(courseEntity);
					}
				});
			}else{
				if (year != null) {
					boolean needDoneWhenNext = year.isNeedDoneWhenNext();
					if (needDoneWhenNext) {	// 当前课程需要学完后再学习其他课程
						
						// Any seconds already listened means the tapped course was started before,
						// so it plays directly even when the year requires finishing courses in
						// order.
						int second = StringUtil.getSecondByString(courseEntity.getAlreadyLinstenTimeLength());
						if (second > 0) {
							// 当前课程上次没有学习完，直接播放
							intentToPlay(courseEntity);
						} else {	// 弹出提示框
							// Otherwise, a course with status 2 elsewhere in the year takes
							// priority: confirming plays that course, not the tapped one. With no
							// such course, the tapped one plays.
							final CourseEntity studingCourse = getStudingCourse();
							if (studingCourse == null) {
								intentToPlay(courseEntity);
							} else {
								AppUtil.showWarningDialog(getActivity(),
										"【" + studingCourse.getCourseName() + "】课程尚未完成学习，是否继续？",
										new AppUtil.onWarnDialogListener() {
											
											@Override
											public void onYesClick() {
												// 继续播放正在学习的课程
												intentToPlay(studingCourse);
												
											}
										});
							}
						}
					} else {	// 当前课程不需要学完再学习其他课程
						intentToPlay(courseEntity);
					}
				} else {	// 没有对应的学年信息，直接播放
					intentToPlay(courseEntity);
				}
			}
		}
	}
					
	/**
	 * 跳转到播放页面
	 */
	private void intentToPlay(CourseEntity courseEntity) {
		if (courseEntity != null) {
			Intent intent = new Intent(getActivity(), PlayActivity_.class);
			// Besides these extras, the course name and year are also saved to shared preferences
			// before the activity starts. The year is sent as a string through the + ""
			// concatenation.
			intent.putExtra("enter_play_type", Constants.ENTER_PLAY_FROM_MYCOURSE);
			intent.putExtra("courseIntroduction",courseEntity.getCourseIntroduction());
			intent.putExtra("courseId", courseEntity.getCourseId());
			intent.putExtra("courseYear", courseEntity.getYear() + "");
			SharedPrefHelper.getInstance().setCourseName(courseEntity.getCourseName());
			SharedPrefHelper.getInstance().setCourseYear(courseEntity.getYear());
			startActivity(intent);
		}
	}
	
	/**
	 * 
	 * @param isEnglish
	 * @return 标识课程的单位
	 */
	private String getUnit(boolean isEnglish){
		// Empty when no user is loaded. isEnglish only matters for hours ("h" versus "小时"), and
		// every call in this class passes false.
		String unit ="";
		if (userInfoEntity != null) {
			Integer lessonCountType = userInfoEntity.getLessonCountType();
			if (lessonCountType == 1) { // 学分
				unit="学分";
			} else {
				if (isEnglish) {
					unit="h";
				} else {
					unit="小时";
				}
			}
		}
		return unit;
	}
	
	/**
	 * 从学年列表中 挑选出匹配年份的 学年信息
	 * @param year
	 * @return
	 */
	public YearInfo getFromList(int year) {

		// Linear search that returns the first entry whose year matches. It returns null for a
		// missing or empty list, which onItemClick treats as play directly.
		if (yearInfos != null && yearInfos.size() > 0) {
			for (YearInfo yearInfo : yearInfos) {
				if (year == yearInfo.getYear()) {
					return yearInfo;
				}
			}
		}
		return null;
	}
	
	/**
	 * 如果当前课程列表中存在正在学习的课程返回此课程实体，反之则为空
	 * @return
	 */
	public CourseEntity getStudingCourse() {
		if (response == null) {
			return null;
		}
		// Type 1 joins the required courses and the elective courses, while type 0 uses the course
		// list as returned. Any other type leaves the list empty, so the result is null.
		List<CourseEntity> list = new ArrayList<CourseEntity>();
		if (response.getCourseType() == 0) {	//老课程
			list = response.getCourses();
		} else if (response.getCourseType() == 1) { //新课程
			list.addAll(response.getRequiredCourse());
			list.addAll(response.getElectiveCourses());
		}
		if (list.size() > 0) {
			for (CourseEntity c : list) {
				Integer status = c.getStatus();
				// Status 2 marks the course being studied. The first match in list order wins, so
				// for type 1 a required course is found before an elective one.
				if (status == 2) {
					return c;
				}
			}
		}
		return null;
	}

	
}
