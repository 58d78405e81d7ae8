package com.quanevex.tattoo.onmyphoto.maker.utilities;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Application state shared by the screens: the one-shot ad flag, kept in SharedPreferences, and
 * the ad click counter.
 */
public class GlobalClass extends Application {

    /**
     * Set in onCreate, which runs before any activity, so screens always get a non-null instance.
     */
    public static GlobalClass instance;

    public SharedPreferences prefs;
    /**
     * "true" until a screen uses it; only wrapping the counter raises it again.
     */
    public String adFlag;
    public int adCount = 0;
    public int adLimit = 3;

    public static GlobalClass getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as "true", so the flag starts raised on the first launch.
        adFlag = prefs.getString("adFlag", "true");
    }

    public String getAdFlag() {
        return adFlag;
    }

    public void setAdFlag(String adFlag) {
        // Changes only the in-memory value; saveAdFlag writes it, asynchronously through apply.
        this.adFlag = adFlag;
    }

    public void saveAdFlag() {
        prefs.edit().putString("adFlag", adFlag).apply();
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * A wrap back to 0 from the limit raises the ad flag again.
     */
    public void setAdCount(int adCount) {
        // With limit 3, setting 0 after the count reached 3 raises the flag. Setting 0 from 2 does
        // not.
        if (adCount == 0 && this.adCount >= adLimit) {
            adFlag = "true";
        }
        this.adCount = adCount;
    }

    public int getAdLimit() {
        return adLimit;
    }
}
