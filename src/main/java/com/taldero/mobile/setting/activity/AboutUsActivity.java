/*
 * Shows a static about screen: initView sets the title text, hides the title bar's download and
 * sync icons, and registers this activity as the back control's click listener.
 */
package com.taldero.mobile.setting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldero.mobile.BaseActivity;
import com.taldero.mobile.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们
 */
@EActivity
public class AboutUsActivity extends BaseActivity{
	@ViewById(R.id.go_back)
	protected LinearLayout go_back;
	@ViewById(R.id.tv_title)
	protected TextView tv_title;
	@ViewById(R.id.btn_download)
	protected ImageView btn_download;
	@ViewById(R.id.btn_synchronous)
	protected ImageView btn_synchronous;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_aboutus);
	}

	@Override
	public void dealLogicBeforeInitView() {
		
	}

	@Override
	public void initView() {
		tv_title.setText("关于示例学堂");
		btn_download.setVisibility(View.GONE);
		btn_synchronous.setVisibility(View.GONE);
		go_back.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		// The back id is the only case handled here and it closes the screen; a click from any
		// other view does nothing.
		switch(v.getId()){
		case R.id.go_back:
			finish();
			break;
		}
	}

}
