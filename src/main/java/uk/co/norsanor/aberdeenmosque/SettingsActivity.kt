package uk.co.norsanor.aberdeenmosque

import android.os.Bundle
import android.preference.ListPreference
import android.preference.PreferenceActivity

/**
 * Adhan settings: for each prayer, "Adhan" ("0") or "Alert only" ("1"), stored under the prayer's
 * key in the "options" preferences, which OnAlarmReceive reads.
 */
@Suppress("DEPRECATION")
class SettingsActivity : PreferenceActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be set before the preferences are added, so their values are stored in
        // "options" rather than in the default file.
        preferenceManager.sharedPreferencesName = "options"
        val screen = preferenceManager.createPreferenceScreen(this)
        for (prayer in listOf("fajr", "zuhr", "asr", "maghrib", "isha")) {
            val choice = ListPreference(this)
            choice.key = prayer
            choice.title = prayer.replaceFirstChar { it.uppercase() }
            choice.entries = arrayOf("Adhan", "Alert only")
            choice.entryValues = arrayOf("0", "1")
            // "0" means an adhan is played until a different choice is made.
            choice.setDefaultValue("0")
            // "%s" makes the summary show the chosen entry's label, such as "Alert only".
            choice.summary = "%s"
            screen.addPreference(choice)
        }
        preferenceScreen = screen
    }
}
