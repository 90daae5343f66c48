/*
 * Named module base; subclasses build their content into a given LinearLayout.
 */
package com.tencent.tmgp.ygll.android.module;

import android.widget.LinearLayout;

public abstract class BaseModule {
    public String name;
    public abstract void init(LinearLayout rootView);
}
