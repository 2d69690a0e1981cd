/*
 * Gson model of one product choice: its id, its name and a numeric category code.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjProduct {
    @SerializedName("product_id")
    public int productId;
    @SerializedName("product_nm")
    public String productName;
    @SerializedName("category")
    public int category;
}
