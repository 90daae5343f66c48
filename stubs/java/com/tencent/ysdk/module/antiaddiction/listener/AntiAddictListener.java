package com.tencent.ysdk.module.antiaddiction.listener;

/**
 * Stand-in for Tencent's YSDK (not served): the anti-addiction listener type. Nothing calls it.
 */
public interface AntiAddictListener {
}
