/*
 * Wraps login users read from the JSON key "list"; getUsers returns the live list.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjLoginUserList {
    @SerializedName("list")     private ArrayList<ObjLoginUser> users = new ArrayList<>();

    /** getter */
    public ArrayList<ObjLoginUser> getUsers() { return users; }
}
