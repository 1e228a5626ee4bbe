/*
 * Loads the station list with DataFetcher.GetStations on a worker thread as soon as the activity
 * is created, then binds DataFetcher.Stations to the list through ResultsAdapter. Tapping a row
 * stores that Station in DataFetcher.CurrentStation, which StationDetails reads. The ad slot shows
 * a local HTML page in a WebView until the AdView reports an ad, and that page comes back if a
 * later request fails.
 */
package com.lanlarel.LPGStationFinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.lanlarel.LPGStationFinder.Data.DataFetcher;
import com.lanlarel.LPGStationFinder.Data.ResultsAdapter;
import com.lanlarel.LPGStationFinder.Data.Station;

public class Results extends ProgressDialogActivity implements AdListener
{
	private ListView m_results;		
	private AdView _adView;
	private WebView _webview;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results);		
		
		_webview = (WebView) this.findViewById(R.id.webview);
		_webview.getSettings().setJavaScriptEnabled(true);
		_webview.loadUrl("file:///android_asset/ads.html");
		_webview.setVisibility(View.VISIBLE);
		
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
		
		_adView = (AdView) this.findViewById(R.id.ad);
		_adView.setAdListener(this);
		// The AdView stays hidden until onReceiveAd, so by default the WebView fills the ad slot.
		_adView.setVisibility(View.GONE);
		_adView.loadAd(adRequest);
		
		m_results = (ListView) this.findViewById(R.id.lstResult);
		
		StartLongRunngingTask();
	}
	
	/* (non-Javadoc)
	 * @see com.lanlarel.LPGStationFinder.ProgressDialogActivity#doLongRunnginTask()
	 */
	protected void doLongRunnginTask() 
	{
		// Runs on the worker thread; the list is later built from whatever GetStations leaves in
		// DataFetcher.Stations.
		DataFetcher.GetStations();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.results_menu, menu);
	    return true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch (item.getItemId()) 
	    {
	        // The two menu entries open AddStation or StationMap; other items fall through to the
	        // default handling.
	        case R.id.btnNewStation:
	            Intent myIntent = new Intent(this, AddStation.class);
	            startActivity(myIntent);
	            return true;
	            
	        case R.id.btnShowMap:
	        	Intent intent = new Intent(this, StationMap.class);
		    	startActivity(intent);
	            return true;	            
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/* (non-Javadoc)
	 * @see com.lanlarel.LPGStationFinder.ProgressDialogActivity#onLongRunningTaskFinished()
	 */
	protected void onLongRunningTaskFinished() 
	{
		// The click listener is attached only after loading, so a row can be tapped only once the
		// adapter exists.
		m_results.setAdapter(new ResultsAdapter(this, R.layout.row, DataFetcher.Stations));
		
		m_results.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
			{
				// CurrentStation must be set before startActivity, because StationDetails reads it
				// in onCreate and finishes itself if it is null.
				ShowProgressDialog();
				
				DataFetcher.CurrentStation = (Station)parent.getItemAtPosition(position);
				Intent myIntent = new Intent(view.getContext(), StationDetails.class);
		        startActivity(myIntent);
		        
		        DismissProgressDialog();
			}
		});
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) 
	{
		// When a request fails, the local page is reloaded and takes the slot back from the
		// AdView.
		_webview.loadUrl("file:///android_asset/ads.html");
		_webview.setVisibility(View.VISIBLE);
		_adView.setVisibility(View.GONE);		
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) 
	{		
		_webview.setVisibility(View.GONE);
		_adView.setVisibility(View.VISIBLE);
		
	}
}
