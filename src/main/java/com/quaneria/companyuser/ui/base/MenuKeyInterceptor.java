/*
 * Declares an empty class with no fields or methods.
 */
package com.quaneria.companyuser.ui.base;

public class MenuKeyInterceptor {
}
