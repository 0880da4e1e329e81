/*
 * Builds the database folder path from the external storage root plus fixed folder names; each
 * value is computed once, when the class loads.
 */
package com.selvoza.bayaan.utils;

import android.os.Environment;

public class AppConstants {
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String APP_SD_FOLDER_NAME = ".masarat_numbers_sum";
    public static final String DB_SD_FOLDER_NAME = "database";
    public static final String DB_SD_FOLDER_PATH = SD_PATH + "/" + AppConstants.APP_SD_FOLDER_NAME +"/"+AppConstants.DB_SD_FOLDER_NAME;
}
