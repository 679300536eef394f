/*
 * Stand-in for the uni-app runtime's page instance (a host program that no registry serves): it
 * holds the Context, normally the host's Activity, that the module runs in.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
