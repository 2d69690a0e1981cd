/*
 * Class with no fields and only a public no-argument constructor.
 */
package com.quaneria.companyuser.skp;

public class EntityCoordinate {

    public EntityCoordinate() {
    }
}
