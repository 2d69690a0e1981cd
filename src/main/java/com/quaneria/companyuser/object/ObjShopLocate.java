/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.quaneria.companyuser.object;

public class ObjShopLocate {
}
