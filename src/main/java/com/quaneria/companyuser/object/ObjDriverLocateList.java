/*
 * Holds driver locations under the JSON key "list" and a loaded flag that starts false.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ObjDriverLocateList {
    @SerializedName("list")			private List<ObjDriverLocate> locates = new ArrayList<>();
    private boolean loaded = false;
}
