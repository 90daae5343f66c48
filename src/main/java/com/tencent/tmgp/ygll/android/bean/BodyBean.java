package com.tencent.tmgp.ygll.android.bean;

/**
 * Request body placeholder; MainActivity only declares a field of this type.
 */
public class BodyBean {
}
