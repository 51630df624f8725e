/*
 * Runs the course playback screen: a shared video fragment above a three-tab pager (introduction,
 * catalogue, offline), with a flip side that lists coursewares for download. onCreate reads the
 * course id, year, introduction and starting tab from the intent and loads the stored user. Once
 * views are bound, a detail request fills the catalogue fragment, the offline list adapter and the
 * application-wide courseware list. Fragments get data through OnCompleteListener and the player
 * through OnPlayVideoCallBack, both when they attach and again from initVideo. Downloads are
 * queued by AddCourseWareDownloadTask and then started through CourseDownloadService.
 */
package com.taldero.mobile.play.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.CourseWareRes;
import com.taldero.common.download.CourseDownloadService;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.exception.NoNetException;
import com.taldero.common.exception.ServerErrCodeException;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.login.dao.impl.UserDaoImpl;
import com.taldero.common.manager.AppManager;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.AddCourseWareDownloadTask;
import com.taldero.common.tasks.MyCourseDetailTask;
import com.taldero.common.util.Tips;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.App_;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.login.activity.NewLoginActivity_;
import com.taldero.mobile.media.PlayVideoFragment_;
import com.taldero.mobile.offlinecourse.activity.OfflineCourseActivity_;
import com.taldero.mobile.play.OnCompleteListener;
import com.taldero.mobile.play.adapter.OfflineCourseListAdapter;
import com.taldero.mobile.play.adapter.PlayContentFrameAdapter;
import com.taldero.mobile.play.animation.Rotate3dAnimation;
import com.taldero.mobile.play.fragment.CourseInfoFragment_;
import com.taldero.mobile.play.fragment.CourseListFragment_;
import com.taldero.mobile.play.fragment.CourseOfflineFragment_;
import com.taldero.mobile.syn.activity.SynActivity_;
import com.taldero.mobile.widget.AppUtil;
import com.taldero.mobile.widget.UnderlinePageIndicatorEx;
import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 课程播放页
 *
 */
