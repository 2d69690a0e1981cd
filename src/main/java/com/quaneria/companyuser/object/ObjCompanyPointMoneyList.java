/*
 * Wraps point money records read from the JSON key "list"; getPoints returns the live list itself,
 * not a copy.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjCompanyPointMoneyList {
    @SerializedName("list")                     private ArrayList<ObjCompanyPointMoney> points = new ArrayList<>();

    /** getter */
    public ArrayList<ObjCompanyPointMoney> getPoints() { return points; }
}
