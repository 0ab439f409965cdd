// Stand-in for the Shanyan one-click login SDK (com.chuanglan.shanyan_sdk), which no registry here serves.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    /** code 1022 = the SDK started; any other code = it did not. */
    void getInitStatus(int code, String result);
}
