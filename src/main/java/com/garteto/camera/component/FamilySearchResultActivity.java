/*
 * Shows family album search results under a title bar that is in either filter mode or keyword
 * mode. Two overlay fragments can sit over the results: a filter picker and a keyword search
 * panel. The current GalleryFilter comes from intent extras or saved state, is shown as the title,
 * and is passed to the picker. Choices come back through the SearchListener callbacks, which store
 * the filter, retitle, apply it to the FamilySearchResultFragment and hide the overlay. Fragments
 * are looked up by tag each time rather than kept in fields, and every lookup allows for the
 * fragment being absent.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.listener.SearchListener;
import com.garteto.camera.component.fragment.FamilySearchResultFragment;
import com.garteto.camera.component.fragment.GalleryFiltersFragment;
import com.garteto.camera.component.fragment.GallerySearchFragment;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.SearchSuggestion;
import com.garteto.camera.service.FamilyAlbumService;

import java.io.Serializable;

public class FamilySearchResultActivity extends BaseActivity implements View.OnClickListener, SearchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBarColor(getResources().getColor(R.color.actionbar));
        this.setContentView(R.layout.activity_family_search_result);
        

        filtersLayout = this.findViewById(R.id.layout_filters);
        filterCloseButton = this.findViewById(R.id.buttonFilterClose);
        filtersText = (TextView) this.findViewById(R.id.textview_filters);
        filterCategoryButton = this.findViewById(R.id.buttonFilterCategory);

        keywordsLayout = this.findViewById(R.id.layout_keywords);
        keywordsText = (TextView) this.findViewById(R.id.textview_keywords);
        keywordsCancelButton = this.findViewById(R.id.buttonKeywordsCancel);

        keywordsSearchLayout = this.findViewById(R.id.layout_keywords_search);
        keywordsEdit = (EditText) this.findViewById(R.id.edittext_keywords);
        keywordsSearchCancelButton = this.findViewById(R.id.buttonKeywordsSearchCancel);

        filtersText.setOnClickListener(this);
        keywordsText.setOnClickListener(this);
        
        filterCloseButton.setOnClickListener(this);
        filterCategoryButton.setOnClickListener(this);

        keywordsCancelButton.setOnClickListener(this);
        keywordsSearchCancelButton.setOnClickListener(this);

        // Each edit runs a live search on the trimmed text, but only once the search overlay has
        // been added; before showSearchFragment creates it, typing is ignored.
        keywordsEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String q = s.toString().trim();
                GallerySearchFragment gallerySearchFragment = FamilySearchResultActivity.this.getSearchFragment();
                if (gallerySearchFragment != null && gallerySearchFragment.isAdded()) {
                    gallerySearchFragment.search(q);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        keywordsEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every IME search action is consumed, even with blank text; only non-blank text
                // becomes a suggestion.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String q = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(q)) {
                        SearchSuggestion suggestion = new SearchSuggestion();
                        suggestion.setKeywords(q);
                        // Type 4 is the type that showFilterTitle handles by showing the keywords,
                        // so the typed text becomes the title.
                        suggestion.setType(4);
                        FamilySearchResultActivity.this.onSuggestionSelected(suggestion);
                    }
                    handled = true;
                }
                return handled;
            }

        });
        // Intent extras are read before saved state, so a filter restored from state replaces the
        // one the intent carried.
        readIntentExtras();
        if (savedInstanceState != null) {
            Serializable savedFilter = savedInstanceState.getSerializable("STATE_GALLERYFILTER");
            if (savedFilter != null) {
                GalleryFilter restoredFilter = (GalleryFilter) savedFilter;
                this.setFilter(restoredFilter);
                this.showFilterTitle(restoredFilter);
            }
        }

        // The results fragment is added only on a first create; after recreation the fragment
        // manager restores it under the same tag, which getFiltersFragment looks up.
        if (savedInstanceState == null) {
            FamilySearchResultFragment albumFragment = FamilySearchResultFragment.newInstance();
            // The fragment receives the whole extras bundle, including the filter and search type
            // read in readIntentExtras.
            albumFragment.setArguments(this.getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_container, albumFragment, "FamilySearchResultFragment").commit();
        }
    }

    void setFilter(GalleryFilter galleryFilter) {
        this.galleryFilter = galleryFilter;
    }

    GalleryFilter getFilter() {
        return this.galleryFilter;
    }

    int getUsedFor() {
        return this.usedFor;
    }

    void readIntentExtras() {
        if (this.getIntent().getExtras() != null) {
            // The mode defaults to 2 when the extra is missing, which shows the filter bar.
            int searchType = this.getIntent().getExtras().getInt("BUNDLEKEY_GALLERYFILTER_SEARCHTYPE", 2);
            this.setSearchMode(searchType);
            Serializable serializable = this.getIntent().getExtras().getSerializable("BUNDLEKEY_GALLERYFILTER");
            if (serializable != null) {
                GalleryFilter galleryFilter = (GalleryFilter) serializable;
                this.setFilter(galleryFilter);
                this.showFilterTitle(galleryFilter);
            }
            // usedFor stays 0 when the intent has no extras at all, and it is forwarded to both
            // overlay fragments.
            usedFor = this.getIntent().getExtras().getInt("BUNDLEKEY_GALLERYFILTER_USEDFOR", 0);
        }
    }

    /**
     * Builds one title and writes it to both bars, so whichever bar setSearchMode shows already
     * has it. Location filters append the first sub-filter's title: title "A" with a sub-filter
     * titled "B" gives "A B". Time filters with a sub-filter replace the title with the format
     * string filled from the main data of the filter and its first sub-filter. Device filters fall
     * back to the main data when the display title is empty. Type 4 uses the keywords, and other
     * types keep the display title.
     */
    void showFilterTitle(GalleryFilter galleryFilter) {
        String title = galleryFilter.getDisplayTitle();
        if (galleryFilter.getType() == GalleryFilter.TYPE_LOCATION) {
            if (galleryFilter.checkSubFiltersExists()) {
                title += " " + galleryFilter.getSubFilters().get(0).getDisplayTitle();
            }
        } else if (galleryFilter.getType() == GalleryFilter.TYPE_TIME) {
            if (galleryFilter.checkSubFiltersExists()) {
                title = String.format(this.getString(R.string.gallery_filter_time_yyyymm_format), galleryFilter.getMainData(), galleryFilter.getSubFilters().get(0).getMainData());
            }
        } else if (galleryFilter.getType() == GalleryFilter.TYPE_DEVICE) {
            if (TextUtils.isEmpty(title)) {
                title = galleryFilter.getMainData();
            }
        } else if (galleryFilter.getType() == 4) {
            title = galleryFilter.getKeywords();
        }
        filtersText.setText(title);
        keywordsText.setText(title);
    }

    /**
     * Both bars are hidden first. Mode 2 then shows only the filter bar, mode 1 shows only the
     * keyword bar, and any other value shows neither.
     */
    void setSearchMode(int mode) {
        filtersLayout.setVisibility(View.GONE);
        keywordsLayout.setVisibility(View.GONE);
        if (mode == 2) {
            filtersLayout.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            keywordsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null filter is saved; onCreate restores it after readIntentExtras has applied
        // the intent's filter.
        if (this.galleryFilter != null) {
            outState.putSerializable("STATE_GALLERYFILTER", this.galleryFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked by the delayed keyboard task, which can run after this point.
        destroyed = true;
    }

    @Override
    public void onStateChanged(int searchType, boolean searchEnabled) {
    }

    @Override
    public void onSearchDismissed() {

    }

    FamilySearchResultFragment getFiltersFragment() {
        Fragment f = this.getSupportFragmentManager().findFragmentByTag("FamilySearchResultFragment");
        if (f != null) {
            return (FamilySearchResultFragment) f;
        }
        return null;
    }

    GallerySearchFragment getSearchFragment() {
        Fragment f = this.getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");
        if (f != null) {
            return (GallerySearchFragment) f;
        }
        return null;

    }

    @Override
    public void onClick(View v) {
        // Close and keyword cancel both finish the activity after hiding the keyboard.
        if (v.getId() == R.id.buttonFilterClose || v.getId() == R.id.buttonKeywordsCancel) {
            this.hideKeyboard();
            this.finish();
        } else if (v.getId() == R.id.buttonFilterSelect || v.getId() == R.id.buttonKeywordsSelect) {
            this.onSearchDismissed();
        } else if (v.getId() == R.id.buttonFilterCategory) {
            this.toggleFiltersFragment();
        } else if (v.getId() == R.id.buttonKeywordsSearchCancel) {
            this.hideSearchFragment();
        } else if (v.getId() == R.id.textview_keywords) {
            this.showSearchFragment();
        } else if (v.getId() == R.id.textview_filters) {
            // Tapping the filter title asks the results fragment to show its own filters, only
            // while that fragment is attached.
            FamilySearchResultFragment filtersFragment = this.getFiltersFragment();
            if (filtersFragment != null && filtersFragment.isAdded()) {
                filtersFragment.showFilters();
            }
        }

    }

    void hideKeywordsSearch() {
        keywordsSearchLayout.setVisibility(View.GONE);
        keywordsEdit.setEnabled(false);
        keywordsEdit.clearFocus();
        hideKeyboard();
    }

    void showKeywordsSearch() {
        keywordsSearchLayout.setVisibility(View.VISIBLE);
        keywordsEdit.setEnabled(true);
        keywordsEdit.requestFocus();
        keywordsEdit.setSelection(keywordsEdit.getText().length());
        scheduleShowKeyboard();
    }

    /**
     * Shows the keyboard 200 ms after the call. The task rechecks destroyed, so it does nothing if
     * the activity was destroyed in between.
     */
    void scheduleShowKeyboard() {
        if (keywordsEdit == null) {
            // not yet created

        } else {
            keywordsEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (keywordsEdit != null && !destroyed) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(keywordsEdit, 0);
                    }
                }
            }, 200);
        }
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordsEdit.getWindowToken(), 0);
    }

    /**
     * Has three cases. With no picker yet, it creates one from the current filter and usedFor and
     * adds it over the results; a visible picker is hidden; a hidden one is shown again. The
     * picker is created once and only toggled afterwards, so its arguments keep the filter from
     * when it was first created.
     */
    void toggleFiltersFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("GalleryFiltersFragment");
        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
        if (fragment == null) {
            GalleryFiltersFragment galleryFiltersFragment = GalleryFiltersFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLEKEY_GALLERYFILTER", this.getFilter());
            bundle.putInt("BUNDLEKEY_GALLERYFILTER_USEDFOR", this.getUsedFor());
            galleryFiltersFragment.setArguments(bundle);
            trans.add(R.id.layout_fragment_container, galleryFiltersFragment, "GalleryFiltersFragment").commit();
        } else {
            if (!fragment.isHidden()) {
                trans.hide(fragment).commit();
            } else {
                trans.show(fragment).commit();
            }
        }
    }
    
    /**
     * Does nothing when the picker was never created.
     */
    void hideFiltersFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("GalleryFiltersFragment");
        if(fragment != null) {
            FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
            trans.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
            trans.hide(fragment).commit();
        }
    }

    /**
     * The keyword bar and keyboard are shown before the overlay transaction. The search fragment
     * is created on first use and only shown after that.
     */
    void showSearchFragment() {
        this.showKeywordsSearch();

        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");
        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
        if (fragment == null) {
            GallerySearchFragment gallerySearchFragment = GallerySearchFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLEKEY_GALLERYFILTER_USEDFOR", this.getUsedFor());
            gallerySearchFragment.setArguments(bundle);
            trans.add(R.id.layout_fragment_container, gallerySearchFragment, "GallerySearchFragment").commit();
        } else {
            trans.show(fragment).commit();
        }
    }

    /**
     * The edit bar and keyboard are hidden even when no search fragment exists, so cancel always
     * resets the input.
     */
    void hideSearchFragment() {
        this.hideKeywordsSearch();
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");
        if (fragment != null) {
            FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
            trans.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
            trans.hide(fragment).commit();
        }
    }

    @Override
    public void onSuggestionSelected(SearchSuggestion suggestion) {
        // A null suggestion skips saving and applying but still closes the search overlay.
        if (suggestion != null) {
            // The suggestion is saved through FAMILY_SERVICE first; the search fragment, if
            // attached, is refreshed afterwards.
            this.saveSuggestion(suggestion);
            FamilySearchResultFragment filtersFragment = this.getFiltersFragment();
            // The filter and title change only while the results fragment is attached, so a
            // suggestion picked without it is saved but not applied.
            if (filtersFragment != null && filtersFragment.isAdded()) {
                this.setFilter(suggestion);
                this.showFilterTitle(suggestion);
                filtersFragment.applySuggestion(suggestion);
            }
            GallerySearchFragment searchFragment = this.getSearchFragment();
            if (searchFragment != null && searchFragment.isAdded()) {
                searchFragment.refresh();
            }
        }
        this.hideSearchFragment();
    }
    
    void saveSuggestion(SearchSuggestion suggestion) {
        FamilyAlbumService parentService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        parentService.saveSuggestion(suggestion);
    }

    @Override
    public void onFilterSelected(GalleryFilter filter) {
        if (filter != null) {
            FamilySearchResultFragment filtersFragment = this.getFiltersFragment();
            // Unlike onSuggestionSelected, this checks only that the results fragment exists, not
            // that it is added.
            if (filtersFragment != null) {
                this.setFilter(filter);
                this.showFilterTitle(filter);
                filtersFragment.applyFilter(filter);
            }
        }
        // The picker is hidden after every callback, including one with a null filter.
        this.hideFiltersFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean shouldIntercept = false;
        // Back is consumed when either overlay is added and visible. Both overlays are then
        // hidden, which also hides the keyword bar and keyboard. With no visible overlay, back
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment filtersFragment = this.getSupportFragmentManager().findFragmentByTag("GalleryFiltersFragment");
            shouldIntercept = filtersFragment != null && filtersFragment.isAdded() && !filtersFragment.isHidden();

            Fragment searchFragment = this.getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");
            shouldIntercept = shouldIntercept || (searchFragment != null && searchFragment.isAdded() && !searchFragment.isHidden());

            if (shouldIntercept) {
                this.hideFiltersFragment();
                this.hideSearchFragment();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwarded unchanged to both overlay fragments under BUNDLEKEY_GALLERYFILTER_USEDFOR.
     */
    int usedFor = 0;

    private View filtersLayout;
    private View filterCloseButton;
    private TextView filtersText;
    private View filterCategoryButton;

    private View keywordsLayout;
    private TextView keywordsText;
    private View keywordsCancelButton;

    private View keywordsSearchLayout;
    EditText keywordsEdit;
    private View keywordsSearchCancelButton;

    /**
     * Current filter. It is set from intent extras, saved state, picker choices and selected
     * suggestions, and it is saved across recreation.
     */
    private GalleryFilter galleryFilter;
    
    boolean destroyed = false;
}
