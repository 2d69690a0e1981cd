/*
 * Stores a few login and consent values in the app's default SharedPreferences, with one fixed key
 * per public getter/setter pair. The private read helpers return false or an empty string when the
 * key is missing or no context was given. The write helpers skip the write and return false when
 * there is no context.
 */
package com.quaneria.companyuser.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 저장해야 하는 데이터, 혹은 설정들의 관리를 위한 클래스
 */
public class ConfigManager {

    private Context context;

    public ConfigManager(Context context) {
        super();
        this.context = context;
    }

    private boolean readBoolean(String key) {
        if (null == this.context) {
            return false;
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        return pref.getBoolean(key, false);
    }

    private String readString(String key) {
        if (null == this.context) {
            return "";
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        return pref.getString(key, "");
    }

    private boolean writeBoolean(String key, Boolean value) {
        if (null == this.context) {
            return false;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor edit = pref.edit();

        // commit() writes synchronously and blocks the caller until the preference file is saved.
        // Its result is ignored, and true is returned regardless.
        edit.putBoolean(key, value);
        edit.commit();
        return true;
    }

    private boolean writeString(String key, String value) {
        if (null == this.context) {
            return false;
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(key, value);
        edit.commit();
        return true;
    }

    public boolean isTermAgreed() {
        return readBoolean("FwCompanyUserTermAgree");
    }

    /**
     * The setters drop the helpers' boolean result, so with no context they do nothing and report
     * nothing.
     */
    public void setTermAgreed(boolean value) {
        writeBoolean("FwCompanyUserTermAgree", value);
    }

    public String getDeviceUuid() {
        return readString("FwCompanyUserDeviceUUID");
    }

    public void setDeviceUuid(String value) {
        writeString("FwCompanyUserDeviceUUID", value);
    }

    public String getLastLoginId() {
        return readString("FwCompanyUserLastLoginId");
    }

    public void setLastLoginId(String value) {
        writeString("FwCompanyUserLastLoginId", value);
    }

    public String getLastLoginPw() {
        return readString("FwCompanyUserLastLoginPw");
    }

    public void setLastLoginPw(String value) {
        writeString("FwCompanyUserLastLoginPw", value);
    }

}
