package com.dorvitro.mymanager.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dorvitro.mymanager.activity.MyWebActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat returns the pay result here (<package>.wxapi.WXPayEntryActivity); its errCode (0 paid,
 * -1 failed, -2 cancelled) goes to MyWebActivity.payStatus.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        /** The app's WeChat app id, for createWXAPI and registerApp. */
        const val APP_ID = "WECHAT_APP_ID_PLACEHOLDER"
    }

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen finishes right after handling the intent, so it never stays on screen.
        api = WXAPIFactory.createWXAPI(this, APP_ID)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this result and not the first one.
        setIntent(intent)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Responses of any other type are ignored.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            MyWebActivity.payStatus.value = resp.errCode
        }
    }
}
