// Stand-in for the Shanyan one-click login SDK (com.chuanglan.shanyan_sdk), which no registry here serves.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    /** code 1000 = signed in, with a JSON result holding "token". */
    void getOneKeyLoginStatus(int code, String result);
}
