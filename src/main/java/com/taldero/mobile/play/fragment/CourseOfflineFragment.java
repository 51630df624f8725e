/*
 * Shows the offline courseware of one course in two grids, one for downloaded items and one for
 * items still downloading, and plays a tapped downloaded item in a video fragment received through
 * onPlayVideoCallBack. onCreate reads the course id and year from the host activity's intent and
 * registers two broadcast receivers that feed play and download events back into the fragment.
 * loadData runs LoadChapter2ListTask and, when it finishes, replaces both lists and switches
 * between the empty warning and the scroll area with its footer and sections. Loads start from
 * initView, from onResume, on a finished download, and from onComplete when the shared refresh
 * flag is set.
 */
package com.taldero.mobile.play.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.DownloadChapter2List;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.LoadChapter2ListTask;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.Tips;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.R;
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.media.PlayVideoFragment_;
import com.taldero.mobile.offlinecourse.activity.OfflineChapterListActivity_;
import com.taldero.mobile.play.OnCompleteListener;
import com.taldero.mobile.play.activity.PlayActivity;
import com.taldero.mobile.play.adapter.CwLoadedAdapter;
import com.taldero.mobile.play.adapter.CwLoadingAdapter;
import com.taldero.mobile.widget.AppUtil;
import com.taldero.mobile.widget.MyGridView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

/**
 * 离线课程目录
 * 已下载列表
 * 正在下载列表
 * */

public class CourseOfflineFragment  extends RoboBaseFragment implements AdapterView.OnItemClickListener ,PlayActivity.OnPlayVideoCallBack, OnCompleteListener{

	protected MyGridView gv_loadedCw; 	//已经下载的 Grid
	protected MyGridView gv_loadingCw;	// 正在下载的 GridView
	
	private CwLoadedAdapter loadedApdater;
	private CwLoadingAdapter loadingApdater;
 
    
	/**
	 * Both start empty so the adapters have a list before the first load. loadData replaces them
	 * with the task's lists, and startToPlay indexes loadedCwList by grid position.
	 */
	private List<CourseWareEntity> loadedCwList;
	private List<CourseWareEntity> loadingCwList;

 
	/**
	 * Both receivers are registered on the activity in onCreate and unregistered in onDestroy, so
	 * they receive broadcasts for the fragment's whole life, not only while it is visible.
	 */
	private PlayingReceiver receiver;
	private StateChangReceiver progressReciver;
	/**
	 * Set only by onPlayVideoCallBack; until then startToPlay does nothing.
	 */
	private	PlayVideoFragment_ videoFragment;
	@Inject
	private Context context;
	private String courseId;
	private String courseYear;
	  /**
	   * Last id from a play broadcast, handed to the loaded adapter to mark the item being played.
	   */
	  private String cwid;
	protected LinearLayout ll_offline_warn,ll_loaded,ll_loading;
	protected TextView tv_course_hint,tv_loadedCw,tv_see,tv_offlineList,tv_loadingCw;
	protected Button	btn_myCourse;			//跳转到课程目录的按钮
	protected ScrollView scrollview;
	protected LinearLayout ll_footer;
	 


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the activity's intent, not from fragment arguments. courseId is also matched
		// against course_id in progress broadcasts.
		courseId = getActivity().getIntent().getStringExtra("courseId");
		courseYear = getActivity().getIntent().getStringExtra("courseYear");
 
		loadedCwList = new ArrayList<CourseWareEntity>();
		loadingCwList = new ArrayList<CourseWareEntity>();
		 
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldero.mobile.cusplay");
		receiver = new PlayingReceiver();
		// Registered against the activity, so onDestroy must unregister through getActivity() as
		// well.
		getActivity().registerReceiver(receiver, filter);
		
