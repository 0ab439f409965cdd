package app.hook.extra

import app.hook.base.CallerRewriteHook
import app.hook.base.ServiceGroupHook
import reflect.com.android.internal.app.RISmtOpsService
import reflect.meizu.security.RIFlymePermissionService

/**
 * Caller-package/uid rewriting for vendor permission services: Meizu's "flyme_permission" and
 * Samsung's "smtops" (absent elsewhere, then skipped).
 */
object ExtraServiceHook : ServiceGroupHook(
    CallerRewriteHook(RIFlymePermissionService.Stub.asInterface, "flyme_permission"),
    CallerRewriteHook(RISmtOpsService.Stub.asInterface, "smtops")
) {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this
}
