/*
 * Handles a tap in the country list. It marks the row gray, splits the tapped entry at its first
 * '+' into name and code, returns both to the caller as the "country" and "code" extras with
 * RESULT_OK, and finishes the select activity.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.telroto.cloudcamera.china.R;

class CountryClickListener implements AdapterView.OnItemClickListener {

    final CountrySelectActivity activity;

    CountryClickListener(CountrySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //set click list view bg
        view.setBackgroundResource(R.color.country_selected_background_gray);
        // The entry is read through the adapter's getItem, so the position refers to the filtered
        // list, not the full one.
        String countryWithCode = (String) parent.getItemAtPosition(position);

        int index = countryWithCode.indexOf('+');
        Log.d("CountrySelectActivity", "clicked position = " + position + ", country and code =  " + parent.getItemAtPosition(position));
        // An entry without '+' is only highlighted; no result is set and the activity stays open.
        if (index != -1) {
            String country = countryWithCode.substring(0, index).trim();
            // The code keeps the '+', as in "+86", while the name is trimmed of the spaces before
            // it.
            String code = countryWithCode.substring(index);

            Intent returnIntent = new Intent();
            returnIntent.putExtra("country", country);
            returnIntent.putExtra("code", code);
            // set the return result
            activity.setResult(Activity.RESULT_OK, returnIntent);
            // finish select activity
            activity.finish();
        }
    }
}
