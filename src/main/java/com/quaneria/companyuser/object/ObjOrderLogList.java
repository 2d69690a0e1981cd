/*
 * Wraps the JSON "list" array of order log entries in a private list that starts empty.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ObjOrderLogList {
    @SerializedName("list")
    private List<ObjOrderLog> logs = new ArrayList<>();
}
