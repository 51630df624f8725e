/*
 * Shows a course's courseware list and links it to playback and downloads. onComplete receives a
 * CourseWareRes, keeps its year and list, feeds the adapter and publishes the list to the
 * application object. Two broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, mark the courseware now playing and refresh rows on download changes. Row callbacks
 * from the adapter stop, resume or add downloads according to the row's tag, or start playback in
 * the video fragment that PlayActivity hands over through onPlayVideoCallBack.
 */
package com.taldero.mobile.play.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.CourseWareRes;
import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.AddCourseWareDownloadTask;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.Tips;
import com.taldero.core.config.BaseConfigure;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.App_;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.media.PlayVideoFragment_;
import com.taldero.mobile.play.OnCompleteListener;
import com.taldero.mobile.play.activity.PlayActivity;
import com.taldero.mobile.play.adapter.CourseListAdapter;
import com.taldero.mobile.widget.AppUtil;
import com.google.inject.Inject;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

/**
 * 课程列表 
 * 
 *
 */
@EFragment(R.layout.couse_list_fragment)
public class CourseListFragment extends RoboBaseFragment implements OnCompleteListener,AdapterView.OnItemClickListener,PlayActivity.OnPlayVideoCallBack,CourseListAdapter.OnLayoutClickListener{
	/**
	 * Id of the courseware last chosen, set by the play broadcast or by a play click.
	 */
	private String cwid;
	private CourseListAdapter adapter;
	private CourseWareRes response;
	private List<CourseWareEntity> courseWares;
	private String courseId;
	private PlayingReceiver receiver;
	private PlayVideoFragment_ videoFragment;
	/**
	 * Taken from the response and passed to each new download task.
	 */
	private String courseYear;
	private StateChangReceiver progressReciver;
	@Inject
	private Context context;
	@Inject
	private ICourseDownloadDao iCourseDownloadDao;
	private AlertDialog netAlertDialog;
	@ViewById
	protected ListView lv_courseList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used to accept only progress broadcasts for this course.
		this.courseId=getActivity().getIntent().getStringExtra("courseId");
		
