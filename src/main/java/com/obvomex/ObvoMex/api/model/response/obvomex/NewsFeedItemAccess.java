/*
 * Gson model of who may open a news feed item: a VIP flag, four supporter tier flags, a coin flag
 * with its cost, a trial-user lock, and lists of VIP levels and locked package plans. The tier
 * getters and isCoinAccess read the current client from AppSession and return false whenever that
 * client has coins disabled. The text and check methods build on those getters or on the raw
 * flags. Tier flags map to positions in the client's supporter level list: bronze 0, silver 1,
 * gold 2, platinum 3. Shown names always come from that list, not from this object.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.LockedContentCard;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedItemAccess implements Serializable {

    /**
     * Only isVipAccess and contains() read these flags raw; the tier and coin getters also apply
     * the client's coins-disabled switch.
     */
    @Expose
    private boolean vip_access;

    @Expose
    private boolean coin_access;

    @Expose
    private boolean platinum_access;

    @Expose
    private boolean gold_access;

    @Expose
    private boolean silver_access;

    @Expose
    private boolean bronze_access;

    /**
     * Shown as a double by getAccessLevelDisplayTextWithCoins, so a cost of 5 prints as "5.0".
     */
    @Expose
    private double coin_access_cost;

    @Expose
    private boolean lock_for_trial_users;

    /**
     * These two lists are only passed out by their getters; nothing in this class reads them.
     */
    @Expose
    private ArrayList<VipLevels> vip_levels;

    @Expose
    private ArrayList<LockedContentCard> locked_package_plans;

    public ArrayList<VipLevels> getVip_levels() {
        return vip_levels;
    }

    public ArrayList<LockedContentCard> getLocked_package_plans() {
        return locked_package_plans;
    }

    public boolean isVipAccess() {
        return vip_access;
    }

    public boolean isCoinAccess() {
        // With coins disabled on the client, coin access is hidden even when the server flag is
        // true.
        if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) return false;
        return coin_access;
    }

    public void setCoin_access(boolean coin_access) {
        this.coin_access = coin_access;
    }

    public void setPlatinum_access(boolean platinum_access) {
        this.platinum_access = platinum_access;
    }

    public boolean isPlatinumAccess() {
        // Same coins-disabled gate as isCoinAccess; the gold, silver and bronze getters apply it
        // too.
        return platinum_access && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled();
    }

    public void setGold_access(boolean gold_access) {
        this.gold_access = gold_access;
    }

    public boolean isGoldAccess() {
        return gold_access && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled();
    }

    public void setSilver_access(boolean silver_access) {
        this.silver_access = silver_access;
    }

    public boolean isSilverAccess() {
        return silver_access && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled();
    }

    public void setBronze_access(boolean bronze_access) {
        this.bronze_access = bronze_access;
    }

    public boolean isBronzeAccess() {
        return bronze_access && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled();
    }

    public double getCoinAccessCost() {
        return coin_access_cost;
    }

    /**
     * Collects the names of the levels that apply in the order VIP, bronze, gold, platinum,
     * silver, which is not tier order. A tier is skipped when the supporter list is too short for
     * its index, so a two-entry list with only gold set gives an empty list. The display methods
     * use this mainly for its size and to test for "VIP".
     */
    public List<String> getAccessLevels() {
        List<String> levels = new ArrayList<String>();
        if (isVipAccess())
            levels.add("VIP");
        if (isBronzeAccess() && AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 0)
            levels.add(AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(0).getName());
        if (isGoldAccess() && AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 2)
            levels.add(AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(2).getName());
        if (isPlatinumAccess() && AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 3)
            levels.add(AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(3).getName());
        if (isSilverAccess() && AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 1)
            levels.add(AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(1).getName());
        return levels;
    }

    /**
     * Shows at most one tier, the first set flag in the order bronze, silver, gold, platinum, with
     * " +" after every name but platinum's. Example: supporter names A, B, C, D with vip and
     * silver set gives levels [VIP, B], total 2, and the result "VIP " + or_right_space + "B +".
     */
    public String getAccessLevelDisplayText(Context mContext) {
        List<String> levels = getAccessLevels();
        int total = levels.size();
        if (total > 0) {
            String levelMSg = "";

            if (levels.contains("VIP")) {
                levelMSg = "VIP ";
                if (total > 1) {
                    // Without a Context a fixed "or " takes the place of the resource string.
                    if (mContext != null)
                        levelMSg += mContext.getString(R.string.or_right_space);
                    else
                        levelMSg += "or ";
                }
            }

            // The chain stops at the first set flag even if the list is too short for its index.
            // Later tiers need longer lists, so they could not have matched either.
            if (isBronzeAccess()) {
                if (AppSession.getInstance().getObvoMexClient()
                        .getClient_supporter_levels().size() > 0) {

                    levelMSg +=
                            AppSession.getInstance().getObvoMexClient()
                                    .getClient_supporter_levels().get(0).getName() + " +";
                }
            } else if (isSilverAccess()) {
                if (AppSession.getInstance().getObvoMexClient()
                        .getClient_supporter_levels().size() > 1) {

                    levelMSg +=
                            AppSession.getInstance().getObvoMexClient()
                                    .getClient_supporter_levels().get(1).getName() + " +";
                }
            } else if (isGoldAccess()) {
                if (AppSession.getInstance().getObvoMexClient()
                        .getClient_supporter_levels().size() > 2) {

                    levelMSg +=
                            AppSession.getInstance().getObvoMexClient()
                                    .getClient_supporter_levels().get(2).getName() + " +";
                }
            } else if (isPlatinumAccess()) {
                if (AppSession.getInstance().getObvoMexClient()
                        .getClient_supporter_levels().size() > 3) {

                    levelMSg +=
                            AppSession.getInstance().getObvoMexClient()
                                    .getClient_supporter_levels().get(3).getName();
                }
            }

            return levelMSg;
        }

        return "";
    }

    /**
     * Same tier chain as the display text but with no VIP prefix and no "or". It returns "" when
     * no tier flag applies or its index is missing, and so also whenever coins are disabled.
     */
    public String getUserAccessLevelText() {
        String levelMSg = "";

        if (isBronzeAccess()) {
            if (AppSession.getInstance().getObvoMexClient()
                    .getClient_supporter_levels().size() > 0) {

                levelMSg =
                        AppSession.getInstance().getObvoMexClient()
                                .getClient_supporter_levels().get(0).getName() + " +";
            }
        } else if (isSilverAccess()) {
            if (AppSession.getInstance().getObvoMexClient()
                    .getClient_supporter_levels().size() > 1) {

                levelMSg =
                        AppSession.getInstance().getObvoMexClient()
                                .getClient_supporter_levels().get(1).getName() + " +";
            }
        } else if (isGoldAccess()) {
            if (AppSession.getInstance().getObvoMexClient()
                    .getClient_supporter_levels().size() > 2) {

                levelMSg =
                        AppSession.getInstance().getObvoMexClient()
                                .getClient_supporter_levels().get(2).getName() + " +";
            }
        } else if (isPlatinumAccess()) {
            if (AppSession.getInstance().getObvoMexClient()
                    .getClient_supporter_levels().size() > 3) {

                // levelMSg is still "" here, so += gives the same result as = in the other
                // branches.
                levelMSg += AppSession.getInstance().getObvoMexClient()
                        .getClient_supporter_levels().get(3).getName();
            }
        }

        return levelMSg;
    }

    /**
     * Starts with vipName whether or not VIP access is set, as long as some level applies. A
     * tier whose index is beyond the supporter list adds no name.
     */
    public String getAccessLevelDisplayText(Context mContext, String vipName) {
        List<String> levels = getAccessLevels();
        int total = levels.size();
        if (total > 0) {
            String levelMSg = vipName + " ";
            // total counts VIP and every tier that passed its size check. So VIP plus one tier
            // adds the "or", while a lone tier gives vipName + " " + that tier's name.
            if (total > 1) {
                if (mContext != null)
                    levelMSg += mContext.getString(R.string.or_right_space);
                else
                    levelMSg += "or ";
            }

            // Here the size check is part of each condition. Because later tiers need longer
            // lists, a missing index for one tier also rules out every tier after it.
            if (isBronzeAccess() && AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 0) {

                levelMSg +=
                        AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(0).getName() + " +";

            } else if (isSilverAccess() && AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 1) {

                levelMSg +=
                        AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(1).getName() + " +";
            } else if (isGoldAccess() && AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 2) {

                levelMSg +=
                        AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(2).getName() + " +";
            } else if (isPlatinumAccess() && AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 3) {

                levelMSg +=
                        AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(3).getName();
            }

            return levelMSg;
        }

        return "";
    }

    /**
     * Builds text naming the VIP label, at most one tier and the coin price. Example: vip and coin
     * access set, no tier, cost 3: levels is [VIP] and total is 1, so no "or" follows vipName. The
     * coin branch then appends " " + or_label + " 3.0 " + the coin name.
     */
    public String getAccessLevelDisplayTextWithCoins(String vipName, Context mContext) {
        int total = getAccessLevels().size();
        String levelMSg = "";
        if (total > 0) {
            // Unlike the vipName overload, vipName appears only when VIP access is set.
            levelMSg = isVipAccess() ? vipName : "";
            if (isVipAccess() && total > 1) {
                // Both branches read or_label from AppDelegate's application context, so mContext
                // makes no difference in this part.
                if (mContext == null) {
                    levelMSg += " " + AppDelegate.getAppContext().getString(R.string.or_label) + " ";
                } else
                    levelMSg += " " + AppDelegate.getAppContext().getString(R.string.or_label) + " ";
            }

            // Without VIP the text starts straight with the tier name; with VIP the tier follows
            // the " or ".
            if (isBronzeAccess()) {

                if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 0 ){

                    levelMSg +=
                            AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(0).getName() + " +";
                }
            } else if (isSilverAccess()) {

                if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size()
                        > 1){
                levelMSg +=
                        AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(1).getName() + " +";}

            } else if (isGoldAccess()) {

                if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size()
                        > 2){

                    levelMSg +=
                            AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(2).getName() + " +";
                }
            } else if (isPlatinumAccess()) {

                if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size()
                > 3){

                levelMSg +=
                        AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(3).getName();}
            }

        }

        // Runs even when total is 0, so a coin-only item still gets a price text.
        if (isCoinAccess()) {
            String cName;
            if (mContext == null)
                cName = AppDelegate.getAppContext().getString(R.string.label_coins).toLowerCase();
            else
                cName = mContext.getString(R.string.label_coins).toLowerCase();

            // A non-blank coins_name from the client replaces the lowercased label_coins resource
            // and is used as received, not lowercased.
            if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))
                cName = AppSession.getInstance().getObvoMexClient().getCoins_name();

            // Blank means no VIP or tier text was built, so the price stands alone without a
            // leading "or".
            if (!StringUtils.isBlank(levelMSg)) {
                if (mContext == null)
                    levelMSg =
                            levelMSg + " " +
                                    AppDelegate.getAppContext().getString(R.string.or_label) + " " + getCoinAccessCost() + " " + cName;
                else
                    levelMSg = levelMSg + " " + mContext.getString(R.string.or_label) + " " + getCoinAccessCost() + " " + cName;
            } else {
                levelMSg = getCoinAccessCost() + " " + cName;
            }
        }

        return levelMSg;
    }

    /**
     * Checks whether the given level name is granted by this item's access flags.
     */

    public boolean contains(String level) {
        // Blank or null names return false before toLowerCase is reached.
        if (StringUtils.isBlank(level))
            return false;
        try {
            level = level.toLowerCase();

            // VIP is matched by its literal name and reads the raw flag; like the tier branches
            // below, it ignores the coins-disabled switch.
            if (level.equalsIgnoreCase("vip")) {

                return vip_access;

            } else if (
                    AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 0
                            && AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(0).getName()
                            .toLowerCase().equalsIgnoreCase(AppUtils.getSupporterLevelDisplayForHomeScreen(level))) {

                // The name is passed through AppUtils.getSupporterLevelDisplayForHomeScreen and
                // compared without case to the supporter names in index order. The first equal
                // name picks the branch.
                return bronze_access;

            } else if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size()
                    > 1 &&
                    AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(1).getName()
                            .toLowerCase().equalsIgnoreCase(AppUtils.getSupporterLevelDisplayForHomeScreen(level))) {
                // A lower tier flag also grants every higher-index level: bronze grants all four,
                // silver grants indexes 1 to 3, and so on. For example, with only silver set,
                // names at index 1, 2 or 3 give true and the index 0 name gives false.
                return (silver_access || bronze_access);
            } else if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size()
                    > 2 &&
                    AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(2).getName()
                            .toLowerCase().equalsIgnoreCase(AppUtils.getSupporterLevelDisplayForHomeScreen(level))) {
                return (gold_access || bronze_access || silver_access);
            } else if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size()
                    > 3 && AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().get(3).getName()
                    .toLowerCase().equalsIgnoreCase(AppUtils.getSupporterLevelDisplayForHomeScreen(level))) {
                return (platinum_access || bronze_access || gold_access || silver_access);
            } else {
                return false;
            }
        } catch (Exception ex) {
            // Any exception, such as a missing client or supporter list, is logged and reported as
            // no access.
            ex.printStackTrace();
            return false;
        }


    }

    /**
     * With coins disabled every level counts as granted. Otherwise the lookup is like contains(),
     * but it uses the coin-aware getters; indexes beyond the supporter list are skipped.
     */
    public boolean hasLevelAccess(String level) {

        // Without this early return, every coin-aware getter below would return false while coins
        // are disabled, and every level would be denied.
        if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            return true;
        }

        // There is no blank check and no "vip" branch here; a level grants access only if its
        // mapped name equals a supporter name.
        if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 0
                && AppSession.getInstance().
                getObvoMexClient().getClient_supporter_levels().get(0).getName()
                .toLowerCase().equalsIgnoreCase(AppUtils.getSupporterLevelDisplayForHomeScreen(level))) {
            return isBronzeAccess();
        } else if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 1
                && AppSession.getInstance().
                getObvoMexClient().getClient_supporter_levels().get(1).getName()
                .toLowerCase().equalsIgnoreCase(AppUtils.getSupporterLevelDisplayForHomeScreen(level))) {
            return (isSilverAccess() || isBronzeAccess());
        } else if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 2
                && AppSession.getInstance().
                getObvoMexClient().getClient_supporter_levels().get(2).getName()
                .toLowerCase().equalsIgnoreCase(AppUtils.getSupporterLevelDisplayForHomeScreen(level))) {
            return (isGoldAccess() || isBronzeAccess() || isSilverAccess());
        } else if (AppSession.getInstance().getObvoMexClient().getClient_supporter_levels().size() > 3
                && AppSession.getInstance().
                getObvoMexClient().getClient_supporter_levels().get(3).getName()
                .toLowerCase().equalsIgnoreCase(AppUtils.getSupporterLevelDisplayForHomeScreen(level))) {
            return (isPlatinumAccess() || isBronzeAccess() || isGoldAccess() || isSilverAccess());
        } else {
            return false;
        }
    }

    public boolean isLockedForTrialUser() {
        // Returned straight from the server flag, with no coins-disabled check.
        return lock_for_trial_users;
    }
}
