/*
 * Collects a new LPG station's name, address, country, price and adapter type from a form and
 * submits it through DataFetcher.AddStation. The OK button calls the inherited
 * StartLongRunngingTask, which shows a progress dialog and runs doLongRunnginTask on a worker
 * thread. The outcome is kept in m_hasExceptionOccured and read in onLongRunningTaskFinished,
 * which ProgressDialogActivity posts back through its Handler once the worker ends. A failure
 * leaves the form open with a toast, while success shows a dialog whose button closes the
 * activity.
 */
package com.lanlarel.LPGStationFinder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanlarel.LPGStationFinder.Data.DataFetcher;

import java.io.IOException;

public class AddStation extends ProgressDialogActivity
{
	//--members--------
	private Boolean m_hasExceptionOccured=false;
	//-----------------
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.addstation);		
		
		// Each spinner preselects the first entry of its resource array, so getSelectedItem in
		// doLongRunnginTask has a value to read.
		Spinner txtStationCountry = (Spinner) findViewById(R.id.txtStationCountry);
		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this, R.array.countries, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtStationCountry.setAdapter(adapter);
		txtStationCountry.setSelection(0);
		
		Spinner txtStationAdapter = (Spinner) findViewById(R.id.txtStationAdapter);
		ArrayAdapter<?> adapterAdapter = ArrayAdapter.createFromResource(this, R.array.adapter, android.R.layout.simple_spinner_item);
		adapterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtStationAdapter.setAdapter(adapterAdapter);
		txtStationAdapter.setSelection(0);
		
		Button btnAddStationOK = (Button) findViewById(R.id.btnAddStationOK);
		btnAddStationOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				StartLongRunngingTask();				
			}
		});		
	}
	
	/* (non-Javadoc)
	 * @see com.lanlarel.LPGStationFinder.ProgressDialogActivity#doLongRunnginTask()
	 */
	protected void doLongRunnginTask()
	{
		// Fields are passed on as raw strings; nothing here validates them or parses the price.
		String stationName			= ((EditText) findViewById(R.id.txtStationName)).getText().toString();
		String stationStreet		= ((EditText) findViewById(R.id.txtStationStreet)).getText().toString();
		String stationZip			= ((EditText) findViewById(R.id.txtStationZip)).getText().toString();
		String stationCity			= ((EditText) findViewById(R.id.txtStationCity)).getText().toString();
		String stationCountry		= ((Spinner) findViewById(R.id.txtStationCountry)).getSelectedItem().toString();
		String price				= ((EditText) findViewById(R.id.txtStationPrice)).getText().toString();
		String stationAdapter       = ((Spinner)findViewById(R.id.txtStationAdapter)).getSelectedItem().toString();
		try
		{
			DataFetcher.AddStation(stationName, stationStreet, stationZip, stationCity, stationCountry, price, stationAdapter);
			m_hasExceptionOccured = false;
		}
		catch(IOException ex)
		{
			m_hasExceptionOccured = true;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lanlarel.LPGStationFinder.ProgressDialogActivity#onLongRunningTaskFinished()
	 */
	protected void onLongRunningTaskFinished()
	{
		if(m_hasExceptionOccured)
		{
			Toast toast = Toast.makeText(this, R.string.AddStation_AddStationFailedMsg, Toast.LENGTH_LONG);
			toast.show();			
		}
		else
		{
			// On success the form stays until the user taps the positive button, which finishes
			// the activity and returns to the previous screen.
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);			
			alertBuilder.setMessage(R.string.UpdatePrice_PriceUpdateSucceededMsg);
			alertBuilder.setPositiveButton(R.string.btnUpdateSucceededMsg, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					finish();	
				}
			});
			alertBuilder.show();
		}		
	}
}
