// Stand-in for the Shanyan one-click login SDK (com.chuanglan.shanyan_sdk), which no registry here serves.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    /** code 1000 = the authorization page opened; any other code = it did not. */
    void getOpenLoginAuthStatus(int code, String result);
}
