/*
 * Application subclass with no members, so it keeps the default Application behavior.
 */
package com.selvoza.bayaan.ui.activity;

import android.app.Application;

public class SumooApplication extends Application {

}
