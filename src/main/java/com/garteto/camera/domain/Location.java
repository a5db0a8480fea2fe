/*
 * An address with an optional nested breakdown, turned to and from JSON with Gson. The capitalised
 * field names become the JSON keys, so renaming a field changes the wire format.
 */
package com.garteto.camera.domain;

import com.google.gson.Gson;

import java.io.Serializable;

public class Location implements Serializable {
	private static final long serialVersionUID = 1L;
	private String FormattedAddress;
	private AddressComponent AddressComponent;

	/**
	 * Null or empty input gives null instead of throwing. Malformed JSON still throws from Gson.
	 */
	public static Location fromJson(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		return new Gson().fromJson(json, Location.class);
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	public String getFormattedAddress() {
		return FormattedAddress;
	}

	public void setFormattedAddress(String formattedAddress) {
		FormattedAddress = formattedAddress;
	}

	public AddressComponent getAddressComponent() {
		return AddressComponent;
	}

	public void setAddressComponent(AddressComponent addressComponent) {
		AddressComponent = addressComponent;
	}

	/**
	 * Also Serializable, so a Location holding one can go through Java serialization.
	 */
	public static final class AddressComponent implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private String CountryCode;
		private String Country;
		private String Province;
		private String City;
		private String District;
		private String Street;
		private String StreetNumber;
		
		public String getCountryCode() {
			return CountryCode;
		}
		public void setCountryCode(String countryCode) {
			CountryCode = countryCode;
		}
		public String getCountry() {
			return Country;
		}
		public void setCountry(String country) {
			Country = country;
		}
		public String getProvince() {
			return Province;
		}
		public void setProvince(String province) {
			Province = province;
		}
		public String getCity() {
			return City;
		}
		public void setCity(String city) {
			City = city;
		}
		public String getDistrict() {
			return District;
		}
		public void setDistrict(String district) {
			District = district;
		}
		public String getStreet() {
			return Street;
		}
		public void setStreet(String street) {
			Street = street;
		}
		public String getStreetNumber() {
			return StreetNumber;
		}
		public void setStreetNumber(String streetNumber) {
			StreetNumber = streetNumber;
		}
	}
	
}
