/*
 * Stores the short message id that each packet subclass sets via setMsgId.
 */
package com.quaneria.companyuser.protocol;

public class PK_BASE 
{
    private short msgId = 0;

    public void setMsgId(short value) {
        this.msgId = value;
    }
}
