/*
 * Runs the country picker as the register screen uses it. The register screen's country row starts
 * the picker with the current dial code. The search box filters the picker's filteredCountries, a
 * row click sets an OK result carrying the code, and that result is fed back into the register
 * screen, which shows the new code and country name.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The country picker the register screen opens: a search narrows the list, a picked row hands
 * back its name and dial code, and the register screen takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCountryPickerTest {

    @Test
    public void aPickedCountryGivesTheRegisterScreenItsDialCode() throws Exception {
        AccountScreens.ready();
        UserRegisterActivity register = open(UserRegisterActivity.class, new Intent());
        click(register, R.id.country_and_place);
        Intent pick = next(register);
        // The register screen starts with "+1" and sends it in the "code" extra.
        assertEquals("+1", pick.getStringExtra("code"));

        CountrySelectActivity picker = open(CountrySelectActivity.class, pick);
        // Searching for "China+86" leaves exactly one entry in filteredCountries.
        type(picker, R.id.searchKey, "China+86");
        assertEquals(1, picker.filteredCountries.size());
        ListView list = picker.findViewById(R.id.countryListView);
        // The click passes the adapter's view at position 1, with id 1; the test expects this row
        // to be the single filtered country, since the result must carry "+86".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("+86", picked.getStringExtra("code"));

        // Delivers the picker's result to the register screen as the reply to the original pick
        // intent. The register screen must then show "+86" in placeText and "China" in the country
        // row.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("+86", ((TextView) register.findViewById(R.id.placeText)).getText().toString());
        assertEquals("China", ((TextView) register.findViewById(R.id.country_and_place)).getText().toString());
    }
}
