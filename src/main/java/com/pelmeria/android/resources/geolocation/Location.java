/*
 * Stores a latitude and longitude pair as doubles, set through the constructor and read through
 * getters, with a hash over both values and a compact text form.
 */
package com.pelmeria.android.resources.geolocation;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;

public class Location implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@IFXSerializableField(position = 0, type = 10)
	private double _latitude; //Min Lat: -90.0, Max Lat: 90.0
	
	@IFXSerializableField(position = 1, type = 10)
	private double _longitude; //Min Lon: -180.0, Max Lon: 180.0
	
	/**
	 * Leaves both coordinates at 0.0.
	 */
	public Location() {
		super();
	}
	
	/**
	 * The values are stored exactly as given, without checking them against the ranges noted on
	 * the fields.
	 */
	public Location(double latitude, double longitude) {
		_latitude = latitude;
		_longitude = longitude;
	}

	public double getLatitude() {
		return _latitude;
	}

	public double getLongitude() {
		return _longitude;
	}
	
	@Override
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash(result, _latitude);
		result = HashCodeUtil.hash(result, _longitude);
		return result;
	}
	
	@Override
	public String toString() {
		// For example, new Location(51.5, -0.1) prints as "lat: 51.5, lon: -0.1".
		return "lat: " + _latitude + ", lon: " + _longitude;
	}
}
