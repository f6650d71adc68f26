/*
 * HttpManager calls addCommonParams on each request's map before encoding it. These puts replace
 * any caller value under the same keys, and the token is empty when no user is stored.
 */
package com.q1.sdk.internal;

import java.util.Map;

/**
 * Adds the parameters that every request carries.
 */
public class SdkHttpListener {

    public void addCommonParams(Map<String, String> params) {
        params.put("appId", AppConfig.getAppId());
        params.put("pid", String.valueOf(AppConfig.getPid()));
        params.put("radid", AppConfig.getRadid());
        params.put("rsid", AppConfig.getRsid());
        params.put("startNum", AppConfig.getStartNum());
        params.put("token", Utils.getToken());
    }
}
