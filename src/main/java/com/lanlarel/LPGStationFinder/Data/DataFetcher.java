/*
 * Turns address parts into coordinates, and coordinates into a list of nearby stations, by calling
 * a web service over HTTP and parsing its JSON replies; it also submits new stations and prices.
 * All state is static and shared. Callers fill Country, City, Zip and Street and call GetCoords,
 * which stores Longitude, Latitude and Adress. Only after that should they call GetStations, which
 * refills Stations from those coordinates. Every request URL passes through extendUrl to add
 * device parameters and is fetched as text by readPage, and GetMapUrl and the map screen read the
 * same coordinate fields.
 */
package com.lanlarel.LPGStationFinder.Data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This class handles data fetching
public class DataFetcher {
    /**
     * Address parts read by GetCoords; an empty string leaves that part out of the query.
     */
    public static String Country;
    public static String City;
    public static String Zip;
    public static String Street;
    public static String Adress;
    /**
     * Written only by getLocation; until a lookup succeeds they keep the default 0.0, which
     * GetStations and GetMapUrl would then use.
     */
    public static double Longitude;
    public static double Latitude;
    public static Station CurrentStation;

    /**
     * GetStations clears and refills this list in place rather than replacing it.
     */
    public static ArrayList<Station> Stations = new ArrayList<Station>();

    // URL of the used web services
    private static final String BaseUrl = "http://www.lpg-locator.example/";


    // get a geocode for an adress
    private static Adress getLocation(String result) throws JSONException {
        String adress =  "";
        double lng =  0.0;
        double lat =  0.0;

        Adress location = null;

        try
        {
        // Only the first entry of the Placemark array is used; a missing key or an empty array
        // throws and lands in the catch below.
        JSONObject json = new JSONObject(result);

        JSONObject placemarks = json.getJSONArray("Placemark").getJSONObject(0);

        adress = placemarks.getString("address");

        JSONArray coordinates = placemarks.getJSONObject("Point").getJSONArray("coordinates");

        // The coordinates array holds longitude first and latitude second.
        lng = coordinates.getDouble(0);
        lat = coordinates.getDouble(1);

        // The shared fields are updated only after every value has parsed, so a failed lookup
        // leaves the previous coordinates in place.
        Longitude = lng;
        Latitude = lat;
        Adress = adress;
        location = new Adress(adress, lng, lat);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // Any failure, not only a JSON error, reaches the caller as a JSONException after its
            // stack trace is printed.
            throw new JSONException(ex.toString());
        }

        return location;
    }

    // get coordinates for an given adress
    public static String GetCoords() throws IOException, JSONException {
        String coordsUrl = "";
        String adress ="";

        // Each non-empty part is URL-encoded and joined to the earlier ones with "+". For example,
        // Country "X", an empty City and Zip, and Street "Main St" give "X+Main+St", because the
        // encoder also turns spaces into "+".
        if(!"".equals(Country)){
            adress += URLEncoder.encode(String.valueOf(Country));
        }

        if(!"".equals(City)) {
            if(("").equals(adress)){
                adress += URLEncoder.encode(String.valueOf(City));
            }
            else{
            adress +="+" + URLEncoder.encode(String.valueOf(City));
            }
        }

        if(!"".equals(Zip)) {
            if(("").equals(adress)){
                adress += URLEncoder.encode(String.valueOf(Zip));
            }
            else{
            adress +="+" + URLEncoder.encode(String.valueOf(Zip));
            }
        }

        if(!"".equals(Street)) {
            if(("").equals(adress)){
                adress += URLEncoder.encode(String.valueOf(Street));
            }
            else{
            adress +="+" + URLEncoder.encode(String.valueOf(Street));
            }
        }


        coordsUrl = BaseUrl + "getCoords.php?q=" + adress;
        coordsUrl = extendUrl(coordsUrl);

        String result = readPage(coordsUrl);
        // The returned Adress is ignored; the call matters for its side effect on Longitude,
        // Latitude and Adress, and any JSONException from it propagates.
        getLocation(result);
        return result;
    }


