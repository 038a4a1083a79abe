/*
 * Reads and writes string, integer and boolean values, and removes keys, in the app's default
 * SharedPreferences; each call looks those preferences up again. Setters commit synchronously, so
 * the value is written to disk before the method returns. Getters return the given default when
 * the key is absent. The overload is picked by the static type of the value argument, so a bare
 * null value matches several overloads and will not compile.
 */
package editor.boys.tatttoeditor.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Pref_Setting {



    public static void setPref(Context context, String key, String value) {
        final SharedPreferences prefrences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefrences.edit();
        editor.putString(key, value);
        // commit blocks until the write finishes and returns a success flag, which is ignored
        // here.
        editor.commit();
    }

    public static String getPref(Context context, String key, String value) {
        final SharedPreferences prefrences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefrences.getString(key, value);
    }

    public static void setPref(Context context, String key, Integer value) {
        final SharedPreferences prefrences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefrences.edit();
        // The Integer is unboxed, so a null value throws NullPointerException before anything is
        // stored.
        editor.putInt(key, value);
        editor.commit();
    }

    public static Integer getPref(Context context, String key, Integer value) {
        final SharedPreferences prefrences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A null default throws on unboxing. If the key was stored with another type,
        // SharedPreferences throws ClassCastException.
        return prefrences.getInt(key, value);
    }


    /**
     * The Boolean default is unboxed, so null throws. The result is a primitive boolean, not a
     * Boolean.
     */
    public static boolean getPref(Context context, String key, Boolean value) {
        final SharedPreferences prefrences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefrences.getBoolean(key, value);
    }

    public static void setPref(Context context, String key, Boolean value) {
        final SharedPreferences prefrences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefrences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }



    public static void removePref(Context context, String key) {
        final SharedPreferences prefrences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefrences.edit();
        // Removing a key that is absent changes nothing; later reads return their defaults.
        editor.remove(key);
        editor.commit();
    }

}
