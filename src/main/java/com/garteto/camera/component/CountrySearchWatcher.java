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
            for (String countryWithCode: activity.allCountries) {

                // Case-sensitive substring match on the whole entry, so typing "+1" matches by
                // code as well as by name.
                if (countryWithCode.contains(keyword)) {
                    findResult.add(countryWithCode);
                }
            }

            // Assigns a new list rather than editing one, so allCountries stays whole. A blank
            // search makes both fields share one list object.
            activity.displayedCountries = findResult;

            if (activity.displayedCountries.size() == 0) {
                activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
            }
        } else {
            activity.displayedCountries = activity.allCountries;
            activity.emptyView.setVisibility(View.GONE);
        }

        Log.d("CountrySelectActivity", "search key changed " + keyword + ", result size = " + activity.displayedCountries.size());
        // The adapter reads displayedCountries directly, so it must be refreshed after each swap.
        activity.adapter.notifyDataSetChanged();
    }
}
