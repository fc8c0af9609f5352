/*
 * Round-trips an EImage, and a list of ECityAddress, through JsonUtil. It also pins down the
 * failure results: null serialises to an empty string, while malformed JSON or a null array string
 * parses to null.
 */
package com.zalravo.comm.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalravo.comm.data.entity.ECity;
import com.zalravo.comm.data.entity.ECityAddress;
import com.zalravo.comm.data.entity.EImage;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class JsonUtilTest {

    @Test
    public void objectsAndListsRoundTripAndFailuresGiveEmpty() {
        EImage img = new EImage("/a.jpg", "id1");
        assertEquals(img, JsonUtil.toJsonObject(JsonUtil.toJson(img), EImage.class));
        ECity pro = new ECity();
        pro.setAreaName("江苏省");
        List<ECityAddress> list = Collections.singletonList(new ECityAddress(pro, null, null));
        // toJsonArray takes the element class, so the list comes back typed, and the nested
        // province name survives the round trip.
        List<ECityAddress> back = JsonUtil.toJsonArray(JsonUtil.toJson(list), ECityAddress.class);
        assertEquals("江苏省", back.get(0).getPro().getAreaName());
        assertEquals("", JsonUtil.toJson(null));
        assertNull(JsonUtil.toJsonObject("{bad", EImage.class));
        assertNull(JsonUtil.toJsonArray(null, EImage.class));
    }
}
