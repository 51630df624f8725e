/*
 * Plays one course-ware video in landscape, from a finished download when there is one or else as
 * a network stream, and resumes from a saved position. It records listening progress in a local
 * study log and sends unsynced logs to the server. onCreate wires the views and controller, then
 * initData chooses the course-ware and start position and setVideoPath loads the source.
 * insertStudyLog runs on pause, on course-ware switch and on rotation, and then triggers doSyn.
 * The fields cw, startTime, cwLog and isNative are shared across these methods, and startTime
 * marks where the not-yet-logged stretch of listening begins.
 */
package com.taldero.mobile.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taldero.common.course.bean.CourseEntity;
import com.taldero.common.course.dao.impl.CourseDaoImpl;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.CwStudyLog;
import com.taldero.common.cw.CwStudyLogDao;
import com.taldero.common.cw.DBExamQuestionsEntity;
import com.taldero.common.cw.impl.CourseWareDaoImpl;
import com.taldero.common.cw.impl.ExamQuestionDaoImpl;
import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.impl.CourseDownloadDaoImpl;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.login.dao.impl.UserDaoImpl;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.syn.bean.CourseWaveStr;
import com.taldero.common.syn.bean.ListenStr;
import com.taldero.common.syn.bean.SynRes;
import com.taldero.common.syn.bean.YearStr;
import com.taldero.common.tasks.AddCourseWareDownloadTask;
import com.taldero.common.tasks.SynTask;
import com.taldero.common.util.DateUtil;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.common.util.Tips;
import com.taldero.core.config.BaseConfigure;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.App_;
import com.taldero.mobile.R;
import com.taldero.mobile.login.activity.NewLoginActivity_;
import com.taldero.mobile.media.utils.StringUtils;
import com.taldero.mobile.widget.AppUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;

import roboguice.activity.RoboActivity;

/**
 * Activity that hosts the video view, its controller and a connectivity receiver, and listens to
 * both the question-dialog checkboxes and the retry text.
 */
@EActivity
@RoboGuice
public class VideoPlayerActivity extends RoboActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{

	/**
	 * Injected by RoboGuice and used for toasts, network checks and injector lookups.
	 */
	@Inject
	private Context context;
	private VideoView mVideoView;
	private String mVideoPath;
	private CourseDownloadDaoImpl courseDownloadDaoImpl;
	private View mBufferingIndicator;
	/**
	 * True while the current course-ware plays from a completed download; setVideoPath sets it and
	 * it is passed on to the controller.
	 */
	private boolean isNative = false;
	protected View mediaInitProgress;
	protected TextView mediaInitProgressTv;
	private MediaController mMediaController;
	public TextView tv_lrc;
	CwStudyLogDao cwLogDao;
	CwStudyLog cwLog;
	private View mediaInit;
	/**
	 * Skips the first connectivity broadcast after registration. Connectivity broadcasts are
	 * sticky, so that first one only reports the current state.
	 */
	private boolean isFirst = true;
	private boolean isFree = false;
	private Dialog questionDialog;
	private IUserInfoDao userInfoDao;
	private TextView sureTv;
    private String cwid;
    public CourseWareEntity cw;
	private AlertDialog netAlertDialog;
	private CourseWareDaoImpl cWareDaoImpl;
	/**
	 * Position in milliseconds where the unlogged listening interval starts. insertStudyLog moves
	 * it to the current position after each write so the same stretch is never counted twice.
	 */
	long startTime = 0L;
	/**
	 * Stamped only when no earlier log exists, and copied into the next newly created log.
	 */
	public String createdTime;
	public String curriculumId;
	private ArrayList<CourseWareEntity> courseWares;
	private CourseEntity courseEntity;
	private CourseDaoImpl courseDaoImpl;
	private ExamQuestionDaoImpl examQuestionDaoImpl;
	private List<DBExamQuestionsEntity> examQuestions;
	public String userId;
	private UserInfoEntity userInfo;
	private NetChangeReceiver receiver;
	private String curriculumName;
	private String mYear;
	/**
	 * Number of ticked boxes in the current multi-choice question; it decides whether the submit
	 * button shows.
	 */
	private int checkedCount=0;

