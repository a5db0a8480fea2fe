/*
 * Builds a sorted, sectioned list of every country with its dial code for a sticky-header list
 * view. The constructor gives each country a section letter from its localized name, sorts the
 * items by that letter, and records where each letter's section starts. The section indexer and
 * header methods then answer from those two parallel lists, and getView shows the localized name
 * and dial code.
 */
package com.garteto.camera.component;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.constants.CountryCodes;
import com.garteto.camera.constants.CountryInfo;
import com.garteto.camera.stickylistheaders.StickyListHeadersAdapter;
import com.garteto.camera.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryListAdapter extends BaseAdapter implements SectionIndexer,
		StickyListHeadersAdapter {

	final NewCountrySelectActivity activity;

	/**
	 * sectionNames and sectionPositions are parallel: entry i is a section letter and the index of
	 * its first item in the sorted list.
	 */
	private List<String> sectionNames;
	private List<Integer> sectionPositions;

	private List<CountryItem> items;
	
	public CountryListAdapter(NewCountrySelectActivity activity) {
		this.activity = activity;
		
		sectionNames = new ArrayList<String>();
		sectionPositions = new ArrayList<Integer>();

		List<CountryInfo> countries = CountryCodes.getAllCountries();
		items = new ArrayList<CountryItem>(countries.size());

		Configuration config = activity.getResources().getConfiguration();
		Locale locale = config.locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		
		// Only the zh-CN locale maps names through pinyin; any other locale takes the first
		// character of the localized name as is.
		if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("cn")) {
			for (int i = 0; i < countries.size(); i++) {
				CountryItem item = new CountryItem(activity);
				item.country = countries.get(i);
				
				String chineseName = activity.getString(item.country.nameResId);
				String pinyin = StringUtil.toPinyin(chineseName.charAt(0));
				// When no pinyin is returned for the first character, that character itself,
				// uppercased, becomes the section letter.
				if (pinyin == null) {
					item.sectionLetter = chineseName.substring(0, 1).toUpperCase();
				} else {
					// Use initial as section letter
					item.sectionLetter = pinyin.substring(0, 1).toUpperCase();
				}
				
				items.add(item);
			}
		} else {
			for (int i = 0; i < countries.size(); i++) {
				CountryItem item = new CountryItem(activity);
				item.country = countries.get(i);

				item.sectionLetter = activity.getString(item.country.nameResId).substring(0, 1).toUpperCase(); 
				
				items.add(item);
			}
		}
		
		// Sorting must come before the section scan below, which records a section only at its
		// first item and so needs items with the same letter to be adjacent.
		Collections.sort(items, new CountryComparator(this));

		// Example: sorted letters A, A, B, C give sections A, B, C starting at positions 0, 2 and
		// 3.
		for (int i = 0; i < items.size(); i++) {
			String letter = items.get(i).sectionLetter;
			if (!sectionNames.contains(letter)) {
				sectionNames.add(letter);
				sectionPositions.add(i);
			}
		}
		
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[sectionNames.size()];
		sectionNames.toArray(sections);
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// A sectionIndex outside the range of built sections throws from List.get.
		return sectionPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int itemPosition) {
		String letter = items.get(itemPosition).sectionLetter;
		for (int i = 0; i < sectionNames.size(); i++) {
			if (sectionNames.get(i).equals(letter)) {
				return i;
			}
		}
		// Falls back to section 0; since sections are built from every item's letter, any valid
		// position finds its match in the loop.
		return 0;
	}

	@Override
	public View getHeaderView(int itemPosition, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.layoutInflater.inflate(R.layout.section_country_name, parent, false);
		}
		TextView sectionTitleView = (TextView) convertView.findViewById(R.id.section_title);
		sectionTitleView.setText(items.get(itemPosition).sectionLetter);
		return convertView;
	}

	@Override
	public long getHeaderId(int itemPosition) {
		// Items sharing a letter share a header id, so the sticky list shows one header per
		// letter.
		return items.get(itemPosition).sectionLetter.hashCode();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the country name's string resource id as the item id.
		return items.get(position).country.nameResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.layoutInflater.inflate(R.layout.item_country_phone_code, parent, false);
		}
		
		CountryItem item = items.get(position);
		
		TextView countryNameView = (TextView) convertView.findViewById(R.id.country_name);
		countryNameView.setText(activity.getString(item.country.nameResId));
		
		TextView phoneCodeView = (TextView) convertView.findViewById(R.id.phone_code);
		phoneCodeView.setText(item.country.dialCode);
		
		return convertView;
	}

}
