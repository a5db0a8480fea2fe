/*
 * Shows a country list in a StickyListHeadersListView fed by CountryListAdapter, with section
 * headers pinned at the top while scrolling. The list is built once in onCreate and is not
 * refreshed again from this activity.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.stickylistheaders.StickyListHeadersListView;

public class NewCountrySelectActivity extends BaseActivity {

	LayoutInflater layoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_select);
		layoutInflater = LayoutInflater.from(this);
		initCountryList();
	}

	private void initCountryList() {
		StickyListHeadersListView sticky = (StickyListHeadersListView) findViewById(R.id.countryListView);
		sticky.setAreHeadersSticky(true);
		CountryListAdapter adapter = new CountryListAdapter(this);
		sticky.setAdapter(adapter);
	}

}
