/*
 * Orders country items by the first character of their section letter only, so items with the same
 * letter compare equal and keep their relative order under Collections.sort.
 */
package com.garteto.camera.component;

import java.util.Comparator;

class CountryComparator implements Comparator<CountryItem> {

	final CountryListAdapter adapter;
	
	CountryComparator(CountryListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public int compare(CountryItem lhs, CountryItem rhs) {
		return compareCountries(lhs, rhs);
	}

	public int compareCountries(CountryItem lhs, CountryItem rhs) {
		return lhs.sectionLetter.charAt(0) - rhs.sectionLetter.charAt(0);
	}

}
