/*
 * Gson model of an order's report summary: the order id and five text slots, text0 to text4. The
 * five texts have no initializer and are null when their key is absent. copyFrom lets a held
 * instance take another summary's values in place.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjOrderRunningReportSummary {
    @SerializedName("order_id")
    public long orderId                = 0L;
    @SerializedName("text_0")
    public String text0;
    @SerializedName("text_1")
    public String text1;
    @SerializedName("text_2")
    public String text2;
    @SerializedName("text_3")
    public String text3;
    @SerializedName("text_4")
    public String text4;

    /**
     * A null source leaves this object unchanged. The Strings are shared by reference, not
     * duplicated.
     */
    public void copyFrom(ObjOrderRunningReportSummary src) {
        if (null == src) {
            return;
        }

        this.orderId                = src.orderId;
        this.text0                  = src.text0;
        this.text1                  = src.text1;
        this.text2                  = src.text2;
        this.text3                  = src.text3;
        this.text4                  = src.text4;
    }
}
