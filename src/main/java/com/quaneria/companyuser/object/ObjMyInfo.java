/*
 * Holds nine header and body string pairs numbered 0 to 8, read from the JSON keys head_0 to
 * head_8 and body_0 to body_8. Every field starts as an empty string, so a pair the JSON leaves
 * out stays empty rather than null and can be shown without a null check.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjMyInfo {
    @SerializedName("head_0")				public String header0	= "";
    @SerializedName("body_0")				public String body0		= "";

    @SerializedName("head_1")				public String header1	= "";
    @SerializedName("body_1")				public String body1		= "";

    @SerializedName("head_2")				public String header2	= "";
    @SerializedName("body_2")				public String body2		= "";

    @SerializedName("head_3")				public String header3	= "";
    @SerializedName("body_3")				public String body3		= "";

    @SerializedName("head_4")				public String header4	= "";
    @SerializedName("body_4")				public String body4		= "";

    @SerializedName("head_5")				public String header5	= "";
    @SerializedName("body_5")				public String body5		= "";

    @SerializedName("head_6")				public String header6	= "";
    @SerializedName("body_6")				public String body6		= "";

    @SerializedName("head_7")				public String header7	= "";
    @SerializedName("body_7")				public String body7		= "";

    @SerializedName("head_8")				public String header8	= "";
    @SerializedName("body_8")				public String body8		= "";
}
