/*
 * List adapter over the country select activity's filteredCountries, where each entry is a country
 * name followed by a '+' dialing code. getView splits an entry at its first '+', shows the name
 * and the code in two text views, and grays the row whose code equals the activity's countryCode.
 * Item ids are positions, so they change whenever the filtered list is replaced.
 */
package com.garteto.camera.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

/**
 * customized adapter
 */
class CountryAdapter extends BaseAdapter {

    /**
     * Rows come from filteredCountries, which the search watcher replaces. Every replacement must
     * be followed by notifyDataSetChanged.
     */
    final CountrySelectActivity activity;
    private LayoutInflater inflater;

    /**
     * constructor
     */
    public CountryAdapter(CountrySelectActivity activity, LayoutInflater inflater) {
        super();
        this.activity = activity;
        this.inflater = inflater;
    }


    @Override
    public int getCount() {
        // Reads the activity's list live, so the count always matches whatever list the search
        // watcher last assigned.
        return activity.filteredCountries.size();
    }

    @Override
    public Object getItem(int pos) {
        return activity.filteredCountries.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {


        View view = convertView;
        // Recycled rows are reused as they are, so each branch below sets the row background
        // again.
        if (view == null) {
            // inflate the view
            view = inflater.inflate(R.layout.layout_country_select_body, null);
        }

        TextView countryText = (TextView) view.findViewById(R.id.country);
        TextView codeText = (TextView) view.findViewById(R.id.code);
        String countryWithCode = activity.filteredCountries.get(pos);

        //[中华人民共和国]  [+86]
        int index = countryWithCode.indexOf('+');
        // Example: "China +86" gives the country "China" after trimming and the code "+86" with
        // its '+' kept, so it can be compared with a countryCode stored in the same form.
        if (index != -1) {
            String country = countryWithCode.substring(0, index).trim();
            String code = countryWithCode.substring(index);
            countryText.setText(country);
            codeText.setText(code);

            if (code.equals(activity.countryCode)) {
                view.setBackgroundResource(R.color.country_selected_background_gray);
            } else {
                view.setBackgroundResource(R.color.white);
            }
        } else {
            // Entries without '+' show their whole text with an empty code. This branch sets both
            // the row's and the text view's background.
            view.setBackgroundResource(R.color.white);
            countryText.setText((CharSequence) activity.filteredCountries.get(pos));
            countryText.setBackgroundResource(R.color.white);
            codeText.setText("");
        }

        return view;
    }
}
