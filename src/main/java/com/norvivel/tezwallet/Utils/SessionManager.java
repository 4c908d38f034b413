/*
 * Stores the session, profile fields, and five banner and five full-screen ad ids as strings in
 * one private SharedPreferences file, with one key per value. Every setter goes through put and
 * every getter through get. So a missing key and a stored empty string both read back as "".
 */
package com.norvivel.tezwallet.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session and the ad unit ids, kept in SharedPreferences. Getters return ""
 * when nothing is stored.
 */
public class SessionManager {

    private static final String PREF_NAME = "tezwallet_session";
    private SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    private String get(String key) {
        return preferences.getString(key, "");
    }

    public void setSessionState(String state) { put("session_state", state); }
    public String getSessionState() { return get("session_state"); }

    public void setLoginId(String loginId) { put("login_id", loginId); }
    public String getLoginId() { return get("login_id"); }

    public void setName(String name) { put("name", name); }
    public String getName() { return get("name"); }

    public void setEmail(String email) { put("email", email); }

    public void setPhotoUrl(String photoUrl) { put("photo_url", photoUrl); }

    /**
     * Stored under "refer_code" and read back by getReferCode.
     */
    public void setReferId(String referId) { put("refer_code", referId); }
    public String getReferCode() { return get("refer_code"); }

    /**
     * Each setBannerN writes key bannerN, and the getBannerIdN with the same N reads it.
     */
    public void setBanner1(String id) { put("banner1", id); }
    public void setBanner2(String id) { put("banner2", id); }
    public void setBanner3(String id) { put("banner3", id); }
    public void setBanner4(String id) { put("banner4", id); }
    public void setBanner5(String id) { put("banner5", id); }
    public String getBannerId1() { return get("banner1"); }
    public String getBannerId2() { return get("banner2"); }
    public String getBannerId3() { return get("banner3"); }
    public String getBannerId4() { return get("banner4"); }
    public String getBannerId5() { return get("banner5"); }

    /**
     * setFullScreenN and getInterstitialIdN share the key full_screenN, so they form pairs by
     * number.
     */
    public void setFullScreen1(String id) { put("full_screen1", id); }
    public void setFullScreen2(String id) { put("full_screen2", id); }
    public void setFullScreen3(String id) { put("full_screen3", id); }
    public void setFullScreen4(String id) { put("full_screen4", id); }
    public void setFullScreen5(String id) { put("full_screen5", id); }
    public String getInterstitialId1() { return get("full_screen1"); }
    public String getInterstitialId2() { return get("full_screen2"); }
    public String getInterstitialId3() { return get("full_screen3"); }
    public String getInterstitialId4() { return get("full_screen4"); }
    public String getInterstitialId5() { return get("full_screen5"); }
}
