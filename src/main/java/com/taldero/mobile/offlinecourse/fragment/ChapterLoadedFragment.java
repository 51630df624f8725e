/*
 * Shows the coursewares already downloaded for one course and lets the user play one or delete a
 * selection of them. The course id, name and year come from the hosting activity's intent.
 * loadData runs a background task that fills the adapter. It runs whenever the fragment becomes
 * visible to the user and whenever a download-change broadcast names this course. The footer
 * button to "more chapters" is attached only while fewer download records exist than coursewares.
 * Entering delete mode swaps item clicks from playback to checkbox toggling, with selection kept
 * in the adapter's static position map. Deleting reloads the list and leaves delete mode.
 */
package com.taldero.mobile.offlinecourse.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.DownloadCourseWare;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.tasks.DeleteChapterTask;
import com.taldero.common.tasks.LoadChapterDownloadedTask;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.Tips;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.media.VideoPlayerActivity_;
import com.taldero.mobile.mycourse.activity.MyCourseActivity_;
import com.taldero.mobile.offlinecourse.DeleteBtnListener;
import com.taldero.mobile.offlinecourse.OnTopBtnClickListener;
import com.taldero.mobile.offlinecourse.activity.OfflineMoreChanpterActivity_;
import com.taldero.mobile.offlinecourse.adapter.ChapterLoadedAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

/****
 *  离线缓存-已缓存的课件列表
 *  adapter使用DownloadCourseWare对象
 *
 */

@EFragment(R.layout.chapter_loaded_fragment)
public class ChapterLoadedFragment extends RoboBaseFragment implements AdapterView.OnItemClickListener, OnTopBtnClickListener, View.OnClickListener {

    // 离线缓存界面--我的课程按钮
    @ViewById
    protected Button btn_myCourse;

    // 离线缓存界面--缓存提示View
    @ViewById
    protected LinearLayout ll_offline_warn;
    // 离线缓存界面--缓存提示文字
    @ViewById
    protected TextView tv_course_hint;
    // 离线缓存界面--缓存提示全选和删除布局
    @ViewById
    protected LinearLayout ll_deleteLayout;
    // 离线缓存界面--缓存提示全选按钮
    @ViewById
    protected TextView tv_choose;
    // 离线缓存界面--缓存提示删除按钮
    @ViewById
    protected TextView tv_delete;
    // 离线缓存界面--缓存提示列表View
    @ViewById
    protected ListView lv_chapterLoaded;


    /**
     * Read once in onCreate from the host activity's intent extras; passed to the load task, the
     * download queries and the more-chapters activity.
     */
    private String courseId;
    private String courseName;
    private String year;

    @Inject
    private Context context;

    /**
     * True only between onDelteClick and onCancelClick; decides whether a row tap toggles its
     * checkbox or starts playback.
     */
    private boolean isEditable;
    // 全选
    private static final String TAB_CHOOSEALL = "全选";
    // 取消全选
    private static final String TAB_CANCELALL = "取消全选";

    /**
     * Selection state lives in the static map from ChapterLoadedAdapter.getIsSelected, keyed by
     * row position in list, not in this adapter instance.
     */
    private ChapterLoadedAdapter adapter;
    /**
     * Count of checked rows, kept in step with the static map; compared with list.size() to pick
     * the select-all label, and reset to 0 on cancel and deselect-all.
     */
    private int checkNum;
    /**
     * Replaced by each successful load result, so selection keys must be cleared whenever edit
     * mode ends.
     */
    private List<DownloadCourseWare> list;

    /**
     * The host activity itself, cast in onAttach; it is told whether to show the delete button
     * after each load.
     */
    private DeleteBtnListener deleteBtnListener;

    /**
     * Registered in onCreate on the activity and unregistered in onDestroy; that pairing avoids a
     * leaked receiver.
     */
    private StateChangReceiver reciver;

    @Inject
    private ICourseDownloadDao iCourseDownloadDao;
    @Inject
    private ICourseWareDao iCourseWareDao;
    @Inject
    private IUserInfoDao iUserInfoDao;

