package jp.dradania.ht.intent.scansample.symbolscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsScreenWithAllSwitchesOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();

        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getSupportActionBar().isShowing());
        for (int id : new int[] {R.id.textView1, R.id.textView2, R.id.textView3}) {
            assertEquals("", ((TextView) activity.findViewById(id)).getText().toString());
        }
        for (int id : new int[] {R.id.switch1, R.id.switch2, R.id.switch3}) {
            assertTrue(((Switch) activity.findViewById(id)).isChecked());
        }
    }
}
