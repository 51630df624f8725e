package com.taldero.mobile.offlinecourse;

/**
 * Delete Btn 监听接口
 *
 */
public interface DeleteBtnListener {
	/**
	 * Values for onDeleteStatus, each choosing which top button shows.
	 */
	public static final int STATUS_NO_SHOW = 0;// 不显示删除按钮
	public static final int STATUS_SHOW_DELETE = 1;// 显示删除按钮
	public static final int STATUS_SHOW_CANCEL = 2;// 显示取消按钮
	/** 删除按钮状态变化 */
	public void onDeleteStatus(int status);

}
