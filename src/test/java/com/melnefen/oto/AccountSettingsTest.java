/*
 * Logs in, writes a 5 KiB file into the app's cache directory and opens the settings screen from
 * the Me tab. It then checks three things in order: clearing the cache, the switch state surviving
 * relaunches, and the systemMe entry starting GuanyuActivity.
 */
package com.melnefen.oto;

import android.widget.Switch;

import com.melnefen.oto.activity.GuanyuActivity;
import com.melnefen.oto.activity.MainActivity;
import com.melnefen.oto.activity.SystemSetActivity;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Settings show and clear the cache, keep the image switch, and open About. */
public class AccountSettingsTest extends AccountSteps {

    @Test
    public void cacheSizeClearsSwitchKeepsStateAboutOpens() throws IOException {
        MainActivity main = login();
        // 5 × 1024 = 5120 bytes of zeros, so the cache size the settings screen shows cannot be
        // "0K" until it is cleared.
        Files.write(new File(main.getCacheDir(), "cached.bin").toPath(), new byte[5 * 1024]);
        click(main, R.id.textMe);
        click(main, R.id.systemMessageLayout);
        SystemSetActivity set = next(SystemSetActivity.class);
        assertNotEquals("0K", text(set, R.id.systemCleanNumber));
        click(set, R.id.systemClean);
        // The toast and the "0K" text together show that the clear ran and that the size label was
        // refreshed afterwards.
        assertEquals("缓存已清理", toast());
        assertEquals("0K", text(set, R.id.systemCleanNumber));

        assertTrue(((Switch) set.findViewById(R.id.systemSwitch)).isChecked());
        click(set, R.id.systemSwitch);
        // The activity is relaunched fresh, so the switch state can only come from what the app
        // stored, not from the old view.
        set = launch(SystemSetActivity.class);
        assertFalse(((Switch) set.findViewById(R.id.systemSwitch)).isChecked());
        click(set, R.id.systemSwitch);
        set = launch(SystemSetActivity.class);
        assertTrue(((Switch) set.findViewById(R.id.systemSwitch)).isChecked());

        click(set, R.id.systemMe);
        next(GuanyuActivity.class);
    }
}
