/*
 * Defines the answer interface the policy page reports through; that page passes true to comfirm
 * and false to cancel.
 */
package com.modo.sdk.activity;

/**
 * Holds the callback type of the policy page (ModoReactPolicyActivity).
 */
public class PolicyActivity {

    public interface PolicyCallBack {
        /** The user agreed. */
        void comfirm(boolean aBoolean);

        /** The user refused. */
        void cancel(boolean aBoolean);

        /**
         * Never called by ModoReactPolicyActivity.
         */
        void look(boolean aBoolean);
    }
}
