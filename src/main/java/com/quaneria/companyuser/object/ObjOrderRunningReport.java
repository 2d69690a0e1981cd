/*
 * One delivery report entry, which Gson fills from JSON and which toBytes and fromBytes convert to
 * and from a flat binary buffer through TsUtil's read and write helpers. The layout is reportId (8
 * bytes), orderId (8), reportType (4), reportSeq (4), text length (4) plus the text bytes, then
 * picture length (4) plus the picture bytes.
 */
package com.quaneria.companyuser.object;

import com.quaneria.companyuser.common.TsUtil;
import com.google.gson.annotations.SerializedName;

public class ObjOrderRunningReport {
    public enum REPORT_TYPE {
        PICTURE_0, PICTURE_1, PICTURE_2, RECV_PRSN, MEMO;

        @SuppressWarnings("unused")
        private static REPORT_TYPE[] typeValues = values();
    }

    @SerializedName("nid")
    public long reportId;
    @SerializedName("order_id")
    public long orderId;
    @SerializedName("report_type")
    public int reportType;
    @SerializedName("report_seq")
    public int reportSeq;
    @SerializedName("report_text")
    public String reportText = "";
    public byte[] pictureData = null;

    /**
     * The buffer size is 32 plus the text and picture lengths. For example, 2 text bytes and a
     * 10-byte picture give 44 bytes. reportText must not be null, since getBytes is called on it
     * directly and encodes with the platform default charset.
     */
    public byte[] toBytes() {
        int textLen = 0;
        byte[] textBytes = reportText.getBytes();
        if (null != textBytes) {
            textLen = textBytes.length;
        }
        int pictureLen = 0;
        byte[] pictureBytes = pictureData;
        if (null != pictureBytes) {
            pictureLen = pictureBytes.length;
        }

        byte[] bytes = new byte[8 + 8 + 4 + 4 + 4 + textLen + 4 + pictureLen];
        // A one-element array lets the write helpers and the copy steps below share one running
        // offset.
        int pos[] = {0};

        TsUtil.writeLong(bytes, pos, this.reportId);
        TsUtil.writeLong(bytes, pos, this.orderId);
        TsUtil.writeInt(bytes, pos, this.reportType);
        TsUtil.writeInt(bytes, pos, this.reportSeq);

        // The text length is written even when it is 0, so a reader always finds the picture
        // length right after the text.
        TsUtil.writeInt(bytes, pos, textLen);
        if (textLen > 0) {
            System.arraycopy(textBytes, 0, bytes, pos[0], textLen);
            pos[0] += textLen;
        }

        TsUtil.writeInt(bytes, pos, pictureLen);
        if (pictureLen > 0) {
            System.arraycopy(pictureBytes, 0, bytes, pos[0], pictureLen);
            pos[0] += pictureLen;
        }

        return bytes;
    }

    /**
     * Restores every field to its starting value. fromBytes calls it first, so a rejected buffer
     * never leaves stale fields from an earlier report.
     */
    public void clear() {
        this.reportId = 0L;
        this.orderId = 0L;
        this.reportType = 0;
        this.reportSeq = 0;
        this.reportText = "";
        this.pictureData = null;
    }
    public void fromBytes(byte[] bytes) {
        clear();

        if (null == bytes) {
            return;
        }
        // 32 is the smallest valid buffer: the 28-byte header plus the 4-byte picture length, with
        // no text or picture.
        if (32 > bytes.length) {
            return;
        }

        this.reportId = TsUtil.readLong(bytes, 0);
        this.orderId = TsUtil.readLong(bytes,8);
        this.reportType = TsUtil.readInt(bytes, 16);
        this.reportSeq = TsUtil.readInt(bytes, 20);
        int textLen = TsUtil.readInt(bytes, 24);
        int offset = 28;
        if (0 < textLen) {
            // The text must leave room for the 4-byte picture length. For a 40-byte buffer, 40
            // minus 32 allows at most 8 text bytes. When the check fails, the ids, type and
            // sequence are already set but the text stays empty.
            if (textLen > bytes.length - 32) {
                return;
            }
            this.reportText = TsUtil.bytesToString(bytes, 28, textLen);
            offset += textLen;
        }

        // If textLen is 0 or negative, no text is read and the picture length is taken from offset
        // 28.
        int pictureLen = TsUtil.readInt(bytes, offset);
        offset += 4;
        if (0 < pictureLen) {
            // A picture longer than the remaining bytes is skipped: pictureData stays null while
            // the text already read is kept.
            if (pictureLen > bytes.length - offset) {
                return;
            }
            this.pictureData = new byte[pictureLen];
            System.arraycopy(bytes, offset, this.pictureData, 0, pictureLen);
        }
    }
}
