/*
 * Checks CountryCodes' static lookups. getCountry finds countries by lowercase ISO key,
 * getCountryByDialCode finds them by dial code with or without a leading plus, and getCountryNames
 * gives picker labels whose positions must match getAllCountries.
 */
package com.garteto.camera.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Country look-ups by ISO key and by dial code, and the picker's names lined up with the countries.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCodesTest {

    @Test
    public void countriesAreFoundByKeyAndByDialCode() {
        assertEquals("+86", CountryCodes.getCountry("cn").dialCode);
        // The key match is case-sensitive, so "CN" finds nothing.
        assertNull(CountryCodes.getCountry("CN"));
        assertEquals("cn", CountryCodes.getCountryByDialCode("86").isoCode);
        // "86" and "+86" both resolve to cn, so the leading plus is optional.
        assertEquals("cn", CountryCodes.getCountryByDialCode("+86").isoCode);
        // a shared code goes to the country listed first
        assertEquals("ca", CountryCodes.getCountryByDialCode("1").isoCode);
        // An international "00" prefix is not stripped, so "0086" matches no country.
        assertNull(CountryCodes.getCountryByDialCode("0086"));
    }

    @Test
    public void uzbekistanAndKyrgyzstanDialTheirOwnCodes() {
        assertEquals("+998", CountryCodes.getCountry("uz").dialCode);
        assertEquals("+996", CountryCodes.getCountry("kg").dialCode);
    }

    @Test
    public void kazakhstanDialsSevenLikeRussia() {
        // kz keeps "+7" even though that code is shared.
        assertEquals("+7", CountryCodes.getCountry("kz").dialCode);
    }

    @Test
    public void islandCountriesDialTheirOwnCodes() {
        // "1809" resolves to do rather than to ca, which "1" gives, so the whole four-digit code
        // is matched.
        assertEquals("do", CountryCodes.getCountryByDialCode("1809").isoCode);
        assertEquals("+1868", CountryCodes.getCountry("tt").dialCode);
        assertEquals("+1684", CountryCodes.getCountry("as").dialCode);
        assertEquals("+290", CountryCodes.getCountry("sh").dialCode);
    }

    @Test
    public void pickerNamesLineUpWithTheCountries() {
        String[] names = CountryCodes.getCountryNames(RuntimeEnvironment.getApplication());
        List<CountryInfo> all = CountryCodes.getAllCountries();
        assertEquals(all.size(), names.length);
        // Each label is the name followed directly by the dial code with no separator: "Angola"
        // and "+244" give "Angola+244".
        assertEquals("Angola+244", names[0]);
        // Burma's index comes from getAllCountries, so the check proves the two lists line up past
        // the first entry.
        int burma = all.indexOf(CountryCodes.getCountry("bu"));
        assertEquals("Burma+95", names[burma]);
    }
}
