/*
 * Holds a new shop order's arrival address and coordinates, shop and customer memos, customer cost
 * and pay type, and request and reserve times, each bound by SerializedName to a snake_case JSON
 * key and preset to an empty string or zero.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjShopOrderNew
{
    @SerializedName("shop_arv_address")
    public String shopArvAddress = "";
    @SerializedName("shop_arv_lat")
    public double shopArvLat = 0.0;
    @SerializedName("shop_arv_lng")
    public double shopArvLng = 0.0;
    @SerializedName("shop_memo")
    public String shopMemo = "";
    @SerializedName("cust_memo")
    public String custMemo = "";
    @SerializedName("cust_cost")
    public int custCost = 0;
    @SerializedName("cust_pay_type")
    public int custPayType = 0;
    @SerializedName("shop_request_time")
    public int shopRequestTime = 0;
    @SerializedName("shop_reserve_time")
    public int shopReserveTime = 0;
}
