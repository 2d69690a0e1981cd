/*
 * Gson model of one shop row: id, shop and company names, cost, memo, call number, four count
 * fields and a login flag held as an int. It implements Serializable so Java serialization can
 * carry it. Every field has an initializer, so keys missing from the JSON leave empty strings or
 * zeros rather than nulls.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ObjShop implements Serializable {
    @SerializedName("shop_id")
    public int shopId                  = 0;
    @SerializedName("shop_nm")
    public String shopName             = "";
    @SerializedName("company_nm")
    public String companyName          = "";
    @SerializedName("shop_cost")
    public int shopCost                = 0;
    @SerializedName("shop_memo")
    public String shopMemo             = "";
    @SerializedName("need_dpt_xy")
    public int needDepartmentXy        = 0;
    @SerializedName("call_no")
    public String callNo               = "";
    @SerializedName("cnt_2")
    public int count2                  = 0;
    @SerializedName("cnt_4")
    public int count4                  = 0;
    @SerializedName("cnt_6")
    public int count6                  = 0;
    @SerializedName("cnt_7")
    public int count7                  = 0;
    @SerializedName("is_login")
    public int isLogin                 = 0;
}
