/*
 * Notice reply body: title and link are plain reads, and closability is derived from the close
 * flag.
 */
package com.zalravo.comm.data.entity;

import android.text.TextUtils;

import com.zalravo.comm.http.entity.ResultData;

/**
 * 公告：标题、链接，close 为 "1" 时可关闭
 */
public class EInform extends ResultData {

    private String title;
    private String link;
    private String close;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /**
     * TextUtils.equals is null-safe, so a missing close value reads as not closable.
     */
    public boolean haveClose() {
        return TextUtils.equals("1", close);
    }
}
