/*
 * Keeps orders in a hash table keyed by order id, one object per id; replaceAll rebuilds the table
 * from a list and skips null entries.
 */
package com.quaneria.companyuser.object;

import java.util.ArrayList;
import java.util.Hashtable;

public class ContainerOrder {
    private Hashtable<Long, ObjOrder> orders = new Hashtable<>(500);

    public ContainerOrder() { super(); }
    public void addOrder(ObjOrder order){
        if (orders.containsKey(order.orderId) == false){
            orders.put(order.orderId, order);
            return;
        }

        // An id already present is not replaced: the stored object stays in the table and takes
        // the new values through copyFrom, so anyone holding that object sees the update.
        ObjOrder srcOrder = orders.get(order.orderId);
        if (srcOrder == null) return;
        srcOrder.copyFrom(order);
    }

    public void replaceAll(ArrayList<ObjOrder> orderList){
        orders.clear();
        for (ObjOrder order : orderList) {
            if (order != null)
                addOrder(order);
        }
    }

    public void clear(){
        orders.clear();
    }

    public ObjOrder getOrder(long orderId){
        if (orders.containsKey(orderId)){
            return orders.get(orderId);
        }
        return null;
    }
    public void removeOrder(long orderId){
        if (orders.containsKey(orderId))
            orders.remove(orderId);
    }
}
