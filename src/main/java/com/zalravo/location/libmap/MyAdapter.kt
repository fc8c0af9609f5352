/*
 * Adapts a map search result list for display: each row gets the item's title, and its snippet as
 * the address line, or the title again when the snippet is empty.
 */
package com.zalravo.location.libmap

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravo.location.R

internal class MyAdapter : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.deliver_address_location_list_item) {

    override fun convert(helper: BaseViewHolder, item: PoiItem) {
        var address = item.snippet

        // An empty snippet would leave the address line blank, so the title fills it.
        if (address.isEmpty()) {
            address = item.title
        }

        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_address, address)
    }
}
