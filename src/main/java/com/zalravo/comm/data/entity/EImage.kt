/*
 * Image record holding a local path, id and network URL, plus display metadata.
 */
package com.zalravo.comm.data.entity

data class EImage @JvmOverloads constructor(
    var path: String = "",
    var imageId: String = "",
    var netUrl: String = "",
    var tempDatFlag: Boolean = false,
    var pictureType: String = "",
    var bgColor: String = "",
    var toastStr: String = ""
)
