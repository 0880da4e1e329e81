package com.selvoza.bayaan.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvoza.bayaan.dao.PlayDAO;

import java.util.Locale;

/**
 * Base of the game screens: applies the language saved in the settings before the screen is built.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Locale locale = new Locale(new PlayDAO(this).getLang());
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
    }
}
