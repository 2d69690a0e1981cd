package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

/**
 * Holds only alarm_memo, which stays null when the key is absent.
 */
public class ObjOrderAlarmMemoLocate {
    @SerializedName("alarm_memo")
    public String alarmMemo;
}
