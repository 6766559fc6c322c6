/*
 * Adds nothing to WXCallbackActivity; every behaviour of this entry activity comes from that
 * superclass.
 */
package com.ralbetec.jalnoren.paintingIII.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
   
}
