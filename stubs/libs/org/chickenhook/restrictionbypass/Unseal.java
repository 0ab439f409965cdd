// Stand-in for the ChickenHook RestrictionBypass library (org.chickenhook.restrictionbypass), which no
// registry here serves: it lifts Android's hidden-API restriction. The JVM host has no such
// restriction, so there is nothing to unseal.
package org.chickenhook.restrictionbypass;

public class Unseal {

    public static boolean unseal() {
        return true;
    }
}
