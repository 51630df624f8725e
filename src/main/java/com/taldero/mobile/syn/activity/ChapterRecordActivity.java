/*
 * Shows one course's coursewares with their study progress and opens the video player when a row
 * is tapped. Course id, year, name and a network flag come from the launching Intent. The flag
 * picks whether rows come from a server task or from the local study-log database. Both paths
 * rebuild the same shared list of CourseWareShowRecord rows, which is handed to
 * ChapterRecordAdapter and also read by the click handler. The extras, DAO, user and list must be
 * set before the @AfterViews methods read them.
 */
package com.taldero.mobile.syn.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.course.bean.CourseWareShowRecord;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.CourseWareRes;
import com.taldero.common.cw.CwStudyLog;
import com.taldero.common.cw.CwStudyLogDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.tasks.MyCourseDetailTask;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.media.VideoPlayerActivity_;
import com.taldero.mobile.syn.adapter.ChapterRecordAdapter;
import com.taldero.mobile.widget.AppUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.chapter_record_layout)
@RoboGuice
public class ChapterRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @ViewById
    protected ImageView iv_arrow;
    @ViewById
    protected TextView tv_title;
    @ViewById
    protected ListView lv_chapterRecord;
    @ViewById
    protected ImageView iv_delete;
    @ViewById
    protected LinearLayout ll_left;

    @Inject
    private Context context;
    @Inject
    private IUserInfoDao userInfoDao;

    /**
     * Current user as stored locally; when it is null the adapter is never created, no task runs
     * and the list stays empty.
     */
    private UserInfoEntity userInfoEntity;

    private ChapterRecordAdapter chapterRecordAdapter;

    private String courseId;
    private String year;
    private String courseName;
    /**
     * True picks the server path; it defaults to false when the extra is absent, so the local
     * database is used.
     */
    private boolean isInternet;

    private List<CourseWareEntity> courseWareEntityList;
    private List<CwStudyLog> chapterRecordList;
    /**
     * Shared display rows: cleared and refilled in place by both transfer methods and indexed by
     * onItemClick, so it must stay the same object the adapter was given.
     */
    private List<CourseWareShowRecord> list;

    private CwStudyLogDao cwStudyLogDao;//本地sql获取数据

    @Override
    public void setContentLayout() {

    }

    @Override
    public void dealLogicBeforeInitView() {
        // Each getStringExtra returns null if the caller did not supply that extra.
        courseId = getIntent().getStringExtra("courseId");
        year = getIntent().getStringExtra("courseYear");
        courseName = getIntent().getStringExtra("courseName");
        isInternet = getIntent().getBooleanExtra("isInternet", false);

        cwStudyLogDao = new CwStudyLogDao(this);
        userInfoEntity = userInfoDao.query();
        // Created here so the adapter and click handler already have a non-null list before any
        // data arrives.
        list = new ArrayList<>();
    }

    @Override
    public void initView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {

    }

    @AfterViews
    void initTitle() {
        // Hides the delete and arrow icons, leaving the course name as the only title content.
        iv_delete.setVisibility(View.INVISIBLE);
        iv_arrow.setVisibility(View.GONE);

        tv_title.setText(courseName);
    }

    @AfterViews
    void initListView() {
        if (userInfoEntity != null) {
            // The adapter receives the year and user id along with the rows.
            chapterRecordAdapter = new ChapterRecordAdapter(ChapterRecordActivity.this, year, userInfoEntity.getUserId());
            chapterRecordAdapter.setList(list);
            lv_chapterRecord.setAdapter(chapterRecordAdapter);
            lv_chapterRecord.setOnItemClickListener(this);

            if (isInternet) {
                getCourseWaveList();
            } else {
                // The local path runs on this thread: it reads the user's logs for this year and
                // course, converts them and refreshes the adapter at once.
                chapterRecordList = cwStudyLogDao.queryStudyLogs(userInfoEntity.getUserId(), year, courseId);
                transferNative2List();
                chapterRecordAdapter.setList(list);
                chapterRecordAdapter.notifyDataSetChanged();
            }
        }
    }

    /** 点击标题左侧整个区域，关闭 */
    @Click(R.id.ll_left)
    void onLeftBackClick() {
        finish();
    }

    /**
     * 根据网络课程id，获取该课程的课件列表列表
     */
    private void getCourseWaveList() {
        // With no network a dialog is shown, and its Yes button closes this screen with the list
        // still empty.
        if(NetworkUtil.isNetworkAvailable(this)) {
            if (userInfoEntity != null) {
                // The task is taken from the RoboGuice injector so its own dependencies are
                // injected.
                MyCourseDetailTask myCourseDetailTask = roboguice.RoboGuice.getInjector(context).getInstance(MyCourseDetailTask.class);

                myCourseDetailTask.setCourseId(courseId);
                // Area id and year are passed as strings by concatenating them with an empty
                // string.
                myCourseDetailTask.setAreaId(userInfoEntity.getAreaId() + "");
                myCourseDetailTask.setUserId(userInfoEntity.getUserId());
                myCourseDetailTask.setYear(year + "");
                myCourseDetailTask.execute(new AsyncTaskHandlerImpl<Void, Void, CourseWareRes>() {

                    @Override
                    public void onTaskStart() {
                        super.onTaskStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onTaskFinish(CourseWareRes result) {
                        super.onTaskFinish(result);
                        dismissProgressDialog();
                        // A null result leaves the earlier rows in place; only a non-null result
                        // rebuilds the list and refreshes the adapter.
                        if (result != null) {
                            courseWareEntityList = result.getCourseWares();
                            transferInternet2List();
                            chapterRecordAdapter.setList(list);
                            chapterRecordAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onTaskFailed(CourseWareRes result, Exception ex) {
                        super.onTaskFailed(result, ex);
                        dismissProgressDialog();
                        // On failure the progress dialog is still dismissed and the error message
                        // is shown, but the list is not changed.
                        FailComment.showMsg(ex ,context);
                    }
                });
            }
        }
        else{
            AppUtil.showNoNetDialog2(context, getResources().getString(R.string.noNetDialogMessage),new AppUtil.onWarnDialogListener(){
                @Override
                public void onYesClick() {
                    ChapterRecordActivity.this.finish();
                }
            });
        }
    }

    /**
     * 将网络课程对象数据转化为封装的列表课件对象
     */
    private void transferInternet2List() {
        // Clearing first means a null or empty courseware list gives an empty screen rather than
        // stale rows.
        list.clear();
        if (courseWareEntityList != null && courseWareEntityList.size() > 0) {
            for (CourseWareEntity courseWareEntity : courseWareEntityList) {
                CourseWareShowRecord courseWareShowRecord = new CourseWareShowRecord();
                courseWareShowRecord.setCourseId(courseWareEntity.getCurriculumId());
                courseWareShowRecord.setCoursewareId(courseWareEntity.getId());
                courseWareShowRecord.setCoursewareName(courseWareEntity.getTitle());
                // The listen length is copied as the server gives it, with no division, unlike the
                // local path.
                courseWareShowRecord.setListenLength(courseWareEntity.getListenLength());
                courseWareShowRecord.setTotalTime(StringUtil.getSecondByString(courseWareEntity.getTimeLength()));//将服务返回的课件时长字符创转为总时长（单位：秒）

                list.add(courseWareShowRecord);
            }
        }
    }

    /**
     * 将本地课程对象转化为封装的列表课件对象
     */
    private void transferNative2List() {
        list.clear();
        if (userInfoEntity != null && chapterRecordList != null && chapterRecordList.size() > 0) {
            for (CwStudyLog cwstudyLogEntity : chapterRecordList) {
                CourseWareShowRecord courseWareShowRecord = new CourseWareShowRecord();
                courseWareShowRecord.setCourseId(cwstudyLogEntity.getCurriculumId());
                courseWareShowRecord.setCoursewareId(cwstudyLogEntity.getCwid());
                courseWareShowRecord.setCoursewareName(cwstudyLogEntity.getCwName());
                // Each row makes its own DAO query for the study time of that courseware, and the
                // result is divided by 1000. For example, 90500 becomes 90, because integer
                // division drops the remainder.
                long listenTime = cwStudyLogDao.queryStudyTimeByCwId(userInfoEntity.getUserId(), year, cwstudyLogEntity.getCwid()) / 1000;
                courseWareShowRecord.setListenLength(listenTime);
                // The total is also divided by 1000, so it lands in the same seconds unit that the
                // network path gets from getSecondByString.
                courseWareShowRecord.setTotalTime(cwstudyLogEntity.getTotalTime() / 1000);

                list.add(courseWareShowRecord);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter shows, so it stays in range as long as the
        // adapter holds this list.
        if (list != null) {
            CourseWareShowRecord courseWareShowRecord = list.get(position);
            if (courseWareShowRecord != null) {
                Intent intent = new Intent(ChapterRecordActivity.this, VideoPlayerActivity_.class);
                // Only the courseware id is passed to the player; course id and year are not.
                intent.putExtra("coursewareId", courseWareShowRecord.getCoursewareId());
                LogUtils.d("全屏播放的课件id：" + courseWareShowRecord.getCoursewareId());
                startActivity(intent);
            }
        }
    }
}
