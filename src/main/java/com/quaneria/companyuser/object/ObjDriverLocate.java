/*
 * Declares an empty type with no fields or methods.
 */
package com.quaneria.companyuser.object;

public class ObjDriverLocate {
}
