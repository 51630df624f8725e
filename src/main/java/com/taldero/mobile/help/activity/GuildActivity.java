/*
 * Runs a four-page swipe guide with a dot indicator and a per-page animation. setContentLayout
 * picks the mode from two SharedPrefHelper flags: opened from help, first launch, or neither, in
 * which case it goes straight to MainActivity_ and finishes. initView builds the pages only in the
 * first two modes and sets up the last page's buttons for that mode. Each page change goes through
 * onPageSelected to setCurrentDot, which moves the active dot and starts that page's animation.
 * onDestroy clears the from-help flag whenever the activity is finishing.
 */
package com.taldero.mobile.help.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.mobile.BaseActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.help.adapter.ViewPagerAdapter;
import com.taldero.mobile.help.animation.AnimationUtil;
import com.taldero.mobile.main.activity.MainActivity_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

/**
 * 引导页
 *
 */
@EActivity
public class GuildActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

  private ViewPager viewPager;
  private ViewPagerAdapter vpAdapter;
  private List<View> views;
  private ImageView iv_phone1;
  private ImageView iv_phone2;
  private ImageView iv_phone3;
  private ImageView iv_phone4;
  private ImageView iv_phonehint2;
  private ImageView iv_phonehint3;
  private ImageView iv_phonehint4;
  private ImageView iv_arrow_top;
  private ImageView iv_arrow_bottom;
  private LinearLayout ll;
  private LinearLayout ll_start;
  private LinearLayout ll_enter;
  private LinearLayout ll_login;
  /**
   * One dot per page, taken from the children of the ll layout; the active page's dot is the one
   * left enabled.
   */
  private ImageView[] dots;

  // 记录当前选中位置
  private int currentIndex;
  /**
   * guildFromHelp is true when the guide was opened from the help screen. isFirstIn is read only
   * when it is false, so the two are never both true.
   */
  private boolean guildFromHelp;
  private boolean isFirstIn;

  /**
   * The title bar is removed before any content view is set. When neither flag holds, no layout is
   * set at all and the activity finishes right away.
   */
  @Override public void setContentLayout() {
    // 隐去标题栏
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    guildFromHelp = SharedPrefHelper.getInstance().isGuildFromHelp();
    if (guildFromHelp) {
      setContentView(R.layout.guild);
    } else {
      isFirstIn = SharedPrefHelper.getInstance().isFirstIn();
      if (isFirstIn) {
        setContentView(R.layout.guild);
      } else {
        Intent intent = new Intent(GuildActivity.this, MainActivity_.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
      }
    }
  }

  @Override public void dealLogicBeforeInitView() {
  }

  @Override public void initView() {
    // Same flags as setContentLayout, so nothing is inflated or looked up when no guide layout was
    // set.
    if (guildFromHelp || isFirstIn) {
      // 实例化ArrayList对象
      // 将要分页显示的View装入数组中
      LayoutInflater mInflater = LayoutInflater.from(this);
      views = new ArrayList<View>();
      // Pages are added in order 0 to 3, and setCurrentDot relies on these indexes when it picks
      // the animation and reads views.get(2).
      View one = mInflater.inflate(R.layout.guild_one, null);
      View two = mInflater.inflate(R.layout.guild_two, null);
      View three = mInflater.inflate(R.layout.guild_three, null);
      View four = mInflater.inflate(R.layout.guild_four, null);
      views.add(one);
      views.add(two);
      views.add(three);
      views.add(four);
      iv_phone1 = (ImageView) one.findViewById(R.id.iv_phone1);
      iv_phone2 = (ImageView) two.findViewById(R.id.iv_phone2);
      iv_phonehint2 = (ImageView) two.findViewById(R.id.iv_phonehint2);
      iv_phone3 = (ImageView) three.findViewById(R.id.iv_phone3);
      iv_phonehint3 = (ImageView) three.findViewById(R.id.iv_phonehint3);
      iv_arrow_top = (ImageView) three.findViewById(R.id.iv_arrow_top);
      iv_arrow_bottom = (ImageView) three.findViewById(R.id.iv_arrow_bottom);
      iv_phone4 = (ImageView) four.findViewById(R.id.iv_phone4);
      iv_phonehint4 = (ImageView) four.findViewById(R.id.iv_phonehint4);
      ll_start = (LinearLayout) four.findViewById(R.id.ll_start);
      ll_enter = (LinearLayout) four.findViewById(R.id.ll_enter);
      ll_login = (LinearLayout) four.findViewById(R.id.ll_login);
      // The last page offers the enter button when opened from help and the login area on first
      // launch; the two flags are never both true.
      if (guildFromHelp) {
        ll_login.setVisibility(View.GONE);
        ll_enter.setVisibility(View.VISIBLE);
      }
      if (isFirstIn) {
        ll_login.setVisibility(View.VISIBLE);
        ll_enter.setVisibility(View.GONE);
      }
      Button btn_enter = (Button) four.findViewById(R.id.btn_enter);
      btn_enter.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View v) {
          // Finishing simply returns to whichever screen started the guide; later starts skip it again.
          SharedPrefHelper.getInstance().setGuildFromHelp(false);
          finish();
          overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
      });
      // On first launch the last page leads on to the main screen and clears the first-run flag.
      View.OnClickListener toMain = new View.OnClickListener() {

        @Override public void onClick(View v) {
          SharedPrefHelper.getInstance().setFirstIn(false);
          startActivity(new Intent(GuildActivity.this, MainActivity_.class));
          finish();
        }
      };
      // ll_start and ll_login share the same handler, and ll_start is wired in both modes.
      ll_start.setOnClickListener(toMain);
      ll_login.setOnClickListener(toMain);
      // 初始化Adapter
      vpAdapter = new ViewPagerAdapter(views, this);

      // The adapter owns the four inflated pages, and the pager reports page changes back to
      // onPageSelected.
      viewPager = (ViewPager) findViewById(R.id.vp_pager);
      viewPager.setAdapter(vpAdapter);
      // 绑定回调
      viewPager.setOnPageChangeListener(this);

      initDots();
    }
  }

  /**
   * The ll layout must have at least views.size() children, four here, that are ImageViews. Page 0
   * shows without a page change, so its dot and animation are set up here instead.
   */
  private void initDots() {
    ll = (LinearLayout) findViewById(R.id.ll);

    dots = new ImageView[views.size()];

    // 循环取得小点图片
    for (int i = 0; i < views.size(); i++) {
      dots[i] = (ImageView) ll.getChildAt(i);
      dots[i].setEnabled(false);//都设为未选中状态
    }

    currentIndex = 0;
    dots[currentIndex].setEnabled(true);//设置为选中状态

    //第一张图动画
    AnimationUtil.firstGuildAnimation(iv_phone1);
  }

  /**
   * 设置当前的引导页
   */
  private void setCurrentDot(int position) {
    // Out-of-range positions and the page already shown return early, so reselecting page 2 while
    // on page 2 does not restart its animation.
    if (position < 0 || position > views.size() - 1 || currentIndex == position) {
      return;
    }

    // The early return guarantees position differs from currentIndex, so enabling one dot and
    // disabling the other never cancel out.
    dots[position].setEnabled(true);
    dots[currentIndex].setEnabled(false);

    currentIndex = position;

    // The dots are hidden on the last page, index 3, and shown again on every other page.
    if (position == 3) {
      showPoints(false);
    } else {
      showPoints(true);
    }
    //当前页的动画
    if (position == 0) {
      AnimationUtil.firstGuildAnimation(iv_phone1);
    } else if (position == 1) {
      AnimationUtil.secondGuildAnimation(iv_phone2, iv_phonehint2);
    } else if (position == 2) {
      // Both arrows are hidden before threeGuildAnimation runs, so every visit to page 2 starts
      // with the arrows hidden.
      View three = views.get(2);
      three.findViewById(R.id.iv_arrow_top).setVisibility(View.GONE);
      three.findViewById(R.id.iv_arrow_bottom).setVisibility(View.GONE);
      AnimationUtil.threeGuildAnimation(iv_phone3, iv_phonehint3, iv_arrow_top, iv_arrow_bottom);
    } else if (position == 3) {
      AnimationUtil.fourGuildAnimation(iv_phone4, iv_phonehint4);
    }
  }

  /**
   * INVISIBLE hides the dots but still reserves their space in the layout.
   */
  private void showPoints(boolean flag) {
    if (flag) {
      ll.setVisibility(View.VISIBLE);
    } else {
      ll.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void dealLogicAfterInitView() {
  }

  @Override public void onClickEvent(View view) {
  }

  @Override public void onPageScrollStateChanged(int position) {
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override public void onPageSelected(int position) {
    setCurrentDot(position);
  }

  /** However the guide is left (enter, Back, or the main screen), later starts skip it again. */
  @Override protected void onDestroy() {
    // isFinishing() is false when the activity is destroyed without finishing, for example on a
    // configuration change, so the flag survives for the recreated instance to read in
    // setContentLayout.
    if (isFinishing()) {
      SharedPrefHelper.getInstance().setGuildFromHelp(false);
    }
    super.onDestroy();
  }
}
