/*
 * Shows the courses of one selected year in a list, together with a summary of credit or hour
 * requirements. The user record is read in onCreate to get the year list and the counting type;
 * once views are bound, the adapter is attached and the summary labels are chosen. Each year
 * selection arrives through onYearItemClick, which stores the response, shows either the course
 * list or an empty-state panel, and refreshes the summary. Tapping a course opens the player
 * either directly or after a warning dialog, depending on the row's status tag, the rule of that
 * course's year, and whether another course has status 2.
 */
package com.taldero.mobile.mycourse.fragment;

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

@EFragment(R.layout.my_elective_course_fragment)
public class MyElectiveCourseFragment extends RoboBaseFragment implements OnYearItemClickListener,AdapterView.OnItemClickListener {

    /**
     * Last year selection received; while it is null the summary stays unfilled and
     * getStudingCourse returns null.
     */
    private UserCourseListRes response ;

    /**
     * Courses of the current selection; onItemClick indexes into it by row position, which lines
     * up with the adapter because the adapter is given this same list whenever it is non-empty.
     */
    private List<CourseEntity> courseList;

    private MyRequiredCourseAdapter adapter;


    @ViewById
    protected ListView lv_electiveCourse;



    @ViewById
    protected RelativeLayout rl_course_warn;

    @ViewById
    protected TextView tv_big_hint;

    @ViewById
    protected TextView tv_small_hint;

    @ViewById
    protected ImageView iv_hint;

    @Inject
    private IUserInfoDao iUserInfoDao;

    @ViewById
    protected TextView tv_closeCourseDays;


    @ViewById
    protected TextView tv_requireCredit_hint;

    @ViewById
    protected TextView tv_requireCredit;

    @ViewById
    protected TextView tv_selectCredit_hint;

    @ViewById
    protected TextView tv_selectCredit;

    @ViewById
    protected TextView tv_exam;



    @ViewById
    protected TextView tv_hint;


    private UserInfoEntity userInfoEntity;

    private List<YearInfo> yearInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user record is read here, before the @AfterViews methods run, because those methods
        // and getUnit rely on it being set.
        userInfoEntity= iUserInfoDao.query();

