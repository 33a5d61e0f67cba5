/*
 * Wraps the scanner service's broadcast interface. Each method builds an Intent whose action comes
 * from the nested INTENT constants, attaches any arguments as extras and sends it with the stored
 * Context. Nothing is returned or confirmed, so scanner output reaches the app only through the
 * separate result broadcast. Every method silently does nothing when the Context is null.
 */
package jp.dradania.ht.intent.scansample.symbolscan;

import android.content.Context;
import android.content.Intent;

class ScannerLibrary {

    // output type
    final static int SCAN_OUTPUTTYPE_BROADCAST = 0x03;

    // symbology
    final static int SCAN_SYMBOLOGY_ENABLE = 0x01;
    final static int SCAN_SYMBOLOGY_DISABLE = 0x00;

    /**
     * This is used only to send broadcasts; MainActivity passes itself, so this object holds a
     * reference to the activity until onDestroy drops it.
     */
    private Context mContext ;

    ScannerLibrary( Context context ) {

        this.mContext = context ;

    }

    // Start scanner
    void openScanner() {
        Intent mIntent;

        if (mContext != null) {
            mIntent = new Intent(INTENT.SCANNER_OPEN);
            mContext.sendBroadcast(mIntent);
        }
    }

    // Stop scanner
    void closeScanner() {
        Intent mIntent;

        if (mContext != null) {
            mIntent = new Intent(INTENT.SCANNER_CLOSE);
            mContext.sendBroadcast(mIntent);
        }
    }

    // Set All Default
    void setDefaultAll() {
        Intent mIntent;

        if (mContext != null) {
            mIntent = new Intent(INTENT.SCANNER_DEFAULTALL);
            mContext.sendBroadcast(mIntent);
        }
    }

    // Set output type
    void setOutputType(int type) {
        Intent mIntent;

        if (mContext != null) {
            mIntent = new Intent(INTENT.SCANNER_OUTPUT_TYPE);
            // The type is sent under the extra key outputType; MainActivity passes
            // SCAN_OUTPUTTYPE_BROADCAST and pairs it with its result receiver.
            mIntent.putExtra("outputType", type);
            mContext.sendBroadcast(mIntent);
        }
    }


    /**
     * Sends the value under triggerKeyTimeout with no range check; MainActivity passes 3000 and
     * labels it three seconds.
     */
    void setTriggerKeyTimeout(int aTime) {
        Intent mIntent = null;
        if (mContext == null) {
            return;
        }
        mIntent = new Intent(INTENT.SCANNER_TRIGGERKEY_TIMEOUT);
        mIntent.putExtra("triggerKeyTimeout", aTime);
        mContext.sendBroadcast(mIntent);
    }



    // Set the symbology
    void setSymbologyEnable(int symbologyID, int enable) {
        Intent mIntent;

        if (mContext != null) {
            // The ID and the flag travel as two int extras; MainActivity sends 1 or 0 through the
            // constants above, and uses ID 99 for its disable-all step.
            mIntent = new Intent(INTENT.SCANNER_ENABLE_SYMBOLOGY);
            mIntent.putExtra("symbologyID", symbologyID);
            mIntent.putExtra("enable", enable);
            mContext.sendBroadcast(mIntent);
        }
    }

    // INTENT
    public static class INTENT {

        // Open
        final static String SCANNER_OPEN = "casio.intent.action.SCANNER_ON";

        // Close
        final static String SCANNER_CLOSE = "casio.intent.action.SCANNER_OFF";

        // Default all
        final static String SCANNER_DEFAULTALL = "casio.intent.action.SCANNER_DEFAULTALL";

        // Ouput type
        final static String SCANNER_OUTPUT_TYPE = "casio.intent.action.OUTPUTTYPE";

        // Trigger key time out
        final static String SCANNER_TRIGGERKEY_TIMEOUT = "casio.intent.action.TRIGGER_TIMEOUT";

        // symbology
        final static String SCANNER_ENABLE_SYMBOLOGY = "casio.intent.action.SYMBOLOGY_ENABLE";
    }
}
