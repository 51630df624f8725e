package com.taldero.mobile.offlinecourse;

/**
 * ListView顶部Btn Click监听接口
 *
 */
public interface OnTopBtnClickListener {

	/**
	 *  删除按钮点击事件
	 */
	public void onDelteClick();
	
	/**
	 * 取消按钮点击事件
	 */
	public void onCancelClick();
}
