package com.zalravo.lead;

/**
 * Guide overlay: queue items with setData, then showLead shows them one at a time.
 */
public interface ILeadDialog {

    /**
     * Returns this for chaining; steps are shown in the order they were added.
     */
    ILeadDialog setData(DataItem data);

    void dismissLead();

    void showLead();

    void onNextLead();
}
