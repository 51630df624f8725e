/*
 * Single-method callback through which the play screen hands data to attached fragments.
 */
package com.taldero.mobile.play;

/**
 * 数据回调接口
 */
public interface OnCompleteListener {

    void onComplete(Object response);

}
