/*
 * Empty base type offering only a public no-argument constructor.
 */
package com.quaneria.companyuser.protocol;

public class ProtocolBase 
{
    public ProtocolBase() {}
}