@EActivity(R.layout.play)
@RoboGuice
public class PlayActivity extends BaseFragmentActivity implements
        OnItemClickListener, OnPageChangeListener {
    /**
     * Listens for the course-list broadcast; it is registered in onCreate and unregistered in
     * onDestroy, so it must stay set for the activity's whole life.
     */
    private IntentReceiver intentReciver;

    // pager content
    private static final String[] titles = new String[] { "简介", "目录", "离线" };

    @ViewById(R.id.container)
    protected LinearLayout mContainer;
    @ViewById
    protected LinearLayout ll_close;
    @ViewById
    protected LinearLayout ll_down;
    /**
     * Supplies the three pager pages; created in initViewPager with the titles array, whose order
     * is introduction, catalogue, offline.
     */
    private PlayContentFrameAdapter mContentAdapter;
    @ViewById(R.id.viewPager)
    protected ViewPager mPager;
    @ViewById(R.id.tab_indicator)
    protected TabPageIndicator mTabPageIndicator;
    @ViewById(R.id.underline_indicator)
    protected UnderlinePageIndicatorEx mUnderlinePageIndicator;

    @ViewById(R.id.btn_downloadAll)
    protected Button btn_downloadAll;
    /**
     * Rows must line up index for index with courseWares, because onItemClick looks up courseWares
     * by the clicked row position.
     */
    private OfflineCourseListAdapter adapter;
    /**
     * Stays null until the detail request succeeds; it drives both the download-all button state
     * and single-item downloads.
     */
    private List<CourseWareEntity> courseWares;

    private String courseIntroduction;  //课程简介
    /**
     * Starting tab index from the enter_play_type extra, 0 (introduction) when the extra is
     * absent.
     */
    private int enterFrom;  //进入学习页面的方式

    /**
     * One player instance shared by the screen, created lazily in initVideo and handed to the
     * catalogue and offline fragments.
     */
    private PlayVideoFragment_ playVideoFragment;

    @ViewById
    protected LinearLayout ll_correctSide;
    @ViewById
    protected LinearLayout ll_left;
    @ViewById
    protected LinearLayout ll_oppositeSide;
    @ViewById
    protected ListView lv_offlineCourseList;

    @ViewById
    protected RelativeLayout rl_oppositeFooter;
    @ViewById
    protected RelativeLayout rl_correctFooter;

    @Inject
    private Context context;
    private String courseId;
    private String courseYear;
    private CourseWareRes response;

    @Inject
    private IUserInfoDao userInfoDao;
    private UserInfoEntity userInfo;

    @Inject
    private ICourseDownloadDao iCourseDownloadDao;

    /**
     * Each listener is set in onAttachFragment when the matching fragment attaches, and is null
     * before that.
     */
    private OnCompleteListener infoListener;
    private OnCompleteListener listListener;
    private OnCompleteListener offlineListener;

    /**
     * Both callbacks receive the shared player on attach and again on every initVideo call.
     */
    private OnPlayVideoCallBack listPlayerCallBack;
    private OnPlayVideoCallBack offlinePlayerCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to the app-wide activity stack; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);

        //获取课程详情
        courseIntroduction = getIntent().getStringExtra("courseIntroduction");
        courseId = getIntent().getStringExtra("courseId");
        courseYear = getIntent().getStringExtra("courseYear");
        enterFrom = getIntent().getIntExtra("enter_play_type",0);

        // When no user is stored, the detail request, the download-all check and download-all
        // itself are all skipped.
        userInfo = userInfoDao.query();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taldero.action.intent_courselist");
        intentReciver = new IntentReceiver();
        registerReceiver(intentReciver, filter);

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // The introduction fragment receives the intro text at once. The catalogue and offline
        // fragments keep their listeners and receive the player, which may still be null at this
        // point; initVideo sends it again once it exists.
        if (fragment instanceof CourseInfoFragment_){
            infoListener = (OnCompleteListener) fragment;
            infoListener.onComplete(courseIntroduction);
        }
        if(fragment instanceof CourseListFragment_){
            listListener = (OnCompleteListener) fragment;
            listPlayerCallBack = (OnPlayVideoCallBack) fragment;
            listPlayerCallBack.onPlayVideoCallBack(playVideoFragment);
        }
        if (fragment instanceof CourseOfflineFragment_){
            offlineListener = (OnCompleteListener) fragment;
            offlinePlayerCallBack = (OnPlayVideoCallBack) fragment;
            offlinePlayerCallBack.onPlayVideoCallBack(playVideoFragment);
        }
        super.onAttachFragment(fragment);
    }

    @AfterViews
    void initViewPager(){
        mContentAdapter = new PlayContentFrameAdapter(
                getSupportFragmentManager());
        mContentAdapter.setTitles(titles);
        mPager.setAdapter(mContentAdapter);

        mUnderlinePageIndicator.setViewPager(mPager);
        mTabPageIndicator.setViewPager(mPager); // bound last: the pager's events reach the tabs first
        mUnderlinePageIndicator.setFades(false);
        mUnderlinePageIndicator.setOnPageChangeListener(this);
        // Chains the listeners so page events pass from the tab indicator to the underline
        // indicator and on to this activity's onPageSelected.
        mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
        // With only three pages, a limit of 3 keeps every page alive, so no fragment is torn down
        // when the user swipes away from it.
        mPager.setOffscreenPageLimit(3); //缓存3个界面
        // enterFrom selects the first visible tab; for example, 1 opens the catalogue.
        mPager.setCurrentItem(enterFrom);
        //开始获取网络数据
        getCourseWaveList(courseId);
    }

    @AfterViews
    void initListView() {
        // The adapter gets the course year here, but its list is filled only after the detail
        // request returns.
        adapter = new OfflineCourseListAdapter(this, courseYear);
        lv_offlineCourseList.setAdapter(adapter);
        lv_offlineCourseList.setOnItemClickListener(this);
        // On the first call this creates the player fragment and adds it to the layout.
        initVideo();
    }

    @Click(R.id.ll_left)
    void onLeftBackClick() {
        finish();
    }

    //我的离线课程
    @Click(R.id.ll_down)
    void onDownCourseClick() {
        Intent intent = new Intent(this, OfflineCourseActivity_.class);
        startActivity(intent);
    }

    @Click(2131100035)
    void onSycClick() {
        Intent intent = new Intent(this, SynActivity_.class);
        startActivity(intent);
    }

    @Click(2131100043)
    void onOpppsiteSycClick() {
        Intent intent = new Intent(this, SynActivity_.class);
        startActivity(intent);
    }

    /**
     * Greys out and disables the download-all button when nothing is left to add, and enables it
     * otherwise. It first redraws the list so per-row download colours refresh too.
     */
    private void canDownloadAll(){
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // With no coursewares loaded yet, the button is disabled regardless of download records.
        if (courseWares == null || courseWares.size() == 0){
            btn_downloadAll.setTextColor(getResources().getColor(
                    R.color.offline_downloaded));
            btn_downloadAll.setEnabled(false);
            return;
        }
        // If there is no user or the query returns null, the button keeps whatever state it
        // already had.
        if (userInfo != null) {
           List<CourseDownload> courseDownloads = iCourseDownloadDao.queryByCourseId(userInfo.getUserId(),courseYear,courseId);
           if (courseDownloads != null) {
               // For example, 5 coursewares with 3 download records enables the button, while 5 or
               // more records disables it.
               if (courseDownloads.size() >= courseWares.size()) {
                   btn_downloadAll.setTextColor(getResources().getColor(
                           R.color.offline_downloaded));
                   btn_downloadAll.setEnabled(false);
               } else {
                   btn_downloadAll.setTextColor(getResources().getColor(
                           R.color.default_color));
                   btn_downloadAll.setEnabled(true);
               }

           }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed from the download records every time the screen comes back to the foreground.
        canDownloadAll();
    }

    /**
     * 批量下载
     */
    @Click(R.id.btn_downloadAll)
    void downloadAllClick() {
        if (courseWares ==null || courseWares.size()<=0)
            return;
        if (userInfo == null) return;

        // Counts this user's download records for the course and year, to work out how many
        // coursewares remain.
        List<CourseDownload> courseDownloads = iCourseDownloadDao.queryByCourseId(userInfo.getUserId(),courseYear,courseId);
        int n = courseDownloads.size();
        // Nothing happens when the counts are equal. Otherwise the remainder is passed to
        // AppUtil.isCanDownload as the number of items to add; for example, 8 coursewares and 3
        // records give 5.
        if (n != courseWares.size()) {
            boolean  cando = AppUtil.isCanDownload(PlayActivity.this,
                    courseWares.size()-n);

            if(cando){
                AddCourseWareDownloadTask addTask = roboguice.RoboGuice.getInjector(context)
                        .getInstance(AddCourseWareDownloadTask.class);
                // The whole courseware list goes to the task in addAllDownload mode.
                addTask.setTodo("addAllDownload");
                addTask.setYear(courseYear);
                addTask.setCourseWarePos(courseWares);
                addTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {

                    @Override
                    public void onTaskFailed(Boolean result, Exception ex) {
                        showToast("添加下载任务失败");
                    }

                    @Override
                    public void onTaskFinish(Boolean result) {
                        // Only a true result disables the button, starts the service with the
                        // addFileDownload command and redraws the list; a false result shows
                        // nothing.
                        if (result) {
                            showToast(getResources().getString(
                                    R.string.add_success));

                            //按钮不可用
                            btn_downloadAll.setTextColor(getResources()
                                    .getColor(R.color.offline_downloaded));
                            btn_downloadAll.setEnabled(false);
                            //启动下载服务
                            startService(new Intent(context, CourseDownloadService.class)
                                    .putExtra("todo",
                                            "addFileDownload"));
                            //刷新列表
                            adapter.notifyDataSetChanged();
                        }

                    }

                });
            }
        }
    }

    @Click(R.id.ll_correctSide)
    void onCorrectSideClick() {
        // 1 flips from the front to the back side, with a first half that turns from 0 to 90
        // degrees.
        applyRotation(1, 0, 90);
    }

    @Click(R.id.ll_oppositeSide)
    void onOppositeSideClick() {
        // -1 flips back to the front, with a first half that turns from 0 to -90 degrees.
        applyRotation(-1, 0, -90);
    }

    @AfterViews
    void initContainer() {
        // Keeps the container's drawing cache during animations, since the flip animates the whole
        // container.
        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
    }

    @UiThread
    void getCourseWaveList(String courseId) {
        // Does nothing without a stored user, so in that case the catalogue and download list are
        // never filled.
        if (userInfo != null) {
            MyCourseDetailTask task = roboguice.RoboGuice.getInjector(context)
                    .getInstance(MyCourseDetailTask.class);
            task.setCourseId(courseId);
            // The task takes the area id as a string, so the number is concatenated onto an empty
            // string.
            task.setAreaId("" + userInfo.getAreaId());
            task.setUserId(userInfo.getUserId());
            task.setYear(courseYear + "");
            task.execute(new AsyncTaskHandlerImpl<Void, Void, CourseWareRes>() {

                @Override
                public void onTaskStart() {
                    super.onTaskStart();
                    // The progress dialog covers the whole request; both the finish path and the
                    // failure path dismiss it.
                    showProgressDialog(context);
                }

                @Override
                public void onTaskFinish(CourseWareRes response) {
                    super.onTaskFinish(response);
                    dismissProgressDialog();
                    if (response != null) {
                        // Tags the response with the year before it goes to the catalogue
                        // fragment.
                        response.setCourseYear(courseYear);
                    } else { // no course detail: the catalogue stays as it was
                        return;
                    }
                    listListener.onComplete(response);

                    // The same list feeds the offline adapter, the download-all check and the
                    // application-wide courseware list.
                    courseWares = response.getCourseWares();
                    adapter.setList(courseWares);
                    adapter.notifyDataSetChanged();
                    canDownloadAll();

                    App_.getInstance().setCourseWares(courseWares);

                    // The player already exists by now, so this resets it with initData and hands
                    // it to the fragments again.
                    initVideo();
                }

                @Override
                public void onTaskFailed(CourseWareRes ret,
                        Exception ex) {
                    super.onTaskFailed(ret, ex);
                    dismissProgressDialog();
                    if (ex instanceof NoNetException) {
                        AppUtil.showNoNetDialog(context, "");
                    } else if (ex instanceof ServerErrCodeException) {
                        ServerErrCodeException serverEx = (ServerErrCodeException) ex;
                        if (serverEx != null) {
                            // Error code -2 logs the user out: the local user record and login
                            // flags are cleared, the download service is stopped and the login
                            // screen opens. Other server codes only show the server's message.
                            if (serverEx.getErrcode() == -2) {
                                Tips.tipLong(context, ex.getMessage());
                                UserDaoImpl dao = new UserDaoImpl(context);
                                dao.delete();
                                SharedPrefHelper.getInstance().setIsLogin(false);
                                SharedPrefHelper.getInstance().setChangeLogin(true);

                                context.stopService(new Intent(context,
                                        CourseDownloadService.class));
                                Intent intent = new Intent(context,
                                        NewLoginActivity_.class);
                                context.startActivity(intent);
                            } else {
                                Tips.tipShort(context, ex.getMessage());
                            }
                        }
                    } else {
                        // Any other kind of failure shows the generic no-network dialog.
                        showNoNetDialog(
                                getResources().getString(
                                        R.string.noNetDialogMessage), true);
                    }
                }
            });
        }
    }


    /**
     * The first call adds the player fragment to media_play_fragment, and later calls ask it to
     * reload through initData. In both cases each attached player callback receives the current
     * instance.
     */
    public void initVideo(){

        if (playVideoFragment == null) {
            playVideoFragment = new PlayVideoFragment_();
            getSupportFragmentManager().beginTransaction().add(R.id.media_play_fragment, playVideoFragment).commit();
        } else {
            playVideoFragment.initData();
        }
        if (listPlayerCallBack != null) {
            listPlayerCallBack.onPlayVideoCallBack(playVideoFragment);
        }
        if (offlinePlayerCallBack != null) {
            offlinePlayerCallBack.onPlayVideoCallBack(playVideoFragment);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Whether an item is already downloaded is read from the row title's colour, so this check
        // depends on the adapter painting downloaded rows with offline_downloaded.
        TextView tv = (TextView) view.findViewById(R.id.tv_chapterTitle);
        ColorStateList c = tv.getTextColors();
        int color = c.getDefaultColor();
        if (color == (getResources().getColor(R.color.offline_downloaded))) {
            showToast("已在离线缓存中");
        } else {
            // The click position indexes courseWares directly, which holds because the adapter's
            // list is set from the same list.
            CourseWareEntity courseWareEntity = courseWares.get(position);
            addDownloadTask(courseWareEntity);
        }
    }

    private void addDownloadTask(CourseWareEntity cw){
        // Checks room for exactly one item before queuing it in addDownload mode.
        boolean  cando = AppUtil.isCanDownload(PlayActivity.this,
                1.0);
        if(cando){
            AddCourseWareDownloadTask addTask = roboguice.RoboGuice.getInjector(context)
                    .getInstance(AddCourseWareDownloadTask.class);
            addTask.setTodo("addDownload");
            addTask.setYear(courseYear);
            addTask.setCourseWarePo(cw);

            addTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {

                @Override
                public void onTaskFailed(Boolean result, Exception ex) {
                    showToast("添加下载任务失败");
                }

                @Override
                public void onTaskFinish(Boolean result) {
                    if (result) {
                        showToast(getResources().getString(
                                R.string.add_success));
                        // On success, the service gets the same addFileDownload command that
                        // download-all sends, and the list is redrawn.
                        startService(new Intent(context, CourseDownloadService.class).putExtra("todo",
                                "addFileDownload"));
                        adapter.notifyDataSetChanged();

                    }
                }

            });
        }

    }

    /**
     * This class listens for the end of the first half of the animation. It
     * then posts a new action that effectively swaps the views when the container
     * is rotated 90 degrees and thus invisible.
     */
    private final class DisplayNextView implements Animation.AnimationListener {

        /**
         * The flip direction: a value greater than -1 means front to back, anything else means
         * back to front.
         */
        private final int mPosition;

        private DisplayNextView(int position) {
            mPosition = position;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            mContainer.post(new SwapViews(mPosition));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    private final class SwapViews implements Runnable {

        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        public void run() {
            // The pivot is read again at swap time, so it matches the container's size as it is
            // now.
            final float centerX = mContainer.getWidth() / 2.0f;
            final float centerY = mContainer.getHeight() / 2.0f;
            Rotate3dAnimation rotation;

            // Front to back: hide the front, show the back and its footer, then turn from -90 to 0
            // degrees so the back swings into view.
            if (mPosition > -1) {
                ll_correctSide.setVisibility(View.GONE);
                ll_oppositeSide.setVisibility(View.VISIBLE);
                ll_oppositeSide.requestFocus();
                rl_oppositeFooter.setVisibility(View.VISIBLE);

                rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,
                        310.0f, false);
            } else {
                // Back to front: the mirror case, which turns from 90 to 0 degrees.
                ll_oppositeSide.setVisibility(View.GONE);
                ll_correctSide.setVisibility(View.VISIBLE);
                ll_correctSide.requestFocus();
                rl_correctFooter.setVisibility(View.VISIBLE);
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
                        310.0f, false);
            }

            // Uses the same 500 ms as the first half but decelerates, so the two halves form one
            // continuous flip; fill-after keeps the final angle.
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mContainer.startAnimation(rotation);
        }
    }

    /**
     * Runs the first half of the flip from start to end degrees about the container's centre,
     * accelerating over 500 ms. DisplayNextView then swaps the sides and runs the second half, and
     * the footer of the side being left is hidden at once.
     */
    private void applyRotation(int position, float start, float end) {
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;
        Rotate3dAnimation rotation;

        rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f,
                true);

        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));

        mContainer.startAnimation(rotation);
        if (position > -1) {
            rl_correctFooter.setVisibility(View.GONE);
        } else {
            rl_oppositeFooter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the activity registration and the receiver registration made in onCreate.
        AppManager.getAppManager().finishActivity(this);
        unregisterReceiver(intentReciver);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Index 2 is the offline tab; its fragment is notified with a null payload each time that
        // tab is selected.
        if (position == 2&&offlineListener!=null){
            offlineListener.onComplete(null);
        }
    }

    /**
     * Implemented by the fragments that need the shared player.
     */
    public interface OnPlayVideoCallBack {
        public void onPlayVideoCallBack(PlayVideoFragment_ playVideoFragment);
    }

    class IntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast switches the pager to index 1, the catalogue tab; the null check
            // covers a broadcast that arrives before the views are bound.
            if ("com.taldero.action.intent_courselist".equals(intent.getAction())) {
                if (mPager != null) {
                    mPager.setCurrentItem(1);
                }
            }
        }
    }
}
