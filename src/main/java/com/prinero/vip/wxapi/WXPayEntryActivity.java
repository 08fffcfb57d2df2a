package com.prinero.vip.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * Adds no behavior; all handling comes from the inherited base class.
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
