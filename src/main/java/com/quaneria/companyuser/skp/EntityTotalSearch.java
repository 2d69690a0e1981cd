/*
 * EntityAbstract subclass with no fields of its own and a public no-argument constructor.
 */
package com.quaneria.companyuser.skp;

public class EntityTotalSearch extends EntityAbstract {

   public EntityTotalSearch() {
   }
}
