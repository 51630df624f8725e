/*
 * Plays the entrance animation for each of four guide pages by moving the page's image views from
 * an offset back into their layout position. Each public method builds its own animation objects
 * and starts them on the views passed in, so the methods share no state beyond DURATION. Only the
 * third page chains two steps: its arrows start moving after the hint's rotation has ended.
 */
package com.taldero.mobile.help.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Static helpers for the guide-page animations. Every animation runs DURATION ms, keeps its
 * end state through setFillAfter, and uses AnticipateOvershootInterpolator(1.0f), so it pulls back
 * slightly first and overshoots a little before settling.
 */
public class AnimationUtil {
	
	/**
	 * Every animation here uses this value, including the chained arrow step, so the third page
	 * takes twice this long in total: 1000 ms of rotation, then 1000 ms of arrow movement.
	 */
	private static final int DURATION=1000;
	
	public static void firstGuildAnimation(ImageView iv_phone) {  //第一页动画
		// Offsets are fractions of the view's own size. Y starts 1.0 height below and ends at 0,
		// so the phone rises from one full height under its place while X stays put.
		TranslateAnimation animation=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setFillAfter(true);  
		animation.setDuration(DURATION);
		animation.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		iv_phone.startAnimation(animation);
	}
	
	public static void secondGuildAnimation(ImageView iv_phone,ImageView iv_hint) {  //第二页动画
		// The phone starts one width to the left and slides right into place.
		TranslateAnimation animation1=new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0.0f);
		// The hint starts 1.5 widths to the right and slides left, so the two views meet from
		// opposite sides.
		TranslateAnimation animation2=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		animation1.setFillAfter(true);  
		animation1.setDuration(DURATION);
		animation1.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		
		animation2.setFillAfter(true);  
		animation2.setDuration(DURATION);
		animation2.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		
		iv_phone.startAnimation(animation1);
		iv_hint.startAnimation(animation2);
	}
	
	public static void threeGuildAnimation(ImageView iv_phone,ImageView iv_hint,final ImageView iv_arrow_top,final ImageView iv_arrow_bottom) {  //第三页动画
		// The pivot sits two widths right of the phone's left edge, at half its height. The 90 to
		// 0 degree turn therefore swings the view in a wide arc instead of spinning it in place.
		RotateAnimation animation1=new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0.5f);  //回坐标，和图片微微旋转
		// This mirrors the phone: -90 to 0 degrees around a pivot two widths to the left, so the
		// hint swings in from the other side.
		RotateAnimation animation2=new RotateAnimation(-90f, 0f, Animation.RELATIVE_TO_SELF, -2f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setFillAfter(true);  
		animation1.setDuration(DURATION);
		animation1.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		
		animation2.setFillAfter(true);  
		animation2.setDuration(DURATION);
		animation2.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		
		iv_phone.startAnimation(animation1);
		iv_hint.startAnimation(animation2);
		// The arrows depend on this listener. They stay in their layout visibility until the
		// hint's rotation ends, so the second step only starts after a full DURATION.
		animation2.setAnimationListener(new Animation.AnimationListener() {  //动画结束后，进行第二步动画
			
			public void onAnimationStart(Animation animation) {
				
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			public void onAnimationEnd(Animation animation) {
			
				iv_arrow_top.setVisibility(View.VISIBLE);  //显示箭头
				iv_arrow_bottom.setVisibility(View.VISIBLE);
				
				// These use the same offsets as the second page. The top arrow starts one width
				// left, the bottom arrow 1.5 widths right, and both end at their layout position.
				TranslateAnimation animation3=new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0.0f);  //向右移动
				TranslateAnimation animation4=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);//向左移动，产生合拢动画
				animation3.setFillAfter(true);  
				animation3.setDuration(DURATION);
				animation3.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
				
				animation4.setFillAfter(true);  
				animation4.setDuration(DURATION);
				animation4.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
				
				iv_arrow_top.startAnimation(animation3);
				iv_arrow_bottom.startAnimation(animation4);
				
				
			}
		});	
	}
	
	public static void fourGuildAnimation(ImageView iv_phone,ImageView iv_hint) {  //第四页动画
		// On page four the phone drops in from 1.5 heights above its place.
		TranslateAnimation animation1=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.5f,Animation.RELATIVE_TO_SELF, 0.0f);
		// The hint moves diagonally, from 1.5 widths right and 0.4 heights down to its place.
		TranslateAnimation animation2=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.4f,Animation.RELATIVE_TO_SELF, 0.0f);
		animation1.setFillAfter(true);  
		animation1.setDuration(DURATION);
		animation1.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		
		animation2.setFillAfter(true);  
		animation2.setDuration(DURATION);
		animation2.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		
		iv_phone.startAnimation(animation1);
		iv_hint.startAnimation(animation2);
	}
}
