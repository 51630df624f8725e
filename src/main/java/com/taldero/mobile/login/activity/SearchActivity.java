/*
 * Searches cities by name while the user types: each non-empty change to the field starts a
 * SearchCityListTask, and the reply fills the list or shows a no-data label. Clearing the field
 * empties the list and hides the clear icon without sending a request. Picking a city stores its
 * name in preferences and opens LoginActivity_ with the city's area id and login type. An OK
 * result from that screen is passed back as RESULT_OK, and this screen then finishes.
 */
package com.taldero.mobile.login.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.constant.Constants;
import com.taldero.common.login.bean.AreaEntity;
import com.taldero.common.login.bean.CitysRes;
import com.taldero.common.spfs.SharedPrefHelper;
import com.taldero.common.tasks.SearchCityListTask;
import com.taldero.common.util.NetworkUtil;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mobile.BaseActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.taldero.mobile.login.adapter.SearchAdapter;
import com.google.inject.Inject;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@RoboGuice
@EActivity
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Inject
	private Context context;
	@ViewById(R.id.et_search)
	protected EditText et_search;
	@ViewById(R.id.tv_clear)
	protected ImageView tv_clear;
	@ViewById(R.id.tv_cancel)
	protected TextView tv_cancel;
	@ViewById(R.id.lv_city)
	protected ListView lv_city;
	@ViewById(R.id.tv_nodate)
	protected TextView tv_nodate;
	private SearchAdapter adapter;
	/**
	 * Null until the first accepted reply; after that it holds the list from the latest accepted
	 * reply, which both the adapter and onItemClick read.
	 */
	private List<AreaEntity> cities;

	@Override
	public void setContentLayout() {
		// Asks for the soft keyboard to be visible so typing can start at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.activity_search);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Created here because dealLogicAfterInitView hands it data and attaches it to the list,
		// so it must exist before that runs.
		adapter = new SearchAdapter(this);
	}

	@Override
	public void initView() {
		tv_cancel.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// No reply has been received yet, so the adapter starts with no rows.
		adapter.setCities(cities);
		lv_city.setAdapter(adapter);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field clears the current list and refreshes the adapter instead of
				// sending a request.
				if ("".equals(s.toString())) {
					if (cities != null && !cities.isEmpty())
						cities.clear();
					adapter.setCities(cities);
					adapter.notifyDataSetChanged();
					tv_clear.setVisibility(View.GONE);
				} else {
					tv_clear.setVisibility(View.VISIBLE);
					// Every change starts its own request, and replies may arrive out of order;
					// the text check in onTaskFinish drops the stale ones.
					getCityList(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lv_city.setOnItemClickListener(this);
	}

	public void getCityList(String searchStr) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			SearchCityListTask task = roboguice.RoboGuice.getInjector(context)
					.getInstance(SearchCityListTask.class);
			task.setSearchStr(searchStr);
			task.execute(new AsyncTaskHandlerImpl<Void, Void, CitysRes>() {

				@Override
				public void onTaskFinish(CitysRes result) {
					super.onTaskFinish(result);
					// An answer to text the field no longer holds (typed over or cleared) is dropped.
					if (!searchStr.equals(et_search.getText().toString())) {
						return;
					}
					// A missing reply or city list keeps the previous rows and shows the list
					// view.
					if (result == null || result.getCitys() == null) {
						lv_city.setVisibility(View.VISIBLE);
						tv_nodate.setVisibility(View.GONE);
					} else {
						// An empty list switches to the no-data label, for example when no city
						// matches the typed text.
						if (result.getCitys().isEmpty()) {
							lv_city.setVisibility(View.GONE);
							tv_nodate.setVisibility(View.VISIBLE);
						} else {
							lv_city.setVisibility(View.VISIBLE);
							tv_nodate.setVisibility(View.GONE);
						}
						cities = result.getCitys();
						adapter.setCities(cities);
						adapter.notifyDataSetChanged();
					}

				}

				@Override
				public void onTaskFailed(CitysRes result, Exception ex) {
					super.onTaskFailed(result, ex);
					FailComment.showMsg(ex, SearchActivity.this.context);
				}
			});
		} else {
			showToast(R.string.network_is_not_available);
		}
	}
	
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_clear:
			// Setting empty text fires onTextChanged, which clears the list and hides this icon.
			et_search.setText("");
			break;
		case R.id.tv_cancel:
			finish();
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is checked against the current list, which may have been replaced or
		// cleared since its rows were drawn.
		if (cities != null) {
			if (position < cities.size()) {
				Intent intent = new Intent(this, LoginActivity_.class);
				intent.putExtra("areaId", cities.get(position).getId());
				intent.putExtra("login_type", cities.get(position).getLoginType());
				SharedPrefHelper.getInstance().setCityName(cities.get(position).getName() + "继续教育");
				startActivityForResult(intent,Constants.REQUESTCODE_SEARCH_CITY);
			}
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from the login screen is relayed upward, so SelectCityActivity, which opens
		// this search, closes as well.
		if (resultCode == RESULT_OK && requestCode == Constants.REQUESTCODE_SEARCH_CITY) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
