/*
 * Carries the fields of a new company order as Gson maps them: shop id, arrival address with
 * latitude and longitude, shop, customer and driver memos, customer cost and pay type, request and
 * reserve times, and shop cost. Every field starts at zero or an empty string, so an unset field
 * is still written with that default rather than left out.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjCompanyOrderNew {
    @SerializedName("shop_id")				public int shopId				= 0;
    @SerializedName("shop_arv_address")		public String shopArrivalAddress= "";
    @SerializedName("shop_arv_lat")     	public double shopArrivalLat    = 0;
    @SerializedName("shop_arv_lng")		    public double shopArrivalLng    = 0;
    @SerializedName("shop_memo")			public String shopMemo			= "";
    @SerializedName("cust_memo")			public String custMemo			= "";
    @SerializedName("cust_cost")			public int custCost				= 0;
    @SerializedName("cust_pay_type")		public int custPayType			= 0;
    @SerializedName("shop_request_time")	public int shopRequestTime		= 0;
    @SerializedName("shop_reserve_time")    public int shopReserveTime      = 0;
    @SerializedName("shop_cost")			public int shopCost				= 0;
    @SerializedName("driver_memo")			public String driverMemo		= "";
}
