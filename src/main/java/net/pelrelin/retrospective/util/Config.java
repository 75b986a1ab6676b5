/*
 * Reads and writes string and boolean settings in the app's default SharedPreferences, through
 * static methods. init must be called first to set the shared preferences; the other methods use
 * it. Each write is committed right away, as its own edit.
 */
package net.pelrelin.retrospective.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Config {
  private static SharedPreferences sharedPreferences;
  private static SharedPreferences.Editor preferenceEditor;

  public static void init (Context context) {
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static String getConfigString(String key) {
    // A key that has never been written returns "0".
    return sharedPreferences.getString(key, "0");
  }

  public static Boolean getConfigBoolean(String key) {
    // A key that has never been written returns false.
    return sharedPreferences.getBoolean(key, false);
  }

  public static void writeConfigString(String key, String value) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    // commit writes synchronously; its success result is ignored.
    editor.commit();
  }

  public static void writeConfigBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  public static class ConfigKeys {
    public final static String DIRECTION_MODE = "directionMode";
    public final static String DRIVE_MODE = "driveMode";
  }
}
