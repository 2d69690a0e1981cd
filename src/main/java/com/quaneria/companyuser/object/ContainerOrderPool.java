/*
 * Keeps orders keyed by order id, one object per id, and counts how many sit in each state code,
 * with one slot per ORDER_STATE value. Each add adjusts the counts as it goes, while replaceAll
 * and clear rebuild them with recount. State codes at or past the array length are not counted,
 * and getCount returns 0 for them.
 */
package com.quaneria.companyuser.object;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ContainerOrderPool {
    private Hashtable<Long, ObjOrder> orders = new Hashtable<>(500);
    private int[] stateCounts = new int[ObjOrder.ORDER_STATE.values().length];

    public ContainerOrderPool() { super(); }

    private void decrementCount(int orderState) {
        if (stateCounts != null && orderState < stateCounts.length)
            --stateCounts[orderState];
    }

    private void incrementCount(int orderState) {
        if (stateCounts != null && orderState < stateCounts.length)
            ++stateCounts[orderState];
    }

    public void addOrder(ObjOrder order){
        if (!orders.containsKey(order.orderId)) {
            orders.put(order.orderId, order);
        } else {
            ObjOrder srcOrder = orders.get(order.orderId);
            if (srcOrder == null) return;

            // The old state's count drops before copyFrom overwrites the stored order, and the
            // increment below uses the incoming order's code, so a move from state 1 to 2 leaves
            // slot 1 one lower and slot 2 one higher.
            decrementCount(srcOrder.stateCode);
            srcOrder.copyFrom(order);
        }

        incrementCount(order.stateCode);
    }

    public void replaceAll(ArrayList<ObjOrder> orderList){
        orders.clear();
        for (ObjOrder order : orderList) {
            if (order != null)
                addOrder(order);
        }
        // orders.clear above leaves the old counts untouched, so this brings them back in line
        // with the new contents.
        recount();
    }

    public void recount() {
        for (int i=0; i<stateCounts.length; ++i)
            stateCounts[i] = 0;

        Enumeration<ObjOrder> e = orders.elements();
        while (e.hasMoreElements()){
            ObjOrder order = e.nextElement();
            if (order != null) {
                if (order.stateCode < stateCounts.length)
                    stateCounts[order.stateCode]++;
            }
        }
    }

    public void clear(){
        orders.clear();
        recount();
    }

    public ObjOrder getOrder(long orderId){
        if (orders.containsKey(orderId)){
            return orders.get(orderId);
        }
        return null;
    }

    public int getCount(int stateCode) {
        if (stateCounts != null && stateCode < stateCounts.length)
            return stateCounts[stateCode];
        return 0;
    }

    public ArrayList<ObjOrder> getOrderList(){
        // Returns null rather than an empty list when nothing is held; otherwise a new list of the
        // values, in no set order.
        if (orders.size() == 0)
            return null;
        return new ArrayList<ObjOrder>(orders.values());
    }
}
