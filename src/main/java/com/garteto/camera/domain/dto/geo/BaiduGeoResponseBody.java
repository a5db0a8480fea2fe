package com.garteto.camera.domain.dto.geo;

/**
 * Field names are the JSON keys.
 */
public class BaiduGeoResponseBody {
    private BaiduGeoResponseBody.Result result;
    private int status;

    public BaiduGeoResponseBody.Result getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class Result {
        private String formatted_address;
        private BaiduGeoResponseBody.AddressComponent addressComponent;

        public String getFormatted_address() {
            return formatted_address;
        }

        public BaiduGeoResponseBody.AddressComponent getAddressComponent() {
            return addressComponent;
        }
    }

    public static class AddressComponent {
        private String country;
        private String city;
        private String district;
        private String province;
        private String street;
        private String street_number;

        public String getCountry() {
            return country;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getProvince() {
            return province;
        }

        public String getStreet() {
            return street;
        }

        public String getStreet_number() {
            return street_number;
        }
    }
}
