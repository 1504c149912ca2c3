/*
 * Builds the set of purchase-history pages for a pager from flags fixed at construction. Each
 * page's fragment is created through PurchaseHistoryFactory and paired with a localized tab title.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.digitalReceipt.enums.PurchaseHistoryType;
import com.obvomex.ObvoMex.ui.digitalReceipt.factory.PurchaseHistoryFactory;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryAdapter extends FragmentStatePagerAdapter {

    /**
     * fragmentList and title are parallel lists: entry i of one belongs with entry i of the other,
     * which getItem and getPageTitle rely on.
     */
    private List<BaseFragment> fragmentList = null;
    private List<String> title = null;
    private Context mContext = null;
    private final boolean isTicketEnable;
    private final boolean isMerchandiseEnable;
    private final boolean isSubscriptionEnable;
    private final  boolean isShopifyEnable;
    private final  boolean isDigitalPurchaseEnabled;

    public PurchaseHistoryAdapter(Context context,FragmentManager fm, boolean isTicketEnable, boolean isMerchandiseEnable, boolean isSubscriptionEnable,boolean isShopifyEnable,boolean isDigitalPurchaseEnabled) {
        super(fm);
        this.isTicketEnable = isTicketEnable;
        this.isMerchandiseEnable = isMerchandiseEnable;
        this.isSubscriptionEnable = isSubscriptionEnable;
        this.isShopifyEnable = isShopifyEnable;
        this.isDigitalPurchaseEnabled = isDigitalPurchaseEnabled;
        this.mContext = context;
        // Pages are built once, here, and the flags are final, so the tab set cannot change for
        // the life of this adapter.
        createPurchaseHistoryAdapter();
    }

    private void createPurchaseHistoryAdapter() {
        fragmentList = new ArrayList<BaseFragment>();
        title = new ArrayList<String>();

        // Tab order is fixed as merchandise, tickets, subscriptions, digital purchase, skipping
        // disabled ones. With only tickets and digital purchase on, position 0 is tickets,
        // position 1 is digital purchase, and getCount returns 2.
        if (isMerchandiseEnable) {
            fragmentList.add(PurchaseHistoryFactory.createFactory(PurchaseHistoryType.MERCHANDISE).makePurchaseHistory());
            title.add(mContext.getString(R.string.merchandise));
        }
        if (isTicketEnable) {
            fragmentList.add(PurchaseHistoryFactory.createFactory(PurchaseHistoryType.TICKET).makePurchaseHistory());
            title.add(mContext.getString(R.string.tickets));
        }
        if (isSubscriptionEnable) {
            fragmentList.add(PurchaseHistoryFactory.createFactory(PurchaseHistoryType.PACKAGES).makePurchaseHistory());
            title.add(mContext.getString(R.string.subscriptions));
        }
        if(isDigitalPurchaseEnabled){
            fragmentList.add(PurchaseHistoryFactory.createFactory(PurchaseHistoryType.DIGITAL_PURCHASE).makePurchaseHistory());
            title.add(mContext.getString(R.string.digital_purchase));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the fragment instance made in the constructor for that position rather than
        // creating a new one.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title.get(position);
    }
}
