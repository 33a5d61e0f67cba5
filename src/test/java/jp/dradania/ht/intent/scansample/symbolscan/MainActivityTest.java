/*
 * Robolectric tests that drive MainActivity through its lifecycle against StandInScanner and check
 * two outputs: the broadcasts the activity sends, read back from the shadow application, and what
 * its three text views and three switches show. JUnit builds a fresh instance for each test, so
 * every test starts with a newly registered scanner and an activity that the field initialisers
 * have already resumed.
 */
package jp.dradania.ht.intent.scansample.symbolscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Registered before the activity is built on the next line, so the scanner receives the open,
     * output-type and symbology broadcasts sent during setup; in the other order it would stay
     * closed and scan() would send nothing.
     */
    private final StandInScanner scanner = StandInScanner.register(RuntimeEnvironment.getApplication());
    /**
     * setup() runs create, start and resume, so the resume broadcasts are already recorded when a
     * test body begins, which resumeSetsUpScannerInOrder relies on.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    // Each broadcast sent so far: its action's last part, then its extras
    private List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (Intent intent : app.getBroadcastIntents()) {
            // Strips the shared prefix, so casio.intent.action.SCANNER_OFF becomes SCANNER_OFF; an
            // action without that prefix stays whole.
            String text = intent.getAction().replace("casio.intent.action.", "");
            Bundle extras = intent.getExtras();
            // Keys are sorted so strings compare regardless of Bundle order, giving enable=0
            // symbologyID=99 and never the reverse; a broadcast with no extras adds nothing after
            // its action.
            for (String key : new TreeSet<>(extras == null ? Arrays.<String>asList() : extras.keySet())) {
                text += " " + key + "=" + extras.get(key);
            }
            sent.add(text);
        }
        return sent;
    }

    private String lastSent() {
        List<String> sent = sent();
        // Needs at least one broadcast; with none, get(-1) throws IndexOutOfBoundsException.
        return sent.get(sent.size() - 1);
    }

    // The three text views: data, symbology name, length
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.textView1, R.id.textView2, R.id.textView3}) {
            shown.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return shown;
    }

    @Test
    public void launchShowsScreenWithAllSwitchesOn() {
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(Arrays.asList("", "", ""), shown());
        for (int id : new int[] {R.id.switch1, R.id.switch2, R.id.switch3}) {
            assertTrue(((Switch) activity.findViewById(id)).isChecked());
        }
    }

    @Test
    public void resumeSetsUpScannerInOrder() {
        // Compared as a whole list, so an added, missing or reordered broadcast fails: defaults
        // are reset, every symbology (99) is turned off, and then the three switch symbologies are
        // turned back on.
        assertEquals(Arrays.asList("SCANNER_ON", "SCANNER_DEFAULTALL",
                "SYMBOLOGY_ENABLE enable=0 symbologyID=99", "SYMBOLOGY_ENABLE enable=1 symbologyID=10",
                "SYMBOLOGY_ENABLE enable=1 symbologyID=21", "SYMBOLOGY_ENABLE enable=1 symbologyID=20",
                "TRIGGER_TIMEOUT triggerKeyTimeout=3000", "OUTPUTTYPE outputType=3"), sent());
    }

    @Test
    public void scanResultShowsReadAndResultWithoutLengthClearsIt() {
        scanner.scan(10, "EAN-13", "4901234567894");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("4901234567894", "EAN-13", "13"), shown());

        // A result broadcast that carries only symbologyName, with no value or length, must empty
        // all three views, not just the length.
        activity.sendBroadcast(new Intent("casio.intent.action.BROADCAST").putExtra("symbologyName", "EAN-13"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("", "", ""), shown());
    }

    @Test
    public void switchTurnsItsSymbologyOffThenOnHoweverItIsToggled() {
        // Each switch is paired with the symbology ID that its broadcasts must carry.
        int[][] switches = {{R.id.switch1, 10}, {R.id.switch2, 21}, {R.id.switch3, 20}};
        for (int[] pair : switches) {
            Switch view = activity.findViewById(pair[0]);
            // Only broadcasts after this count are compared, so broadcasts from earlier switches
            // don't interfere.
            int before = sent().size();
            // A touch slid off the switch (cancelled) neither toggles it nor sends; a tap does both
            for (int action : new int[] {MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP}) {
                // The touch lands at (1, 1), inside the view, so the following up event counts as
                // a tap.
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
            }
            // A tap's click is posted to the main looper and does not run inside
            // dispatchTouchEvent, so idling is needed before the switch toggles and sends.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("SYMBOLOGY_ENABLE enable=0 symbologyID=" + pair[1]),
                    sent().subList(before, sent().size()));
            assertFalse(view.isChecked());
            // A click, as a key or accessibility gives it
            view.performClick();
            assertEquals("SYMBOLOGY_ENABLE enable=1 symbologyID=" + pair[1], lastSent());
            assertTrue(view.isChecked());
        }
    }

    @Test
    public void pauseClosesScannerAndDestroyUnregistersReceiver() {
        controller.pause();
        assertEquals("SCANNER_OFF", lastSent());
        controller.stop().destroy();
        // StandInScanner stays registered, so the list need not be empty; the only requirement is
        // that no ScanResultReceiver remains.
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof MainActivity.ScanResultReceiver);
        }
    }
}
