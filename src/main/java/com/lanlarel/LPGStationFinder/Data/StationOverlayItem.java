package com.lanlarel.LPGStationFinder.Data;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class StationOverlayItem extends OverlayItem {

	/**
	 * LPG-Station name
	 */
	private String m_stationName;

	/**
	 * Only the "&amp;" entity is turned back into "&"; other escaped characters pass through
	 * unchanged.
	 */
	public String getStationName(){ 
		// für &amp; in Tankstellenname
		return m_stationName.replace( "&amp;", "&" ); 
	}

	/**
	 * LPG Station address (Street).
	 */
	private String m_stationStreet;

	public String getStationStreet(){ return m_stationStreet; }
	
	/**
	 * LPG Station address (City).
	 */
	private String m_stationCity;
	
	public String getStationCity(){ return m_stationCity; }
	
	/**
	 * LPG Station phone number
	 */
	private String m_stationPhone;

	public String getStationPhone(){ return m_stationPhone; }
	
	private String m_stationComment;
	
	public String getStationComment(){ return m_stationComment; }
	
	public StationOverlayItem(GeoPoint point, Station station ){
		
		// The snippet joins street and city with one space, while the title keeps the raw name
		// without the "&amp;" replacement done in getStationName.
		super(point, station.GetName(), station.GetStreet() + " " + station.GetCity() );
		
		this.m_stationName		= station.GetName();
		this.m_stationStreet	= station.GetStreet();
		this.m_stationCity 		= station.GetCity();
		this.m_stationPhone 	= station.GetPhone();
		this.m_stationComment 	= station.GetComment();
		
	}		
}
