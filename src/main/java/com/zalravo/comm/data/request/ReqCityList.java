/*
 * Parameterless city-list request; the reply is typed as a PageList of ECity, so the cities come
 * in its rootArray.
 */
package com.zalravo.comm.data.request;

import com.zalravo.comm.data.entity.ECity;
import com.zalravo.comm.http.entity.PageList;
import com.zalravo.comm.http.entity.BaseNewRequest;
import com.zalravo.comm.http.entity.BaseRsp;

/**
 * 说明：城市列表
 */

public class ReqCityList extends BaseNewRequest<BaseRsp<PageList<ECity>>> {

    public ReqCityList() {
        super("mms-app/mms/common/queryCityList");
    }
}
