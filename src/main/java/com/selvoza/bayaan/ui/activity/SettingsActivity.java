/*
 * Settings screen with a reset-game action, English and Arabic radio buttons, and a privacy link.
 * PlayDAO stores the chosen language. Picking a language saves it and restarts the app at
 * PathActivity in a fresh task. onCreate runs initViews, initData and initListeners in that order,
 * because the later steps use the views found first.
 */
package com.selvoza.bayaan.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.dao.PlayDAO;
import com.selvoza.bayaan.utils.Utilities;

public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView mResetTxv;
    private AppCompatRadioButton mEnRadioButton;
    private AppCompatRadioButton mArRadioButton;
    private PlayDAO mPlayDAO;
    private TextView mPrivacyTxv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (mPlayDAO == null) {
            mPlayDAO = new PlayDAO(this);
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Utilities.trackScreen(this, "SettingsScreen");
        initViews();
        // Data is loaded before the listeners are attached, so checking the saved language's
        // button does not fire onCheckedChanged and restart the app.
        initData();
        initListeners();
    }

    private void initViews() {
        mResetTxv = findViewById(R.id.reset_game_txv);
        mEnRadioButton = findViewById(R.id.radio_button_en);
        mArRadioButton = findViewById(R.id.radio_button_ar);
        mPrivacyTxv = findViewById(R.id.privacy_txv);

    }

    private void initListeners() {
        mResetTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button resets; the negative button has no listener and just
                // closes the dialog.
                new android.app.AlertDialog.Builder(SettingsActivity.this)
                        .setMessage(SettingsActivity.this.getString(R.string.RESET_GAME_MSG))
                        .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The level label is read before resetGame, so it shows the level
                                // reached when the game was reset.
                                Utilities.trackEvent(SettingsActivity.this, Utilities.SETTINGS_CATEGORY, Utilities.RESET_GAME_ACTION, Utilities.getLevelActionLabel(Utilities
                                        .getCurrentActiveLevel())
                                        + " When Reset", null); //$NON-NLS-1$
                                Utilities.resetGame();
                            }
                        }).setNegativeButton(R.string.CANCEL, null).show();
            }
        });

        mEnRadioButton.setOnCheckedChangeListener(this);
        mArRadioButton.setOnCheckedChangeListener(this);

        mPrivacyTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/privacy-policy.html"));
                startActivity(browserIntent);
            }
        });
    }

    private void initData() {
        if ("ar".equals(mPlayDAO.getLang())) {
            mArRadioButton.setChecked(true);
        } else {
            mEnRadioButton.setChecked(true);
        }
    }

    /**
     * Saves first and then starts PathActivity with CLEAR_TASK and NEW_TASK, so the whole back
     * stack, this screen included, is replaced by a new home screen.
     */
    private void setLang(String lang) {
        mPlayDAO.saveLang(lang);
        Intent intent = new Intent(this, PathActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Both radio buttons share this listener. Events with b false are ignored, so only a button
     * that becomes checked saves a language, for example checking Arabic calls setLang("ar").
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.radio_button_ar && b) {
            setLang("ar");
        } else if (compoundButton.getId() == R.id.radio_button_en && b) {
            setLang("en");
        }
    }
}
