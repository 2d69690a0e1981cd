/*
 * Gson model of one candidate company in a selection list: company id, name and address, plus the
 * price and memo it gives for one product id.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjSelectorObtainCompany {
    @SerializedName("company_id")
    public int companyId;
    @SerializedName("company_nm")
    public String companyName;
    @SerializedName("locate_address")
    public String locateAddress;
    @SerializedName("product_id")
    public int productId;
    @SerializedName("product_price")
    public int productPrice;
    @SerializedName("product_memo")
    public String productMemo;
}
