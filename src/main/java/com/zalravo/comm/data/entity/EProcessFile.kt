package com.zalravo.comm.data.entity

/**
 * One cell of the image upload grid: tag is the local file (or key) being uploaded, imagUrl the
 * server path once uploaded ("-1" marks the add cell). loading and fail are exclusive.
 */
class EProcessFile {
    var tag: String = ""
    var imagUrl: String = ""
    var loading: Boolean = false
    var fail: Boolean = false
    var image2Tag: String = ""
    var image2Url: String = ""
    var image3Tag: String = ""
    var image3Url: String = ""
    var platform: String = ""

    /**
     * Each state setter writes both flags, so loading and fail are never true together.
     */
    fun setLoading() {
        loading = true
        fail = false
    }

    /**
     * Success is the state with neither flag set.
     */
    fun setSuccess() {
        loading = false
        fail = false
    }

    fun setFail() {
        loading = false
        fail = true
    }
}
