/*
 * Lists country names from CountryCodes under a search header and lets the user pick one. The
 * search watcher and the item click listener are both given this activity. filteredCountries
 * starts as the very list object that loadCountryNames fills, and the caller may supply a starting
 * code.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.constants.CountryCodes;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectActivity extends BaseActivity {

	CountryAdapter countryAdapter;
	List<String> filteredCountries;
	TextView noResultText;
	private Button backButton;
	private EditText searchEdit;
	private ListView countryListView;
	List<String> countryNames = new ArrayList<String>();
    /**
     * Default code, replaced by the intent's "code" extra whenever any extras are present.
     */
    String countryCode = "+86";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_country_code);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        backButton = (Button)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		countryListView = (ListView)findViewById(R.id.countryListView);
		countryAdapter = new CountryAdapter(this, getLayoutInflater());
		countryListView.setOnItemClickListener(new CountryClickListener(this));
		loadCountryNames();
		// The same list object, not a copy, so the two names show the same contents until
		// filteredCountries is reassigned.
		filteredCountries = countryNames;
		initSearchHeader();
        Bundle data = getIntent().getExtras();
        
        if (data != null) {
            countryCode = data.getString("code");
        }
		noResultText = (TextView)findViewById(R.id.noResultText);
	}
	
	public void initSearchHeader() {
		View v = getLayoutInflater().inflate(R.layout.layout_country_select_head, countryListView, false);
		searchEdit = (EditText)v.findViewById(R.id.searchKey);
		searchEdit.addTextChangedListener(new CountrySearchWatcher(this));
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		countryListView.addHeaderView(v);
		countryListView.setDividerHeight(0);
		countryListView.setAdapter(countryAdapter);
	}
	
	public List<String> loadCountryNames() {
		// Clearing first keeps repeated calls from duplicating names.
		countryNames.clear();
		String[] countries = CountryCodes.getCountryNames(this);
		for(String country : countries) {
            countryNames.add(country);
		}
		return countryNames;
	}
	
}
