/*
 * Notice-list request whose three page fields start null and are filled only through their
 * setters, so a caller sets just the pages it asks about; the reply body is a single EInform, not
 * a list.
 */
package com.zalravo.comm.data.request;

import com.zalravo.comm.data.entity.EInform;
import com.zalravo.comm.http.entity.BaseNewRequest;
import com.zalravo.comm.http.entity.BaseRsp;

/**
 * 说明：公告通知（首页、订单页、货源页）
 */

public class ReqQueryNoticeList extends BaseNewRequest<BaseRsp<EInform>> {

    String homePage;
    String orderPage;
    String cargoPage;

    public ReqQueryNoticeList() {
        super("mms-app/mms/notice/queryNoticeList");
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public void setOrderPage(String orderPage) {
        this.orderPage = orderPage;
    }

    public void setCargoPage(String cargoPage) {
        this.cargoPage = cargoPage;
    }
}
