package com.taldero.mobile.offlinecourse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.card.bean.SdCardEntity;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.manager.AppManager;
import com.taldero.common.tasks.AddCourseWareDownloadTask;
import com.taldero.common.tasks.AllSdCardListTask;
import com.taldero.common.tasks.UnDownlaodCwTask;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.offlinecourse.adapter.OfflineMoreChapterAdapter;
import com.taldero.mobile.widget.AppUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.offline_more_chapter)
@RoboGuice
public class OfflineMoreChanpterActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Starts empty in onCreate and is replaced whole by the task result, so row positions index
	 * straight into it.
	 */
	private List<CourseWareEntity> list;
	private String courseId;
	private String courseName;
	/**
	 * Passed to the adapter, to every task and to each DAO query, so records are always matched
	 * per year.
	 */
	private String year;
	@ViewById
	protected Button btn_downAll;
	@ViewById
	protected ListView lv_moreChapter;
	/**
	 * Injected context used to fetch task instances from the RoboGuice injector and to build the
	 * service intent.
	 */
	@Inject
	private Context context;
	private OfflineMoreChapterAdapter adapter;
	@ViewById
	protected TextView tv_chooseStatus;
	@ViewById
	protected TextView tv_currentAvaliable;
	@ViewById
	protected TextView tv_currentUsed;
	@ViewById
	protected LinearLayout ll_sdPath;
	@ViewById
	protected LinearLayout ll_otherPath;
	@ViewById
	protected TextView tv_otherAvaliable;
	@ViewById
	protected TextView tv_otherUsed;
	@ViewById
    protected LinearLayout ll_left;
    @ViewById
    protected TextView tv_back;
    @ViewById
    protected TextView tv_title;
    @ViewById
    protected ImageView iv_arrow;
    // 下载相关
    @Inject
    private ICourseDownloadDao iCourseDownloadDao;
    @Inject
    private IUserInfoDao iUserInfoDao;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this); // 添加Activity到栈
		list = new ArrayList<CourseWareEntity>();
		this.courseId = getIntent().getStringExtra("courseId");
		this.courseName = getIntent().getStringExtra("courseName");
		this.year = getIntent().getStringExtra("courseYear");
	}

	@AfterViews 
	void initView(){
		tv_back.setText("离线");
		iv_arrow.setVisibility(View.GONE);
		tv_title.setText(courseName);
	}
	
	@AfterViews
	void initSdPath() {
		AllSdCardListTask task = roboguice.RoboGuice.getInjector(context).getInstance(
				AllSdCardListTask.class);
		// The panel stays hidden until the card list arrives; a null result leaves it hidden.
		task.execute(new AsyncTaskHandlerImpl<Void, Void, List<SdCardEntity>>() {
			public void onTaskStart() {
				super.onTaskStart();
				ll_sdPath.setVisibility(View.GONE);
			}

			public void onTaskFinish(List<SdCardEntity> result) {
				super.onTaskFinish(result);
				if (result != null) {
					// With one entry only the current-storage row is shown; with two, the second
					// entry fills the other-storage row as well. Nothing here hides ll_otherPath
					// again.
					if (result.size() >= 1) {
						ll_sdPath.setVisibility(View.VISIBLE);
						SdCardEntity sdCard = result.get(0);
						tv_currentAvaliable.setText("SD卡存储："+sdCard.getAvailableSize()+"G可用");
						tv_currentUsed.setText("已用"+sdCard.getUsedSize()+"G(当前存储位置)");
					}
					if (result.size() >= 2) {
						ll_otherPath.setVisibility(View.VISIBLE);
						SdCardEntity sdCard = result.get(1);
						tv_otherAvaliable.setText("其他存储：" + sdCard.getAvailableSize() + "G可用");
						tv_otherUsed.setText("已用"+sdCard.getUsedSize()+"G");
					}
				}
			}

			public void onTaskFailed(List<SdCardEntity> result, Exception e) {
				super.onTaskFailed(result, e);
				ll_sdPath.setVisibility(View.GONE);
				FailComment.showMsg(e, OfflineMoreChanpterActivity.this.context);
			}
		}, new Void[] {});
	}

	@AfterViews
	void initListView() {
		// The adapter is bound to the empty list first; the loaded list reaches it later through
		// setList, since the field is reassigned rather than filled.
		adapter = new OfflineMoreChapterAdapter(this);
		adapter.setList(list);
		adapter.setYear(year);
		lv_moreChapter.setAdapter(adapter);
		lv_moreChapter.setOnItemClickListener(this);
		getUnDownloadCw();
	}
	
	@Click(R.id.ll_left)
    void onLeftBackClick() {
        finish();
    }

	/**
	 * 获取未下载课件
	 * 
	 */
	private void getUnDownloadCw() {
		UnDownlaodCwTask task = roboguice.RoboGuice.getInjector(context).getInstance(
				UnDownlaodCwTask.class);
		task.setCourseId(this.courseId);
		task.setYear(this.year);
		task.execute(new AsyncTaskHandlerImpl<Void, Void, List<CourseWareEntity>>() {
			public void onTaskStart() {
				super.onTaskStart();
				showProgressDialog(OfflineMoreChanpterActivity.this);
			}

			public void onTaskFinish(List<CourseWareEntity> result) {
				super.onTaskFinish(result);
				dismissProgressDialog();
				// A null or empty result keeps the previous list and shows 0 of 0. With 12 items
				// of which 5 have download records, the text reads 已选5节/共12节.
				if (result != null && result.size() != 0) {
					list = result;
					tv_chooseStatus.setText("已选" + getDownloadSize() + "节/共"
							+ list.size() + "节");
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}else{
					tv_chooseStatus.setText("已选0节/共0节");
				}
			}

			// On failure only the dialog is closed; the status text keeps its earlier value.
			public void onTaskFailed(List<CourseWareEntity> result, Exception e) {
				super.onTaskFailed(result, e);
				dismissProgressDialog();
			}
		}, new Void[] {});
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate so the manager's stack drops this activity.
		AppManager.getAppManager().finishActivity(this);
	}



	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OfflineMoreChapterAdapter.ViewHolder holder = (OfflineMoreChapterAdapter.ViewHolder) view.getTag();
		//如果未选中，添加下载任务
		if(!holder.checkbox.isChecked()){
			holder.checkbox.toggle();
			OfflineMoreChapterAdapter.getIsSelected().put(position,
					holder.checkbox.isChecked());
			CourseWareEntity courseWare = list.get(position);
			addDownloadTask(courseWare);
		}
	}

	/**
	 * 添加一个下载任务
	 */
	private void addDownloadTask(CourseWareEntity courseWare) {
		//检查当前是否可以下载
		boolean isCanDownload = AppUtil.isCanDownload(OfflineMoreChanpterActivity.this, 1.0);
		// The check asks for room for a single item.
		if(isCanDownload){
			AddCourseWareDownloadTask task = roboguice.RoboGuice.getInjector(context).getInstance(
					AddCourseWareDownloadTask.class);
			task.setTodo("addDownload");
			task.setCourseWarePo(courseWare);
			task.setYear(this.year);
				task.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
				public void onTaskFailed(Boolean result, Exception e) {
					showToast("添加下载任务失败");
					adapter.notifyDataSetChanged();
				};
				public void onTaskFinish(Boolean result) {
					// The adapter is refreshed whether the result is true or false, so rows redraw
					// from the selection map.
					if(result){
						showToast(getResources().getString(
								R.string.add_success));
						// 开启下载
						startService(new Intent(OfflineMoreChanpterActivity.this.context,
								CourseDownloadService.class).putExtra("todo", "addFileDownload"));
					}
					adapter.notifyDataSetChanged();
				}
			}, new Void[] {});
		} else {
			// Rebinding shows the row's stored state, so a refused tap leaves it unchecked to retry.
			adapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * 下载全部
	 */
	@Click(R.id.btn_downAll)
	void onDownAllClick() {
		if (list != null && list.size() > 0) {
			UserInfoEntity userInfoEntity = iUserInfoDao.query();
			// With no stored user the method returns early, which also skips the final adapter
			// refresh.
			if(userInfoEntity==null){
				return;
			}
			//统计不需要下载的个数
			List<CourseDownload> courseDownloads = iCourseDownloadDao.queryByCourseId(userInfoEntity.getUserId(), this.year, this.courseId);
			int recordedCount =courseDownloads.size();
			// Nothing is queued when every item already has a record. With 10 items and 4 records,
			// the room check below asks for 6.
			if(recordedCount==list.size()){
				return;
			}
			boolean isCanDownload = AppUtil.isCanDownload(OfflineMoreChanpterActivity.this, list.size()-recordedCount);
			if(!isCanDownload){
				return;
			}
			// Every position is marked selected before the task runs, so the refresh at the end of
			// the method shows all rows checked at once.
			for (int i = 0; i < list.size(); i++) {
				OfflineMoreChapterAdapter.getIsSelected().put(i, true);
			}
				// The whole list is sent, including items that already have records.
				AddCourseWareDownloadTask task = roboguice.RoboGuice.getInjector(context).getInstance(
						AddCourseWareDownloadTask.class);
				task.setTodo("addAllDownload");
				task.setCourseWarePos(list);
				task.setYear(this.year);
				task.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
					public void onTaskFailed(Boolean result, Exception e) {
						showToast("添加下载任务失败");
					};
					public void onTaskFinish(Boolean result) {
						if(result){
							showToast(getResources().getString(
									R.string.add_success));
							// 开启下载
							startService(new Intent(OfflineMoreChanpterActivity.this.context,
									CourseDownloadService.class).putExtra("todo", "addFileDownload"));
							adapter.notifyDataSetChanged();
						}
					}
				}, new Void[] {});
		}
		// Runs when the list is empty or just after the task has been started, before it has
		// finished.
		adapter.notifyDataSetChanged();
	
	}
	
	/**
	 * 获取下载好的课件数
	 */
	private int getDownloadSize() {
		// Counts download records for this user and year whose courseware id is in the current
		// list. The set folds duplicate ids into one lookup key. The count is 0 when the list is
		// null or no user is stored.
		int size = 0;
		if(list!=null){
			UserInfoEntity userInfoEntity = iUserInfoDao.query();
			if(userInfoEntity!=null){
				Set<String> idSet = new HashSet<String>();
				for (CourseWareEntity courseWareEntity : list) {
					idSet.add(courseWareEntity.getId());
				}
				List<CourseDownload> downloadList = iCourseDownloadDao.findByCourseWareIds(idSet, userInfoEntity.getUserId(), year);
				
				size = downloadList.size();
			}
			
		}
		return size;
	}
	
}
