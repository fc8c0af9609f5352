/*
 * Reply body with the server time kept as a string, plus ResultData's result code.
 */
package com.zalravo.comm.data.entity;

import com.zalravo.comm.http.entity.ResultData;

/**
 * 服务器当前时间（毫秒）
 */
public class ECommTime extends ResultData {

    private String time;

    public String getTime() {
        return time;
    }
}
