package app.hook.services

import android.content.Context
import app.hook.base.CallerRewriteHook
import app.hook.base.ServiceGroupHook
import reflect.android.widget.RIAppWidgetService

/** Caller-package/uid rewriting for the app widget service ("appwidget"). */
object ServiceProxyHook : ServiceGroupHook(
    CallerRewriteHook(RIAppWidgetService.Stub.asInterface, Context.APPWIDGET_SERVICE)
) {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this
}
