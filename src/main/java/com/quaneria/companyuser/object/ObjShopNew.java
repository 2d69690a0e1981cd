/*
 * Gson model of a shop to be registered: company id, shop name, phone and mobile login numbers,
 * address, latitude and longitude, and cost. Every field starts at an empty string or zero, so
 * unset values serialize as those defaults rather than being dropped as nulls.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjShopNew {
    @SerializedName("company_id")
    public int companyId               = 0;
    @SerializedName("shop_nm")
    public String shopName             = "";
    @SerializedName("tel_no")
    public String telNo                = "";
    @SerializedName("mobile_login_no")
    public String mobileLoginNo        = "";
    @SerializedName("shop_locate_address")
    public String shopLocateAddress    = "";
    @SerializedName("shop_locate_lat")
    public double shopLocateLat        = 0.;
    @SerializedName("shop_locate_lng")
    public double shopLocateLng        = 0.;
    @SerializedName("shop_cost")
    public int shopCost                = 0;
}
