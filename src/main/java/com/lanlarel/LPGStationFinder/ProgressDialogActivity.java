package com.lanlarel.LPGStationFinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Base for screens that run one blocking operation. It shows a loading dialog, runs
 * doLongRunnginTask on a new thread, then posts back to the UI thread.
 */
public abstract class ProgressDialogActivity extends Activity
{
	//--members--------
	private Handler m_handler = new Handler();
	private ProgressDialog m_progressDialog;
	private Thread m_workerThread;
	//-----------------

	/**
	 * Erzeugt einen neuen Thread innerhalb eines ueber diese Activity
	 * gestarteten Ladedialoges und ruft anschliessend die Methode
	 * doLongRunnginTask auf 
	 */
	public void StartLongRunngingTask()
	{
		// Each call shows a new dialog and starts a new thread.
		ShowProgressDialog();
		m_workerThread = new Thread()
		{
			public void run() 
			{
				doLongRunnginTask();
				// m_handler was created along with the activity on the UI thread, so the posted
				// Runnable runs there, where dialogs and views may be touched.
				m_handler.post(m_updateActivity);
			}
		};
		m_workerThread.start();
	}

	/**
	 * Ein Runnable welches den Ladendialog zerstoert und anschliessend
	 * die Methode onLongRunningTaskFinished aufruft
	 */
	private Runnable m_updateActivity = new Runnable()
	{
		public void run() 
		{						
			DismissProgressDialog();
			// The loading dialog is dismissed first so that any dialog the subclass shows is not
			// hidden behind it.
			onLongRunningTaskFinished();
		}		 
	};

	/**
	 * Zeigt einen Ladedialog an
	 */
	public void ShowProgressDialog()
	{
		String loadingMessage = getResources().getString(R.string.loadingMessage);
		m_progressDialog = ProgressDialog.show(this, "", loadingMessage);
	}	
	
	/*
	 * Schliesst den ueber diese Activity angezeigten Ladedialog
	 */
	public void DismissProgressDialog()
	{
		try
		{
			// Exceptions from dismissing, for example when no dialog was shown, are swallowed.
			m_progressDialog.dismiss();
		}
		catch(Exception e){}
	}
	
	/**
	 * Methode die das Ausfuehren von langlaufenden Operationen uebernimmt.
	 * Diese Methode muss in der Ableseteten Klasse ueberschrieben werden.
	 */
	protected abstract void doLongRunnginTask();
	
	/**
	 * Methode die nach Ausfuehrung der langlaufenden Operation in doLongRunningTask
	 * ausgefuehrt werden kann. Die Methode muss in der Ableseteten Klasse ueberschrieben
	 * werden.
	 */
	protected abstract void onLongRunningTaskFinished();
}
