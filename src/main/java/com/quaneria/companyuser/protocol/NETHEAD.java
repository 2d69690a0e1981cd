/*
 * Holds a network header of four short fields. parse fills them from a byte array at offsets
 * index, index+2, index+4 and index+6, eight bytes in all, and clear zeroes them so the instance
 * can be reused.
 */
package com.quaneria.companyuser.protocol;

import com.quaneria.companyuser.common.TsUtil;

public class NETHEAD 
{
    public short mainCode = 0;
    public short subCode = 0;
    public short reserved1 = 0;
    public short reserved2 = 0;

    public void clear() {
        mainCode = 0;
        subCode = 0;
        reserved1 = 0;
        reserved2 = 0;
    }

    public void parse(byte[] bytes, int index) {
        mainCode = TsUtil.readShort(bytes, index);        index += 2;
        subCode = TsUtil.readShort(bytes, index);         index += 2;
        reserved1 = TsUtil.readShort(bytes, index);       index += 2;
        reserved2 = TsUtil.readShort(bytes, index);
    }
}
