package com.garteto.camera.constants;

/**
 * One row of CountryCodes: the country's name resource, its ISO code and its dial code ("+86").
 */
public class CountryInfo {
    public final int nameResId;
    public final String isoCode;
    public final String dialCode;

    public CountryInfo(int nameResId, String isoCode, String dialCode) {
        this.nameResId = nameResId;
        this.isoCode = isoCode;
        this.dialCode = dialCode;
    }
}
