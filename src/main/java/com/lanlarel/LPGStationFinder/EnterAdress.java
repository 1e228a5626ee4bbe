/*
 * Lets the user type a street, ZIP and city and pick a country, resolves that address to
 * coordinates through DataFetcher, and then opens the results list. The inputs are not passed
 * along directly. They are written to static DataFetcher fields: Country on each spinner change,
 * the rest when OK is pressed. DataFetcher.GetCoords reads these fields on the worker thread
 * started by StartLongRunngingTask. onLongRunningTaskFinished then asks the user to confirm the
 * address stored in DataFetcher.Adress, and only Yes opens Results.
 */
package com.lanlarel.LPGStationFinder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanlarel.LPGStationFinder.Data.DataFetcher;

import java.io.IOException;

import org.json.JSONException;

public class EnterAdress extends ProgressDialogActivity
{
	//--members--------
	private Button btnEnterAdressOK;
	private EditText txtEnterAdressStreet;
	private EditText txtEnterAdressZip;
	private EditText txtEnterAdressCity;
	private Spinner txtEnterAdressCountry;
	private Boolean m_getCoordsSucceded=false;
	//-----------------
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.enteradress);		
		
		txtEnterAdressStreet 		= (EditText) findViewById(R.id.txtEnterAdressStreet);
		txtEnterAdressZip 			= (EditText) findViewById(R.id.txtEnterAdressZip);
		txtEnterAdressCity 			= (EditText) findViewById(R.id.txtEnterAdressCity);
		txtEnterAdressCountry 		= (Spinner) findViewById(R.id.txtEnterAdressCountry);
		
		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this, R.array.countries, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtEnterAdressCountry.setAdapter(adapter);
		txtEnterAdressCountry.setSelection(0);
		// Country is written only from this listener and not in the OK handler, so
		// DataFetcher.Country holds whatever the spinner last reported.
		txtEnterAdressCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				DataFetcher.Country = (String) parent.getItemAtPosition(position);
			}
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}
		});
		
		btnEnterAdressOK = (Button) findViewById(R.id.btnEnterAdressOK);
		btnEnterAdressOK.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The text fields are copied at click time, before the worker starts, so GetCoords
				// sees the values as they were when OK was pressed.
				DataFetcher.City		= txtEnterAdressCity.getText().toString(); 
				DataFetcher.Zip			= txtEnterAdressZip.getText().toString();
				DataFetcher.Street		= txtEnterAdressStreet.getText().toString();
				StartLongRunngingTask();				
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see com.lanlarel.LPGStationFinder.ProgressDialogActivity#doLongRunnginTask()
	 */
	protected void doLongRunnginTask()
	{
		try
		{
			// Success is recorded only when GetCoords returns normally; an IOException or
			// JSONException leaves the flag false, and the error toast follows.
			DataFetcher.GetCoords();
			m_getCoordsSucceded = true;
		}
		catch (IOException e) 
		{
			m_getCoordsSucceded = false;
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			m_getCoordsSucceded = false;
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lanlarel.LPGStationFinder.ProgressDialogActivity#onLongRunningTaskFinished()
	 */
	protected void onLongRunningTaskFinished()
	{
		if(m_getCoordsSucceded)
		{
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(R.string.titlePosition);
			// The question is the localized prompt, a space, and the address string that GetCoords
			// left in DataFetcher.Adress.
			alertBuilder.setMessage(getResources().getString(R.string.lblYourPositionQuestion) + " " + DataFetcher.Adress);
			alertBuilder.setPositiveButton(R.string.btnYes, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) 
	           {
	        	   Intent intent = new Intent(EnterAdress.this, Results.class);
		    	   startActivity(intent);
	           }
	       });
			// No just closes the dialog and keeps the form filled in, so the address can be
			// corrected and submitted again.
			alertBuilder.setNegativeButton(R.string.btnNo, new DialogInterface.OnClickListener() 
			{
		           public void onClick(DialogInterface dialog, int which) 
		           {
		           }
		       });
			alertBuilder.show();
		}
		else
		{
			Toast toast = Toast.makeText(this, R.string.EnterAdress_RequestFailedError, Toast.LENGTH_LONG);
			  toast.show();
		}
	}
}
