/*
 * Reply body with the customer-service phone, plus ResultData's result code.
 */
package com.zalravo.comm.data.entity;

import com.zalravo.comm.http.entity.ResultData;

/**
 * 客服电话
 */
public class ECommPhone extends ResultData {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
