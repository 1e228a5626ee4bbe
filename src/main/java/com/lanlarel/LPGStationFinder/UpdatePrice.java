/*
 * Lets the user change the price of DataFetcher.CurrentStation with four digit buttons, one before
 * and three after the decimal point, each picking its digit from a shared list dialog. The buttons
 * start from the station's current price. Pressing Enter joins them into a new price text and,
 * unless it is all zeros, runs the upload as the base class's long-running task. doLongRunnginTask
 * sends the price and records whether an IOException occurred, and onLongRunningTaskFinished then
 * shows a failure toast or a success dialog that closes the screen.
 */
package com.lanlarel.LPGStationFinder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.LPGStationFinder.Data.DataFetcher;

import java.io.IOException;

public class UpdatePrice extends ProgressDialogActivity {
    private Button m_btnFirst;
    private Button m_btnSecond;
    private Button m_btnThird;
    private Button m_btnFourth;
    private TextView m_txtOldPrice;
    private Button m_btnEnterPrice;

    /**
     * Built from the four buttons on Enter and read by doLongRunnginTask, so it must be set before
     * the task starts.
     */
    private String m_newPrice = "";

    private ListView m_intPicker;
    private Dialog m_intPickerDialog;
    /**
     * Remembers which digit button opened the picker, so the item click handler knows which button
     * to update; the dialog and list are shared by all four buttons.
     */
    private Button m_lastPressedButton;
    /**
     * Set by doLongRunnginTask and read by onLongRunningTaskFinished to choose between the failure
     * and success messages.
     */
    private Boolean m_hasExceptionOccured = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a selected station there is nothing to update, so the activity closes before any
        // view is set up.
        if (DataFetcher.CurrentStation == null) {
            finish();
            return;
        }
        setContentView(R.layout.updateprice);

        m_btnFirst = (Button) findViewById(R.id.btnFirst);
        m_btnSecond = (Button) findViewById(R.id.btnSecond);
        m_btnThird = (Button) findViewById(R.id.btnThird);
        m_btnFourth = (Button) findViewById(R.id.btnFourth);

        m_intPickerDialog = new Dialog(this);
        m_intPickerDialog.setContentView(R.layout.int_picker);
        m_intPicker = (ListView) m_intPickerDialog.findViewById(R.id.lstDigits);

        // The picker's adapter and click handler are replaced on every press, so the list always
        // shows the digit set for the button pressed: digitsBefore for the first button,
        // digitsAfter for the other three.
        View.OnClickListener beforeOnClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                m_lastPressedButton = (Button) view;
                String[] digits = getResources().getStringArray(R.array.digitsBefore);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(UpdatePrice.this, android.R.layout.simple_list_item_1, digits);
                m_intPicker.setAdapter(adapter);
                m_intPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String digit = parent.getAdapter().getItem(position).toString();
                        m_lastPressedButton.setText(digit);
                        m_intPickerDialog.dismiss();
                    }
                });
                m_intPickerDialog.show();
            }
        };

        View.OnClickListener afterOnClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                m_lastPressedButton = (Button) view;
                String[] digits = getResources().getStringArray(R.array.digitsAfter);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(UpdatePrice.this, android.R.layout.simple_list_item_1, digits);
                m_intPicker.setAdapter(adapter);
                m_intPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String digit = parent.getAdapter().getItem(position).toString();
                        m_lastPressedButton.setText(digit);
                        m_intPickerDialog.dismiss();
                    }
                });
                m_intPickerDialog.show();
            }
        };

        m_btnFirst.setOnClickListener(beforeOnClickListener);
        m_btnSecond.setOnClickListener(afterOnClickListener);
        m_btnThird.setOnClickListener(afterOnClickListener);
        m_btnFourth.setOnClickListener(afterOnClickListener);

        m_txtOldPrice = (TextView) findViewById(R.id.txtOldPrice);
        m_btnEnterPrice = (Button) findViewById(R.id.btnEnterPrice);

        // The current price is split by character position across the four buttons.
        String currentPrice = DataFetcher.CurrentStation.GetPrice();
        m_btnFirst.setText(getFirst(currentPrice));
        m_btnSecond.setText(getSecond(currentPrice));
        m_btnThird.setText(getThird(currentPrice));
        m_btnFourth.setText(getFourth(currentPrice));
        m_txtOldPrice.setText(currentPrice);

        m_btnEnterPrice.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // For buttons showing 0, 7, 5 and 9 this yields "0.759".
                        m_newPrice =   m_btnFirst.getText() + "." + m_btnSecond.getText()
                                + m_btnThird.getText() + m_btnFourth.getText();

                        // A price of "0.000" is rejected with a toast and nothing is sent.
                        if(!"0.000".equals(m_newPrice))
                            StartLongRunngingTask();
                        else
                        {
                            Toast toast = Toast.makeText(UpdatePrice.this, R.string.UpdatePrice_EmptyPrice, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                }
        );
    }

    private CharSequence getFirst(String currentPrice) {
        // Index 0 is the digit before the separator; getSecond, getThird and getFourth read
        // indices 2, 3 and 4, skipping the separator at index 1. Missing positions default to "0",
        // so "1.5" gives 1, 5, 0, 0.
        return (currentPrice.length() > 0)? currentPrice.substring(0,1): "0";
    }

    private CharSequence getSecond(String currentPrice) {
        return (currentPrice.length() > 2)? currentPrice.substring(2,3): "0";
    }

    private CharSequence getThird(String currentPrice) {
        return (currentPrice.length() > 3)? currentPrice.substring(3,4): "0";
    }

    private CharSequence getFourth(String currentPrice) {
        return (currentPrice.length() > 4)? currentPrice.substring(4,5): "0";
    }

    @Override
    protected void doLongRunnginTask() {
        try {
            DataFetcher.UpdatePrice(DataFetcher.CurrentStation.GetId(), m_newPrice);
            // Only IOException is caught, and the flag is reset on success, so a retry after a
            // failure reports correctly.
            m_hasExceptionOccured = false;
        } catch (IOException e) {
            m_hasExceptionOccured = true;
        }
    }

    @Override
    protected void onLongRunningTaskFinished() {
        if (m_hasExceptionOccured) {
            // On failure only a toast is shown, and the activity stays open with the chosen
            // digits.
            Toast toast = Toast.makeText(this, R.string.UpdatePrice_PriceUpdateFailedMsg, Toast.LENGTH_LONG);
            toast.show();
        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage(R.string.UpdatePrice_PriceUpdateSucceededMsg);
            alertBuilder.setPositiveButton(
                    R.string.btnUpdateSucceededMsg,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the success dialog closes the update screen.
                            finish();
                        }
                    }
            );
            alertBuilder.show();
        }
    }
}
