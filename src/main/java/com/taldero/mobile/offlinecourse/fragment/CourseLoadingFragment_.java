/*
 * Binds the views and click handlers of CourseLoadingFragment through AndroidAnnotations'
 * view-change notifier. onCreate registers this fragment with its own notifier. onCreateView
 * inflates course_loading_fragment unless the parent returns a view. onViewCreated then fires the
 * notifier, which calls onViewChanged to look up the views, attach the choose, delete and
 * my-course clicks, and run initListView. Calls that show or dismiss the progress dialog are
 * posted to the main looper.
 */
package com.taldero.mobile.offlinecourse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.mobile.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CourseLoadingFragment_ extends CourseLoadingFragment implements HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private Handler handler_ = new Handler(Looper.getMainLooper());

	/**
	 * build() returns this subclass, so a fragment built here gets the view binding below.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CourseLoadingFragment> {

		@Override
		public CourseLoadingFragment build() {
			CourseLoadingFragment_ fragment_ = new CourseLoadingFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous global notifier is saved and then restored after super.onCreate, so the
		// registration made in init_ goes only to this instance's notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Returns null until onCreateView has stored the content view.
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// Inflation is used only when the parent class supplies no view.
			contentView_ = inflater.inflate(R.layout.course_loading_fragment, container, false);
		}
		return contentView_;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Firing here means onViewChanged runs once the view exists, so findViewById can resolve
		// the views.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		ll_offline_warn = (LinearLayout) hasViews.findViewById(R.id.ll_offline_warn);
		tv_delete = (TextView) hasViews.findViewById(R.id.tv_delete);
		tv_choose = (TextView) hasViews.findViewById(R.id.tv_choose);
		ll_deleteLayout = (LinearLayout) hasViews.findViewById(R.id.ll_deleteLayout);
		btn_myCourse = (Button) hasViews.findViewById(R.id.btn_myCourse);
		tv_course_hint = (TextView) hasViews.findViewById(R.id.tv_course_hint);
		lv_courseLoading = (ListView) hasViews.findViewById(R.id.lv_courseLoading);
		// Each click binding is skipped if the layout has no view with that id.
		if (tv_choose != null) {
			tv_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CourseLoadingFragment_.this.onChooseClick();
				}
			});
		}
		if (tv_delete != null) {
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CourseLoadingFragment_.this.onDeleteClick();
				}
			});
		}
		if (btn_myCourse != null) {
			btn_myCourse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CourseLoadingFragment_.this.onMyCourseClick();
				}
			});
		}
		// initListView runs last because it uses lv_courseLoading and tv_course_hint, which are
		// only assigned above.
		initListView();
	}

	@Override
	public void dismissProgressDialog() {
		// The dismiss is queued on the main thread, so it runs after a show that was posted
		// earlier, keeping them in order.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CourseLoadingFragment_.super.dismissProgressDialog();
			}
		});
	}

	@Override
	public void showProgressDialog(final Context context) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CourseLoadingFragment_.super.showProgressDialog(context);
			}
		});
	}

}
