package com.prinero.vip.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

/**
 * Adds no behavior; all handling comes from the inherited base class.
 */
public class WXEntryActivity extends AbsWXCallbackActivity {
}
