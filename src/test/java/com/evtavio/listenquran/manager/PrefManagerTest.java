/*
 * Writes an int, a long, a string under the EMAIL key constant, a boolean and a password through
 * PrefManager, and reads them back through its typed getters. It then opens the same private
 * preferences file directly to check the stored password and that resetPrefManager empties it.
 */
package com.evtavio.listenquran.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void storesTypedValuesInThePrivateFileAndResetEmptiesIt() {
        Context app = RuntimeEnvironment.getApplication();
        PrefManager prefs = PrefManager.getInstance(app);
        prefs.setSharedPreference("count", 7);
        prefs.setSharedPreference("stamp", 1234567890123L);
        prefs.setSharedPreference(PrefManager.SharedPreferencesNames.EMAIL, "a@b.c");
        prefs.setSharedPreference("flag", true);
        prefs.setPassword("secret");

        assertEquals(7, prefs.getSharedPreferenceInt("count"));
        assertEquals(1234567890123L, prefs.getSharedPreferenceLong("stamp"));
        // Reading under user_email shows that is the key the EMAIL constant names.
        assertEquals("a@b.c", prefs.getSharedPreferenceString("user_email"));
        assertTrue(prefs.getSharedPreferenceBoolean("flag"));
        SharedPreferences file = app.getSharedPreferences("EFynch", Context.MODE_PRIVATE);
        assertEquals("secret", file.getString("password", null));

        // Absent keys give 0, 0L, an empty string and false.
        assertEquals(0, prefs.getSharedPreferenceInt("missing"));
        assertEquals(0L, prefs.getSharedPreferenceLong("missing"));
        assertEquals("", prefs.getSharedPreferenceString("missing"));
        assertFalse(prefs.getSharedPreferenceBoolean("missing"));

        // A key written straight to the file, not through PrefManager, must also be gone after
        // reset.
        file.edit().putString("other", "x").commit();
        prefs.resetPrefManager();
        assertTrue(file.getAll().isEmpty());
    }
}
