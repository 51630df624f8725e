/*
 * Plays a course's video coursewares inside a fragment. It chooses which courseware to play from
 * the launching intent, a shared list position or the latest study log, then starts it from a
 * finished download or from the network at a saved time. One main-thread Handler runs four message
 * loops: hiding the controls, refreshing the seek bar about once a second, writing a study log
 * every five minutes, and checking once a second whether a quiz question or an attention prompt is
 * due. The startTime field marks where the next watched interval begins; insertStudyLog turns the
 * span from it to the current position into watched time in a local log, then sends unsynced logs
 * to the server. afterViews wires the listeners, starts the progress loop and registers the
 * connectivity receiver, and onDestroy removes these.
 */
package com.taldero.mobile.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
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
import com.taldero.common.login.dao.impl.UserDaoImpl;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.syn.bean.CourseWaveStr;
import com.taldero.common.syn.bean.ListenStr;
import com.taldero.common.syn.bean.SynRes;
import com.taldero.common.syn.bean.YearStr;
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
import com.taldero.mobile.RoboBaseFragment;
import com.taldero.mobile.login.activity.NewLoginActivity_;
import com.taldero.mobile.media.utils.StringUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

public class PlayVideoFragment extends RoboBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * The player view. onDestroy sets it to null, which is why setProgress, insertStudyLog and the
	 * network receiver check it first.
	 */
	protected VideoViewVer mVideoView;

	protected TextView mVideoTitle;

	protected TextView mCurrentTime;

	protected TextView mEndTime;

	// 影片来源标志，若已经下载，则为本地视频
	protected TextView mVideoNative;

	protected View mBufferingIndicator;

	/**
	 * Overlay shown while a video cannot start. It is also handed to the video view in initData
	 * and initData(cw).
	 */
	protected View mediaInit;

	protected View mediaInitProgress;

	/**
	 * Its tag holds "nonet" or "loading", and a tap retries loading only while the tag is "nonet".
	 */
	protected TextView mediaInitProgressTv;

	protected ImageButton mPauseButton;

	protected ImageButton media_zoom_btn;

	protected ImageButton mBackBtn;

	/**
	 * Max is set to 1000 in afterViews, so a progress value is thousandths of the video's
	 * duration.
	 */
	protected SeekBar mProgress;

	protected View mControlsLeftLayout;

	protected View mControlsLayout;

	protected View mSystemInfoLayout;

	@Inject
	private Context context;

	/**
	 * Created once, registered in afterViews and unregistered in onDestroy.
	 */
	private NetChangeReceiver receiver;

	/**
	 * True when a finished download supplies the file; setVideoNative shows it as a label.
	 */
	private boolean isNative = false;
	private CourseEntity courseEntity;
	/**
	 * Ordered coursewares of the current course; cusPostion indexes into it to pick the next one
	 * when a video completes.
	 */
	private List<CourseWareEntity> courseWares = new ArrayList<CourseWareEntity>();

	// 当可以跨类打开当前播放视频时，记录视频在List中的位置,-1表示下载列表进入，否则为点播列表或首页
	private int position = -1;
	/**
	 * Registering for CONNECTIVITY_ACTION delivers the current state at once as a sticky
	 * broadcast, and this flag lets that first delivery pass without reloading the video.
	 */
	private boolean isFirst = true; // 首次进入加载网络的方法不执行

	/**
	 * Study log row last read or written for the current courseware.
	 */
	CwStudyLog cwLog;
	private CourseWareEntity cw;
	CwStudyLogDao cwLogDao;
	public String userId;
	private UserDaoImpl userInfoDao;
	public UserInfoEntity userInfo;
	/**
	 * Playback position in ms where the next watched interval starts. The loaders set it to the
	 * resume point, and insertStudyLog moves it to the current position after each write.
	 */
	long startTime = 0;
	private CourseDownloadDaoImpl courseDownloadDaoImpl;

	private CourseWareDaoImpl cWareDaoImpl;
	private CourseDaoImpl courseDaoImpl;

	public String curriculumId;
	private String cwid;
	private boolean isFree;
	public String curriculumName;
	public String mYear; // 学年
	public String createdTime; // 创建时间

	/**
	 * Whether the control bars are visible; show and hide keep it in step with their visibility.
	 */
	private boolean isShow = true;

	private TextView sureTv;
	private AlertDialog netAlertDialog;
	private Dialog questionDialog;
	private static final int DEFAULT_SEEKBAR_VALUE = 1000; // 默认seekbar的最大值为1000

	private static final int MSG_FADE_OUT = 1; // 隐藏控制栏
	private static final int MSG_SHOW_PROGRESS = 2; // 显示进度条
	private static final int MSG_STUDY_LOG = 8; // 学习日志

	private static final int TIME_STUDY_LOG = 300000; // 学习日志间隔时间 5分钟

	/**
	 * Polled once a second while a video is loaded.
	 */
	private static final int MSG_SHOW_QUESTION_DIALOG = 0X16;

	/**
	 * Set while a question is being shown and cleared when the dialog's continue button dismisses
	 * it.
	 */
	private boolean isShowDialog = false;// 是否显示题目Dialog
	/**
	 * Last question shown, so one question is not reopened on each tick of its two-second window.
	 */
	private DBExamQuestionsEntity examQuestion;
	private List<DBExamQuestionsEntity> examQuestions;
	private ExamQuestionDaoImpl examQuestionDaoImpl;

	/**
	 * Each loop reposts its own message, so at most one copy of each should be pending; the
	 * lifecycle methods remove them to stop the loops.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FADE_OUT:
				hide();
				break;

			case MSG_SHOW_PROGRESS:
				long pos = setProgress();
				if (!mDragging) {
					msg = obtainMessage(MSG_SHOW_PROGRESS);
					// Aligns the next tick with the next whole second of playback: at 12,340 ms
					// the delay is 660 ms. While dragging, no tick is posted, and
					// onStopTrackingTouch restarts the loop.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;

			case MSG_STUDY_LOG:
				System.out.println("msg_study_log 方法每隔5s走一次");
				// Writes the interval watched since startTime as a log entry.
				insertStudyLog(mVideoView.getCurrentPosition());
				// Reposting keeps one five-minute log timer alive until onPause or onDestroy
				// removes it.
				mHandler.sendEmptyMessageDelayed(MSG_STUDY_LOG, TIME_STUDY_LOG);
				break;

			case MSG_SHOW_QUESTION_DIALOG:
				long currentPosition = mVideoView.getCurrentPosition();
				if (examQuestions != null && !examQuestions.isEmpty()) {
					for (DBExamQuestionsEntity examQuestionsEntity : examQuestions) {
						// The window is one second either side of the question's time: a verify
						// second of 90 gives 89,000 to 91,000 ms, which a one-second poll hits at
						// least once.
						int showTimeStart = examQuestionsEntity.getVerifySecond() * 1000 - 1000;
						int showTimeEnd = examQuestionsEntity.getVerifySecond() * 1000 + 1000;
						if (currentPosition >= showTimeStart && currentPosition <= showTimeEnd) {
							isShowDialog = true;
							// The window can match on up to three ticks, so the dialog opens only
							// when this question differs from the last one shown.
							if (examQuestion == null) {
								showTopic(examQuestionsEntity);
							} else if (examQuestion != null && !examQuestion.equals(examQuestionsEntity)) {
								showTopic(examQuestionsEntity);
							}
							examQuestion = examQuestionsEntity;
						}
					}
				}
				// Attention prompt at each ten-minute mark. With showNum 1 the three tests leave
				// 600,000 to 601,999 ms; showing it moves showNum to 2, so the next prompt falls
				// at 1,200,000 ms.
				if (currentPosition > showNum * 10 * 60 * 1000 - 1000 && currentPosition < showNum * 10 * 60 * 1000 + 2000 && currentPosition % (10 * 60 * 1000) < (1000 * 2)) {
					// A built question with choice type 11, which initTopic shows with no answer
					// controls, only the continue button.
					DBExamQuestionsEntity eQuestionsEntity = new DBExamQuestionsEntity();
					eQuestionsEntity.setBigSubject("您已一段时间未与课件交互，是否继续听课？");
					eQuestionsEntity.setChoiceType(11);
					eQuestionsEntity.setId("10001");
					showTopic(eQuestionsEntity);
					showNum++;
				}
				// Keeps the one-second question poll running until onPause or onDestroy removes
				// it.
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_QUESTION_DIALOG, 1000);
				break;
			default:
				break;
			}
		}
	};

	// 屏幕是否切换。
	private boolean isChange = false;
	/**
	 * Used to mute the music stream while the seek bar is dragged.
	 */
	private AudioManager mAM;

	private Animation mAnimSlideOutBottom;
	private Animation mAnimSlideInBottom;
	private Animation mAnimSlideOutTop;
	private Animation mAnimSlideInTop;

	/**
	 * Wires the controls, loads the slide animations, starts the progress loop and listens for
	 * connectivity changes.
	 */
	public void afterViews() {

		mAM = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

		mProgress.setOnSeekBarChangeListener(mSeekListener);
		mProgress.setMax(DEFAULT_SEEKBAR_VALUE);
		mPauseButton.setOnClickListener(this);

		// Starts the progress loop, which reposts itself from then on.
		mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);

		mAnimSlideOutBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
		mAnimSlideOutTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
		mAnimSlideInBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
		mAnimSlideInTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
		media_zoom_btn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mVideoView.setOnClickListener(this);
		mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
		mediaInitProgressTv.setOnClickListener(this);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Reuses the receiver object if one already exists.
		if (receiver == null) {
			receiver = new NetChangeReceiver();
		}
		getActivity().registerReceiver(receiver, intentfilter);
	}

	/**
	 * initData rereads the intent and picks the courseware again on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		initData();
		LogUtils.d("media", "onResume()");
	}

	/**
	 * Stops the log and question loops, pauses, and saves the interval watched so far; passing 0
	 * makes insertStudyLog read the current position. The progress loop keeps running.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogUtils.d("media", "onPause()");
		mHandler.removeMessages(MSG_STUDY_LOG);
		mHandler.removeMessages(MSG_SHOW_QUESTION_DIALOG);
		mVideoView.pause();
		if (cw != null) {
			insertStudyLog(0);
		}
	}

	/**
	 * The loops and the receiver are stopped before the player is released, and the view reference
	 * is cleared last.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d("media", "onDestroy()");
		mHandler.removeMessages(MSG_STUDY_LOG);
		mHandler.removeMessages(MSG_SHOW_QUESTION_DIALOG);
		// The progress loop and the network receiver were started in afterViews.
		mHandler.removeMessages(MSG_SHOW_PROGRESS);
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		mVideoView.stopPlayer();
		// Resets the shared list position to -1, the value the position field treats as entry from
		// the download list.
		App_.getInstance().setPosition(-1);
		mVideoView = null;
	}

	/**
	 * Reads course and courseware ids from the intent, opens the DAOs and loads the user. Free
	 * courses take their list from the app-wide cache; other courses go through initCw. The
	 * completion listener is then installed and the chosen index is announced.
	 */
	public void initData() {
		if (getActivity() != null) {
			Intent intent = getActivity().getIntent();
			curriculumId = intent.getStringExtra("courseId");
			cwid = intent.getStringExtra("coursewareId");
			isFree = intent.getBooleanExtra("is_free_course", false);
			curriculumName = intent.getStringExtra("courseName");
			mYear = intent.getStringExtra("courseYear");
			position = App_.getInstance().getPosition();
			cwLogDao = new CwStudyLogDao(getActivity());
			userInfoDao = new UserDaoImpl(getActivity());
			courseDownloadDaoImpl = new CourseDownloadDaoImpl(getActivity());
			cWareDaoImpl = new CourseWareDaoImpl(getActivity());
			courseDaoImpl = new CourseDaoImpl(getActivity());
			userInfo = userInfoDao.query();
			// "0" stands in as the user id when no user row exists.
			userId = userInfo != null ? userInfo.getUserId() : "0";
			mVideoView.setMediaInit(mediaInit);
			mVideoView.setLeftLayout(mControlsLeftLayout);
			if (isFree) {
				// 免费课程直接取出课件集合，减少数据库查询
				courseWares = App_.getInstance().getCourseWares();
				if (courseWares != null && !courseWares.isEmpty()) {
					// A non-negative shared position selects the courseware directly.
					if (position >= 0) {
						cw = courseWares.get(position);
					} else {
						// 主要针对第一次打开视频，根据课程id，查询学习记录，获取上次学习的课件记录
						cwLog = cwLogDao.queryByCurriculumId(userId, 1, curriculumId, mYear);
						if (cwLog != null) {
							// If the logged courseware isn't in this list, the first one plays from its start.
							this.cw = courseWares.get(0);
							startTime = 0;
							// The last courseware whose id matches the log wins, and its resume
							// time is the log's end time.
							for (CourseWareEntity cw : courseWares) {
								if (cw.getId().equals(cwLog.getCwid())) {
									this.cw = cw;
									startTime = cwLog.getEndTime();
								}
							}
						} else {
							// 无学习记录时默认为第一个视频
							createdTime = DateUtil.getCurrentTimeInString();
							if (!courseWares.isEmpty()) {
								this.cw = courseWares.get(0);
							}
						}
					}
					// The next courseware on completion follows the chosen one.
					cusPostion = courseWares.indexOf(cw);
					mVideoTitle.setText(cw.getTitle());
					setVideoPath(cw);

					// lastListenAt is stored in seconds (insertStudyLog writes endTime / 1000), so
					// it is scaled back to ms and overrides any log-based start.
					if (cw.getLastListenAt() != null && cw.getLastListenAt() > 0) {
						startTime = cw.getLastListenAt() * 1000;
					}

					// 若已播放到视频结尾，则视频从头播放
					if (startTime >= StringUtil.getSecondByString(cw.getTimeLength()) * 1000) {
						Toast.makeText(context, "此视频已经播放到最后，讲会从头开始播放", Toast.LENGTH_SHORT).show();
						startTime = 0;
					}
					mVideoView.seekTo(startTime);
					// Starts the log and question loops; onPause removes them, so each resume
					// starts them again.
					mHandler.sendEmptyMessageDelayed(MSG_STUDY_LOG, TIME_STUDY_LOG);
					mHandler.sendEmptyMessage(MSG_SHOW_QUESTION_DIALOG);
				}
			} else {
				// 点播列表播放
				initCw();
				if (this.cw != null) {
					curriculumName = courseEntity.getCourseName();
					mYear = "" + courseEntity.getYear();
					initTopicData();
				}
			}
			// Installs the prepared and completion listeners on every load.
			videoCompletion();
			if (this.cw != null) {
				// Announces the playing index and courseware id to listeners of this action.
				Intent intent_cusplay = new Intent();
				intent_cusplay.setAction("com.taldero.mobile.cusplay");
				intent_cusplay.putExtra("cusPostion", cusPostion);
				intent_cusplay.putExtra("cwid", cw.getId());
				getActivity().sendBroadcast(intent_cusplay);
			}
		}

	}

	/**
	 * Stops the player and shows the overlay with neither spinner nor retry text.
	 */
	private void setMediaInitCompletion() {
		mVideoView.stopPlayer();
		Toast.makeText(getActivity(), "已经播放到最后一讲，点击继续播放", Toast.LENGTH_SHORT).show();
		mediaInit.setVisibility(View.VISIBLE);
		mediaInitProgress.setVisibility(View.GONE);
		mediaInitProgressTv.setVisibility(View.GONE);
	}

	/**
	 * Switches to another courseware of the same list, as the completion listener does. The
	 * running log and question loops carry on, and showNum is reset so attention prompts count
	 * from this video's start.
	 */
	public void initData(CourseWareEntity cw) {
		long sTime = System.currentTimeMillis(); // 播放准备
		position = App_.getInstance().getPosition();
		// Takes the index that the completion listener stored just before this call.
		cusPostion = position;
		// Must run while this.cw still holds the finished courseware, so the elapsed interval is
		// credited to it and not to the new one.
		insertStudyLog(0);
		// The resume time comes from this courseware's own log, not from the course-wide latest
		// log.
		cwLog = cwLogDao.query(userId, 1, cw.getId(), cw.getYear() + "");
		if (cwLog != null) {
			startTime = cwLog.getEndTime();
		} else {
			startTime = 0;
			createdTime = DateUtil.getCurrentTimeInString();
		}
		this.cw = cw;
		mVideoView.setMediaInit(mediaInit);
		mVideoTitle.setText(cw.getTitle());
		setVideoPath(cw);
		if (startTime >= StringUtil.getSecondByString(cw.getTimeLength()) * 1000) {
			Toast.makeText(context, "此视频已经播放到最后，讲会从头开始播放", Toast.LENGTH_SHORT).show();
			startTime = 0;
		}
		mVideoView.seekTo(startTime);
		initTopicData();
		showNum = 1;

		if (this.cw != null) {
			Intent intent_cusplay = new Intent();
			intent_cusplay.setAction("com.taldero.mobile.cusplay");
			intent_cusplay.putExtra("cusPostion", cusPostion);
			intent_cusplay.putExtra("cwid", cw.getId());
			getActivity().sendBroadcast(intent_cusplay);
		}
	}

	/**
	 * 初始化当前播放的课件
	 */
	public void initCw() {
		// Three sources decide the courseware: the shared list index, the course's last courseware
		// id, or an explicit courseware id; the last two load the course so its year can be used.
		if (position >= 0) {
			// 从点播列表界面拿到Cw. The course and its list are loaded here too, since a first open
			// hasn't loaded them yet.
			courseEntity = courseDaoImpl.query(curriculumId);
			courseWares = cWareDaoImpl.queryListByCourseId(userId, "" + courseEntity.getYear(), curriculumId);
			this.cw = courseWares.get(position);
			cusPostion = position;
		} else if (curriculumId != null) {
			courseEntity = courseDaoImpl.query(curriculumId);
			if (!StringUtils.isEmpty(courseEntity.getLastCoursewareId())) {
				this.cw = cWareDaoImpl.getById(courseEntity.getLastCoursewareId());
			} else {
				this.cw = null;
			}
		} else if (cwid != null) {
			this.cw = cWareDaoImpl.getById(cwid);
			courseEntity = courseDaoImpl.query(this.cw.getCourseId());
		}

		// 查询课件集合
		courseWares = cWareDaoImpl.queryListByCourseId(userId, "" + courseEntity.getYear(), curriculumId);
		if (courseWares == null || courseWares.isEmpty()) {
			return;
		}
		// 主要针对第一次打开视频，根据课程id，查询学习记录，获取上次学习的课件记录
		if (this.cw != null) {
			cwLog = cwLogDao.queryByCurriculumId(userId, 1, curriculumId, mYear);
			if (cwLog != null) {
				startTime = cwLog.getEndTime();
			} else {
				// 无学习记录时从头播放
				startTime = 0;
				createdTime = DateUtil.getCurrentTimeInString();
			}
		} else {
			cwLog = cwLogDao.queryByCurriculumId(userId, 1, curriculumId, mYear);
			if (cwLog != null) {
				startTime = cwLog.getEndTime();
				// Otherwise the logged courseware is chosen by id.
				for (CourseWareEntity cw : courseWares) {
					if (cw.getId().equals(cwLog.getCwid())) {
						this.cw = cw;
					}
				}
			} else {
				// 无学习记录时从头播放, 默认为第一个视频
				startTime = 0;
				createdTime = DateUtil.getCurrentTimeInString();
				if (!courseWares.isEmpty()) {
					this.cw = courseWares.get(0);
				}
			}
		}

		// Finds the chosen courseware's index by id; with no match cusPostion keeps its previous
		// value.
		for (int i = 0; i < courseWares.size(); i++) {
			if (this.cw.getId().equals(courseWares.get(i).getId())) {
				cusPostion = i;
			}
		}

		mVideoTitle.setText(this.cw.getTitle());
		setVideoPath(this.cw);

		// 若已播放到视频结尾，则视频从头播放
		if (startTime >= StringUtil.getSecondByString(this.cw.getTimeLength()) * 1000) {
			Toast.makeText(context, "此视频已经播放到最后，讲会从头开始播放", Toast.LENGTH_SHORT).show();
			startTime = 0;
		}
		mVideoView.seekTo(startTime);
		mHandler.sendEmptyMessageDelayed(MSG_STUDY_LOG, TIME_STUDY_LOG);
		mHandler.sendEmptyMessage(MSG_SHOW_QUESTION_DIALOG);
	}

	/**
	 * Credits the span from startTime to endTime as watched time, where an endTime of 0 means the
	 * current position. A row is keyed by user, status 1, courseware and year; it is created on
	 * first write and added to afterwards. Then lastListenAt is saved on the courseware and a sync
	 * starts.
	 */
	public void insertStudyLog(long endTime) {
		if (mVideoView != null) {
			if (endTime == 0) {
				endTime = mVideoView.getCurrentPosition();
			}
			// Backward or zero spans write nothing and leave startTime unchanged.
			if (endTime - startTime > 0) { // 只有播放进度前进时才记录
				cwLog = cwLogDao.query(userId, 1, cw.getId(), cw.getYear() + "");
				if (cwLog == null) { // 插入本地数据库
					cwLog = new CwStudyLog();
					cwLog.setCwid(cw.getId());
					cwLog.setCwName(cw.getTitle());
					cwLog.setCurriculumId(cw.getCourseId());
					if (curriculumName != null)
						cwLog.setCurriculumName(curriculumName);
					if (mYear != null)
						cwLog.setmYear(mYear);
					cwLog.setStartTime(startTime);
					cwLog.setEndTime(endTime);
					cwLog.setStatus(1);
					cwLog.setUserId(userId);
					cwLog.setTotalTime(mVideoView.getDuration());
					cwLog.setCreatedTime(createdTime);
					cwLog.setLastUpdateTime(DateUtil.getCurrentTimeInString());
					// 已听时长不超过视频总时长
					if (cw.getListenLength() * 1000L + (endTime - startTime) >= StringUtil.getSecondByString(cw.getTimeLength()) * 1000) {
						cwLog.setWatchedAt(StringUtil.getSecondByString(cw.getTimeLength()) * 1000 - cw.getListenLength() * 1000L);
						// Native watched time gets the same capped value, computed in seconds and
						// then scaled to ms.
						cwLog.setNativeWatcheAt((StringUtil.getSecondByString(cw.getTimeLength()) - cw.getListenLength()) * 1000L);
					} else {
						cwLog.setWatchedAt(endTime - startTime);
						cwLog.setNativeWatcheAt((endTime - startTime));
					}
					// Moves the interval start to the current position. After a drag, endTime is
					// the pre-drag position and this is the post-drag one, so the skipped span is
					// never credited.
					startTime = mVideoView.getCurrentPosition();
					cwLogDao.insert(cwLog); // 插入本地数据库

				} else {
					// 更新本地数据库
					if (endTime == 0) {
						endTime = mVideoView.getCurrentPosition();
					}
					// The same cap, counting time already logged. Example: length 600 s,
					// listenLength 500 s, stored 80,000 ms, span 40,000 ms gives 620,000, so
					// watched becomes 100,000 ms and native time grows by 20,000 ms.
					if (cw.getListenLength() * 1000L + cwLog.getWatchedAt() + (endTime - startTime) >= StringUtil.getSecondByString(cw.getTimeLength()) * 1000) {
						// The native time grows by as much as the capped watched time does.
						long watched = cwLog.getWatchedAt();
						cwLog.setWatchedAt(StringUtil.getSecondByString(cw.getTimeLength()) * 1000 - cw.getListenLength() * 1000L);
						cwLog.setNativeWatcheAt(cwLog.getNativeWatcheAt() + cwLog.getWatchedAt() - watched);
					} else {
						cwLog.setWatchedAt(cwLog.getWatchedAt() + (endTime - startTime));
						cwLog.setNativeWatcheAt(cwLog.getNativeWatcheAt() + (endTime - startTime));
					}

					cwLog.setLastUpdateTime(DateUtil.getCurrentTimeInString());
					cwLog.setEndTime(endTime);
					// Records where this interval began before startTime moves on.
					cwLog.setStartTime(startTime);
					startTime = mVideoView.getCurrentPosition();
					cwLogDao.update(cwLog);
				}
				System.out.println("endTime/1000=" + endTime / 1000);
				// Stored in whole seconds: 125,600 ms becomes 125, which initData scales back to
				// 125,000 ms.
				cw.setLastListenAt(endTime / 1000);
				cWareDaoImpl.update(cw);
				// Every write triggers a sync of all unsynced logs.
				doSyn();
			}

		}

	}

	/**
	 * 已下载则播放本地视频；否则在允许非wifi播放或处于wifi时直接加载网络视频，
	 * 非wifi下弹窗询问是否继续播放
	 * 
	 * @param cw
	 */
	public void setVideoPath(CourseWareEntity cw) {
		// 防止第一次打开没有创建任何下载任务出现空指针
		CourseDownload cDownload = courseDownloadDaoImpl.findByCourseWareId(cw.getId(), userId);
		// Only a download record with status 2 plays from its local file; no record or any other
		// status goes to the network URL.
		if (cDownload == null || cDownload.getStatus() != 2) {
			isNative = false;
			// 网络视频
			final String videoPrefix = cw.getMobileVideo();
			// With no network, shows the retry text and tags it "nonet" so a tap in onClick can
			// retry.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				mediaInit.setVisibility(View.VISIBLE);
				mediaInitProgressTv.setVisibility(View.VISIBLE);
				mediaInitProgress.setVisibility(View.GONE);
				mediaInitProgressTv.setText("无网络连接,请联网后点击重试");
				mediaInitProgressTv.setTag("nonet");
			} else if (SharedPrefHelper.getInstance().isAllowDownloadNoWifi()) {
				mVideoView.setVideoPath(videoPrefix);
				mVideoView.requestFocus();
				mVideoView.start();
			} else if (NetworkUtil.isWifi(context)) {
				mVideoView.setVideoPath(videoPrefix);
				mVideoView.requestFocus();
				mVideoView.start();
			} else if (netAlertDialog == null || !netAlertDialog.isShowing()) {
				netAlertDialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("当前是2G/3G/4G网络，是否继续播放?")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								mVideoView.setVideoPath(videoPrefix);
								mVideoView.requestFocus();
								mVideoView.start();
							}

						}).setPositiveButton("退出", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								getActivity().finish();
							}

						}).setCancelable(false).show();
			}
		} else {
			isNative = true;
			String videoUrl = cDownload.getFile_path();
			String videoPrefix = videoUrl.substring(0, videoUrl.lastIndexOf("/")) + "/";
			String lrcUrl = videoPrefix + "caption.lrc"; // 本地视频字幕获取
			mVideoView.setVideoPath(cDownload.getFile_path());
			mVideoView.requestFocus();
			mVideoView.start();
		}
		// The label is refreshed in every branch, the no-network case included.
		setVideoNative();
	}

	public void setVideoNative() {
		// 设置”在线“ ”本地“字体
		if (isNative) {
			mVideoNative.setText("本地视频");
		} else {
			mVideoNative.setText("在线视频");
		}
	}

	/**
	 * Dispatches taps on play/pause, full screen, back, the video surface and the retry text.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mediacontroller_play_pause:
			doPauseResume();
			break;
		// 全屏播放
		case R.id.mediacontroller_screen_size:
			// Marks that full screen was opened here, so onConfigurationChanged does not open a
			// second one; onActivityResult handles request code 1.
			isChange = true;
			Intent intent = new Intent(getActivity(), VideoPlayerActivity_.class);
			intent.putExtra("is_free_course", isFree);
			intent.putExtra("courseId", curriculumId);
			intent.putExtra("courseYear", mYear);
			startActivityForResult(intent, 1);
			break;
		// 点击返回
		case R.id.mediacontroller_back:
			getActivity().finish();
			break;
		case R.id.video:
			// Tapping the video toggles the controls; shown controls hide again after three
			// seconds.
			if (isShow) {
				hide();
			} else {
				show(3000);
			}
			break;
		case R.id.video_loading_progress1_tv:
			// Retries only in the no-network state. If the network is still missing, setVideoPath
			// sets the tag back to "nonet", allowing another try.
			if ("nonet".equals(mediaInitProgressTv.getTag())) {
				mediaInitProgress.setVisibility(View.VISIBLE);
				mediaInitProgressTv.setText("加载中,请稍后......");
				mediaInitProgressTv.setTag("loading");
				setVideoPath(cw);
				// Resumes from startTime, the start of the interval not yet logged.
				mVideoView.seekTo(startTime);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * A timeout of 0 shows the controls without scheduling a hide; otherwise any pending hide is
	 * replaced by one timeout ms from now. The slide-in runs only when the controls were hidden.
	 */
	public void show(int timeout) {
		if (timeout != 0) {
			mHandler.removeMessages(MSG_FADE_OUT);
			Message msg = mHandler.obtainMessage(MSG_FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}

		if (isShow == false) {
			isShow = true;
			mControlsLayout.startAnimation(mAnimSlideInTop);
			mSystemInfoLayout.startAnimation(mAnimSlideInBottom);
			mControlsLayout.setVisibility(View.VISIBLE);
			mSystemInfoLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Runs the slide-out and hides both bars on every call, whatever their state.
	 */
	private void hide() {
		isShow = false;
		mControlsLayout.startAnimation(mAnimSlideOutTop);
		mSystemInfoLayout.startAnimation(mAnimSlideOutBottom);
		mControlsLayout.setVisibility(View.GONE);
		mSystemInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * 播放进度更新的地方
	 * 
	 * @return 当前播放位置
	 */
	private long setProgress() {

		// Returns 0 while dragging so the loop does not overwrite the user's thumb position.
		if (mVideoView == null || mDragging) {
			return 0;
		}

		long position = mVideoView.getCurrentPosition();
		long duration = mVideoView.getDuration();
		if (duration > 0) {
			// use long to avoid overflow
			long pos = DEFAULT_SEEKBAR_VALUE * position / duration;
			mProgress.setProgress((int) pos);
		}

		int percent = mVideoView.getBufferPercentage();
		// Buffer percent 0 to 100 is scaled by 10 to the seek bar's 0 to 1000 range.
		mProgress.setSecondaryProgress(percent * 10);

		// Cached for the seek listener, which converts seek-bar values back to ms.
		mDuration = duration;
		mEndTime.setText(" / " + StringUtils.generateTime(mDuration));
		mCurrentTime.setText(StringUtils.generateTime(position));
		return position;
	}

	/**
	 * Toggles playback, then updates the icon to match.
	 */
	private void doPauseResume() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		} else {
			mVideoView.start();
		}

		updatePausePlay();
	}

	/**
	 * Shows the pause icon while playing and the play icon otherwise.
	 */
	private void updatePausePlay() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mPauseButton.setImageResource(R.drawable.media_pause_normal);
		} else {
			mPauseButton.setImageResource(R.drawable.media_play_normal);
		}
	}

	/**
	 * True between the start and end of a seek-bar touch; it suspends the progress loop.
	 */
	private boolean mDragging = false;
	private boolean mInstantSeeking = true; // 是否立刻进行定位
	private long mDuration;
	/**
	 * Whether playback was paused when the touch began, so the end of the touch can pause it
	 * again.
	 */
	private boolean wasStopped = false;

	/**
	 * Holds the position when a drag starts; onStopTrackingTouch logs the interval up to it.
	 */
	private long endTime = 0; // 用于记录播放进度条播放的时间

	/**
	 * Seeks while dragging, with sound muted, and logs only what was watched before the drag.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		// Keeps the controls up for 360,000 ms during the drag, stops the progress loop, mutes,
		// and starts a paused video so seeking shows frames.
		public void onStartTrackingTouch(SeekBar bar) {
			endTime = mVideoView.getCurrentPosition();
			mDragging = true;

			show(360000);

			mHandler.removeMessages(MSG_SHOW_PROGRESS);
			wasStopped = !mVideoView.isPlaying();
			if (mInstantSeeking) {
				mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
				if (wasStopped) {
					mVideoView.start();
				}
			}
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (fromuser) {
				// Maps the thumb to ms: mDuration 360,000 and progress 250 give 90,000 ms.
				long newposition = (mDuration * progress) / DEFAULT_SEEKBAR_VALUE;
				String time = StringUtils.generateTime(newposition);
				if (mInstantSeeking) {
					mVideoView.seekTo(newposition);
				}
				mCurrentTime.setText(time);
			}
		}

		// Logs the pre-drag interval, restores the paused state and sound, then restarts the
		// progress loop a second later.
		public void onStopTrackingTouch(SeekBar bar) {
			show(3000);
			insertStudyLog(endTime);

			if (!mInstantSeeking) {
				mVideoView.seekTo((mDuration * bar.getProgress()) / DEFAULT_SEEKBAR_VALUE);
			} else {
				if (wasStopped) {
					mVideoView.pause();
				}
			}

			// Removes any pending tick first so only one progress loop runs.
			mHandler.removeMessages(MSG_SHOW_PROGRESS);
			mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
			mDragging = false;
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000);

		}
	};

	/**
	 * Turning to landscape opens the full-screen player with the same course extras, unless full
	 * screen was already opened from the button.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isChange) {
			return;
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("PlayVideoFr==ORIENTATION_LANDSCAPE");
			Intent intent = new Intent(getActivity(), VideoPlayerActivity_.class);
			intent.putExtra("is_free_course", isFree);
			intent.putExtra("courseId", curriculumId);
			intent.putExtra("courseYear", mYear);
			startActivityForResult(intent, 1);
		} else {
			System.out.println("PlayVideoFr==ORIENTATION_Pro");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 全屏播放界面返回结果为1时直接结束此界面
		if (resultCode == 1) {
			getActivity().finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * After the first delivery, each connectivity change saves the position, refreshes the shared
	 * network state, shows loading text when playback is allowed, and reloads the current
	 * courseware at the saved position.
	 */
	public class NetChangeReceiver extends BroadcastReceiver {
		private ConnectivityManager cm;

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("NetChangeReceiver");
			// The ConnectivityManager is fetched once and reused.
			if (cm == null) {
				cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			if (isFirst) {
				isFirst = false;
			} else {
				long startTimenet = 0;
				if (mVideoView != null) {
					startTimenet = mVideoView.getCurrentPosition();
				}
				NetworkUtil.setNetState(cm, context);
				// These flags are the ones NetworkUtil.setNetState just updated.
				if (BaseConfigure.isConnected) {
					if (BaseConfigure.isWiFi) {
						if (cw != null) {
							mediaInitProgress.setVisibility(View.VISIBLE);
							mediaInitProgressTv.setVisibility(View.VISIBLE);
							mediaInitProgressTv.setText("网络已连接,加载中,请稍后......");
							mediaInitProgressTv.setTag("loading");
						}

					} else {
						boolean allowDownloadNoWifi = SharedPrefHelper.getInstance().isAllowDownloadNoWifi();
						if (allowDownloadNoWifi && cw != null) {
							mediaInitProgress.setVisibility(View.VISIBLE);
							mediaInitProgressTv.setVisibility(View.VISIBLE);
							mediaInitProgressTv.setText("网络已连接,加载中,请稍后......");
							mediaInitProgressTv.setTag("loading");
						}
					}
				}

				// Reloads on any change, including a disconnect, where setVideoPath shows the
				// no-network retry text instead.
				if (cw != null && mVideoView != null) {
					mVideoView.pause();
					setVideoPath(cw);
					mVideoView.seekTo(startTimenet);
				}
			}

		}

	}

	/**
	 * Number of checked boxes in the current multiple-choice question.
	 */
	private int checkedCount = 0;

	/**
	 * Loads the questions for this user, year, course and courseware, which the question loop
	 * polls.
	 */
	private void initTopicData() {
		examQuestions = new ArrayList<DBExamQuestionsEntity>();
		examQuestionDaoImpl = new ExamQuestionDaoImpl(getActivity());
		examQuestions = examQuestionDaoImpl.queryList(userId, mYear + "", curriculumId, cw.getId());
	}

	/**
	 * Index of the playing courseware in courseWares; completion advances it and shares it through
	 * App_'s position.
	 */
	private int cusPostion = 0;
	/**
	 * Starting at 1 puts the first prompt at ten minutes; initData(cw) resets it for each new
	 * courseware.
	 */
	private int showNum = 1; // 10分钟为单位，int(x)防止重复弹出。

	/**
	 * Shows one question dialog; initTopic does the work.
	 */
	public void showTopic(DBExamQuestionsEntity examQuestionsEntity) {

		initTopic(examQuestionsEntity);
	}

	/**
	 * Builds a new dialog per question, pauses the video and shows it. The choice type decides the
	 * controls: 1 is a four-option radio group, 2 is checkboxes with a submit step, 3 is a
	 * two-option radio group and 11 shows only the continue button.
	 */
	public void initTopic(final DBExamQuestionsEntity eQuestionsEntity) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.media_qustion_layout, null);
		TextView tView = (TextView) view.findViewById(R.id.question_subject);
		tView.setText(Html.fromHtml(eQuestionsEntity.getBigSubject()));
		final TextView solutionTv = (TextView) view.findViewById(R.id.qustion_solution);
		final TextView solutionTipTv = (TextView) view.findViewById(R.id.qustion_solution_tip);
		final TextView solutionTitleTv = (TextView) view.findViewById(R.id.question_title_tv);
		final LinearLayout solutionLayout = (LinearLayout) view.findViewById(R.id.question_solution_layout);
		// The field is replaced each time, and the continue button dismisses whichever dialog it
		// holds.
		questionDialog = new Dialog(getActivity(), R.style.customDialog);
		questionDialog.setCanceledOnTouchOutside(false);
		questionDialog.setContentView(view);

		if (!questionDialog.isShowing()) {
			mVideoView.pause();
			questionDialog.show();
		}

		final RadioGroup rGroup = (RadioGroup) view.findViewById(R.id.singleradio);
		final RadioGroup rGroup2 = (RadioGroup) view.findViewById(R.id.singleradio2);
		final CheckBox checkBox1 = (CheckBox) view.findViewById(R.id.checkbox1);
		final CheckBox checkBox2 = (CheckBox) view.findViewById(R.id.checkbox2);
		final CheckBox checkBox3 = (CheckBox) view.findViewById(R.id.checkbox3);
		final CheckBox checkBox4 = (CheckBox) view.findViewById(R.id.checkbox4);
		final CheckBox checkBox5 = (CheckBox) view.findViewById(R.id.checkbox5);
		// These route to the fragment's onCheckedChanged, which shows the submit button only while
		// at least one box is checked; a new question starts with none.
		checkedCount = 0;
		checkBox1.setOnCheckedChangeListener(this);
		checkBox2.setOnCheckedChangeListener(this);
		checkBox3.setOnCheckedChangeListener(this);
		checkBox4.setOnCheckedChangeListener(this);
		checkBox5.setOnCheckedChangeListener(this);
		sureTv = (TextView) view.findViewById(R.id.question_sure);
		// Compared as a plain string: a multiple-choice answer is letters in A to E order joined
		// by commas, so B and D give "B,D".
		final String realAnswer = eQuestionsEntity.getRealAnswer();
		sureTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In "submit" mode a tap grades the checkboxes and switches to continue mode. With
				// any other tag, including none, it closes the dialog and resumes the video.
				if ("submit".equals(sureTv.getTag())) {
					sureTv.setTag("continue");
					sureTv.setText("继续停课");
					StringBuffer sBuffer = new StringBuffer();
					if (checkBox1.isChecked()) {
						sBuffer.append("A,");
					}
					if (checkBox2.isChecked()) {
						sBuffer.append("B,");
					}
					if (checkBox3.isChecked()) {
						sBuffer.append("C,");
					}
					if (checkBox4.isChecked()) {
						sBuffer.append("D,");
					}
					if (checkBox5.isChecked()) {
						sBuffer.append("E,");
					}
					// 去掉末尾的逗号
					String answer = sBuffer.length() > 0 ? sBuffer.toString().substring(0, sBuffer.toString().length() - 1) : "";
					showRealAnswer(answer, realAnswer, solutionLayout, solutionTipTv, solutionTv);
				} else {
					questionDialog.dismiss();
					mVideoView.start();
					isShowDialog = false;
				}

			}
		});
		final LinearLayout checkLayout = (LinearLayout) view.findViewById(R.id.question_checkbox);
		// Stays hidden until an answer is given, except for type 11, which shows it below.
		sureTv.setVisibility(View.GONE);

		// 单选
		if (eQuestionsEntity.getChoiceType() == 1) {
			rGroup.setVisibility(View.VISIBLE);
		} else if (eQuestionsEntity.getChoiceType() == 2) { // 多选
			checkLayout.setVisibility(View.VISIBLE);
			sureTv.setTag("submit");
			sureTv.setText("提交");
		} else if (eQuestionsEntity.getChoiceType() == 3) { // 判断
			rGroup2.setVisibility(View.VISIBLE);
		} else if (eQuestionsEntity.getChoiceType() == 11) { // 无操作
			solutionTitleTv.setVisibility(View.GONE);
			sureTv.setVisibility(View.VISIBLE);
			
		}

		// Grades on each selection; choosing another option grades again.
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_button1:
					showRealAnswer("A", realAnswer, solutionLayout, solutionTipTv, solutionTv);
					break;
				case R.id.radio_button2:
					showRealAnswer("B", realAnswer, solutionLayout, solutionTipTv, solutionTv);
					break;
				case R.id.radio_button3:
					showRealAnswer("C", realAnswer, solutionLayout, solutionTipTv, solutionTv);
					break;
				case R.id.radio_button4:
					showRealAnswer("D", realAnswer, solutionLayout, solutionTipTv, solutionTv);
					break;

				default:
					break;
				}

			}
		});

		rGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_button8:
					// The two options report "1" and "2".
					showRealAnswer("1", realAnswer, solutionLayout, solutionTipTv, solutionTv);
					break;
				case R.id.radio_button9:
					showRealAnswer("2", realAnswer, solutionLayout, solutionTipTv, solutionTv);
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * 显示正确答案
	 * 
	 * @param answer
	 * @param realAnswer
	 */
	private void showRealAnswer(String answer, String realAnswer, LinearLayout solutionLayout, TextView solutionTipTv, TextView solutionTv) {
		// Reveals the continue button and the correct answer; right and wrong answers differ only
		// in the tip text.
		sureTv.setVisibility(View.VISIBLE);
		// 回答正确
		if (answer.equals(realAnswer)) {
			solutionLayout.setVisibility(View.VISIBLE);
			solutionTipTv.setText("回答正确.");
			solutionTv.setText("正确答案:" + realAnswer);
		} else {
			solutionLayout.setVisibility(View.VISIBLE);
			solutionTipTv.setText("回答错误，请参考正确答案.");
			solutionTv.setText("正确答案:" + realAnswer);
		}
	}

	/**
	 * Counts checks and unchecks only while the button is in submit mode, showing it while at
	 * least one box is checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if ("submit".equals(sureTv.getTag())) {
			if (isChecked) {
				checkedCount++;
			} else {
				checkedCount--;
			}
			if (checkedCount <= 0) {
				sureTv.setVisibility(View.GONE);
			} else {
				sureTv.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Runs only with a network and a user row, and sends the sync payload through SynTask. On a
	 * server error code of -2 it shows the message, deletes the local user, clears the login
	 * flags, stops the download service and opens the login screen.
	 */
	public void doSyn() {
		System.out.println("doSyn()方法");
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			if (userInfo == null) {
				userInfo = userInfoDao.query();
			}
			if (userInfo != null) {
				String userid = userInfo.getUserId();
				SynTask synTask = RoboGuice.getInjector(context).getInstance(SynTask.class);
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
						if (exception instanceof ServerErrCodeException) {
							ServerErrCodeException errorCodeException = (ServerErrCodeException) exception;
							if (errorCodeException != null && errorCodeException.getErrcode() == -2) {
								Tips.tipLong(context, exception.getMessage());
								new UserDaoImpl(context).delete();
								SharedPrefHelper.getInstance().setIsLogin(false);
								SharedPrefHelper.getInstance().setChangeLogin(true);
								context.stopService(new Intent(context, CourseDownloadService.class));
								Intent intent = new Intent(context, NewLoginActivity_.class);
								context.startActivity(intent);
							}
						}
					}
				});

			}
		}
	}

	/**
	 * Builds the JSON payload: one entry per year with unsynced logs, each listing that year's
	 * unsynced logs with watched time and end time turned from ms into whole seconds, e.g. 100,500
	 * ms as "100".
	 */
	private String getSynString(String userid) {
		// 向服务端传递json
		List<YearStr> logs = new ArrayList<YearStr>();
		List<CwStudyLog> queryUnSynCourseWaveListGroupByYear = cwLogDao.queryUnSynCourseWaveListGroupByYear(userid);
		if (queryUnSynCourseWaveListGroupByYear != null && queryUnSynCourseWaveListGroupByYear.size() > 0) {
			for (CwStudyLog cwStudyL : queryUnSynCourseWaveListGroupByYear) {
				YearStr yearStr = new YearStr();
				yearStr.setYear(Integer.parseInt(cwStudyL.getmYear()));
				List<CwStudyLog> queryUnSynCourseWaveList = cwLogDao.queryUnSynCourseWaveList(userid, cwStudyL.getmYear());
				List<CourseWaveStr> cws = new ArrayList<CourseWaveStr>();
				for (CwStudyLog cwStudyLog : queryUnSynCourseWaveList) {
					CourseWaveStr courseWaveStr = new CourseWaveStr();
					courseWaveStr.setId(cwStudyLog.getCwid());
					courseWaveStr.setCreatedTime(cwStudyLog.getCreatedTime());
					courseWaveStr.setLastUpdateTime(cwStudyLog.getLastUpdateTime());
					long watchedAt = cwStudyLog.getWatchedAt();
					courseWaveStr.setListenedSecond((int) (watchedAt / 1000) + "");
					long endTime = cwStudyLog.getEndTime();
					courseWaveStr.setWatchedAt((int) (endTime / 1000) + "");
					cws.add(courseWaveStr);
				}
				yearStr.setCws(cws);
				logs.add(yearStr);
			}
		}

		ListenStr listenStr = new ListenStr();
		// userInfo is non-null here because doSyn checks it before calling.
		listenStr.setUserId(userInfo.getUserId());
		listenStr.setAreaId(userInfo.getAreaId() + "");

		listenStr.setLogs(logs);

		String synString = JSON.toJSONString(listenStr);
		LogUtils.d(synString);
		return synString;
	}

	/**
	 * The prepared listener does nothing. On completion, the last item offers replay or exit;
	 * otherwise the next item plays. With 5 items, index 4 gets the dialog and index 2 moves to 3.
	 */
	public void videoCompletion() {
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});

		// 视频播放完毕则播放下一个视频，若播放的是最后一个，则弹窗选择继续播放或退出
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (cusPostion >= courseWares.size() - 1) {
					new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("当前播放到最后一讲,继续播放或者直接退出?")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// "确定" restarts the same video from the player.
									mVideoView.start();
								}
							}).setPositiveButton("退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									getActivity().finish();
								}
							}).setCancelable(false).show();
				} else {
					Toast.makeText(getActivity(), "切换视频中，请稍后......", Toast.LENGTH_SHORT).show();
					cusPostion++;
					// Stored before initData(cw), which reads the position back from App_ to set
					// cusPostion.
					App_.getInstance().setPosition(cusPostion);
					initData(courseWares.get(cusPostion));
				}
			}
		});
	}
}
