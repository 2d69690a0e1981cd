/*
 * Wraps the JSON "list" array of products. getProducts returns the live list, which stays empty
 * when the key is missing.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjProductList {
    @SerializedName("list")
    private ArrayList<ObjProduct> products = new ArrayList<>();

    public ArrayList<ObjProduct> getProducts() {
        return this.products;
    }
}
