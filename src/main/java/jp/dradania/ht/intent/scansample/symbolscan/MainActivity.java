/*
 * Shows one screen that drives a barcode scanner service only through broadcast intents and
 * displays what it reads. onCreate builds the ScannerLibrary, registers ScanResultReceiver for the
 * result broadcast and wires three switches, each of which turns one symbology ID on or off.
 * onResume opens the scanner and pushes a full configuration, and onPause closes it again. Results
 * arrive at the static receiver, which writes the decoded text, symbology name and length into
 * three text views kept in static fields.
 */
package jp.dradania.ht.intent.scansample.symbolscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

public class MainActivity extends AppCompatActivity {

    /**
     * These are static so that ScanResultReceiver, a static nested class with no activity
     * reference, can update the views; onDestroy clears them.
     */
    static private TextView mTextView1, mTextView2, mTextView3	;
    static private Switch mSwitch1, mSwitch2, mSwitch3;
    static private ScannerLibrary mScanLib = null ;
    static private ScanResultReceiver mScanResultReceiver;

    /**
     * Recreates the shared static instance if onDestroy has nulled it, so listener and lifecycle
     * calls never get null.
     */
    private ScannerLibrary getmScanLib() {
        if ( mScanLib == null ) { mScanLib = new ScannerLibrary( this ); }
        return mScanLib;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Create Scanner Library
        mScanLib = new ScannerLibrary( this );

        // Receiver
        mScanResultReceiver = new ScanResultReceiver();

        // The receiver is registered here and unregistered only in onDestroy, so result broadcasts
        // still reach it while the activity is paused, even though the scanner is closed then.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("casio.intent.action.BROADCAST" );
        registerReceiver( mScanResultReceiver, mIntentFilter);

        // For GUI
        mTextView1 = findViewById(R.id.textView1);
        mTextView2 = findViewById(R.id.textView2);
        mTextView3 = findViewById(R.id.textView3);

        // Switch 1 drives symbology ID 10, switch 2 drives ID 21 and switch 3 drives ID 20,
        // matching the IDs enabled in onResume.
        mSwitch1 = findViewById(R.id.switch1);
        mSwitch2 = findViewById(R.id.switch2);
        mSwitch3 = findViewById(R.id.switch3);

        // The listener runs after the switch has changed, by touch, drag, key or accessibility
        mSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A switch turned off disables its symbology, one turned on enables it.
                if (!isChecked) {
                    getmScanLib().setSymbologyEnable( 10, ScannerLibrary.SCAN_SYMBOLOGY_DISABLE );
                } else {
                    getmScanLib().setSymbologyEnable( 10, ScannerLibrary.SCAN_SYMBOLOGY_ENABLE );
                }
            }
        });

        mSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    getmScanLib().setSymbologyEnable( 21, ScannerLibrary.SCAN_SYMBOLOGY_DISABLE );
                } else {
                    getmScanLib().setSymbologyEnable( 21, ScannerLibrary.SCAN_SYMBOLOGY_ENABLE );
                }
            }
        });

        mSwitch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    getmScanLib().setSymbologyEnable( 20, ScannerLibrary.SCAN_SYMBOLOGY_DISABLE );
                } else {
                    getmScanLib().setSymbologyEnable( 20, ScannerLibrary.SCAN_SYMBOLOGY_ENABLE );
                }
            }
        });


    }

    /**
     * This runs on every return to the foreground, so the whole configuration is sent again each
     * time, and any switch the user turned off earlier is enabled again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Scanner on
        getmScanLib().openScanner();

        // Initialize all setting
        getmScanLib().setDefaultAll();

        // Disable all Symbology
        getmScanLib().setSymbologyEnable( 99, ScannerLibrary.SCAN_SYMBOLOGY_DISABLE );

        // Enable the symbologies of the three switches
        getmScanLib().setSymbologyEnable( 10, ScannerLibrary.SCAN_SYMBOLOGY_ENABLE );

        getmScanLib().setSymbologyEnable( 21, ScannerLibrary.SCAN_SYMBOLOGY_ENABLE );

        getmScanLib().setSymbologyEnable( 20, ScannerLibrary.SCAN_SYMBOLOGY_ENABLE );

        // 3 seconds time out
        getmScanLib().setTriggerKeyTimeout( 3000 );

        // Set scan data to broadcast
        getmScanLib().setOutputType(ScannerLibrary.SCAN_OUTPUTTYPE_BROADCAST);

        // Show switch data
        mSwitch1.setChecked(true);
        // setChecked calls the listener only when the state actually changes. A switch that was
        // off therefore sends a second enable for its ID, while one already on sends nothing.
        mSwitch2.setChecked(true);
        mSwitch3.setChecked(true);

    }

    @Override
    protected void onPause() {
        // Closing before super.onPause mirrors opening after super.onResume, so the scanner stays
        // open only while the activity is in the foreground.
        getmScanLib().closeScanner();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate; the static references are then cleared so they
        // stop holding the destroyed activity's views and context.
        unregisterReceiver( mScanResultReceiver );

        mScanLib = null ;
        mTextView1 = mTextView2 = mTextView3 = null ;
        mSwitch1 = mSwitch2 = mSwitch3 = null ;

        super.onDestroy();
    }

    public static class ScanResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops any other action; the filter registered in onCreate admits only this one.
            if (!intent.getAction().equals("casio.intent.action.BROADCAST")) return;

            byte[] data = intent.getByteArrayExtra( "value" );
            // A missing length extra defaults to 0, which sends control to the branch that blanks
            // all three views.
            int length = intent.getIntExtra( "length", 0);
            String symbologyName = intent.getStringExtra("symbologyName");

            String read_data = null ;

            if ( length > 0 ) {
                try {
                    // The whole byte array is decoded, not only its first length bytes; Java
                    // guarantees UTF-8 support, but the checked exception must still be caught.
                    read_data = new String(data,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                mTextView1.setText( read_data ) ;
                // For example, a broadcast with length 12 shows "12" here, beside the decoded text
                // and the symbology name.
                mTextView3.setText( String.valueOf( length ) ) ;
                mTextView2.setText( symbologyName ) ;

            } else {
                mTextView1.setText("" ) ;
                mTextView2.setText("" ) ;
                mTextView3.setText("" ) ;
            }
        }
    }
}
