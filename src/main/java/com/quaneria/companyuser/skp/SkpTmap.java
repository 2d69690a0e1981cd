/*
 * Holds an empty inner class OAuth, which is non-static and so needs an SkpTmap instance.
 */
package com.quaneria.companyuser.skp;

public class SkpTmap {

    public final class OAuth {
    }
}
