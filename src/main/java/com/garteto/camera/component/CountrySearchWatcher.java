package com.garteto.camera.component;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.garteto.camera.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

class CountrySearchWatcher implements TextWatcher {

    final CountrySelectActivity activity;
    /**
     * Holds the latest text. afterTextChanged uses the value onTextChanged stored.
     */
    String keyword;

    CountrySearchWatcher(CountrySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        keyword = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        keyword = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A blank keyword restores the full list and hides the empty view.
        if (!StringUtil.isBlank(keyword)) {

            List<String> findResult = new ArrayList<String>();
            for (String countryWithCode: activity.countryNames) {

                // Case-sensitive substring match on the whole entry, so typing "+1" matches by
                // code as well as by name.
                if (countryWithCode.contains(keyword)) {
                    findResult.add(countryWithCode);
                }
            }

            // Assigns a new list rather than editing one, so allCountries stays whole. A blank
            // search makes both fields share one list object.
            activity.filteredCountries = findResult;

            if (activity.filteredCountries.size() == 0) {
                activity.noResultText.setVisibility(View.VISIBLE);
            } else {
                activity.noResultText.setVisibility(View.GONE);
            }
        } else {
            activity.filteredCountries = activity.countryNames;
            activity.noResultText.setVisibility(View.GONE);
        }

        Log.d("CountrySelectActivity", "search key changed " + keyword + ", result size = " + activity.filteredCountries.size());
        // The adapter reads displayedCountries directly, so it must be refreshed after each swap.
        activity.countryAdapter.notifyDataSetChanged();
    }
}
