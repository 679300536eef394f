/*
 * Stand-in for the uni-app runtime's callback (a host program that no registry serves): the host
 * hands one to a module method, and the module invokes it with its answer for the page.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
