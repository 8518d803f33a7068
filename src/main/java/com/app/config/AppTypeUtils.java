/*
 * Works out the current platform flavour from stored preferences. isAppTypeMoocUtils reads the
 * saved app type, and the color, token-key and agency-id helpers branch on that result and on
 * isAppPmphUtils.
 */
package com.app.config;

import com.app.application.QXApplication;
import com.app.utils.CommonUtil;
import com.app.utils.SharePrefUtil;
import com.pmph.pmphcloud.R;

public class AppTypeUtils {


    /**
     * @return 人卫还是联盟服务
     */
    public static boolean isAppPmphUtils() {
        // Constant false, so getAppColor and getAgencyId always take their second branch.
        return false;
    }

    /**
     * @return 返回登录用户得类型，是慕课还是spoc ，true为慕课
     */
    public static boolean isAppTypeMoocUtils() {
        String appType = SharePrefUtil.getString(QXApplication.getContext(), "app_type", "");
        if (CommonUtil.isRequestStr(appType)) {
            // Compares against APP_TYPE.toString(), which is the Chinese label, so the stored
            // value must be that label. Any other value, including the empty default, counts as
            // mooc.
            if (appType.equals(ApplicationConfig.APP_TYPE.APP_PMPH_SPOC.toString()) || appType.equals(ApplicationConfig.APP_TYPE.APP_UNION_SPOC.toString())) {
                return false;
            }
        }
        return true;
    }


    /**
     * 跟联盟相关的数据自行拓展
     */
    public static int getAppColor() {
        int color = isAppPmphUtils() ? (isAppTypeMoocUtils() ? R.color.home_title_top //人卫精品课
                : R.color.login_purple)//人卫spoc
                : isAppTypeMoocUtils() ? R.color.union_mooc_title_bg //联盟精品课
                : R.color.union_spoc_title_bg; //联盟ospc
        return color;
    }


    /**
     * @return 获取存储的Token，此Token是用来区分不同得平台，也包括SPOC与聚云的状态
     */
    public static String getAppToken() {
        String dowload_token = isAppTypeMoocUtils() ? "application_mooc_load" :
                "application_spoc_load";
        // Uses the overload without a Context; a missing token yields the empty string.
        String token = SharePrefUtil.getString(dowload_token, "");
        return token;
    }


    /**
     * @return  慕课返回人卫或联盟的固定id，spoc返回存储的机构id
     */
    public static int getAgencyId() {
        int agencyid = 0;
        if (isAppTypeMoocUtils()) {

            agencyid = isAppPmphUtils() ? ApplicationConfig.PMPH_MOOC_ID : ApplicationConfig.UNION_MOOC_ID;
        } else {
            // Only the spoc branch reads a stored id, and it defaults to 0 when none is saved.
            agencyid = SharePrefUtil.getInt("application_download_agencyid", 0);
        }
        return agencyid;
    }

}
