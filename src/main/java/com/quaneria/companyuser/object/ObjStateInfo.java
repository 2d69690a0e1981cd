/*
 * Holds integer counters bound by SerializedName to the JSON keys shown; every field starts at
 * zero, so Gson leaves a field at zero when its key is missing from the input.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjStateInfo
{
    @SerializedName("call_money")
    public int callMoney = 0;
    @SerializedName("today_call_count_2")
    public int todayCallCount2 = 0;
    @SerializedName("today_call_count_4")
    public int todayCallCount4 = 0;
    @SerializedName("today_call_count_6")
    public int todayCallCount6 = 0;
    @SerializedName("today_call_count_t")
    public int todayCallCountT = 0;
    @SerializedName("extra_data_0")
    public int extraData0 = 0;
    @SerializedName("extra_data_1")
    public int extraData1 = 0;
}
