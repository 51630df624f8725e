/*
 * Downloads the teachers of one category and mirrors them into local storage through ITeacherDao
 * before returning the parsed TeachersListRes. doInBackground posts categoryId; on a success body
 * it deletes every stored teacher for that category and inserts the new ones, each stamped with
 * the same categoryId. setCategoryId must be called before the task runs, because both the request
 * and the local replacement depend on that field.
 */
package com.taldero.common.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.teacher.bean.TeacherEntity;
import com.taldero.common.teacher.bean.TeachersListRes;
import com.taldero.common.teacher.dao.ITeacherDao;
import com.taldero.common.util.HttpResult;
import com.taldero.common.util.HttpUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.BaseHandlerAsyncTask;
import com.taldero.mcp.api.jj.entitys.ErrorEnitty;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TeacherListTask extends BaseHandlerAsyncTask<Void, Void, TeachersListRes> {
    @Inject
    private Context context;
    @Inject
    private ITeacherDao teacherDao;
    /**
     * Used both as the request parameter and as the key for deleting and tagging the stored
     * teachers.
     */
    private String categoryId;

    public TeacherListTask() {
    }

    @Override
    protected String taskName() {
        return "名师列表";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected TeachersListRes doInBackground(Void... params) {
        try {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                exception = new NoNetException();
                return null;
            } else {
                List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
                formparams.add(new BasicNameValuePair("categoryId", categoryId));
                HttpResult httpResult = HttpUtils.post("http://api.example/jj/api/teacherCategoryList", formparams);
                if (httpResult != null) {
                    if (httpResult.getRes().contains("errcode")) {
                        ErrorEnitty error = JSON.parseObject(httpResult.getRes(), ErrorEnitty.class);
                        exception = new ServerErrCodeException(error.getErrmsg(), error.getErrcode());
                        return null;
                    } else {
                        TeachersListRes teachersListRes = JSON.parseObject(httpResult.getRes(), TeachersListRes.class);
                        List<TeacherEntity> teachersEntityList = teachersListRes.getTeachers();
                        // The delete runs before the emptiness check. A success response whose
                        // teacher list is null or empty therefore clears the category's local
                        // rows; for example, a server list of 0 entries leaves 0 stored.
                        teacherDao.deleteByCategoryId(categoryId);
                        if (teachersEntityList != null && teachersEntityList.size() > 0) {
                            for (TeacherEntity teacherEntity : teachersEntityList) {
                                // Each entity gets the requested categoryId before insert, the
                                // same value passed to deleteByCategoryId above.
                                teacherEntity.setCategoryId(categoryId);
                                teacherDao.insert(teacherEntity);
                            }
                        }
                        // The returned object is the same one just stored, including the
                        // categoryId set on each of its entities.
                        return teachersListRes;
                    }
                }else {
                    return null;
                }
            }
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    public void setCategoryId(String categoryId){
        this.categoryId = categoryId;
    }

}
