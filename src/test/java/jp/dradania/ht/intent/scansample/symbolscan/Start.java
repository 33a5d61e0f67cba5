/*
 * Runs the app once in Robolectric as a command-line demo, not a check: it asserts nothing and
 * only prints one line per scan, showing the three text views and each switch's label and on/off
 * state, then tears the activity down at the end. The scanner is registered before the activity is
 * set up, so it sees the resume broadcasts.
 */
package jp.dradania.ht.intent.scansample.symbolscan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start here: Robolectric stands for the device and its launcher. It registers the
 * stand-in scanner, starts MainActivity, scans each item of -Dscans (ID:symbology name:data,
 * comma-separated) and prints the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        StandInScanner scanner = StandInScanner.register(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // When scans is unset, the split gives one empty item, and empty items from doubled commas
        // are skipped.
        for (String scan : System.getProperty("scans", "").split(",")) {
            if (scan.isEmpty()) continue;
            // A limit of 3 keeps colons inside the data, so 10:EAN-13:a:b reads data a:b; fewer
            // than three parts or a non-numeric ID throws.
            String[] part = scan.split(":", 3);
            scanner.scan(Integer.parseInt(part[0]), part[1], part[2]);
            shadowOf(Looper.getMainLooper()).idle();

            StringBuilder screen = new StringBuilder(scan).append(" ->");
            // Switch is a TextView, so one loop reads all six views; for a switch, getText gives
            // its label.
            for (int id : new int[] {R.id.textView1, R.id.textView2, R.id.textView3,
                    R.id.switch1, R.id.switch2, R.id.switch3}) {
                TextView view = controller.get().findViewById(id);
                screen.append(" [").append(view.getText());
                if (view instanceof Switch) screen.append(((Switch) view).isChecked() ? " on" : " off");
                screen.append(']');
            }
            System.out.println(screen);
        }
        controller.pause().stop().destroy();
    }
}
