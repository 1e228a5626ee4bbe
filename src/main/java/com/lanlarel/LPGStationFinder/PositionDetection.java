/*
 * Start screen that finds the user's position, either from a device location provider or, via
 * EnterAdress, from a typed address, and then opens Results. onCreate first fills the static
 * DeviceInfo fields with the app version and Android ID if they are still empty. The GPS button
 * registers this activity as LocationListener and starts the inherited task, whose worker thread
 * polls m_hasPositionFound until onLocationChanged sets it or 30 seconds pass. Coordinates reach
 * Results through DataFetcher.Latitude and Longitude.
 */
package com.lanlarel.LPGStationFinder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.lanlarel.LPGStationFinder.Data.DataFetcher;
import com.lanlarel.LPGStationFinder.Data.DeviceInfo;

import java.util.Date;

/**
 * Diese Klasse stellt eine Activity dar, welche eine automatische
 * Positionserkennung durchfuehrt. 
 *
 */
public class PositionDetection extends ProgressDialogActivity implements LocationListener
{	  
	//--members--------
	private Button btnPositionDetectionGPS;
	private Button btnPositionDetectionAdress;
	private LocationManager m_locationManager;
	
	/**
	 * This is null until the GPS button is first pressed; the click handler sets it to false
	 * before the worker starts, so the polling loop never unboxes null.
	 */
	private Boolean m_hasPositionFound;
	/**
	 * The 30-second timeout in doLongRunnginTask is measured from this moment.
	 */
	private Date m_startTime;
	//-----------------
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.positiondetection);		
		setTitle(R.string.PositionDetectionActivity_Title);
		
		// A failing package lookup is swallowed and just leaves AppVersion unset.
		if(DeviceInfo.AppVersion == null || "".equals(DeviceInfo.AppVersion))
		{
			try
			{
				PackageInfo pi = this.getPackageManager().getPackageInfo("com.lanlarel.lpgstationfinder", 0);
				DeviceInfo.AppVersion = pi.versionName;
			}
			catch(Exception e)
			{
				
			}
		}
		if(DeviceInfo.DeviceId == null || "".equals(DeviceInfo.DeviceId))
			DeviceInfo.DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
		btnPositionDetectionGPS		= (Button) findViewById(R.id.btnPositionDetectionGPS);
		btnPositionDetectionAdress 	= (Button) findViewById(R.id.btnPositionDetectionAdress);
		
		btnPositionDetectionGPS.setOnClickListener (new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Updates are requested at most every 60 000 ms or 1000 m, but onLocationChanged
				// unregisters after the first fix, so only that one is used.
				int updateIntervalInMs = 1000 * 60;
				float updateDistanceInMeters = 1000;
				
				Criteria criteria = new Criteria();
		        criteria.setPowerRequirement(Criteria.POWER_LOW);
		        criteria.setAccuracy(Criteria.ACCURACY_FINE);
		        criteria.setAltitudeRequired(false);
		        criteria.setBearingRequired(false);
		        criteria.setCostAllowed(true);
		        criteria.setSpeedRequired(false);
		    
		        m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		        // Passing false lets getBestProvider choose a provider even if it is currently
		        // disabled.
		        String providerName = m_locationManager.getBestProvider(criteria, false);
		        m_locationManager.requestLocationUpdates(providerName, updateIntervalInMs, updateDistanceInMeters, PositionDetection.this);
		        
		        m_startTime = new Date();
		        m_hasPositionFound = false;
			    		    		    	
		    	StartLongRunngingTask();
			}
		});
		
       btnPositionDetectionAdress.setOnClickListener(new View.OnClickListener() 
       {		
			public void onClick(View v) 
			{
		    	Intent intent = new Intent(v.getContext(), EnterAdress.class);
		    	startActivity(intent);
	    	}
		});
	}	
	
	/*
	 * Methode wird aufgerufen wenn eine neue Positiosninformation bzgl. des GPS Stati vorliegen
	 */
	public void onLocationChanged(Location location) 
	{
		// Stores the first fix and unregisters the listener; the flag it sets ends the polling
		// loop on the worker thread.
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		DataFetcher.Longitude = lng;
		DataFetcher.Latitude = lat;
		m_hasPositionFound = true;
		m_locationManager.removeUpdates(PositionDetection.this);
	}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	public void onProviderDisabled(String provider)
	{
		m_locationManager.removeUpdates(PositionDetection.this);
	}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	public void onProviderEnabled(String provider)
	{
		m_locationManager.removeUpdates(PositionDetection.this);
	}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	
	}
	
	/* (non-Javadoc)
	 * @see com.lanlarel.LPGStationFinder.ProgressDialogActivity#doLongRunnginTask()
	 */
	protected void doLongRunnginTask() 
	{
		while(true)
		{
			Date now = new Date();
			// Example: with no fix, checks run every 500 ms, and the first one after more than 30
			// 000 ms (about 30.5 s in) ends the loop with the flag still false.
			long milliSeconds = now.getTime() - m_startTime.getTime();
			if(m_hasPositionFound || milliSeconds > 1000 * 30)
				break;			
			try 
			{
				Thread.sleep(500);
			} 
			catch (InterruptedException e) 
			{				
				e.printStackTrace();
			} 
		}
	}

	/* (non-Javadoc)
	 * @see com.lanlarel.LPGStationFinder.ProgressDialogActivity#onLongRunningTaskFinished()
	 */
	protected void onLongRunningTaskFinished() 
	{
		try
		{
			if(!m_hasPositionFound)
			{
				// On timeout the listener is removed, so a late fix cannot arrive after the error
				// dialog is shown.
				m_locationManager.removeUpdates(this);
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);			
				alertBuilder.setMessage(R.string.PostitionDetectionError);
				alertBuilder.setPositiveButton(R.string.btnUpdateSucceededMsg, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
				alertBuilder.show();
			}
			else
			{
		    	Intent intent = new Intent(this, Results.class);
		    	startActivity(intent);
			}
		}
		catch(Exception ex) {}			
	}
}
