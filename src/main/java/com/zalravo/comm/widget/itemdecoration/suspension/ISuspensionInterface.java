/*
 * Lets list items say whether they show a floating header and give its text.
 */
package com.zalravo.comm.widget.itemdecoration.suspension;

public interface ISuspensionInterface {

     public boolean isShowSuspension();

      /*获取悬浮栏内容*/
      public String getSuspensionTag();

}
