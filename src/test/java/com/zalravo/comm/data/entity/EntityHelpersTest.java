/*
 * Exercises the Kotlin extension helpers on address and goods entities. For addresses it covers
 * display names, truncation, emptiness, the child-free copy, and the equality and parent checks.
 * For goods it covers the text built for price, remaining weight, distance and freight type. Each
 * expected string is the exact output for the given field values, so any change to these formats
 * shows up here.
 */
package com.zalravo.comm.data.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EntityHelpersTest {

    /**
     * Builds a city that has only a code and a name, with no children.
     */
    private static ECity city(String code, String name) {
        ECity c = new ECity();
        c.setAreaCode(code);
        c.setAreaName(name);
        return c;
    }

    @Test
    public void cityAddressNaming() {
        // The district has an empty code, so the last city of the address is the prefecture, code
        // 6540.
        ECityAddress addr = new ECityAddress(city("65", "新疆维吾尔自治区"), city("6540", "伊犁哈萨克自治州"), city("", ""));
        assertEquals("6540", ECityAddressKt.getLastECity(addr).getAreaCode());
        // The default truncation keeps six characters of the eight-character name and adds "...";
        // passing 4 keeps four.
        assertEquals("伊犁哈萨克自...", ECityAddressKt.getLastECityAreaName(addr));
        assertEquals("伊犁哈萨...", ECityAddressKt.getLastECityAreaName(addr, 4));
        // Display names drop the administrative suffix ("新疆维吾尔自治区" becomes "新疆", "广东省" becomes
        // "广东"), and a name with no such suffix, such as "全省", stays as it is.
        assertEquals("新疆", ECityAddressKt.getECityAreaName(addr.getPro()));
        assertEquals("广东", ECityAddressKt.getECityAreaName(city("44", "广东省")));
        assertEquals("全省", ECityAddressKt.getECityAreaName(city("", "全省")));
        // The full string joins the province and prefecture names, and the empty district adds
        // nothing.
        assertEquals("新疆维吾尔自治区伊犁哈萨克自治州", ECityAddressKt.formatString(addr));
        // An address with no cities has no last city, so the result is null rather than an
        // exception.
        assertNull(ECityAddressKt.getLastECity(new ECityAddress()));
    }

    @Test
    public void cityAddressEmptinessCopyAndComparison() {
        // Emptiness is judged by the province code: an empty code counts as empty, while code "32"
        // with an empty name does not.
        assertTrue(ECityAddressKt.isEmpty(new ECityAddress(city("", ""), null, null)));
        assertFalse(ECityAddressKt.isEmpty(new ECityAddress(city("32", ""), null, null)));
        ECity pro = city("32", "江苏省");
        pro.setChildList(Collections.singletonList(city("3205", "苏州市")));
        ECityAddress p = new ECityAddress(pro, null, null);
        // The copy keeps the province name but drops its child list, and it fills the missing city
        // with a city whose code is empty, not null.
        ECityAddress copy = ECityAddressKt.copyNoChild(p);
        assertEquals("江苏省", copy.getPro().getAreaName());
        assertNull(copy.getPro().getChildList());
        assertEquals("", copy.getCity().getAreaCode());

        ECityAddress full = new ECityAddress(city("32", "江苏省"), city("3205", "苏州市"), null);
        // Against a single city, isEquals compares only the code of the address's last city, so
        // "3205" matches even though the name is "x".
        assertTrue(ECityAddressKt.isEquals(full, city("3205", "x")));
        assertFalse(ECityAddressKt.isEquals(full, city("", "")));
        assertTrue(ECityAddressKt.isEquals(full, new ECityAddress(null, city("3205", "苏州"), null)));
        // Two addresses that are both empty are never equal.
        assertFalse(ECityAddressKt.isEquals(new ECityAddress(), new ECityAddress()));
        // The province-only address is the parent of the province-plus-city address, but not the
        // other way round.
        assertTrue(ECityAddressKt.isFather(p, full));
        assertFalse(ECityAddressKt.isFather(full, p));
    }

    @Test
    public void goodsPriceAndWeightTexts() {
        EGoods g = new EGoods();
        g.setPrice("12.345");
        // The price has two decimals, so "12.345" shows as "12.34", followed by the unit.
        CharSequence price = EGoodsKt.formatPrice(g);
        assertEquals("12.34元", price.toString());
        ForegroundColorSpan[] spans = ((Spanned) price).getSpans(0, price.length(), ForegroundColorSpan.class);
        assertEquals(Color.parseColor("#d9676b"), spans[0].getForegroundColor());
        // The colour span ends at 5, so it covers "12.34" and leaves the unit uncoloured.
        assertEquals(5, ((Spanned) price).getSpanEnd(spans[0]));
        g.setCargoCategory("1");
        // Category "1" is weighed in tonnes, and with no remaining weight set the text shows 0.
        assertEquals("还剩 0 吨", EGoodsKt.formatBatchCount(g).toString());
        g.setRemainWeight("2.5");
        g.setCargoCategory("2");
        // Category "2" is measured in cubic metres and shows the remaining weight as given.
        assertEquals("还剩 2.5 m\u00B3", EGoodsKt.formatBatchCount(g).toString());
        // With no distance set, the distance text reads 0 km.
        assertEquals("0km装货", EGoodsKt.formatDistance(g));
        g.setFreightType("0");
        g.setHaveInvoice("1");
        // Freight type "0" together with an invoice gives the whole-truck price label, marked
        // tax-included.
        assertEquals("包车价(含税)", EGoodsKt.formatFreightInvoice(g));
    }
}
