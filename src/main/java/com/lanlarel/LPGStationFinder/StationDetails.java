/*
 * Shows the station stored in DataFetcher.CurrentStation and lets the user act on its LPG price. A
 * price string of "0" marks a station without a price, and then only a button to enter one via
 * UpdatePrice is shown. For any other price the user is asked whether the shown price is still
 * right. Yes starts the inherited task, which resubmits that price through DataFetcher.UpdatePrice
 * on a worker thread and reports the result with a toast, while No opens UpdatePrice. The options
 * menu sends plain-text feedback about the station, and the ad slot switches between a local
 * WebView page and an AdView, as in Results.
 */
package com.lanlarel.LPGStationFinder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.lanlarel.LPGStationFinder.Data.DataFetcher;

import java.io.IOException;

public class StationDetails extends ProgressDialogActivity implements AdListener{
	//--members--------
	private TextView txtName;
	private TextView txtStreet;
	private TextView txtCity;
	private TextView txtPrice;
	private TextView txtPhone;
	private TextView txtDetails;
	private TextView txtLastPriceUpdate;
	/**
	 * Written by the worker in doLongRunnginTask and read in onLongRunningTaskFinished; each
	 * successful submit resets it to false.
	 */
	private Boolean m_exceptionOccured=false;
    private AdView _adView;
    private WebView _webview;
	//-----------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restarted process has lost CurrentStation, so the screen closes instead of showing it.
		if(DataFetcher.CurrentStation == null)
		{
			finish();
			return;
		}
		setContentView(R.layout.stationdetails);
		
		_webview = (WebView) this.findViewById(R.id.webview);
		_webview.getSettings().setJavaScriptEnabled(true);
		_webview.loadUrl("file:///android_asset/ads.html");
		_webview.setVisibility(View.VISIBLE);
				
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
		
		_adView = (AdView) this.findViewById(R.id.ad);
		_adView.setAdListener(this);

		_adView.setVisibility(View.GONE);
		_adView.loadAd(adRequest);
		
		txtName 		 	= (TextView) findViewById(R.id.txtName);		
		txtStreet			= (TextView) findViewById(R.id.txtStreet);
		txtCity				= (TextView) findViewById(R.id.txtCity);
		txtPhone			= (TextView) findViewById(R.id.txtPhone);
		txtDetails			= (TextView) findViewById(R.id.txtDetails);
		txtPrice		 	= (TextView) findViewById(R.id.txtPrice);
		txtLastPriceUpdate  = (TextView) findViewById(R.id.txtLastPriceUpdate);
		
		// The price is read once and used both for the label and for the "0" check below.
		String price = DataFetcher.CurrentStation.GetPrice();
		
		// Name, street, city, phone and comment are rendered with Html.fromHtml, while price and
		// last update are shown as plain text; for example, a price "0.65" is shown as "0.65 EUR".
		txtName.setText(Html.fromHtml(DataFetcher.CurrentStation.GetName()));
		txtStreet.setText(Html.fromHtml(DataFetcher.CurrentStation.GetStreet()));
		txtCity.setText(Html.fromHtml(DataFetcher.CurrentStation.GetCity()));
		txtPhone.setText(Html.fromHtml(DataFetcher.CurrentStation.GetPhone()));
		txtDetails.setText(Html.fromHtml(DataFetcher.CurrentStation.GetComment()));
		txtPrice.setText(price + " EUR");
		txtLastPriceUpdate.setText(DataFetcher.CurrentStation.GetLastPriceUpdate());

		LinearLayout layNoPriceYet = (LinearLayout)findViewById(R.id.layNoPriceYet);
		LinearLayout layPriceInfo = (LinearLayout)findViewById(R.id.layPriceInfo);
		LinearLayout layPriceSet = (LinearLayout)findViewById(R.id.layPriceSet);

		// Only the exact string "0" selects the no-price layout; any other value, such as "0.00",
		// selects the price layout.
		if ("0".equals(price)) {
			layNoPriceYet.setVisibility(View.VISIBLE);
			layPriceInfo.setVisibility(View.GONE);
			layPriceSet.setVisibility(View.GONE);
			
			Button btnInsertPrice = (Button) findViewById(R.id.btnInsertPrice);
			btnInsertPrice.setOnClickListener(new View.OnClickListener() 
			{		
				public void onClick(View v) 
				{
			    	Intent intent = new Intent(StationDetails.this, UpdatePrice.class);
			    	startActivity(intent);
		    	}
			});
		} else {			
			layNoPriceYet.setVisibility(View.GONE);
			layPriceInfo.setVisibility(View.VISIBLE);
			layPriceSet.setVisibility(View.VISIBLE);
			
			// Yes confirms the shown price without editing it, so the task sends the station's
			// loaded id and price unchanged.
			Button btnYes = (Button) findViewById(R.id.btnYes);
			btnYes.setOnClickListener(new View.OnClickListener() 
			{		
				public void onClick(View v) 
				{
					StartLongRunngingTask();				
		    	}
			});
			
			Button btnNo = (Button) findViewById(R.id.btnNo);
			btnNo.setOnClickListener(new View.OnClickListener() 
			{		
				public void onClick(View v) 
				{
			    	Intent intent = new Intent(StationDetails.this, UpdatePrice.class);
			    	startActivity(intent);
		    	}
			});
		}
	}	

	@Override
	protected void doLongRunnginTask() 
	{
		try
		{
			// Only IOException counts as a failure; the success toast appears whenever UpdatePrice
			// returns normally.
			DataFetcher.UpdatePrice(DataFetcher.CurrentStation.GetId(), DataFetcher.CurrentStation.GetPrice());
			m_exceptionOccured = false;
		}
		catch(IOException exIO)
		{
			m_exceptionOccured = true;
		}	
	}
	
	/* (non-Javadoc)
	 * @see com.lanlarel.LPGStationFinder.ProgressDialogActivity#onLongRunningTaskFinished()
	 */
	protected void onLongRunningTaskFinished()
	{
		if(m_exceptionOccured)
		{
			Toast toast = Toast.makeText(this, R.string.UpdatePrice_PriceUpdateFailedMsg, Toast.LENGTH_LONG);			
			toast.show();
		}
		else
		{
			Toast toast = Toast.makeText(this, R.string.UpdatePrice_PriceUpdateSucceededMsg, Toast.LENGTH_LONG);		
			toast.show();
		}
	}

    @Override
    public void onDismissScreen(Ad arg0) {
            
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.station_details_menu, menu);
    return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
        switch (item.getItemId()) {
            case R.id.btnFeedback:                        
                // Subject and body are built from CurrentStation's city, name, street and ZIP, and
                // createChooser lets the user pick the sending app.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Neuigkeiten zur Tankstelle in " + DataFetcher.CurrentStation.GetCity());
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,DataFetcher.CurrentStation.GetName() + " " + DataFetcher.CurrentStation.GetStreet()+ " " + DataFetcher.CurrentStation.GetZip() + " " +DataFetcher.CurrentStation.GetCity());
                startActivity(Intent.createChooser(emailIntent, "Neuigkeiten senden ..."));           
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) 
	{
		// A failed ad request hides the AdView again and brings back the local page.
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
		// A received ad replaces the local page in the slot.
		_webview.setVisibility(View.GONE);
		_adView.setVisibility(View.VISIBLE);		
	}
}