        if (userInfoEntity != null) {
            String yearsStr = userInfoEntity.getYearsJsonStr();

            // With no user, yearInfos stays null and getFromList returns null for every year.
            yearInfos = StringUtil.string2List(yearsStr);
        }
    }

    @AfterViews
    void initListView(){

        courseList = new ArrayList<>();
        // The adapter starts with no list, so no rows appear until a year is selected.
        adapter = new MyRequiredCourseAdapter(getActivity());
        lv_electiveCourse.setAdapter(adapter);
        lv_electiveCourse.setOnItemClickListener(this);
    }

    @AfterViews
    void initCourseUnit(){
        if (userInfoEntity != null){
            Integer lessonCountType= userInfoEntity.getLessonCountType();
            // A lessonCountType of 1 selects the credit labels and any other value the hour
            // labels; getUnit follows the same rule for unit suffixes.
            if (lessonCountType == 1){
                tv_requireCredit_hint.setText("学分要求");
                tv_selectCredit_hint.setText("已选学分");
            }else {
                tv_requireCredit_hint.setText("课时要求");
                tv_selectCredit_hint.setText("已选课时");

            }
        }


        // With no response yet, this call changes nothing.
        initCourseInfo();
    }



    /**
     * Fills the summary from the response's year info; each view is null-checked, and nothing
     * changes when the response or its info is null.
     */
    private void initCourseInfo(){
        if (response != null){
            UserCenterEntity info =response.getUserStudyYearInfo();

            if (info !=null){
                double requireCredit =info.getRequireCredit();
                info.getStudyCredit();


                //是否存在补考
                if (tv_exam != null){
                    tv_exam.setText(info.isExam()?"是":"否");
                }

                if (tv_closeCourseDays != null){
                    tv_closeCourseDays.setText(StringUtil.getCloseDay(info.getCloseCourseDays())+"天");
                }

                //学分要求
                if (tv_requireCredit != null){

                    // The double is joined to the unit as is; for example, a requirement of 24
                    // with lessonCountType 1 shows 24.0 followed by the credit unit.
                    tv_requireCredit.setText(requireCredit+getUnit(false));
                }

                if (tv_selectCredit != null){
                    tv_selectCredit.setText(info.getSelectCredit() + getUnit(false));
                }



                if (tv_hint != null){
                    tv_hint.setText("选修课时:"+info.getElectiveCourseRequireCredit()+getUnit(false)+
                            ",已选"+ info.getElectiveCourseSelectCredit() + getUnit(false) +
                            ",已学"+ info.getElectiveCourseStudyCredit() +getUnit(false));
                }


            }
        }
    }

    /**
     * Picks the unit suffix: the credit unit when lessonCountType is 1, otherwise "h" when isEn is
     * true or the long hour unit when it is false; with no user it returns an empty string. Every
     * caller here passes false.
     */
    private String getUnit(boolean isEn){
        String unit ="";
        if (userInfoEntity!=null){
            Integer lessionPropertyType =userInfoEntity.getLessonCountType();
            unit = lessionPropertyType==1?"学分":(isEn?"h":"小时");
        }
        return unit;
    }


    @Override
    public void onYearItemClick(Object userCourseListRes) {


        // The argument must be a UserCourseListRes. Type 0 shows getCourses and type 1 shows only elective
        // courses. Any other type keeps the previous courseList.
        response = (UserCourseListRes) userCourseListRes;
        if (response.getCourseType() == 0){
            courseList = response.getCourses();
        }else if (response.getCourseType() ==1){
            courseList = response.getElectiveCourses();
        }

        // An empty or null list shows the warning panel and hides the list without updating the
        // adapter, so the adapter keeps its earlier rows while hidden.
        if (courseList == null || courseList.size() == 0){
            rl_course_warn.setVisibility(View.VISIBLE);
            lv_electiveCourse.setVisibility(View.GONE);
            tv_small_hint.setText(R.string.string_course_no_choose_smalltitle2);
            tv_big_hint.setText(R.string.string_course_no_choose);
            iv_hint.setImageResource(R.drawable.areahome_not_buy_lesson);
        }else {
            rl_course_warn.setVisibility(View.GONE);
            lv_electiveCourse.setVisibility(View.VISIBLE);
            adapter.setList(courseList);
            adapter.notifyDataSetChanged();
        }

        // Refreshes the summary from the response just stored.
        initCourseInfo();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        final CourseEntity courseEntity = courseList.get(position);
        if (courseEntity != null){

            YearInfo yearInfo =getFromList(courseEntity.getYear());

            // Reads the tag that MyRequiredCourseAdapter set on this row's status icon; "finish"
            // means the adapter saw status 3.
            Object tag = view.findViewById(R.id.iv_studyStatus).getTag();
            // A course tagged as finished opens the player only after the warning dialog is
            // confirmed.
            if ("finish".equals(tag)){
                AppUtil.showWarningDialog(getActivity(), getResources().getString(R.string.string_course_study_over), new AppUtil.onWarnDialogListener() {
                    @Override
                    public void onYesClick() {
                        intentToPlay(courseEntity);
                    }
                });
            }else if (yearInfo !=null){
                // When the year requires finishing in order, a course with any listened time opens
                // at once; an unstarted one first looks for a course with status 2 and, if one
                // exists, confirming the dialog opens that course instead of the tapped one.
                boolean needDoneWhenNext = yearInfo.isNeedDoneWhenNext();

                if (needDoneWhenNext){
                    //当前课程是否已经开始学习
                    int alreadyLinstenTimeLength = StringUtil.getSecondByString(courseEntity.getAlreadyLinstenTimeLength());
                    if (alreadyLinstenTimeLength > 0){
                        intentToPlay(courseEntity);
                    }else {
                        //是否存在学习中的课程
                        CourseEntity studingCourse = getStudingCourse();
                        if(studingCourse == null){
                            //没有学习中的课程，直接学习当前课程
                            intentToPlay(courseEntity);
                        }else {
                            AppUtil.showWarningDialog(getActivity(), "【" + studingCourse.getCourseName() + "】课程尚未完成学习，是否继续？",new AppUtil.onWarnDialogListener() {
                                @Override
                                public void onYesClick() {
                                    //继续学习中的课程
                                    intentToPlay(studingCourse);
                                }
                            });
                        }
                    }
                }else {
                    intentToPlay(courseEntity);
                }
            }else {
                // Without year info for the course's year, the course opens directly.
                intentToPlay(courseEntity);
            }


        }

    }

    /**
     * Starts the play activity with the entry type, introduction, course id and year as a string,
     * after storing the course name and year in shared preferences; a null course does nothing.
     */
    private void intentToPlay(CourseEntity courseEntity){
        if (courseEntity !=null){
            Intent intent = new Intent(getActivity(), PlayActivity_.class);
            intent.putExtra("enter_play_type",Constants.ENTER_PLAY_FROM_MYCOURSE);
            intent.putExtra("courseIntroduction",courseEntity.getCourseIntroduction());
            intent.putExtra("courseId", courseEntity.getCourseId());
            intent.putExtra("courseYear", courseEntity.getYear()+"");
            SharedPrefHelper.getInstance().setCourseName(courseEntity.getCourseName());
            SharedPrefHelper.getInstance().setCourseYear(courseEntity.getYear());
            startActivity(intent);
        }
    }

    /**
     * 获取指定年度的年度信息
     */
    public YearInfo getFromList(int year){
        // Returns the first year info whose year equals the argument, or null when the list is
        // missing, empty or has no match.
        if (yearInfos ==null || yearInfos.size() <=0){
            return null;
        }

        for (YearInfo info : yearInfos){
            int courseYear = info.getYear();
            if (year == courseYear){
                return info;
            }
        }
        return null;
    }

    public CourseEntity getStudingCourse(){
        // Searches the current response for the first course with status 2: for type 0 in
        // getCourses, for type 1 in the required and then the elective courses; any other type, or
        // no response, gives null.
        if (response == null){
            return null;
        }

        List<CourseEntity> allCourseList = new ArrayList<CourseEntity>();
        if (response.getCourseType() == 0){
            allCourseList = response.getCourses();
        }else if (response.getCourseType() ==1){
            allCourseList.addAll(response.getRequiredCourse());
            allCourseList.addAll(response.getElectiveCourses());
        }

        if (allCourseList.size() >0){
            for (CourseEntity courseEntity : allCourseList){
                Integer status =courseEntity.getStatus();
                if (status == 2){
                    return courseEntity;
                }
            }
        }


        return null;
    }



}