		final IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.taldero.mobile.cusplay");
		receiver=new PlayingReceiver();
		// Registered on the activity, so onDestroy must unregister it through the same activity.
		getActivity().registerReceiver(receiver, intentFilter);
		final IntentFilter progressIntentFilter=new IntentFilter();
		progressIntentFilter.addAction("com.taldero.action.dlchange");
		progressReciver=new StateChangReceiver();
		getActivity().registerReceiver(progressReciver, progressIntentFilter);
	}
	
	@AfterViews
	void initListView(){
		adapter=new CourseListAdapter(this.getActivity(),this);
		lv_courseList.setAdapter(adapter);
		lv_courseList.setOnItemClickListener(this);
	}
	
	@Override
	public void onComplete(Object obj) {
		// The adapter is created in initListView, so this must run after views are bound; a null
		// response keeps the previous list.
		response = (CourseWareRes) obj;
		if(response != null){
			courseYear = response.getCourseYear();
			courseWares = response.getCourseWares();
			adapter.setList(courseWares);
			adapter.notifyDataSetChanged();
			
			App_.getInstance().setCourseWares(courseWares);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			getActivity().unregisterReceiver(receiver);
		}
		if(progressReciver != null){
			getActivity().unregisterReceiver(progressReciver);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
	
	public void initVideo() {
		// The first call adds a new fragment; commit is asynchronous, so it is not attached yet on
		// return. Later calls only reinitialise the existing fragment.
		if(videoFragment == null){
				videoFragment=new PlayVideoFragment_();
				getActivity().getSupportFragmentManager().beginTransaction().add(R.id.media_play_fragment, videoFragment).commit();
		}else
			videoFragment.initData();
	}
	
	@Override
	public void onPlayVideoCallBack(PlayVideoFragment_ fragment) {
		this.videoFragment=fragment;
	}
	
	class PlayingReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.taldero.mobile.cusplay".equals(intent.getAction())){
				cwid=intent.getExtras().getString("cwid");
				// The highlight is applied only once the list view is bound; before that, the id
				// is only stored in cwid.
				if(adapter!=null && lv_courseList != null){
					adapter.setPlayCourseware(cwid);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	class StateChangReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.taldero.action.dlchange".equals(intent.getAction())) {
				// 收到广播
				String todo=intent.getExtras().getString("todo");
				String course_id = intent.getExtras().getString("course_id");
				// "fileDownloaded" refreshes rows whatever course it names; "filePercentUpdate"
				// refreshes only when course_id equals this fragment's courseId.
				if ("fileDownloaded".equals(todo)) {
					LogUtils.d("download", ">>>>> 当前的课程下有下载完成的课件 <<<<<");
					if(adapter !=null){
						adapter.notifyDataSetChanged();
					}
				} else if ("filePercentUpdate".equals(todo) && course_id.equals(courseId)) {
					// 回调返回progress
					LogUtils.d("download", ">>>>> 当前的课程下有文件进度的修改 <<<<<");
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}else {
					LogUtils.d("download", ">>>>> 当前的课程下  木有找到要更新UI的数据 <<<<< course_id = "+course_id);
				}
				
			}
		}
	}
	
	private void addDownloadTask(final CourseWareEntity cw) {
		final boolean canDownload = AppUtil.isCanDownload(getActivity(), 1.0);
		// When downloading is not allowed, nothing is queued and this method gives no feedback of
		// its own.
		if (canDownload) {
			AddCourseWareDownloadTask addTask = RoboGuice.getInjector(context).getInstance(AddCourseWareDownloadTask.class);
			addTask.setTodo("addDownload");
			//设置课程的年份
			addTask.setYear(courseYear);
			//设置要下载的课件
			addTask.setCourseWarePo(cw);
			addTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
				@Override
				public void onTaskFailed(Boolean result, Exception exception) {
					Tips.tipShort(context, "添加下载任务失败");
				}

				@Override
				public void onTaskFinish(Boolean result) {
					if (result) {
						SharedPrefHelper.getInstance().setOfflineNeedRefresh(true);
						Tips.tipShort(context, getResources().getString(R.string.add_success));
						context.startService(new Intent(context, CourseDownloadService.class).putExtra("todo", "addFileDownload"));
						adapter.notifyDataSetChanged();
					}
				}
			}, new Void[0]);
		}
	}
	
	@Override
	public void onDownloadClick(int position,View v) {
		// Tag codes: 0 or 1 stop a download, 3 or 4 resume it, -1 adds a new task; any other value
		// does nothing. For example, tag 3 calls startDownloadBy and then starts the download
		// service.
		int tag = (Integer) v.getTag();
		if(courseWares == null)
			return ;
		// Without Wi-Fi, each tag action below is blocked unless the user's setting allows
		// downloads off Wi-Fi.
		if(!BaseConfigure.isWiFi){
			boolean allowDownloadNoWifi = SharedPrefHelper.getInstance().isAllowDownloadNoWifi();
			if(!allowDownloadNoWifi){
					AppUtil.showNoNetDialog(context, context.getResources().getString(R.string.no_wifi_no_download));
					return;
			}
		}
		if(tag == 1 || tag == 0){
			//停止下载
			iCourseDownloadDao.stopDownloadBy(courseWares.get(position));
			adapter.notifyDataSetChanged();
		}else if(tag == 3 || tag == 4){
			//断点/重新下载
			iCourseDownloadDao.startDownloadBy(courseWares.get(position));
			adapter.notifyDataSetChanged();
			getActivity().startService(new Intent(context,CourseDownloadService.class).putExtra("todo","addFileDownload"));
		}else if(tag == -1){
			//添加下载
			CourseWareEntity courseWareEntity = courseWares.get(position);
			addDownloadTask(courseWareEntity);
		}
	}
	
	@Override
	public void onPlayClick(final int position,View v) {
		if(courseWares == null)
			return ;
		ImageView stateView = (ImageView) v.findViewById(R.id.iv_image);
		Object tag = stateView.getTag();
		// The "finish" tag on the row's image marks a completed courseware, so replaying it asks
		// for confirmation first.
		if("finish".equals(tag)){
			//当前为完成状态
			AppUtil.showWarningDialog(getActivity(), getResources().getString(R.string.string_course_study_over), new AppUtil.onWarnDialogListener() {
				@Override
				public void onYesClick() {
					cwid = courseWares.get(position).getId();
					App_.getInstance().setPosition(position);
					// If no video fragment has been handed over yet, only the selection is
					// recorded.
					if(videoFragment != null)
						videoFragment.initData(courseWares.get(position));
				}
			});
		}else{
			// Same steps as the confirmed path: record the id and the app-wide position, then load
			// the courseware into the player.
			cwid = courseWares.get(position).getId();
			App_.getInstance().setPosition(position);
			if(videoFragment != null)
				videoFragment.initData(courseWares.get(position));
		}
	}
	
}