	/**
	 * Views are looked up and the controller is built before initData, because initData and
	 * setVideoPath write to the controller and the progress overlay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_player_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		isFirst=true;
		mBufferingIndicator = findViewById(R.id.video_loading);
		mediaInit = findViewById(R.id.videoview_init);
		mediaInitProgress = findViewById(R.id.video_loading_progress1);
		mediaInitProgressTv = (TextView) findViewById(R.id.video_loading_progress1_tv);
		mediaInitProgressTv.setOnClickListener(this);
		mVideoView = (VideoView) findViewById(R.id.video);
		tv_lrc = (TextView) findViewById(R.id.subtitle_text);
		mMediaController = new MediaController(this, mVideoView);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
		mVideoView.setMediaInit(mediaInit);
		initData();
		
		/*****网络状态改变监听-start*******/
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Reuses an existing receiver so repeated set-up never creates a second instance.
		if(receiver==null){
			receiver = new NetChangeReceiver();
		}
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(receiver, intentfilter);
		/*****网络状态改变监听-end*******/
	}
	
	/**
	 * On every connectivity change after the first, remembers the playback position, refreshes the
	 * global network flags and shows a loading message when playback is allowed on the new
	 * network. It then reloads the current course-ware and seeks back to the remembered position.
	 */
	public class NetChangeReceiver extends BroadcastReceiver {
		private ConnectivityManager cm;
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("NetChangeReceiver");
			// The system service is looked up on the first broadcast and cached for later ones.
			if (cm == null) {
				cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			}
			if(isFirst){
				isFirst=false;
				
			}else{
				// The position is captured before the reload, because setVideoPath replaces the
				// source and the seek after it needs the old value.
				long startTimenet=0;
				if(mVideoView!=null){
					startTimenet=mVideoView.getCurrentPosition();
				}
				NetworkUtil.setNetState(cm, context);
				// Loading text appears only on Wi-Fi, or on another network when the user allows
				// non-Wi-Fi use. Its "loading" tag stops the retry handler in onClick from acting.
				if (BaseConfigure.isConnected) {// 当有网络连接
					if (BaseConfigure.isWiFi) {
						if(cw!=null){
							mediaInitProgress.setVisibility(View.VISIBLE);
							mediaInitProgressTv.setVisibility(View.VISIBLE);
							mediaInitProgressTv.setText("网络已连接,加载中,请稍后......");
							mediaInitProgressTv.setTag("loading");
						}
					} else {// 非WiFi网络
						boolean allowDownloadNoWifi = SharedPrefHelper.getInstance().isAllowDownloadNoWifi();
						if (allowDownloadNoWifi) {
							if(cw!=null){
								mediaInitProgress.setVisibility(View.VISIBLE);
								mediaInitProgressTv.setVisibility(View.VISIBLE);
								mediaInitProgressTv.setText("网络已连接,加载中,请稍后......");
								mediaInitProgressTv.setTag("loading");
							}
						}
					}
				}
				// The reload runs whether or not a network is present. Offline, setVideoPath shows
				// the no-network retry text instead of streaming.
				if(cw!=null&&mVideoView!=null){
					mVideoView.pause();
					setVideoPath(cw);
					mVideoView.seekTo(startTimenet);
				}
			}
		}
	}

	/**
	 * Reads the course id, course-ware id, name, year and free flag from the intent and builds the
	 * DAOs. Free courses take their list from App_ and resume from the course-level log. Paid
	 * courses go through initCw and can use the course-ware's stored lastListenAt. It runs from
	 * onCreate and again on every onResume.
	 */
	public void initData() {
		Intent intent = getIntent();
		curriculumId = intent.getStringExtra("courseId");
		cwid = intent.getStringExtra("coursewareId");
		curriculumName = intent.getStringExtra("courseName");
		mYear = intent.getStringExtra("courseYear");
		isFree= intent.getBooleanExtra("is_free_course", false);

		courseDownloadDaoImpl = new CourseDownloadDaoImpl(this);
		cwLogDao = new CwStudyLogDao(this);
		userInfoDao = new UserDaoImpl(this);
		cWareDaoImpl = new CourseWareDaoImpl(this);
		courseDaoImpl = new CourseDaoImpl(this);
		
		userInfo = userInfoDao.query();
		
		// "0" is used as the user id when no user is stored, and the log queries below use that
		// value.
		userId = userInfo!=null?userInfo.getUserId():"0";
		
		if (isFree) {// 免费课程数据初始化
			courseWares = App_.getInstance().getCourseWares();
			if (courseWares!= null && !courseWares.isEmpty()) {
				cwLog = cwLogDao.queryByCurriculumId(userId, 1, curriculumId, mYear);
				if (cwLog != null) {
					// 记录的课件不在列表中时从第一个课件开头播放
					this.cw=courseWares.get(0);
					startTime = 0;
					// The first course-ware is the default. The loop switches to the one whose id
					// matches the log and takes the log's end time; if several match, the last one
					// wins. Example: the log names the third item, so that item plays from its
					// logged end time.
					for(CourseWareEntity cw:courseWares){
						if(cw.getId().equals(cwLog.getCwid())){
							this.cw=cw;
							startTime = cwLog.getEndTime();
						}
					}
				} else {
					// With no log, playback starts at 0 and the creation time is stamped for the
					// first log insert.
					createdTime = DateUtil.getCurrentTimeInString();
					if(!courseWares.isEmpty()){
						this.cw=courseWares.get(0);
					}
				}
				mMediaController.setCourseWareData(courseWares);
				setVideoPath(this.cw);
				mMediaController.setVideoNative(isNative);
				// Free courses never show the download button.
				mMediaController.setDownLoadIsShow(false);
				// The view and the controller both get the same start position so the progress
				// display matches the seek.
				mVideoView.seekTo(startTime);
				mMediaController.setCurrentPostion(startTime);
			}
		} else {// 收费课程 数据初始化
			// 初始化课件内容
			initCw();
			if (this.cw != null) {
				// Tells the controller the list index of the current course-ware.
				for (int i = 0; i < courseWares.size(); i++) {
					if (this.cw.getId().equals(courseWares.get(i).getId())) {
						mMediaController.setCusPostion(i);
					}
					
				}
				 // Course id, name and year are replaced with the stored course values, so later
				 // log writes and question queries use them.
				 curriculumId = this.cw.getCourseId();
				 curriculumName = courseEntity.getCourseName();
				 mYear = courseEntity.getYear()+"";
				// 初始化试题内容
				initTopicData();
				mMediaController.setCourseWareData(courseWares);
				setVideoPath(this.cw);
				mMediaController.setVideoNative(isNative);
				// lastListenAt is in whole seconds and is only used when a network is available.
				// Example: 95 becomes 95000 ms. Otherwise the start time that initCw took from the
				// log stays.
				if (this.cw.getLastListenAt() != null && this.cw.getLastListenAt() > 0&&NetworkUtil.isNetworkAvailable(this)) {
					startTime=this.cw.getLastListenAt() * 1000;
				}
				System.out.println("startTime="+startTime+"TimeLength="+StringUtil.getSecondByString(this.cw.getTimeLength())*1000);
				// The length string is converted to seconds and then to milliseconds. A start at
				// or past the end restarts from 0. Example: length 600 s gives 600000; a startTime
				// of 600000 is reset.
				if(startTime>=StringUtil.getSecondByString(this.cw.getTimeLength())*1000){
					Toast.makeText(context, "此视频已经播放到最后，讲会从头开始播放", Toast.LENGTH_SHORT).show();
					startTime=0;
				}
				
				mVideoView.seekTo(startTime);
				mMediaController.setCurrentPostion(startTime);
			}
		}
	}
	/**
	 * 初始化试题
	 */
	private void initTopicData(){
		examQuestions = new ArrayList<DBExamQuestionsEntity>();
		examQuestionDaoImpl= new ExamQuestionDaoImpl(this);
		// Questions are queried for this user, year, course and the current course-ware field, so
		// cw must already be set.
		examQuestions = examQuestionDaoImpl.queryList(userId,mYear+"",curriculumId,cw.getId());
		mMediaController.setExamQuestions(examQuestions);
	}
	/**
	 * 切换课件：保存当前听课记录，并初始化新课件的播放位置和试题
	 */
	public void initData(CourseWareEntity cw){
		// Runs while this.cw is still the old course-ware, so the remaining interval is credited
		// to it before the switch.
		insertStudyLog(0);
		/***************初始化听课时间******************/
		cwLog = cwLogDao.query(userId, 1,cw.getId(),cw.getYear()+"");
		if (cwLog != null) {
			startTime = cwLog.getEndTime();
		} else {
			startTime=0;
			createdTime = DateUtil.getCurrentTimeInString();
		}
		// Assigned before setVideoPath and initTopicData, because initTopicData reads the field
		// and not the parameter.
		this.cw=cw;
		setVideoPath(cw);
		mMediaController.setVideoNative(isNative);
		if(isFree){
			mMediaController.setDownLoadIsShow(false);
		}
		initTopicData();
		// Same end-of-video check as the paid path in initData: a saved position at or past the
		// length restarts at 0.
		if(startTime>=StringUtil.getSecondByString(cw.getTimeLength())*1000){
			Toast.makeText(context, "此视频已经播放到最后，将会从头开始播放", Toast.LENGTH_SHORT).show();
			startTime=0;
		}
		
		mVideoView.seekTo(startTime);
		mMediaController.setCurrentPostion(startTime);
	}
	
	
	/**
	 * Resolves the course and the starting course-ware for paid courses. With a course id, it uses
	 * the course's last course-ware, or null if there is none. With only a course-ware id, it
	 * loads that course-ware and its course and enables the screen toggle. It then lists the
	 * course-wares for user, year and course.
	 */
	public void initCw() {
		if (curriculumId != null) {
			courseEntity = courseDaoImpl.query(curriculumId);
			if(!StringUtils.isEmpty(courseEntity.getLastCoursewareId())){
				this.cw = cWareDaoImpl.getById(courseEntity.getLastCoursewareId());
			}else{
				this.cw=null;
			}
		} else if (cwid != null) {
			this.cw = cWareDaoImpl.getById(cwid);
			courseEntity = courseDaoImpl.query(this.cw.getCourseId());
			mMediaController.setScreenToggleShow();
		}
		courseWares = (ArrayList<CourseWareEntity>) cWareDaoImpl.queryListByCourseId(userId,courseEntity.getYear()+"", courseEntity.getCourseId());

		if (courseWares!= null && !courseWares.isEmpty()) {
			// 课件播放历史纪录
			if(this.cw!=null){
				// When the course-ware is already known, only the start time (or a fresh creation
				// time) comes from the course-level log.
				cwLog = cwLogDao.queryByCurriculumId(userId, 1, curriculumId, mYear);
				if (cwLog != null) {
					startTime =  cwLog.getEndTime();
				} else {
					startTime = 0;
					createdTime = DateUtil.getCurrentTimeInString();
				}
			}else{
				// With no course-ware yet, the logged one is picked from the list. If none
				// matches, cw stays null and initData skips the whole playback set-up.
				cwLog = cwLogDao.queryByCurriculumId(userId, 1, curriculumId, mYear);
				if (cwLog != null) {
					startTime =  cwLog.getEndTime();
					for(CourseWareEntity cw:courseWares){
						if(cw.getId().equals(cwLog.getCwid())){
							this.cw=cw;
						}
					}
				} else {
					startTime = 0;
					createdTime = DateUtil.getCurrentTimeInString();
					// With no log, the first course-ware plays from 0.
					this.cw=courseWares.get(0);
				}
			}
		}
	}

	/**
	 * Synchronized so overlapping callers don't interleave updates to cwLog and startTime. An
	 * endTime of 0 means the current position. The method creates or updates the log for this
	 * user, course-ware and year, limits the watched time to the course-ware length, stores the
	 * position in seconds on the course-ware, then syncs.
	 */
	public synchronized void insertStudyLog(long endTime) {
		if(mVideoView==null){
			return;
		}
		if(endTime==0){
			endTime=mVideoView.getCurrentPosition();
		}
		// A non-positive interval, such as after seeking backwards or before anything played,
		// writes nothing and does not sync.
		if( (endTime-startTime)>0){	
			cwLog = cwLogDao.query(userId, 1, cw.getId(),cw.getYear()+"");
			if (cwLog == null) {
				cwLog = new CwStudyLog();
				cwLog.setCwid(cw.getId());
				cwLog.setCwName(cw.getTitle());
				cwLog.setCurriculumId(cw.getCourseId());
				if (curriculumName != null) {
					cwLog.setCurriculumName(curriculumName);
				}
				if (mYear != null) {
					cwLog.setmYear(mYear);
				}
				cwLog.setStartTime(startTime);
				cwLog.setEndTime(endTime);
				cwLog.setStatus(1);
				cwLog.setUserId(userId);
				cwLog.setTotalTime(mVideoView.getDuration());
				cwLog.setCreatedTime(createdTime);
				cwLog.setLastUpdateTime(DateUtil.getCurrentTimeInString());
				// Caps new watched time so the earlier listenLength plus this interval never
				// exceeds the length. Example: listenLength 500 s, interval 150000 ms, length 600
				// s. Since 500000 + 150000 ≥ 600000, watchedAt becomes 600000 − 500000 = 100000.
				if(cw.getListenLength()*1000L+(endTime-startTime)>=(StringUtil.getSecondByString(cw.getTimeLength())*1000)){
					cwLog.setWatchedAt(StringUtil.getSecondByString(cw.getTimeLength())*1000-cw.getListenLength()*1000L);
					cwLog.setNativeWatcheAt((StringUtil.getSecondByString(cw.getTimeLength())-cw.getListenLength())*1000L);
				}else{
					cwLog.setWatchedAt((endTime-startTime));
					cwLog.setNativeWatcheAt((endTime-startTime));
				}
				// The next interval starts from here.
				startTime = mVideoView.getCurrentPosition();
				cwLogDao.insert(cwLog);
			} else {
				 System.out.println("startTime="+startTime);
				if(endTime==0){
					endTime=mVideoView.getCurrentPosition();
				}
				 System.out.println("endTime="+endTime);
				// Update case: the total is listenLength × 1000 plus the previous watchedAt plus
				// the interval. Example: 500 s, 80000 and 40000 give 620000 ≥ 600000, so watchedAt
				// is capped at 100000.
				if(cw.getListenLength()*1000L+(cwLog.getWatchedAt()+(endTime-startTime))>=(StringUtil.getSecondByString(cw.getTimeLength())*1000)){
					// The old value is kept so the native time grows by the capped increment. In
					// the example it grows by 20000, not 40000.
					long watched=cwLog.getWatchedAt();// 本地时长与已听时长增加相同
					cwLog.setWatchedAt(StringUtil.getSecondByString(cw.getTimeLength())*1000-cw.getListenLength()*1000L);
					cwLog.setNativeWatcheAt(cwLog.getNativeWatcheAt()+cwLog.getWatchedAt()-watched);
				}else{
					cwLog.setWatchedAt(cwLog.getWatchedAt()+(endTime-startTime)); 
					cwLog.setNativeWatcheAt(cwLog.getNativeWatcheAt()+(endTime-startTime)); 
				}
				cwLog.setLastUpdateTime(DateUtil.getCurrentTimeInString());
				cwLog.setEndTime(endTime);
				// The log keeps the interval's start before startTime is moved on.
				cwLog.setStartTime(startTime);
				startTime = mVideoView.getCurrentPosition();
				cwLogDao.update(cwLog);
			}
			System.out.println("endTime/1000="+endTime/1000);
			// Stored in whole seconds, so 95432 ms becomes 95; initData multiplies by 1000 when
			// resuming.
			cw.setLastListenAt(endTime/1000);
			cWareDaoImpl.update(cw);
			
			// Every successful write triggers a sync attempt.
			doSyn();
		}
	}
	
	/**
	 * A download with status 2 plays from its local file and sets the path without starting
	 * playback. Otherwise the stream URL is used, depending on network and preference. The caption
	 * path is the video's directory plus "caption.lrc": "/sd/x/v.mp4" gives "/sd/x/caption.lrc".
	 */
	public void setVideoPath(CourseWareEntity cw){
		/** 获取下载课件播放路径 **/
		CourseDownload cDownload = courseDownloadDaoImpl.findByCourseWareId(cw.getId(),userId);
		
		if (cDownload != null&&cDownload.getStatus()==2) {
			isNative=true;
			final String videoUrl = cDownload.getFile_path();  
			// 字幕文件与视频文件位于同一目录
			String  videoPrefix=videoUrl.substring(0,videoUrl.lastIndexOf("/"))+"/";
			String captionUrl = videoPrefix+"caption.lrc";
			// Downloaded lecture notes are addressed as a file URL.
			final String lectureUrl = "file:///"+cDownload.getLecture_path();
			mMediaController.setCaptionUrl(captionUrl);  
			mVideoView.setVideoPath(videoUrl);
			mMediaController.setLectrueUrl(lectureUrl);
			mMediaController.setVideoUrl(videoUrl);
			mMediaController.setFileName(cw.getTitle());
		} else {
			/** 网络播放课件路径 **/
			isNative=false;
			final String videoUrl = cw.getMobileVideo();
			final String lectureUrl = cw.getMobileNotes();
			// 字幕文件与视频文件位于同一目录
			final String captionUrl = videoUrl.substring(0,videoUrl.lastIndexOf("/"))+"/caption.lrc";
			// Captured as a final String for the dialog callback; concatenating with "" turns a
			// null title into "null".
			final String title = cw.getTitle()+"";

			// Offline, the overlay shows retry text tagged "nonet", and onClick uses that tag to
			// call this method again.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				mediaInit.setVisibility(View.VISIBLE);
				mediaInitProgressTv.setVisibility(View.VISIBLE);
				mediaInitProgress.setVisibility(View.GONE);
				mediaInitProgressTv.setText("无网络连接,请联网后点击重试");
				mediaInitProgressTv.setTag("nonet");
			}else{
				// When the user allows non-Wi-Fi use, streaming starts at once on any network.
				if (SharedPrefHelper.getInstance().isAllowDownloadNoWifi()) {
					mVideoView.setVideoPath(videoUrl);
					mMediaController.setVideoUrl(videoUrl);
					mMediaController.setLectrueUrl(lectureUrl);
					mMediaController.setCaptionUrl(captionUrl);
					mMediaController.setFileName(cw.getTitle());
					mVideoView.requestFocus();
					mVideoView.start();

				}else{
					if (NetworkUtil.isWifi(context)) {
						mVideoView.setVideoPath(videoUrl);
						mMediaController.setVideoUrl(videoUrl);
						mMediaController.setLectrueUrl(lectureUrl);
						mMediaController.setCaptionUrl(captionUrl);
						mMediaController.setFileName(cw.getTitle());
						mVideoView.requestFocus();
						mVideoView.start();
					}else{
						// A prompt is built only when none is showing, so repeated reloads don't
						// stack dialogs. It can't be cancelled: one button streams, the other
						// closes the activity.
						if(netAlertDialog==null||!netAlertDialog.isShowing()){
							netAlertDialog = new AlertDialog.Builder(VideoPlayerActivity.this)
									.setTitle("提示")
									.setMessage("当前是2G/3G/4G网络，是否继续播放?")
									.setNegativeButton("确定",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											mVideoView.setVideoPath(videoUrl);
											mMediaController.setVideoUrl(videoUrl);
											mMediaController.setLectrueUrl(lectureUrl);
											mMediaController.setCaptionUrl(captionUrl);
											mMediaController.setFileName(title);
											mVideoView.requestFocus();
											mVideoView.start();
										}
									})
									.setPositiveButton("退出",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											finish();
										}
									}).setCancelable(false).show();
						}
						
					}
				}
			}
			

		}
		// The controller gets the course-ware in every branch, including offline.
		mMediaController.setCw(cw);
	}
	
	/**
	 * Pauses playback and logs the interval when the position is past 0, which also starts a sync.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
        if(mVideoView!=null&&mVideoView.getCurrentPosition()>0){
        	insertStudyLog(0);
        }
	}

	/**
	 * initData reruns on every resume, including the first one right after onCreate, so the
	 * course-ware and position are reloaded from the logs that onPause has just written.
	 */
	@Override
	public void onResume() {
		super.onResume();
        initData();
		LogUtils.d("media", "onResume()");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Undoes the registration made in onCreate, stops the player and sets the app-wide position to
	 * -1.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d("media", "onDestroy()");
		unregisterReceiver(receiver);
		mVideoView.stopPlayer();
		App_.getInstance().setPosition(-1);
	}

	
	/**
	 * The activity requests landscape. Any other orientation logs progress and closes the activity
	 * instead of rotating.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 if ( newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE ) {
			 System.out.println("mVideoView.getCurrentPosition()q="+mVideoView.getCurrentPosition());
			 if(mVideoView.getCurrentPosition()>0){
				 insertStudyLog(0);
			 }
			 System.out.println("finish()aa");
			 finish();
		}
	}

	public void showTopic(DBExamQuestionsEntity examQuestionsEntity) {
		initTopic(examQuestionsEntity);
	}

	/**
	 * Inflates the question layout, pauses the video and shows a dialog that can't be closed by
	 * touching outside it. Choice type 1 shows the A–D radios, type 2 shows checkboxes with a
	 * submit button, type 3 shows the two-option radios, and type 11 shows only the continue
	 * button, with the solution title hidden.
	 */
	public void initTopic(DBExamQuestionsEntity eQuestionsEntity) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.media_qustion_layout, null);
		TextView tView = (TextView) view.findViewById(R.id.question_subject);
		tView.setText(Html.fromHtml(eQuestionsEntity.getBigSubject()));
		
		final TextView solutionTv = (TextView) view.findViewById(R.id.qustion_solution);
		final TextView solutionTipTv = (TextView) view.findViewById(R.id.qustion_solution_tip);
		TextView solutionTitleTv = (TextView) view.findViewById(R.id.question_title_tv);
		final LinearLayout solutionLayout=(LinearLayout) view.findViewById(R.id.question_solution_layout);
		
		questionDialog = new Dialog(this, R.style.customDialog);// 创建对话框
		questionDialog.setCanceledOnTouchOutside(false);
		questionDialog.setContentView(view);
		// The dialog is new, so this check always passes and the video is paused before the dialog
		// shows.
		if (!questionDialog.isShowing()) {
			mVideoView.pause();
			questionDialog.show();
		}
		RadioGroup rGroup = (RadioGroup) view.findViewById(R.id.singleradio);
		RadioGroup rGroup2= (RadioGroup) view.findViewById(R.id.singleradio2);
		final CheckBox checkBox1 = (CheckBox) view.findViewById(R.id.checkbox1);
		final CheckBox checkBox2 = (CheckBox) view.findViewById(R.id.checkbox2);
		final CheckBox checkBox3 = (CheckBox) view.findViewById(R.id.checkbox3);
		final CheckBox checkBox4 = (CheckBox) view.findViewById(R.id.checkbox4);
		final CheckBox checkBox5 = (CheckBox) view.findViewById(R.id.checkbox5);
		// New checkboxes start unchecked, so the count starts again from zero.
		checkedCount=0;// 新的题目没有勾选的选项
		checkBox1.setOnCheckedChangeListener(this);
		checkBox2.setOnCheckedChangeListener(this);
		checkBox3.setOnCheckedChangeListener(this);
		checkBox4.setOnCheckedChangeListener(this);
		checkBox5.setOnCheckedChangeListener(this);
		
		
		sureTv = (TextView) view.findViewById(R.id.question_sure);
		final String realAnswer=eQuestionsEntity.getRealAnswer();
		// The button's tag works as a two-state switch. With "submit", it grades the ticked
		// letters and flips to "continue"; in any other state, including no tag for radio
		// questions, it dismisses the dialog and resumes playback.
		sureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("submit".equals(sureTv.getTag())){
					sureTv.setTag("continue");
					sureTv.setText("继续听课");
					// Ticked letters are joined with commas and the trailing comma is dropped: A
					// and C give "A,C," and then "A,C".
					StringBuffer sBuffer=new StringBuffer();
					
					if(checkBox1.isChecked()){
						sBuffer.append("A,");
					}
					if(checkBox2.isChecked()){
						sBuffer.append("B,");
					}
					if(checkBox3.isChecked()){
						sBuffer.append("C,");
					}
					if(checkBox4.isChecked()){
						sBuffer.append("D,");
					}
					if(checkBox5.isChecked()){
						sBuffer.append("E,");
					}
					// 去掉末尾的逗号
					String answer=sBuffer.toString().substring(0,sBuffer.toString().length()-1);
					showRealAnswer(answer,realAnswer,solutionLayout,solutionTipTv,solutionTv);
				}else{
					questionDialog.dismiss();
					mVideoView.start();
				}
				
			}
		});
		
		LinearLayout checkLayout =  (LinearLayout) view.findViewById(R.id.question_checkbox);
	
		// Hidden until an answer is given; showRealAnswer, or a positive checkbox count, makes it
		// visible.
		sureTv.setVisibility(View.GONE);
		
		if (eQuestionsEntity.getChoiceType() == 1) {
			rGroup.setVisibility(View.VISIBLE);
		} else if (eQuestionsEntity.getChoiceType() == 2) {
			checkLayout.setVisibility(View.VISIBLE);
			sureTv.setVisibility(View.GONE);
			sureTv.setTag("submit");
			sureTv.setText("提交");
		}else if (eQuestionsEntity.getChoiceType() == 3) {
			rGroup2.setVisibility(View.VISIBLE);
		}else if (eQuestionsEntity.getChoiceType() == 11) {
			sureTv.setVisibility(View.VISIBLE);
			solutionTitleTv.setVisibility(View.GONE);
		}
		// A radio choice is graded as soon as it is picked, with no submit step.
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_button1:
					showRealAnswer("A",realAnswer,solutionLayout,solutionTipTv,solutionTv);
					break;

				case R.id.radio_button2:
					showRealAnswer("B",realAnswer,solutionLayout,solutionTipTv,solutionTv);
					break;

				case R.id.radio_button3:
					showRealAnswer("C",realAnswer,solutionLayout,solutionTipTv,solutionTv);
					break;
				case R.id.radio_button4:
					showRealAnswer("D",realAnswer,solutionLayout,solutionTipTv,solutionTv);
					break;
				default:
					break;
				}
			}
		});
		// This group's answers are the strings "1" and "2".
		rGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				
				case R.id.radio_button8:
					showRealAnswer("1",realAnswer,solutionLayout,solutionTipTv,solutionTv);
					break;
				case R.id.radio_button9:
					showRealAnswer("2",realAnswer,solutionLayout,solutionTipTv,solutionTv);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Exact string match, so a multi-choice answer must match realAnswer's format, such as "A,C".
	 * Both outcomes show the solution and the continue button; only the tip text differs.
	 */
	private void showRealAnswer(String answer,String realAnswer,LinearLayout solutionLayout,TextView solutionTipTv,TextView solutionTv){
		sureTv.setVisibility(View.VISIBLE);
		if (answer.equals(realAnswer)) {
			solutionLayout.setVisibility(View.VISIBLE);
			solutionTipTv.setText("回答正确.");
			solutionTv.setText("正确答案:"+realAnswer);
		}else{
			solutionLayout.setVisibility(View.VISIBLE);
			solutionTipTv.setText("回答错误，请参考正确答案.");
			solutionTv.setText("正确答案:"+realAnswer);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Counts only while the button is tagged "submit", that is, a multi-choice question not yet
	 * submitted. After submission, toggles change nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if("submit".equals(sureTv.getTag())){
			if (isChecked) {
					checkedCount++;
			} else {
					checkedCount--;
			}
		if(checkedCount<=0){
			sureTv.setVisibility(View.GONE);
		}else{
			sureTv.setVisibility(View.VISIBLE);
		}
		}
	}

	/**
	 * Runs only when a network is available and loads the user from the DAO if it isn't cached. It
	 * builds the sync payload and runs a SynTask from the RoboGuice injector.
	 */
	public void doSyn() {
		System.out.println("doSyn()方法");
		if (NetworkUtil.isNetworkAvailable(this)) {// 有网络同步日志
			if(userInfo==null){
				userInfo = userInfoDao.query();
			}
			
			if (userInfo != null) {
				final String userid = userInfo.getUserId();

				SynTask synTask = roboguice.RoboGuice.getInjector(context).getInstance(SynTask.class);
				synTask.setListenStr(getSynString(userid));
				synTask.setUserid(userid);

				synTask.execute(new AsyncTaskHandlerImpl<Void, Void, SynRes>() {
					@Override
					public void onTaskStart() {
						super.onTaskStart();
					}

					@Override
					public void onTaskFinish(SynRes response) {
						super.onTaskFinish(response);
						if (response != null) {
							response.getResultCode();
						}
					}

					@Override
					public void onTaskFailed(SynRes result, Exception exception) {
						super.onTaskFailed(result, exception);

						// Error code -2 shows the server message, deletes the stored user, clears
						// the login flags, stops the download service and opens the login screen.
						if (exception instanceof ServerErrCodeException) {
							ServerErrCodeException errorCodeException = (ServerErrCodeException) exception;
							if (errorCodeException != null && errorCodeException.getErrcode() == -2) {// 退出登录并跳转到登录页
								Tips.tipLong(context,exception.getMessage());
								new UserDaoImpl(context).delete();
								SharedPrefHelper.getInstance().setIsLogin(false);
								SharedPrefHelper.getInstance().setChangeLogin(true);
								context.stopService(new Intent(context,CourseDownloadService.class));
								Intent intent = new Intent(context,
										NewLoginActivity_.class);
								context.startActivity(intent);
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Groups unsynced logs by year and, for each year, converts that year's unsynced logs into
	 * upload entries. Fastjson then serializes them with the user id and area id. With no unsynced
	 * logs, the list is empty.
	 */
	private String getSynString(String userid) {
		List<YearStr> logs = new ArrayList<YearStr>();
		List<CwStudyLog> queryUnSynCourseWaveListGroupByYear = cwLogDao.queryUnSynCourseWaveListGroupByYear(userid);

		if (queryUnSynCourseWaveListGroupByYear != null && queryUnSynCourseWaveListGroupByYear.size() > 0) {
			for (CwStudyLog cwStudyL : queryUnSynCourseWaveListGroupByYear) {
				YearStr yearStr = new YearStr();
				yearStr.setYear(Integer.parseInt(cwStudyL.getmYear()));
				List<CwStudyLog> queryUnSynCourseWaveList = cwLogDao.queryUnSynCourseWaveList(userid,cwStudyL.getmYear()+"");
				List<CourseWaveStr> cws = new ArrayList<CourseWaveStr>();
				for (CwStudyLog cwStudyLog : queryUnSynCourseWaveList) {

					CourseWaveStr courseWaveStr = new CourseWaveStr();
					courseWaveStr.setId(cwStudyLog.getCwid());
					courseWaveStr.setCreatedTime(cwStudyLog.getCreatedTime());
					courseWaveStr.setLastUpdateTime(cwStudyLog.getLastUpdateTime());
					long watchedAt = cwStudyLog.getWatchedAt();
					// Milliseconds are truncated to whole seconds: watchedAt becomes
					// listenedSecond and endTime becomes the uploaded watchedAt. Example: 95432
					// gives "95".
					courseWaveStr.setListenedSecond((int)(watchedAt / 1000)+ "");
					long endTime = cwStudyLog.getEndTime();
					courseWaveStr.setWatchedAt((int)(endTime / 1000)+ "");
					cws.add(courseWaveStr);
				}
				yearStr.setCws(cws);
				logs.add(yearStr);
			}
		}

		ListenStr listenStr = new ListenStr();
		listenStr.setUserId(this.userInfo.getUserId());
		listenStr.setAreaId(this.userInfo.getAreaId() + "");
		listenStr.setLogs(logs);
		String synString = JSON.toJSONString(listenStr);
		LogUtils.d(synString);
		return synString;
	}
	
	/**
	 * Does nothing unless AppUtil.isCanDownload allows it. On success, it flags the offline list
	 * for refresh, shows a toast and starts the download service with "addFileDownload"; on
	 * failure, it shows a toast.
	 */
	public void addDownloadTask(final CourseWareEntity cw) {
		boolean canDownload = AppUtil.isCanDownload(this, 1.0);
		if (canDownload) {
			AddCourseWareDownloadTask task = roboguice.RoboGuice.getInjector(context).getInstance(AddCourseWareDownloadTask.class);
			task.setTodo("addDownload");
			task.setYear(cw.getYear()+"");
			task.setCourseWarePo(cw);
			task.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {

				@Override
				public void onTaskFailed(Boolean result, Exception exception) {
					Toast.makeText(context, "添加下载任务失败.", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onTaskFinish(Boolean result) {
					if (result) {
						SharedPrefHelper.getInstance().setOfflineNeedRefresh(true);
						Toast.makeText(context, getResources().getString(R.string.add_success), Toast.LENGTH_SHORT).show();
						startService(new Intent(context,CourseDownloadService.class).putExtra("todo", "addFileDownload"));
					}
				}
			});
		}
	}
	
	/**
	 * Acts only on the retry text while it is tagged "nonet". It switches to loading and calls
	 * setVideoPath again, which sets "nonet" again if the device is still offline.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_loading_progress1_tv:
				if("nonet".equals(mediaInitProgressTv.getTag())){
					mediaInitProgress.setVisibility(View.VISIBLE);
					mediaInitProgressTv.setText("加载中,请稍后......");
					mediaInitProgressTv.setTag("loading");
					setVideoPath(this.cw);
				}
				
				
				break;
	
			default:
				break;
			}
		
	}
	
}
