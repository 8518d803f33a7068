/*
 * Checks a server response for a reply whose top-level code is 100. When one is found, it clears
 * the saved login data and opens LoginActivity. It returns true only when that redirect happened.
 */
package com.app.utils;

import com.app.application.QXApplication;
import com.sollaro.zizgcloud.activity.LoginActivity;

/**
 * App_token过期是需要跳到登陆界面----进行登陆
 */
public class ApplicationTokenErrorUtils {
    private static String CODE_KEY="code";
    private static String FLAG_KEY="flag";
    private static int CODE_VAULE=100;

    public static boolean applicationTokenError(String requestStr){
        boolean isState=false;
       if (CommonUtil.isRequestStr(requestStr)) {
           // Both keys must appear somewhere in the text as plain substrings before the code field
           // is parsed as an int.
           if (requestStr.contains(CODE_KEY) && requestStr.contains(FLAG_KEY)) {
                  int cood= JSONTool.requestJSONfindNameCount(requestStr,CODE_KEY);
               if (cood==CODE_VAULE){
                   SharePrefUtil.clearLogingSaveData();
                   TransformController.transformController(QXApplication.getContext(), LoginActivity.class);
                   isState=true;
               }
           }
       }
        return isState;
    }
}
