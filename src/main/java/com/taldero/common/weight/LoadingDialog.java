/*
 * Builds a cancellable loading dialog from the loading layout, starts the anim_load animation on
 * its image and sets the first optional text as its message. The close image dismisses the dialog,
 * and the back key or a touch outside cancels it. The dialog is returned unshown, so the caller
 * must call show().
 */
package com.taldero.common.weight;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldero.common.R;

/**
 * 
 * 加载框
 * 
 */
@SuppressLint("InflateParams")
public class LoadingDialog {

	/**
	 * 获得加载框
	 * 
	 * @param context
	 * @param text
	 * @return
	 */
	public static Dialog getLoadingDialog(Context context, String... text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loading_root);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading);
		ImageView close = (ImageView) v.findViewById(R.id.close);
		TextView loadingText = (TextView) v.findViewById(R.id.loading_text);
		// Only the first vararg is used; with none, the layout's own text stays.
		if (text != null && text.length > 0) {
			loadingText.setText(text[0]);
		}
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.anim_load);
		// The animation starts before the dialog is shown.
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		final Dialog dialog = new Dialog(context, R.style.LoadingDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
