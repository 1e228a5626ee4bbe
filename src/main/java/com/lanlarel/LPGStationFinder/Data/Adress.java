/*
 * Holds one geocoded address: the address text returned by the service together with its longitude
 * and latitude, set once at construction.
 */
package com.lanlarel.LPGStationFinder.Data;

public class Adress {

	private String _adress;
	private double _lng;
	private double _lat;

	public Adress(String adress, double lng, double lat) {
		super();
		_adress = adress;
		_lng = lng;
		_lat = lat;
	}
	public String getAdress() {
		return _adress;
	}
	public double getLng() {
		return _lng;
	}
	public double getLat() {
		return _lat;
	}

}
