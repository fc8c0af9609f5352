/*
 * Upload reply carrying the server object name in url and the local source path in oldFile, which
 * has a setter but no getter.
 */
package com.zalravo.comm.data.entity;

import com.zalravo.comm.http.entity.ResultData;

/**
 * 上传结果：oldFile 本地原文件路径，url 服务器上的对象名
 */
public class FileData extends ResultData {

    private String oldFile;
    private String url;

    public void setOldFile(String oldFile) {
        this.oldFile = oldFile;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
