/*
 * Stores the request base URL and the image URL prefix in the app cache and reads them back;
 * getUrlImage joins the stored prefix and the path, so a missing prefix gives "null" plus the
 * path.
 */
package com.zalravo.comm.http;

import com.calvidor.lib.AppCacheManager;

public class HttpBaseConfig {

    /**
     *
     * @param baseUrl   请求地址
     * @param ImageUrl  图片访问地址
     */
    public static void setConfig(String baseUrl,String ImageUrl) {
         AppCacheManager.putCache("BASE_URL", baseUrl, true);
         AppCacheManager.putCache("IMAGE_URL", ImageUrl, true);
    }

    public static String getUrl() {
        return AppCacheManager.getCache("BASE_URL", String.class);
    }

    public static String getUrlImage(String url) {
        return AppCacheManager.getCache("IMAGE_URL", String.class) + url;
    }

}
