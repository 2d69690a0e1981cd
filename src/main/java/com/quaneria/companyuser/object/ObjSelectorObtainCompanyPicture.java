/*
 * One picture record for a candidate company, read from JSON as ids and a URL. The image bytes
 * come from a binary buffer through parseFromBytes or from another record through updateFrom.
 */
package com.quaneria.companyuser.object;

import com.quaneria.companyuser.common.TsUtil;
import com.google.gson.annotations.SerializedName;

public class ObjSelectorObtainCompanyPicture {
    @SerializedName("nid")
    public long pictureId              = 0L;
    @SerializedName("report_data_nid")
    public long reportDataId           = 0L;
    @SerializedName("report_data_url")
    public String reportDataUrl        = "";
    public byte[] pictureData          = null;

    /**
     * Copies the URL and bytes only when both records share a reportDataId. src must not be null.
     */
    public void updateFrom(ObjSelectorObtainCompanyPicture src) {
        if (reportDataId != src.reportDataId) {
            return;
        }
        this.reportDataUrl = src.reportDataUrl;
        this.pictureData = src.pictureData;
    }

    /**
     * The buffer is an 8-byte id, a 4-byte length, then the bytes. A buffer under 12 bytes is
     * ignored. An overlong length keeps the id but leaves pictureData as it was.
     */
    public void parseFromBytes(byte[] bytes) {
        if (null == bytes) return;
        if (12 > bytes.length) return;

        this.reportDataId = TsUtil.readLong(bytes, 0);
        int pictureLen = TsUtil.readInt(bytes, 8);
        if (0 < pictureLen) {
            if (pictureLen > bytes.length - 12) return;
            byte[] pictureBytes = new byte[pictureLen];
            System.arraycopy(bytes, 12, pictureBytes, 0, pictureLen);
            this.pictureData = pictureBytes;
        }
    }
}
