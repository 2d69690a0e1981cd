/*
 * Declares an empty type that carries no fields or methods.
 */
package com.quaneria.companyuser.object;

public class ObjCompanyPointMoneyInputInfo {
}
