/*
 * Binds a list of course entities into list rows showing the course image, name, teacher, lengths,
 * a progress bar of listened time against full length, a status icon and a count of downloaded
 * lessons. The list comes from setList and is read on each getCount and getView call, so a caller
 * that replaces it must then call notifyDataSetChanged. Per-row download counts come from two DAOs
 * taken from the RoboGuice injector of the context passed to the constructor. The status icon's
 * tag is read back by the row-click handler of the screen that uses this adapter.
 */
package com.taldero.mobile.mycourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.taldero.common.api.image.ImageCacheManager;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.util.StringUtil;
import com.taldero.mobile.R;

import java.util.List;

import roboguice.RoboGuice;

public class MyRequiredCourseAdapter extends BaseAdapter{

	private Context context;
    private List<CourseEntity> courseList;
    private LayoutInflater mInflater;

    private ICourseDownloadDao iCourseDownloadDao;
    private IUserInfoDao iUserInfoDao;

    public MyRequiredCourseAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);


        // The fields start null in a new adapter, so both DAOs are always fetched here from the
        // context's injector.
        if (iCourseDownloadDao ==null){
            iCourseDownloadDao = RoboGuice.getInjector(context).getInstance(ICourseDownloadDao.class);
        }
        if (iUserInfoDao ==null){
            iUserInfoDao = RoboGuice.getInjector(context).getInstance(IUserInfoDao.class);
        }

    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list
     * reach the rows once the adapter is notified.
     */
    public void setList(List<CourseEntity> courseList){
        this.courseList = courseList;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows before setList is called.
        return courseList == null ? 0 : courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Child views are looked up only when a row is first inflated; a recycled row gets them
        // back from the holder stored in its tag.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.my_required_course_item, null);
            viewHolder = new ViewHolder();

            viewHolder.iv_image = (NetworkImageView)convertView.findViewById(R.id.iv_image);
            viewHolder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
            viewHolder.tv_timeLength = (TextView)convertView.findViewById(R.id.tv_timeLength);
            viewHolder.tv_teacherName = (TextView)convertView.findViewById(R.id.tv_teacherName);
            viewHolder.tv_studyTime = (TextView)convertView.findViewById(R.id.tv_studyTime);
            viewHolder.iv_studyStatus = (ImageView)convertView.findViewById(R.id.iv_studyStatus);
            viewHolder.pb_studyLog = (ProgressBar)convertView.findViewById(R.id.pb_studyLog);
            viewHolder.iv_studyStatus_img = (ImageView)convertView.findViewById(R.id.iv_studyStatus_img);


            viewHolder.tv_listenrLength = (TextView)convertView.findViewById(R.id.tv_listenrLength);
            viewHolder.tv_offline = (TextView)convertView.findViewById(R.id.tv_offline);



            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        CourseEntity courseEntity = courseList.get(position);
        // A null entry skips all binding, so a recycled row keeps the values from its previous
        // position.
        if (courseEntity != null){
            // The default image is set before the URL so that Volley shows it while the image
            // loads or when the URL is null.
            viewHolder.iv_image.setDefaultImageResId(R.drawable.default_icon05);
            viewHolder.iv_image.setImageUrl(courseEntity.getImgUrl(), ImageCacheManager.getInstance().getImageLoader());
            viewHolder.tv_courseName.setText(courseEntity.getCourseName());
            viewHolder.tv_timeLength.setText("时长：" + courseEntity.getTimeLength());
            viewHolder.tv_teacherName.setText("讲师："+ courseEntity.getTeacherName());
            viewHolder.tv_studyTime.setText(courseEntity.getAlreadyLinstenTimeLength() + "");


            // Status 3 gets the stop selector and the tag "finish"; any other status gets the play
            // selector and "unfinish". The click handler compares the tag against "finish", so the
            // two strings must stay in step.
            if (courseEntity.getStatus() == 3){
                viewHolder.iv_studyStatus.setImageResource(R.drawable.button_stop_selector);
                viewHolder.iv_studyStatus.setTag("finish");
                viewHolder.iv_studyStatus_img.setImageResource(R.drawable.my_course_finished);
            }else {
                viewHolder.iv_studyStatus.setImageResource(R.drawable.button_play_selector);
                viewHolder.iv_studyStatus.setTag("unfinish");
                viewHolder.iv_studyStatus_img.setImageResource(R.drawable.home_middle_play_normal);

            }


            // Both lengths are turned into seconds so the bar's maximum is the full course and its
            // progress the listened part; for example, 3600 seconds total with 900 listened fills
            // a quarter of the bar.
            int courseSeconds = StringUtil.getSecondByString(courseEntity.getTimeLength());
            int listenSeconds = StringUtil.getSecondByString(courseEntity.getAlreadyLinstenTimeLength());
           viewHolder.pb_studyLog.setMax(courseSeconds);
            viewHolder.pb_studyLog.setProgress(listenSeconds);

            viewHolder.tv_listenrLength.setText("已学：" + courseEntity.getAlreadyLinstenTimeLength());


            // The stored user is queried again for every bound row; with no user the offline label
            // falls back to zero lessons.
            UserInfoEntity userInfoEntity = iUserInfoDao.query();
            if (userInfoEntity != null){
                // Downloaded lessons are looked up by user id, the course year turned into a
                // string, and course id; the label shows the size of the returned list, or zero
                // when the query returns null.
                List<CourseDownload>  courseDownloads  =iCourseDownloadDao.queryLoadedByCourseId(userInfoEntity.getUserId(),courseEntity.getYear()+"",courseEntity.getCourseId());
                if (courseDownloads !=null && courseDownloads.size() >= 0){
                    viewHolder.tv_offline.setText("离线：" + courseDownloads.size()+"课节");
                }else {
                    viewHolder.tv_offline.setText("离线：" + "0课节");
                }


            }else {
                viewHolder.tv_offline.setText("离线：" + "0课节");
            }


        }

        return convertView;
    }


    /**
     * Holds one row's child views so binding a recycled row needs no findViewById calls; one
     * instance is kept as each row's tag.
     */
    class ViewHolder{
        NetworkImageView iv_image;
        TextView tv_courseName;
        TextView tv_timeLength;
        TextView tv_teacherName;
        TextView tv_studyTime;
        ImageView iv_studyStatus;
        ProgressBar pb_studyLog;
        ImageView iv_studyStatus_img;
        TextView tv_listenrLength;
        TextView tv_offline;


    }
}
