/*
 * Holds one process-wide map from key strings to transaction charge ids, reached through a single
 * lazily created instance. getInstance creates the map and the instance together on its first call
 * and returns that same instance afterwards. addTransaction_id and removeTransaction_id skip their
 * work while the map is still null, but the three clear methods iterate it directly and so need
 * getInstance to have run first. Each clear method drops the entries whose key contains the
 * canonical class name of one adapter, so what a clear removes depends on how callers build their
 * keys.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.global;

import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.MerchandisePHAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.SubscriptionsPHAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.TicketsPHAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RefundRequestedList {


    private static RefundRequestedList refundRequestedList = null;
    /**
     * Static, so every reference to the class shares this one map; it stays null until getInstance
     * runs.
     */
    private static HashMap<String, String> transaction_charge_ids;

    /**
     * Returns the live map rather than a copy, so changes a caller makes show in the shared state.
     */
    public HashMap<String, String> getTransaction_charge_ids() {
        return transaction_charge_ids;
    }

    private RefundRequestedList() {
    }

    public static RefundRequestedList getInstance() {
        if (refundRequestedList == null) {
            transaction_charge_ids =new HashMap<>();
            refundRequestedList = new RefundRequestedList();


        }
        return refundRequestedList;
    }


    public void addTransaction_id(String transaction_id, String transaction_charge_id) {
        if(transaction_charge_ids!=null){
            transaction_charge_ids.put(transaction_id,transaction_charge_id);
        }

    }

    public void removeTransaction_id(String id) {
        if(transaction_charge_ids!=null){
            transaction_charge_ids.remove(id);
        }
    }
    public void clearMerchandiseValuesOnRefresh(){
        // Removal goes through the iterator, which lets entries be dropped mid-loop without a
        // ConcurrentModificationException.
        for (Iterator<Map.Entry<String, String>> it = transaction_charge_ids.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            // Substring test: any key containing the adapter's canonical name anywhere is removed.
            if (entry.getKey().contains(MerchandisePHAdapter.class.getCanonicalName())) {
                it.remove();
            }
        }
    }


    public void clearTicketsValuesOnRefresh(){
        for (Iterator<Map.Entry<String, String>> it = transaction_charge_ids.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey().contains(TicketsPHAdapter.class.getCanonicalName())) {
                it.remove();
            }
        }
    }

    public void clearSubsValuesOnRefresh(){

        for (Iterator<Map.Entry<String, String>> it = transaction_charge_ids.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey().contains(SubscriptionsPHAdapter.class.getCanonicalName())) {
                it.remove();
            }
        }
    }



}
