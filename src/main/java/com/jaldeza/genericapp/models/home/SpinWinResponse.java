/*
 * Spin-and-win settings read by Gson: an on/off flag plus a display interval and a maximum display
 * frequency. The two numeric settings arrive as Strings, so callers must parse them and handle
 * null or text that is not a number. When is_spin_and_win_enabled is absent the boolean stays
 * false.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class SpinWinResponse {
    @SerializedName(value = "is_spin_and_win_enabled")
    private boolean isSpinWinEnabled;
    @SerializedName(value = "wheel_display_interval")
    private String wheelDisplayInterval;
    @SerializedName(value = "maximum_display_frequency")
    private String maximumDisplayFrequency;

    public String getMaximumDisplayFrequency() {
        return maximumDisplayFrequency;
    }

    public String getWheelDisplayInterval() {
        return wheelDisplayInterval;
    }

    public boolean isSpinWinEnabled() {
        return isSpinWinEnabled;
    }

    public void setMaximumDisplayFrequency(String maximumDisplayFrequency) {
        this.maximumDisplayFrequency = maximumDisplayFrequency;
    }

    public void setSpinWinEnabled(boolean spinWinEnabled) {
        isSpinWinEnabled = spinWinEnabled;
    }

    public void setWheelDisplayInterval(String wheelDisplayInterval) {
        this.wheelDisplayInterval = wheelDisplayInterval;
    }
}
