/*
 * Holds one common code entry as three strings, type, key and value, mapped from JSON.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

public class ObjCommonCode {
    @SerializedName("code_type")			public String codeType;
    @SerializedName("code_key")			    public String codeKey;
    @SerializedName("code_value")			public String codeValue;
}
