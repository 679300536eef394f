/*
 * Stand-in for the uni-app runtime's module base class (a host program that no registry serves): the
 * host sets the instance that the module runs in and calls onActivityDestroy when its Activity ends.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityDestroy() {
    }
}
