/*
 * Lists areas by name and maps them to the side bar's letters. letterOf reduces a name's first
 * character to an upper-case letter, using pinyin4j when the character has a Hanyu reading.
 * getPositionForSection walks the list for the first row with the requested letter. The list is
 * held by reference, so callers that change it must refresh the adapter.
 */
package com.taldero.mobile.login.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.taldero.common.login.bean.AreaEntity;
import com.taldero.mobile.R;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 城市列表的Adapter：第i行是列表中的第i个地区。As the side bar's SectionIndexer, a section is the
 * char code of a row's first letter: an initial A to Z (upper-cased, a Chinese one by its pinyin),
 * any other initial '#'.
 */
public class SelectCityAdapter extends BaseAdapter implements SectionIndexer {
	private LayoutInflater mInflater;
	private List<AreaEntity> cityList;

	public SelectCityAdapter(Activity activity) {
		super();
		mInflater = LayoutInflater.from(activity);
	}

	public void setCityList(List<AreaEntity> cityList) {
		this.cityList = cityList;
	}

	@Override
	public int getCount() {
		return cityList == null ? 0 : cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.city_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AreaEntity area = cityList.get(position);
		// A null entry shows as an empty row.
		viewHolder.tv_city.setText(area == null ? "" : area.getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_city;
	}
	/**
	 * Example: a name starting with 北 gets the reading "bei3", whose first char upper-cases to
	 * 'B'; "beijing" has no reading for 'b', so 'b' itself becomes 'B'; a leading '3', an empty
	 * name or a null name gives '#'.
	 */
	private static char letterOf(AreaEntity area) {
		String name = area == null ? null : area.getName();
		if (name == null || name.length() == 0) {
			return '#';
		}
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
		// For a character with several readings, only the first one is used.
		char c = Character.toUpperCase(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : name.charAt(0));
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	/**
	 * The first row whose letter is the given one, or -1 when no row has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan that recomputes the letter for every row it passes, so one jump can cost a
		// pinyin lookup per area.
		for (int i = 0; i < getCount(); i++) {
			if (letterOf(cityList.get(i)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the letter's char code, e.g. 66 for 'B', which matches the section values the
		// side bar passes in.
		return letterOf(cityList.get(position));
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
