/*
 * Pairs an int key with a string value for JSON; the private no-argument constructor leaves key 0
 * and value null.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjKeyStringPair {
    @SerializedName("key")          public int key;
    @SerializedName("value")		public String value;

    private ObjKeyStringPair(){ }
    public ObjKeyStringPair(int key, String value) {
        this.key = key;
        this.value = value;
    }
}
