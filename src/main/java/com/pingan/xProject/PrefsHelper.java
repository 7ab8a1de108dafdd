/*
 * Wraps the private "maData" preferences file in a lazily created singleton that reads and writes
 * booleans through one shared Editor.
 */
package com.pingan.xProject;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static PrefsHelper mInstance;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private PrefsHelper(Context context){
        mSharedPreferences = context.getSharedPreferences("maData", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Keeps the Context from the first call; later calls ignore their argument.
     */
    public static PrefsHelper getInstance(Context context) {
        if(null == mInstance){
            mInstance = new PrefsHelper(context);
        }
        return mInstance;
    }

    public boolean getBoolean(String key){
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean putBoolean(String key, boolean value){
        mEditor.putBoolean(key, value);
        // commit writes synchronously and returns whether it succeeded; keys never written read
        // back as false.
        return mEditor.commit();
    }
}
