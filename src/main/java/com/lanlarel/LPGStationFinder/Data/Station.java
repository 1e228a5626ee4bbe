/*
 * Holds one station as the service delivered it, with distance, price and last price update kept
 * as text so ResultsAdapter and UpdatePrice can format or split them. Instances are built by
 * DataFetcher from JSON and are only read afterwards, through the getters.
 */
package com.lanlarel.LPGStationFinder.Data;

// stores all information about an single station
public class Station {
    private String m_zip;
    private String m_Country;
    private String m_id;
    private String m_name;
    private double m_lng;
    private double m_lat;
    private String m_street;
    private String m_city;
    private String m_phone;
    private String m_comment;
    /**
     * Distance arrives as text; ResultsAdapter appends " km" when showing it.
     */
    private String m_distance;
    /**
     * Price text such as "0.759"; "0" means no price, and UpdatePrice reads its characters by
     * position.
     */
    private String m_price;
    private String m_lastPriceUpdate;


    /**
     * Longitude comes before latitude, matching the order in which DataFetcher passes them.
     */
    public Station(String id, String name, double lng, double lat, String street, String city, String phone, String comment, String distance, String price, String lastPriceUpdate) {
        this.m_id = id;
        this.m_name = name;
        this.m_lng = lng;
        this.m_lat = lat;
        this.m_street = street;
        this.m_city = city;
        this.m_phone = phone;
        this.m_comment = comment;
        this.m_distance = distance;
        this.m_price = price;
        this.m_lastPriceUpdate = lastPriceUpdate;
    }

    public String GetId() {
        return m_id;
    }

    public String GetName() {
        return m_name;
    }

    public String GetStreet() {
        return m_street;
    }

    public String GetZip() {
        return m_zip;
    }

    public String GetCity() {
        return m_city;
    }

    public String GetCountry() {
        return m_Country;
    }

    public String GetPrice() {
        return m_price;
    }

    public String GetPhone() {
        return m_phone;
    }

    public String GetComment() {
        return m_comment;
    }

    public String GetDistance() {
        return m_distance;
    }

    public String GetLastPriceUpdate() {
        return m_lastPriceUpdate;
    }

    public double GetLng() {
        return m_lng;
    }

    public double GetLat() {
        return m_lat;
    }
}
