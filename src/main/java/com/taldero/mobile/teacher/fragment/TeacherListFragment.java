/*
 * Shows the teachers of one category in a list and opens a detail screen when a row is tapped.
 * Once the views are bound, afterViews reads the category id and tab position from the arguments,
 * attaches the adapter and starts a load. A load reads the local DAO when the position is already
 * recorded in shared preferences; otherwise it runs a network task, and that task records the
 * position when it succeeds. The teachers field backs both the adapter and the row clicks. A
 * detail screen that returns RESULT_OK finishes the hosting activity.
 */
package com.taldero.mobile.teacher.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.taldero.common.constant.Constants;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.TeacherListTask;
import com.taldero.common.teacher.bean.TeacherEntity;
import com.taldero.common.teacher.bean.TeachersListRes;
import com.taldero.common.teacher.dao.ITeacherDao;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.teacher.activity.DongAoTeacherActivity;
import com.taldero.mobile.teacher.activity.TeacherDetailActivity_;
import com.taldero.mobile.teacher.adapter.TeacherListAdapter;
import com.google.inject.Inject;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;
import roboguice.fragment.RoboFragment;

@EFragment(R.layout.teacher_list)
public class TeacherListFragment extends RoboFragment implements AdapterView.OnItemClickListener, DongAoTeacherActivity.OnTeacherCallBack {

    @Inject
    private ITeacherDao teacherDao;
    @Inject
    private Context context;

    //教师分类ID
    private String id;

    @ViewById
    protected ProgressBar pb_bar;
    @ViewById
    protected ListView listview_teacher;
    //记录分类position
    private int position;


    /**
     * Current rows: onItemClick indexes into this list by the tapped row, so it must stay the same
     * list that was handed to the adapter.
     */
    private List<TeacherEntity> teachers;
    private TeacherListAdapter teacherListAdapter;

    @AfterViews
    public void afterViews() {
        // The fragment must be created with arguments holding "id"; "position" falls back to 0
        // when it is absent.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        position = bundle.getInt("position",0);

        teacherListAdapter = new TeacherListAdapter(getActivity());
        listview_teacher.setAdapter(teacherListAdapter);
        listview_teacher.setOnItemClickListener(this);

        getTecherList();
    }




    /**
     * @Description: 教师列表
     */
    public void getTecherList() {

        // With no network nothing is loaded, not even rows that could be read locally; a toast is
        // shown, and only while an activity is attached.
        if(NetworkUtil.isNetworkAvailable(getActivity()) ) {
            List<Integer> record = SharedPrefHelper.getInstance().getRequestTeacherPosition();
            // The record is keyed by tab position, not by category id, so a position seen before
            // is read from the DAO and sends no request.
            if(record.contains(position)){//查询本地
                teachers = teacherDao.queryByCategoryId(id);
                teacherListAdapter.setTeachers(teachers);
                teacherListAdapter.notifyDataSetChanged();
            }else{
                pb_bar.setVisibility(View.VISIBLE);
                // The task comes from the RoboGuice injector so that its dependencies are
                // injected.
                TeacherListTask teacherListTask = RoboGuice.getInjector(context).getInstance(TeacherListTask.class);
                teacherListTask.setCategoryId(id);
                teacherListTask.execute(new AsyncTaskHandlerImpl<Void, Void, TeachersListRes>() {
                    @Override
                    public void onTaskFinish(TeachersListRes result) {
                        super.onTaskFinish(result);
                        // The position is recorded only in this success callback, so after a
                        // failed request the next load tries the network again.
                        pb_bar.setVisibility(View.GONE);
                        //记录
                        SharedPrefHelper.getInstance().setRequestTeacherPosition(position);
                        teachers = result.getTeachers();
                        teacherListAdapter.setTeachers(teachers);
                        teacherListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskFailed(TeachersListRes result, Exception e) {
                        super.onTaskFailed(result, e);
                        // On failure the bar is hidden and the error is shown, and the position
                        // stays unrecorded.
                        pb_bar.setVisibility(View.GONE);
                        FailComment.showMsg(e,context);
                    }
                });
            }
        }else {
            if(getActivity()!=null){
                Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The int position and long id parameters shadow the fields of the same names; here
        // position is the index of the tapped row in teachers.
        Intent intent = new Intent(getActivity(), TeacherDetailActivity_.class);
        intent.putExtra("desc", teachers.get(position).getIntroduction());
        intent.putExtra("teacherId", teachers.get(position).getId());
        intent.putExtra("imagerUrl", teachers.get(position).getTeacherLogo());
        // The fragment's own startActivityForResult is used, so the result comes back to
        // onActivityResult below with this request code.
        startActivityForResult(intent,Constants.REQUESTCODE_LOGIN_FROM_TEACHER_LIST_FRAGMENT);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onTeacherCallBack(boolean isRefresh) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; then the whole host activity is
        // finished, not just this fragment.
        if(resultCode== Activity.RESULT_OK && requestCode==Constants.REQUESTCODE_LOGIN_FROM_TEACHER_LIST_FRAGMENT){
            getActivity().finish();
        }
    }
}
