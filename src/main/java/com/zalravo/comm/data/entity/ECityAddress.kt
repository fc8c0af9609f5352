/*
 * Data holder for an address as three optional levels: province, city, area.
 */
package com.zalravo.comm.data.entity

data class ECityAddress(var pro: ECity? = null, var city: ECity? = null, var area: ECity? = null)
