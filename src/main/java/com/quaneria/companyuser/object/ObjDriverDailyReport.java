/*
 * Holds one row of a daily report keyed by its business date string, with six title strings and
 * six int counts numbered 0 to 5, read from the JSON keys tit_0 to tit_5 and cnt_0 to cnt_5. With
 * no initializers, titles stay null and counts stay 0 when their key is absent.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjDriverDailyReport {
    @SerializedName("order_biz_date")		    public String orderBizDate;
    @SerializedName("tit_0")				    public String title0;
    @SerializedName("tit_1")				    public String title1;
    @SerializedName("tit_2")                    public String title2;
    @SerializedName("tit_3")                    public String title3;
    @SerializedName("tit_4")                    public String title4;
    @SerializedName("tit_5")                    public String title5;
    @SerializedName("cnt_0")                    public int count0;
    @SerializedName("cnt_1")                    public int count1;
    @SerializedName("cnt_2")                    public int count2;
    @SerializedName("cnt_3")                    public int count3;
    @SerializedName("cnt_4")                    public int count4;
    @SerializedName("cnt_5")                    public int count5;
}
