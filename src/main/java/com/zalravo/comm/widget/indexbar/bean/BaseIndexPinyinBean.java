package com.zalravo.comm.widget.indexbar.bean;

import com.zalravo.comm.widget.itemdecoration.suspension.ISuspensionInterface;

/**
 * An item of an A–Z index list. getTarget() is the text it is indexed by; IndexBar fills in its pinyin and its
 * letter tag ("A".."Z", or "#" when the text does not start with a letter), and the tag heads its group.
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface {

    /**
     * Null until IndexBar.setmSourceDatas fills it. Until then SuspensionDecoration draws no strip
     * for the item.
     */
    private String baseIndexTag;

    private String baseIndexPinyin;

    /**
     * The text converted to pinyin, e.g. a name.
     */
    public abstract String getTarget();

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        // Every item takes part in grouping, and a strip is drawn wherever the tag changes.
        return true;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }
}
