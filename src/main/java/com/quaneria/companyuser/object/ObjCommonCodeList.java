/*
 * Collects common codes under the JSON key "list", keeping at most one entry per type and key.
 */
package com.quaneria.companyuser.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ObjCommonCodeList {
    @SerializedName("list")     private List<ObjCommonCode> codes = new ArrayList<>();

    /** setter */
    public void addCode(String type, String key, String value){
        ObjCommonCode code = new ObjCommonCode();
        code.codeType = type;
        code.codeKey = key;
        code.codeValue = value;

        addUniqueCode(code);
    }
    public void addUniqueCode(ObjCommonCode code){
        // Only the type and key pair is compared; when it already exists the new entry is dropped
        // even if its value differs, so the first one added stays.
        for (ObjCommonCode objCommonCode : codes) {
            if (objCommonCode.codeType.equals(code.codeType) && objCommonCode.codeKey.equals(code.codeKey))
                return;
        }
        codes.add(code);
    }
}
