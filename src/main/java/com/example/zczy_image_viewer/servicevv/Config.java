/*
 * Default upload target values used until the Dart side sends holdBaseInfo, plus two image-size
 * constants.
 */
package com.example.zczy_image_viewer.servicevv;

public class Config {
    public static final String STS_SERVER_URL = "https://203.0.113.10:4000";
    public static final String BUCKET_NAME = "example-bucket";
    public static final String OSS_ENDPOINT  = "https://oss-cn-shanghai.aliyuncs.com";

    public static final double MAX_IMAGE_MEMORY = 500f; // 最大解码内存
    public static final double Default_WH =1000; // 切图尺寸
}
