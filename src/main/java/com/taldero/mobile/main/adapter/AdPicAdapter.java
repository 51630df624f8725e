/*
 * Feeds a ViewPager ad banner from page views prepared by the caller, plus an optional list of ad
 * entities. When a page is instantiated, its NetworkImageView loads the matching entity's image
 * URL through the shared Volley image loader, with a default icon shown meanwhile or on error.
 * Tapping any page opens the same teacher activity. setViews must be called before the pager asks
 * for the count.
 */
package com.taldero.mobile.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.taldero.common.api.image.ImageCacheManager;
import com.taldero.mcp.api.jj.entitys.CustomItemEntity;
import com.taldero.mobile.R;
import com.taldero.mobile.teacher.activity.DongAoTeacherActivity_;

import java.util.List;

/**
 * 广告条滑动图片适配器
 */
public class AdPicAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;
	private List<CustomItemEntity> adPicInfos;

	public void setViews(List<View> views) {
		this.views = views;
	}

	public void setAdPicInfos(List<CustomItemEntity> allAdPic) {
		this.adPicInfos = allAdPic;
	}

	public AdPicAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count comes from views alone; adPicInfos may be null or shorter.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its view, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * 显示网络图片
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are taken from the supplied list rather than inflated here.
		View view = views.get(position);
		NetworkImageView networkImageView = (NetworkImageView) view
				.findViewById(R.id.networkimageview);
		ImageLoader imageLoader = ImageCacheManager.getInstance()
				.getImageLoader();
		loadImage(networkImageView, imageLoader, position);
		networkImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turn2Teacher();
			}
		});
		// The same view is returned as the page key, matching isViewFromObject.
		container.addView(view, 0);
		return view;
	}

	private void loadImage(NetworkImageView networkimageview,
			ImageLoader imageloader, int position) {
		networkimageview.setDefaultImageResId(R.drawable.default_icon01);
		networkimageview.setErrorImageResId(R.drawable.default_icon01);
		// 加载广告条显示图片
		if (adPicInfos != null && adPicInfos.size() > position) {
			String imageurl = adPicInfos.get(position).getImgUrl();
			networkimageview.setImageUrl(imageurl, imageloader);
		}
	}

	/**
	 * Empty override: nothing happens when a page becomes the current one.
	 */
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
	}

	/**
	 * 决定点击图片的响应
	 */
	private void turn2Teacher() {
		// The position is not used, so every ad opens the same screen from the adapter's context.
		Intent intent = new Intent(context, DongAoTeacherActivity_.class);
		context.startActivity(intent);
	}
}
