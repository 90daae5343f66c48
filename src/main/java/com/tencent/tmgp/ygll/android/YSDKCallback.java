package com.tencent.tmgp.ygll.android;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;

/**
 * The anti-addiction listener handed to YSDKApi. The game reacts to nothing it reports.
 */
public class YSDKCallback implements AntiAddictListener {
}
