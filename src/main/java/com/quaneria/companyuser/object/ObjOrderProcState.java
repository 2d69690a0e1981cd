/*
 * Holds the proc_state code. The -1 initializer remains when the key is missing from the JSON.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjOrderProcState {
    @SerializedName("proc_state")
    public int procState       = -1;
}
