/*
 * Keeps reverse-geocoded addresses in TB_LOCATION, keyed by longitude and latitude, through the
 * BaseDao executor. The coordinate-based insert and delete overloads do the writing, while the
 * entity overrides for insert, delete, update and queryByPrimaryKey do nothing or return null.
 * queryAll maps every row through generateLocation, and getProvinceCityFormattedFilters returns
 * each distinct province and city pair as one comma-joined string.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Location;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

@Deprecated
public class LocationDao extends BaseDao<Location, String> {
	public LocationDao(ISQLExecutor sqlExector) {
		super(sqlExector);
	}

	public ISQLExecutor getSQLExecutor() {
		return super.getSQLExecutor();
	}

	public void setSQLExector(ISQLExecutor sqlExector) {
		super.setSQLExector(sqlExector);
	}

	@Override
	public String insert(Location t) {
		return null;
	}

	/**
	 * The address component is read before the write, so newLocation must carry one. INSERT OR
	 * IGNORE drops the row without throwing when a table constraint rejects it.
	 */
	public void insert(double longitude, double latitude, Location newLocation) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		Location.AddressComponent addressComponent = newLocation.getAddressComponent();

		sqlExecutor.execSQL(
				"INSERT OR IGNORE INTO TB_LOCATION (LOCATION_LONGITUDE,LOCATION_LATITUDE,FORMATTEDADDRESS,COUNTRYCODE,COUNTRY,PROVINCE,CITY,DISTRICT,STREET,STREETNUMBER) VALUES (?,?,?,?,?,?,?,?,?,?)",
				new Object[] { longitude, latitude, newLocation.getFormattedAddress(),
						addressComponent.getCountryCode(), addressComponent.getCountry(),
						addressComponent.getProvince(), addressComponent.getCity(), addressComponent.getDistrict(),
						addressComponent.getStreet(), addressComponent.getStreetNumber() });
	}

	@Override
	public void delete(Location t) {
	}

	/**
	 * Runs in its own transaction. setTransactionSuccessful is reached only if the delete did not
	 * throw, and endTransaction in finally closes the transaction either way. The coordinates must
	 * equal the stored doubles exactly.
	 */
	public void delete(double longitude, double latitude) throws SQLException {
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor.execSQL("DELETE FROM TB_LOCATION WHERE LOCATION_LONGITUDE=? and LOCATION_LATITUDE=?",
					new Object[] { longitude, latitude });
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}

	@Override
	public void update(Location t) {
		
	}

	@Override
	public Location queryByPrimaryKey(String t) {
		return null;
	}

	@Override
	public List<Location> queryAll() throws SQLException {
		IDBCursor cursor = null;
		List<Location> locations = new ArrayList<Location>();
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		try {
			String selectLocationSql = "select * from TB_LOCATION";
			cursor = sqlExecutor.querySQL(selectLocationSql, null);
			while (cursor.moveToNext()) {
				locations.add(generateLocation(cursor));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return locations;
	}

	/**
	 * %1$s,%2$s joins province and city with a comma, so province A and city B give "A,B"; a null
	 * column is formatted as the text "null".
	 */
	public List<String> getProvinceCityFormattedFilters() throws SQLException {
		IDBCursor cursor = null;
		List<String> provinceCityFormattedList = new ArrayList<String>();
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		try {
			// distinct collapses rows that share a pair, so the list holds one entry per pair, in
			// the order the query returns them.
			String selectLocationSql = "select distinct PROVINCE,CITY from TB_LOCATION";
			cursor = sqlExecutor.querySQL(selectLocationSql, null);
			while (cursor.moveToNext()) {
				provinceCityFormattedList.add(String.format("%1$s,%2$s",
						cursor.getString(cursor.getColumnIndex("PROVINCE")),
						cursor.getString(cursor.getColumnIndex("CITY"))));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return provinceCityFormattedList;
	}

	/**
	 * Every column is read by name, but only the formatted address and the address component are
	 * set on the returned Location; the id, longitude and latitude stay in locals.
	 */
	Location generateLocation(IDBCursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndex("LOCATION_ID"));
		int log = cursor.getInt(cursor.getColumnIndex("LOCATION_LONGITUDE"));
		int lat = cursor.getInt(cursor.getColumnIndex("LOCATION_LATITUDE"));
		String formattedAddress = cursor.getString(cursor.getColumnIndex("FORMATTEDADDRESS"));
		String countryCode = cursor.getString(cursor.getColumnIndex("COUNTRYCODE"));
		String country = cursor.getString(cursor.getColumnIndex("COUNTRY"));
		String province = cursor.getString(cursor.getColumnIndex("PROVINCE"));
		String city = cursor.getString(cursor.getColumnIndex("CITY"));
		String district = cursor.getString(cursor.getColumnIndex("DISTRICT"));
		String street = cursor.getString(cursor.getColumnIndex("STREET"));
		String streetNumber = cursor.getString(cursor.getColumnIndex("STREETNUMBER"));

		Location location = new Location();

		Location.AddressComponent addressComponent = new Location.AddressComponent();
		addressComponent.setCountryCode(countryCode);
		addressComponent.setCountry(country);
		addressComponent.setProvince(province);
		addressComponent.setCity(city);
		addressComponent.setDistrict(district);
		addressComponent.setStreet(street);
		addressComponent.setStreetNumber(streetNumber);

		location.setFormattedAddress(formattedAddress);
		location.setAddressComponent(addressComponent);

		return location;
	}
}