    // get a list of stations in the near of the current location
    public static String GetStations() {
        // Clearing first means a failed request leaves the list empty, or holding only the
        // stations parsed before an error.
        Stations.clear();

        String result = "";
        // The coordinates are appended in their default double string form, and r is always sent
        // as 199.
        String stationsUrl = BaseUrl + "webos.php?lng=" + DataFetcher.Longitude + "&lat=" + DataFetcher.Latitude + "&r=199";
        stationsUrl = extendUrl(stationsUrl);


        try {
            result = readPage(stationsUrl);
            try {
                JSONObject json = new JSONObject(result);
                JSONArray stations = json.getJSONArray("stations");


                int length = stations.length();


                for (int i = 0; i < length; i++) {
                    // Null entries are skipped. A station missing any field throws JSONException,
                    // which stops the loop but keeps the stations already added.
                    if (!stations.isNull(i)) {


                        JSONObject currentJSONObject = stations.getJSONObject(i);
                        Station currentStation = getStationFromJSON(currentJSONObject);

                        if (currentStation != null) {
                            Stations.add(currentStation);
                        }
                    }
                }

            } catch (JSONException e) {
                // Errors are only printed; the raw response, or an empty string if reading failed,
                // is still returned.
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    // parses a station from JSON data
    private static Station getStationFromJSON(JSONObject jsonObject)
            throws JSONException {

        String id = "";
        String name = "";
        double lng = 0;
        double lat = 0;
        String street = "";
        String city = "";
        String phone = "";
        String comment = "";
        String distance = "";
        String price = "";
        String lastPriceUpdate = "";

        Station station = null;

        // Every field is required, since getString and getDouble throw JSONException when a key is
        // absent, so no partly filled Station is built; a null argument returns null.
        if (jsonObject != null) {

            id = jsonObject.getString("id");
            name = jsonObject.getString("name");
            lng = jsonObject.getDouble("lng");
            lat = jsonObject.getDouble("lat");
            street = jsonObject.getString("street");
            city = jsonObject.getString("city");
            phone = jsonObject.getString("phone");
            // The service uses the short keys c, d, p and lpu for comment, distance, price and
            // last price update.
            comment = jsonObject.getString("c");
            distance = jsonObject.getString("d");
            price = jsonObject.getString("p");
            lastPriceUpdate = jsonObject.getString("lpu");

            station = new Station(id, name, lng, lat, street, city, phone, comment, distance, price, lastPriceUpdate);
        }

        return station;
    }


    // read the content of an website
    private static String readPage(String str) throws IOException {
        String content = "";
        URL uri = null;

        try {
            uri = new URL(str);

            URLConnection ucon = uri.openConnection();
            InputStream is = ucon.getInputStream();
            // Lines are read with a 16384-character buffer and each is re-terminated with "\n", so
            // the returned text ends with a newline whenever the body is not empty.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 16384);


            StringBuffer buff = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buff.append(line).append("\n");
            }
            reader.close();

            content = buff.toString();

        } catch (MalformedURLException e) {

            e.printStackTrace();
        }


        return content;
    }

    // appends the device query parameters to the url
    private static String extendUrl(String str) {
        Locale current = Locale.getDefault();

        // The default locale is appended in its toString form, for example "en_US", next to the
        // device id and app version from DeviceInfo. Because every parameter starts with "&", the
        // input must already contain a "?".
        return str + "&di=" + DeviceInfo.DeviceId
                            + "&l=" + current
                            + "&v=" + DeviceInfo.AppVersion;
    }


    // add a new station
    public static void AddStation(String name, String street, String zip, String city, String country, String price, String adapter) throws IOException {
        // Every field is URL-encoded. The response body is read and discarded, so only an
        // IOException tells the caller that the submission failed.
        String insertUrl = BaseUrl + "webos_us.php?" + "&n=" + URLEncoder.encode(name)
                + "&s=" + URLEncoder.encode(street)
                + "&z=" + URLEncoder.encode(zip)
                + "&c=" + URLEncoder.encode(city)
                + "&p=" + URLEncoder.encode(price)
                + "&co=" + URLEncoder.encode(country)
                + "&a=" + URLEncoder.encode(adapter);
        insertUrl = extendUrl(insertUrl);

        readPage(insertUrl);
    }

    // update the price of an exiting station
    public static void UpdatePrice(String stationId, String price) throws IOException {

        // Uses the same endpoint as AddStation, but sends si and p instead of the station fields.
        String updateUrl = BaseUrl + "webos_us.php?" + "&si=" + stationId + "&p=" + URLEncoder.encode(price);
        updateUrl = extendUrl(updateUrl);

        readPage(updateUrl);
    }

    // get a Url for the static station map
    public static String GetMapUrl() {

        // The box reaches 0.001 degrees on each side of the current point. With Longitude 10.0 and
        // Latitude 50.0 the URL carries ul near 9.999, ur near 10.001, ll near 49.999 and lr near
        // 50.001, plus a fixed z of 12.
        double left = Longitude - 0.001;
        double right = Longitude + 0.001;
        double lower = Latitude - 0.001;
        double upper = Latitude + 0.001;
        int zoom = 12;

        String coordUrl = BaseUrl + "webos_map.php?" + "ul=" + left + "&ur=" + right + "&ll=" + lower + "&lr=" + upper + "&z=" + zoom;
        coordUrl = extendUrl(coordUrl);
        return coordUrl;
    }
}
