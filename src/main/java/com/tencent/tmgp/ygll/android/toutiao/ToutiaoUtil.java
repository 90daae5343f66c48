/*
 * Declares a public class with no fields or methods.
 */
package com.tencent.tmgp.ygll.android.toutiao;

public class ToutiaoUtil {
}