    /**
     * Inflated once and reused; isAddFoot records whether it is currently attached, so it is never
     * added twice or removed when absent.
     */
    private View footView;
    private Button btn_offlineMore;
    private boolean isAddFoot;
    /**
     * Set by isAllCoursewareDownload: true when download records number at least as many as
     * coursewares, meaning the more-chapters footer is not needed.
     */
    private boolean isAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getActivity().getIntent().getStringExtra("courseId");
        year = getActivity().getIntent().getStringExtra("courseYear");
        courseName = getActivity().getIntent().getStringExtra("courseName");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taldero.action.dlchange");
        reciver = new StateChangReceiver();
        // The receiver calls loadData(false) for this course, so the list refreshes as downloads
        // finish even while it is on screen.
        getActivity().registerReceiver(reciver, intentFilter);

        // Inflated with no parent because the ListView attaches it as a footer; its button click
        // goes to onClick below.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_foot_view, null);
        btn_offlineMore = (Button) footView.findViewById(R.id.btn_offlineMore);
        btn_offlineMore.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement DeleteBtnListener, otherwise this cast throws ClassCastException
        // on attach.
        deleteBtnListener = (DeleteBtnListener) activity;
    }

    @AfterViews
    void initListView() {
        // The footer is added before setAdapter, which older ListView versions require;
        // isAllCoursewareDownload may remove it straight away.
        lv_chapterLoaded.addFooterView(footView);
        isAddFoot = true;
        isAllCoursewareDownload();
        // Starts empty so the adapter and the index-based click handlers have a list before the
        // first load finishes.
        list = new ArrayList<DownloadCourseWare>();
        adapter = new ChapterLoadedAdapter(getActivity());
        adapter.setList(list);
        lv_chapterLoaded.setAdapter(adapter);
        lv_chapterLoaded.setOnItemClickListener(this);
        tv_course_hint.setText(R.string.string_course_no_loaded);
    }

    /**
     * refresh is true only after a delete; it makes both callbacks call onCancelClick so edit mode
     * ends once the new data is shown.
     */
    private void loadData(final boolean refresh) {
        // Recomputes the footer first, so the more-chapters button matches the current download
        // count before the list updates.
        isAllCoursewareDownload();

        LoadChapterDownloadedTask loadChapterDownloadedTask = RoboGuice.getInjector(context).getInstance(
                LoadChapterDownloadedTask.class);
        loadChapterDownloadedTask.setCourseId(courseId);
        loadChapterDownloadedTask.setYear(year);
        loadChapterDownloadedTask.execute(new AsyncTaskHandlerImpl<Void, Void, List<DownloadCourseWare>>() {
            @Override
            public void onTaskFailed(List<DownloadCourseWare> result, Exception e) {
                super.onTaskFailed(result, e);
                // A failed load is shown like an empty result: the hint is visible, the list
                // hidden and the host's delete button hidden.
                ll_offline_warn.setVisibility(View.VISIBLE);
                lv_chapterLoaded.setVisibility(View.GONE);
                deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_NO_SHOW);
                if (refresh) {
                    onCancelClick();
                }
            }

            @Override
            public void onTaskFinish(List<DownloadCourseWare> result) {
                super.onTaskFinish(result);
                // A null or empty result takes the else branch and shows the "nothing downloaded"
                // hint instead of the list.
                if (result != null && result.size() > 0) {
                    ll_offline_warn.setVisibility(View.GONE);
                    lv_chapterLoaded.setVisibility(View.VISIBLE);
                    list = result;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_SHOW_DELETE);
                } else {
                    ll_offline_warn.setVisibility(View.VISIBLE);
                    lv_chapterLoaded.setVisibility(View.GONE);
                    deleteBtnListener.onDeleteStatus(DeleteBtnListener.STATUS_NO_SHOW);
                }
                if (refresh) {
                    onCancelClick();
                }
            }

        });
    }

    /****
     * 判断课次是否全部下载完
     */
    public void isAllCoursewareDownload() {
        // Without a stored user nothing changes, and isAll keeps its earlier value.
        UserInfoEntity userInfo = iUserInfoDao.query();
        if (userInfo != null) {
            List<CourseDownload> courseDownloads = iCourseDownloadDao.queryByCourseId(userInfo.getUserId(), year, courseId);
            List<CourseWareEntity> courseWareEntities = iCourseWareDao.queryListByCourseId(userInfo.getUserId(), year, courseId);
            if (courseDownloads != null && courseWareEntities != null) {
                // Counts only are compared: 5 download records and 5 coursewares gives isAll true
                // and drops the footer; 3 records for 5 coursewares gives false and re-adds it.
                if (courseDownloads.size() >= courseWareEntities.size()) {
                    isAll = true;
                    if (isAddFoot) {
                        lv_chapterLoaded.removeFooterView(footView);
                        isAddFoot = false;
                    }
                } else {
                    isAll = false;
                    // Null checks let this run before the views or footer exist; isAddFoot stops a
                    // second add.
                    if (!isAddFoot && lv_chapterLoaded != null && footView != null) {
                        lv_chapterLoaded.addFooterView(footView);
                        isAddFoot = true;
                    }
                }
            }
        }
    }

    @Click(R.id.btn_myCourse)
    void onMyCourseClick() {
        Intent intent = new Intent(getActivity(), MyCourseActivity_.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int posotion, long id) {
        if (isEditable) {
            // The row's ViewHolder tag gives its checkbox; its new state is stored under the row
            // position and checkNum moves by one.
            ChapterLoadedAdapter.ViewHolder holder = (ChapterLoadedAdapter.ViewHolder) view.getTag();
            holder.checkbox.toggle();
            ChapterLoadedAdapter.getIsSelected().put(posotion, holder.checkbox.isChecked());
            if (holder.checkbox.isChecked()) {
                checkNum++;
            } else {
                checkNum--;
            }
            // With 4 rows, checking the fourth makes checkNum 4, so the label switches to
            // cancel-all; unchecking one returns it to select-all.
            if (checkNum == list.size()) {
                tv_choose.setText(TAB_CANCELALL);
            } else {
                tv_choose.setText(TAB_CHOOSEALL);
            }
        } else {
            if (list != null) {
                // Playback path: the position indexes list, and the courseware id is always passed
                // even when no download record is found.
                DownloadCourseWare downloadCourseWare = list.get(posotion);
                if (downloadCourseWare != null) {
                    CourseWareEntity courseWareEntity = downloadCourseWare.getCourseWareEntity();
                    if (courseWareEntity != null) {

                        //播放
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity_.class);
                        intent.putExtra("coursewareId", courseWareEntity.getId());
                        LogUtils.d("全屏播放的课件id：" + courseWareEntity.getId());
                        // Looks up the download record by user, year, curriculum id and courseware
                        // id to get the local file path for the player.
                        CourseDownload courseDownload = iCourseDownloadDao.queryByCourseWare(downloadCourseWare.getUserId(), downloadCourseWare.getYear(), courseWareEntity.getCurriculumId(), courseWareEntity.getId());
                        if (courseDownload != null) {
                            intent.putExtra("localpath", courseDownload.getFile_path());
                            // When lecture_status equals 1 the record's local lecture path is
                            // passed; otherwise the courseware's mobile notes value is sent under
                            // the same key.
                            if (courseDownload.getLecture_status() == 1) {
                                intent.putExtra("lecturepath", courseDownload.getLecture_path());
                            } else {
                                intent.putExtra("lecturepath", courseWareEntity.getMobileNotes());
                            }
                            LogUtils.d("全屏播放的课件地址：" + courseDownload.getFile_path());
                        }

                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onDelteClick() {
        // Entering delete mode removes the footer only when it could be attached (not all
        // downloaded), so a footer row is never tapped in edit mode.
        isEditable = true;
        adapter.setCheckBoxVisible(true);
        ll_deleteLayout.setVisibility(View.VISIBLE);
        if (!isAll) {
            lv_chapterLoaded.removeFooterView(footView);
            isAddFoot = false;
        }
    }

    @Override
    public void onCancelClick() {
        // Leaving delete mode restores the footer if needed and clears every selection key for the
        // current list, so stale checks do not carry into the next edit.
        isEditable = false;
        adapter.setCheckBoxVisible(false);
        ll_deleteLayout.setVisibility(View.GONE);
        if (!isAll && !isAddFoot) {
            lv_chapterLoaded.addFooterView(footView);
            isAddFoot = true;
        }
        for (int i = 0; i < list.size(); i++) {
            ChapterLoadedAdapter.getIsSelected().put(i, false);
        }
        checkNum = 0;
        adapter.notifyDataSetChanged();
        tv_choose.setText(TAB_CHOOSEALL);
    }

    @Click(R.id.tv_choose)
    void onChooseClick() {
        // The current label text, not a flag, decides whether this click selects all rows or
        // clears them.
        if (tv_choose.getText().toString().equals(TAB_CHOOSEALL)) {
            for (int i = 0; i < list.size(); i++) {
                ChapterLoadedAdapter.getIsSelected().put(i, true);
            }
            checkNum = list.size();
            adapter.notifyDataSetChanged();
            tv_choose.setText(TAB_CANCELALL);
        } else if (tv_choose.getText().toString().equals(TAB_CANCELALL)) {
            for (int i = 0; i < list.size(); i++) {
                ChapterLoadedAdapter.getIsSelected().put(i, false);
            }
            checkNum = 0;
            adapter.notifyDataSetChanged();
            tv_choose.setText(TAB_CHOOSEALL);
        }
    }

    @Click(R.id.tv_delete)
    void onDeleteClick() {
        // With nothing checked a tip is shown instead and no task runs.
        if (checkNum > 0) {
            List<DownloadCourseWare> delList = new ArrayList<DownloadCourseWare>();
            DeleteChapterTask deleteChapterTask = RoboGuice.getInjector(context).getInstance(DeleteChapterTask.class);
            HashMap<Integer, Boolean> isSelected = ChapterLoadedAdapter.getIsSelected();
            // Every map entry whose value is true adds the row at that key position in list to the
            // delete batch.
            Iterator<Map.Entry<Integer, Boolean>> iterator = isSelected.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iterator.next();
                if (entry.getValue()) {
                    delList.add(list.get(entry.getKey()));
                }
            }
            deleteChapterTask.setList(delList);
            // The flag is passed as set; the task decides how to use it.
            deleteChapterTask.setLoaded(true);
            deleteChapterTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
                @Override
                public void onTaskFinish(Boolean result) {
                    super.onTaskFinish(result);
                    // Only a true result reloads with refresh on, which also ends edit mode; a
                    // failure leaves the list and edit mode as they were.
                    if (result) {
                        loadData(true);
                    }
                }

                @Override
                public void onTaskFailed(Boolean input, Exception e) {
                    super.onTaskFailed(input, e);
                }
            });
        } else {
            Tips.tipShort(getActivity(), "请选择要删除的课节");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading is tied to becoming visible to the user, for example as a pager page, rather
        // than to onResume, which does nothing extra.
        if (isVisibleToUser) {
            loadData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reciver != null) {
            // Matches the registration in onCreate; the null check covers a receiver that was
            // never created.
            getActivity().unregisterReceiver(reciver);
        }
    }

    //下载完成状态更新监听
    class StateChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.taldero.action.dlchange".equals(intent.getAction())) {
                String todo = intent.getExtras().getString("todo");
                String course_id = intent.getExtras().getString("course_id");
                // Only a "fileDownloaded" change for this fragment's course reloads; other changes
                // are just logged.
                if ("fileDownloaded".equals(todo) && course_id.equals(courseId)) {
                    LogUtils.d(">>>>> 当前的课程下有下载完成的课件 <<<<<");
                    loadData(false);
                } else {
                    LogUtils.d(">>>>> 当前的课程下  木有找到要更新UI的数据 <<<<< course_id = ", course_id);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer's more-chapters button is routed here; it opens that screen with the
        // same course id, name and year extras.
        switch (v.getId()) {
            case R.id.btn_offlineMore:
                Intent intent = new Intent(getActivity(), OfflineMoreChanpterActivity_.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("courseName", courseName);
                intent.putExtra("courseYear", year);
                startActivity(intent);
                break;
        }
    }

}
