// Stand-in for the Shanyan one-click login SDK (com.chuanglan.shanyan_sdk), which no registry here
// serves. It starts (init answers 1022), but one-click sign-in needs the carrier SDK and a SIM, so
// this stand-in refuses: opening the authorization page always reports failure, and callers fall
// back to their SMS login.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    /** The code reported when the authorization page cannot be opened. */
    public static final int CODE_UNAVAILABLE = 1023;

    /** The code reported when the SDK has started. */
    public static final int CODE_INIT_OK = 1022;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private ShanYanUIConfig uiConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK: there is nothing to set up here, so it reports CODE_INIT_OK at once. */
    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) listener.getInitStatus(CODE_INIT_OK, "{\"innerCode\":" + CODE_INIT_OK + "}");
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.uiConfig = config;
    }

    /**
     * Refuses: the open listener gets CODE_UNAVAILABLE and the login listener is never called, as
     * with the real SDK when the page cannot open.
     */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE,
                    "{\"innerCode\":" + CODE_UNAVAILABLE + ",\"innerDesc\":\"one-click login is not available\"}");
        }
    }

    /** No authorization page is ever shown, so there is no loading view to change. */
    public void setLoadingVisibility(boolean visible) {
    }

    /** No authorization page is ever open, so there is nothing to close. */
    public void finishAuthActivity() {
    }
}
