/*
 * Fills each list row with one station's name, street, city, distance, price and last update date,
 * turning HTML-escaped text from the service into plain text. Rows are recycled: getView inflates
 * the row layout only when no old view is offered, then sets every field from the station at that
 * position.
 */
package com.lanlarel.LPGStationFinder.Data;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlarel.LPGStationFinder.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

// extends a standard array adapter
public class ResultsAdapter extends ArrayAdapter<Station> {

    private ArrayList<Station> m_stations;

    public ResultsAdapter(Context context, int textViewResourceId, ArrayList<Station> stations) {
        super(context, textViewResourceId, stations);
        // Holds the same list given to the base adapter, so getView reads stations by position
        // directly from it.
        this.m_stations = stations;
    }

    // manual fill the views if it's necessary
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Station station;

        // Inflating only when convertView is null lets the list reuse rows that scrolled away; for
        // a non-null station every field is set again below, so no old text remains.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row, null);
        }

        station = m_stations.get(position);
        if (station != null) {
            TextView txtName = (TextView) v.findViewById(R.id.txtName);
            String name = Html.fromHtml(station.GetName()).toString();
            txtName.setText(name);

            TextView txtStreet = (TextView) v.findViewById(R.id.txtStreet);
            String street = Html.fromHtml(station.GetStreet()).toString();
            txtStreet.setText(street);

            TextView txtCity = (TextView) v.findViewById(R.id.txtCity);
            String city = Html.fromHtml(station.GetCity()).toString();
            txtCity.setText(city);

            TextView txtDistance = (TextView) v.findViewById(R.id.txtDistance);
            String distance = Html.fromHtml(station.GetDistance()).toString() + " km";
            txtDistance.setText(distance);

            TextView txtPrice = (TextView) v.findViewById(R.id.txtPrice);
            String price = station.GetPrice();

            // A price of "0" means no price is known and shows as an empty field; any other price
            // gets " EUR" appended.
            if ("0".equals(price)) {
                price = "";
            } else {
                price = Html.fromHtml(station.GetPrice()).toString() + " EUR";
            }
            txtPrice.setText(price);

            TextView txtLastUpdate = (TextView) v.findViewById(R.id.txtLastUpdate);
            String lastPriceUpdate = station.GetLastPriceUpdate();
            // An all-zero timestamp marks a price that was never updated and is shown blank.
            if ("0000-00-00 00:00:00".equals(lastPriceUpdate)) {
                lastPriceUpdate = "";
            } else {
                try {
                    try {

                        // The stored timestamp is parsed as year-month-day with a time, then shown
                        // as a medium-length date in the device's default locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        Date stDate = formatter.parse(lastPriceUpdate);
                        GregorianCalendar calendar = new GregorianCalendar();
                        calendar.setTime(stDate);
                        DateFormat out = DateFormat.getDateInstance(DateFormat.MEDIUM);
                        lastPriceUpdate = out.format(calendar.getTime());
                    } catch (ParseException e) {
                        // If parsing fails, the message is printed and the raw timestamp text is
                        // shown unchanged; any other exception blanks the field instead.
                        System.out.println("Exception :" + e);
                    }
                } catch (Exception ex) {
                    lastPriceUpdate = "";
                }
            }


            txtLastUpdate.setText(lastPriceUpdate);
        }
        return v;
    }
}
