/*
 * Stand-in for the handheld's barcode scanner, a device that is not rebuilt here. It keeps the
 * open state, symbologies and output type that ScannerLibrary's broadcasts set (it has no trigger
 * key, so the trigger timeout is ignored) and answers scan() with the result broadcast that
 * MainActivity.ScanResultReceiver reads. It is compiled for the tests and the start only.
 */
package jp.dradania.ht.intent.scansample.symbolscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInScanner extends BroadcastReceiver {

    private final Context mContext;
    private final Map<Integer, Boolean> mSymbologyEnabled = new HashMap<>();
    private boolean mOpen, mAllEnabled;
    private int mOutputType;

    private StandInScanner(Context context) {
        mContext = context;
        setDefaultAll();
    }

    // Registers a scanner for the six ScannerLibrary.INTENT actions
    static StandInScanner register(Context context) {
        StandInScanner scanner = new StandInScanner(context);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {ScannerLibrary.INTENT.SCANNER_OPEN, ScannerLibrary.INTENT.SCANNER_CLOSE,
                ScannerLibrary.INTENT.SCANNER_DEFAULTALL, ScannerLibrary.INTENT.SCANNER_OUTPUT_TYPE,
                ScannerLibrary.INTENT.SCANNER_TRIGGERKEY_TIMEOUT, ScannerLibrary.INTENT.SCANNER_ENABLE_SYMBOLOGY}) {
            filter.addAction(action);
        }
        context.registerReceiver(scanner, filter);
        return scanner;
    }

    // Defaults: every symbology on, no broadcast output
    private void setDefaultAll() {
        mSymbologyEnabled.clear();
        mAllEnabled = true;
        mOutputType = 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case ScannerLibrary.INTENT.SCANNER_OPEN:
                mOpen = true;
                break;
            case ScannerLibrary.INTENT.SCANNER_CLOSE:
                mOpen = false;
                break;
            case ScannerLibrary.INTENT.SCANNER_DEFAULTALL:
                setDefaultAll();
                break;
            case ScannerLibrary.INTENT.SCANNER_OUTPUT_TYPE:
                mOutputType = intent.getIntExtra("outputType", 0);
                break;
            case ScannerLibrary.INTENT.SCANNER_ENABLE_SYMBOLOGY:
                int symbologyID = intent.getIntExtra("symbologyID", -1);
                boolean enabled = intent.getIntExtra("enable", ScannerLibrary.SCAN_SYMBOLOGY_DISABLE)
                        == ScannerLibrary.SCAN_SYMBOLOGY_ENABLE;
                if (symbologyID == 99) { // all symbologies
                    mSymbologyEnabled.clear();
                    mAllEnabled = enabled;
                } else {
                    mSymbologyEnabled.put(symbologyID, enabled);
                }
                break;
        }
    }

    // One read: broadcast only while open, with its symbology on and broadcast output set
    void scan(int symbologyID, String symbologyName, String data) {
        if (!mOpen || mOutputType != ScannerLibrary.SCAN_OUTPUTTYPE_BROADCAST
                || !mSymbologyEnabled.getOrDefault(symbologyID, mAllEnabled)) {
            return;
        }
        byte[] value = data.getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent("casio.intent.action.BROADCAST");
        intent.putExtra("value", value);
        intent.putExtra("length", value.length);
        intent.putExtra("symbologyName", symbologyName);
        mContext.sendBroadcast(intent);
    }
}
