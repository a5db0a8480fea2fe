/*
 * Holds a decoded reverse geocoding answer in two levels: Result carries the formatted address and
 * an AddressComponent, which splits that address into country, province, city, district, street
 * and street number.
 */
package com.garteto.camera.domain.dto.geo;

/**
 * The map service's reverse geocoding answer: a status (0 is success), the formatted address and
 * its parts.
 */
public class BaiduGeoResponseBody {

    private int status;
    /**
     * Nothing here creates the Result, so it and its AddressComponent stay null until filled.
     */
    private Result result;

    public int getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String formatted_address;
        /**
         * Its key is camelCase, unlike the snake_case keys around it, so renaming the field would
         * change the JSON it matches.
         */
        private AddressComponent addressComponent;

        public String getFormatted_address() {
            return formatted_address;
        }

        public AddressComponent getAddressComponent() {
            return addressComponent;
        }
    }

    public static class AddressComponent {
        private String country;
        private String province;
        private String city;
        private String district;
        private String street;
        private String street_number;

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getStreet() {
            return street;
        }

        public String getStreet_number() {
            return street_number;
        }
    }
}
