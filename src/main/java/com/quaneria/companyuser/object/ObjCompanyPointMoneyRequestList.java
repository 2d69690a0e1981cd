/*
 * Wraps point money requests read from the JSON key "list"; getRequests hands back the live list,
 * so changes made through it change this object.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjCompanyPointMoneyRequestList {
    @SerializedName("list")                     private ArrayList<ObjCompanyPointMoneyRequest> requests = new ArrayList<>();

    /** getter */
    public ArrayList<ObjCompanyPointMoneyRequest> getRequests() { return requests; }
}
