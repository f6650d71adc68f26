/*
 * Public check that a server config has already been stored through ConfigUtils.
 */
package com.q1.sdk.internal;

public class ConfigChecker {

    /**
     * True when a config from an earlier answer is at hand.
     */
    public static boolean isReady() {
        return ConfigUtils.isStored();
    }
}
