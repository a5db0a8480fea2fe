/*
 * Pairs one country with the single uppercase letter under which the country list groups it.
 */
package com.garteto.camera.component;

import com.garteto.camera.constants.CountryInfo;

public class CountryItem {

	final NewCountrySelectActivity activity;

	CountryInfo country;
	String sectionLetter;
	
	public CountryItem(NewCountrySelectActivity activity) {
		this.activity = activity;
	}
	
}