		//注册课程进度状态改变监听
		IntentFilter progressFilter = new IntentFilter();
		progressFilter.addAction("com.taldero.action.dlchange");
		progressReciver = new StateChangReceiver();
		getActivity().registerReceiver(progressReciver, progressFilter);
	}
	

	/**
	 * Runs once the views are bound. It sets fixed texts, attaches the adapters to the current
	 * lists and starts a first load. Only the downloaded grid gets the click listener, so items
	 * still downloading cannot be played from here.
	 */
	void initView() {
		tv_course_hint.setText("没有离线的课程");
		btn_myCourse.setText("课程目录");
		tv_see.setText(" 看看");
		
		loadedApdater = new CwLoadedAdapter(getActivity());
		loadingApdater = new CwLoadingAdapter(getActivity());

		loadedApdater.setList(loadedCwList);
		loadingApdater.setList(loadingCwList);
  
		gv_loadedCw.setAdapter(loadedApdater);
		gv_loadedCw.setOnItemClickListener(this);
		 

		gv_loadingCw.setAdapter(loadingApdater);
		loadData();
		 

	}
	void onOfflineBtnClick() {
		Intent intent = new Intent(getActivity(), OfflineChapterListActivity_.class);
		startActivity(intent);
		
	}

	//跳转到课程目录
	void onCourseListBtnClick() {
		// Sends a broadcast instead of starting an activity, so whatever receives this action does
		// the navigation.
		Intent intent = new Intent();
		intent.setAction("com.taldero.action.intent_courselist");
		getActivity().sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		if (progressReciver != null) {
			getActivity().unregisterReceiver(progressReciver);
		}
	}
	 
	/**
	 * 加载课程列表
	 */
	private void loadData() {
		 // A task is taken from the injector on every call and run with the course id and year
		 // read in onCreate.
		 LoadChapter2ListTask loadChapter2ListTask = RoboGuice.getInjector(context).getInstance(LoadChapter2ListTask.class);
		 loadChapter2ListTask.setCourseId(courseId);
		 loadChapter2ListTask.setYear(courseYear);
		 loadChapter2ListTask.execute(new AsyncTaskHandlerImpl<Void, Void, DownloadChapter2List>() {
			@Override
			public void onTaskFailed(DownloadChapter2List result,
					Exception exception) {
				super.onTaskFailed(result, exception);
				// Only the toast needs an attached activity; the panels switch to the warning
				// state either way.
				if (getActivity() != null) {
					Tips.tipShort(getActivity(), "数据异常，请稍候重试");
				}
				
				ll_offline_warn.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.GONE);
				ll_footer.setVisibility(View.GONE);
			}

			@Override
			public void onTaskFinish(DownloadChapter2List result) {
				super.onTaskFinish(result);
				// A null result changes nothing, so the previous lists and visibility stay as they
				// were.
				if (result != null) {
					loadedCwList = result.getDownloadedList();
					loadingCwList = result.getDownloadingList();
					
					
					// Null and empty count the same. The warning shows only when both lists are
					// null or empty. For example, 0 downloaded and 2 downloading still shows the
					// scroll area, with only the downloading section visible.
					if ((loadedCwList == null || loadedCwList.size() == 0 )&& (loadingCwList == null || loadingCwList.size() == 0)) {
						//没有离线视频的时候
						ll_offline_warn.setVisibility(View.VISIBLE);
						scrollview.setVisibility(View.GONE);
						ll_footer.setVisibility(View.GONE);
					}else {
						//有离线视频的时候
						ll_offline_warn.setVisibility(View.GONE);
						scrollview.setVisibility(View.VISIBLE);
						ll_footer.setVisibility(View.VISIBLE);
						
						
						if (loadedCwList != null && loadedCwList.size() > 0) {
							ll_loaded.setVisibility(View.VISIBLE);
							// The adapter must get the new list because the field was just
							// replaced; notifyDataSetChanged then redraws the grid.
							loadedApdater.setList(loadedCwList);
							loadedApdater.notifyDataSetChanged();
						}else {
							ll_loaded.setVisibility(View.GONE);
						}
						
						if (loadingCwList != null && loadingCwList.size() > 0) {
							ll_loading.setVisibility(View.VISIBLE);
							loadingApdater.setList(loadingCwList);
							loadingApdater.notifyDataSetChanged();
						}else {
							ll_loading.setVisibility(View.GONE);
						}					
						
					}
					 
				}
			}

		}, new Void[0]);
	}
 
 
	/**
	 * 点击已下载课件播放
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		
		// The choice depends on the status text drawn in the item view, so it relies on the
		// adapter writing exactly these strings.
		TextView tv_status=(TextView) view.findViewById(R.id.tv_status);
		String tv_status_str=tv_status.getText().toString();
		//已学完
		if ("已学完".equals(tv_status_str)) {
			// A finished item asks for confirmation first. position is final so the dialog's
			// callback can use it.
			AppUtil.showWarningDialog(getActivity(), getResources()
					.getString(R.string.string_course_study_over),

			new AppUtil.onWarnDialogListener() {
				@Override
				public void onYesClick() {
					startToPlay(position);
				}

			});
		}else if("播放中".equals(tv_status_str)){//播放中不做处理
			 
		}else {
			startToPlay(position);
		}
	}
	
	/**
	 * Treats position as an index into loadedCwList, the list the loaded adapter shows, and passes
	 * that entity to the player.
	 */
	public void startToPlay(int position){
		CourseWareEntity courseWareEntity = null;
		//已下载课件
		if (loadedCwList != null ) {
			courseWareEntity= loadedCwList.get(position);
			if (courseWareEntity != null) {
				if (videoFragment!=null) {
					videoFragment.initData(loadedCwList.get(position));	
				}
			}
		}
	}
	
	@Override
	public void onPlayVideoCallBack(PlayVideoFragment_ fragment) {
		// Stores the player fragment supplied by PlayActivity; later clicks hand entities to it
		// through initData.
		videoFragment  = fragment;
	}

	@Override
	public void onComplete(Object obj) {//播放器滑动时候调用
		// Reloads only when the shared preference flag is set, then clears the flag so the next
		// swipe does not reload again.
		boolean needRefreshOffline = SharedPrefHelper.getInstance().isOfflineNeedRefresh();
		if (needRefreshOffline) {
			loadData();
			SharedPrefHelper.getInstance().setOfflineNeedRefresh(false);
		}
		LogUtils.d("滑动调用");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment returns to the foreground, on top of the load started by
		// initView.
		loadData();
		LogUtils.d("显示调用");
	}
	class PlayingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.taldero.mobile.cusplay".equals(action)) {
				Bundle extras = intent.getExtras();
				// Stores the played id and, once the adapter and grid exist, marks that item so
				// its status can change.
				cwid = extras.getString("cwid");
				if (loadedApdater !=null && gv_loadedCw != null) {
					loadedApdater.setPlayCourseware(cwid);
					loadedApdater.notifyDataSetChanged();
				}
			}

		}
	}
	/**
	 * 广播 下载状态改变
	 */
	class StateChangReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.taldero.action.dlchange".equals(action)) {
				String todo = intent.getExtras().getString("todo");
				String course_id = intent.getExtras().getString("course_id");

				// 下载相关状态有变化，按类型更新UI
				if ("fileDownloaded"
						.equals(todo)) {
					// 下载完成后更新列表
					LogUtils.d("download",">>>>> 当前的课程下有下载完成的课件 <<<<<");    
					//如果有下载完成的课件，则刷新列表
					loadData();
					 
				} else if ("filePercentUpdate"
						.equals(todo)&& course_id.equals(courseId)) {
					
					LogUtils.d("download",">>>>> 当前的课程下有文件进度的修改 <<<<<");   
					//当前下载视图界面有相关课件的下载进度的改变状态
					if (loadedApdater!=null &&loadingApdater!=null) {
						// A progress change only redraws the downloading grid and does not reload
						// the lists.
						loadingApdater.notifyDataSetChanged();
						 
					}	 
				} else {
					 LogUtils.d("download",">>>>> 当前的课程下  木有找到要更新UI的数据 <<<<< course_id = "+course_id);  
				}

			}
		}

	}
	 
}
