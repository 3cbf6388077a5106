/*
 * Builds cache key strings scoped to the current app, and groups small enums that pair
 * single-letter or digit codes with labels. The prefix is computed once, during class
 * initialization, from the app_id string resource, so the application context must already exist
 * when this class is first used. AchDaysOption reads the shwAchDaysOpts app property on every
 * call. It uses that property to decide whether a total-days or a business-days figure is shown,
 * and which unit label goes with it.
 */
package com.i2c.mcpcc.utils;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.util.AppUtils;

public class CacheKeys {

    /**
     * Static fields initialize in source order, so this field must stay above the touchId keys
     * that concatenate it.
     */
    public static final String appCachePrefix = buildAppCachePrefix();

    /**
     * Returns "appCreds_" followed by the app_id resource value, so an app_id of "abc" gives the
     * prefix "appCreds_abc".
     */
    private static String buildAppCachePrefix(){
        String result = "appCreds";
        String appId = BaseApplication.getContext().getResources().getString(R.string.app_id);
        result+="_"+appId;

        return result;
    }

    /**
     * getLabel returns the text paired with each code, so P gives "Paid" and A gives "ALL".
     */
    public enum TransactionStatus {

        P("Paid"),
        S("Scheduled"),
        F("FAILED"),
        C("CANCELED"),
        I("IN Progress"),
        A("ALL");

        private final String label;

        TransactionStatus(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Each key is the prefix, an underscore and a suffix, for example "appCreds_abc_touchIds" for
     * the app_id above.
     */
    public static final String touchIdsKey = appCachePrefix +"_" + "touchIds";
    public static final String touchIdFingerPrintsKey = appCachePrefix+"_" + "touchIdFingerPrints";
    public static final String touchIdUserKey = appCachePrefix + "_"+"touchIdUser";

    public enum VoucherMode {
        VOUCHER("V"),
        FIXED("F");

        private final String label;

        VoucherMode(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum AchDaysOption {

        TotalDaysForNormalAndBussinessDaysForRecurring("1"),
        BussinessDaysForBoth("2"),
        TotalDaysForNormalAndNothingForRecurring("3"),
        TotalDaysForBoth("4");

        private final String label;

        AchDaysOption(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Chooses between totalDays and businessDays by the configured option code and the
         * recurring flag. For example, option "3" with isRecurring true yields "", and with
         * isRecurring false and totalDays "5" it yields "5".
         */
        static String pickDaysValue(String totalDays,String businessDays,boolean isRecurring){

            String achDaysOptionVal = Methods.getAppProperty2("shwAchDaysOpts");
            // A missing or empty property falls back to option "1", which uses total days for
            // one-time items and business days for recurring ones.
            if(AppUtils.isNullOrEmpty(achDaysOptionVal))
                achDaysOptionVal = "1";

            String daysValue;

            if(achDaysOptionVal.equals(TotalDaysForNormalAndBussinessDaysForRecurring.getLabel())) {
                if(isRecurring)
                    daysValue=businessDays;
                else
                    daysValue=totalDays;

            } else if(achDaysOptionVal.equals(BussinessDaysForBoth.getLabel())){
                daysValue = businessDays;

            } else if (achDaysOptionVal.equals(TotalDaysForNormalAndNothingForRecurring.getLabel())) {
                if(isRecurring)
                    daysValue = "";
                else
                    daysValue = totalDays;

            } else if (achDaysOptionVal.equals(TotalDaysForBoth.getLabel())) {
                daysValue = totalDays;

            } else {
                // An unknown option code leaves null here, and the final check turns it into an
                // empty string.
                daysValue = null;
            }

            // Empty, null and "0" all collapse to "", so callers get either a non-zero count or
            // nothing.
            return !AppUtils.isNullOrEmpty(daysValue)&&!"0".equals(daysValue)?daysValue:"";
        }

        /**
         * Uses the same option lookup as pickDaysValue but returns the unit key instead of a
         * count. Unlike pickDaysValue, it returns null for an unrecognized option code, so callers
         * must handle null.
         */
        static String getDaysUnitLabel(boolean isRecurring){
            String achDaysOptionVal = Methods.getAppProperty2("shwAchDaysOpts");
            if(AppUtils.isNullOrEmpty(achDaysOptionVal))
                achDaysOptionVal = "1";

            String daysUnitLabel;

            if(achDaysOptionVal.equals(TotalDaysForNormalAndBussinessDaysForRecurring.getLabel())) {
                if(isRecurring)
                    daysUnitLabel="businessDays";
                else
                    daysUnitLabel="days";

            } else if(achDaysOptionVal.equals(BussinessDaysForBoth.getLabel())){
                daysUnitLabel = "businessDays";

            } else if (achDaysOptionVal.equals(TotalDaysForNormalAndNothingForRecurring.getLabel())) {
                if(isRecurring)
                    daysUnitLabel = "businessDays";
                else
                    daysUnitLabel = "days";

            } else if (achDaysOptionVal.equals(TotalDaysForBoth.getLabel())) {
                daysUnitLabel = "days";

            } else {
                daysUnitLabel = null;
            }

            return daysUnitLabel;
        }
    }
}
