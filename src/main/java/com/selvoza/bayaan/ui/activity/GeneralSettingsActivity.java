/*
 * Builds a preference screen from an XML resource and wires click handlers for contact, sign-out,
 * help, rating and a sound checkbox. The sound checkbox is the one piece of shared state: it is
 * seeded from Utilities when the screen opens and written back to Utilities on each click. Because
 * of that, Utilities must get its context before the checkbox is read.
 */
package com.selvoza.bayaan.ui.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.ui.dialog.HelpDialog;
import com.selvoza.bayaan.utils.Utilities;

public class GeneralSettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the hardware volume keys change the media stream while this
        // screen is shown, instead of the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        // The sound setting is read and saved through Utilities, which needs its context.
        Utilities.setContext(this);
        
        Utilities.trackScreen(this, "SettingsScreen");

        addPreferencesFromResource(R.xml.activity_general_settings);

        // Each key looked up in this method must exist in the XML resource loaded above, because
        // the returned preference is used with no null check.
        Preference myPref = (Preference) findPreference("contactUs");
        myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                Uri uriUrl = Uri.parse("mailto:support@app.example");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uriUrl);
                // The chooser lets the user pick any app that handles a mailto address; returning
                // true marks the click as handled.
                startActivity(Intent.createChooser(intent, getString(R.string.CONTACT_US)));
                return true;
            }
        });

        Preference signOut = findPreference("sign_out");
        signOut.setEnabled(true);
        signOut.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Sign-out here only closes this screen.
                finish();
                return true;
            }
        });

        Preference help = findPreference("help");
        help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                new HelpDialog(GeneralSettingsActivity.this, false).show();
                return true;
            }
        });

        Preference rate = findPreference("rate");
        rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Utilities.rate(GeneralSettingsActivity.this);
                Utilities.trackEvent(GeneralSettingsActivity.this, Utilities.SETTINGS_CATEGORY, Utilities.RATE_APP_ACTION, Utilities.RATE_APP_RATE_LABEL, 1L);
                return true;
            }
        });


        final CheckBoxPreference soundEnabledPreference = (CheckBoxPreference) findPreference("soundEnabled");
        // The checkbox is set from Utilities instead of relying only on the value the preference
        // framework stored for this key.
        soundEnabledPreference.setChecked(Utilities.isSoundEnabled());

        soundEnabledPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The preference toggles itself before its click listener runs, so isChecked
                // already holds the new state that is saved.
                boolean isChecked = soundEnabledPreference.isChecked();
                Utilities.setSoundEnabled(isChecked);
                return true;
            }
        });
    }

}
