/*
 * Redirects the audio service binder through a proxy. reset() installs the proxy into
 * AudioManager's cached service and, where the field exists, into MediaRouter's shared static
 * state. invokeHook then routes each call by method name: volume, focus, ringer and mode setters
 * go through invokeScrubbed, and the uid device affinity calls go through invokeMappingUid with
 * index 1. Getters and unlisted methods reach the original service unchanged.
 */
package hook.media

import android.content.Context
import android.media.MediaRouter
import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.media.RAudioManager
import reflect.android.media.RIAudioService
import reflect.android.media.RMediaRouter

class AudioServiceHook : BinderProxy(RIAudioService.Stub.asInterface, Context.AUDIO_SERVICE) {

    override fun reset() {
        super.reset()
        // AudioManager::sService
        val audioManager = VirtualCore.context.getSystemService(Context.AUDIO_SERVICE)
        // The proxy is stored on the AudioManager returned by the context, so later calls through
        // that manager reach the hooked binder.
        RAudioManager.sService.set(audioManager, proxy)
        // MediaRouter::mAudioService
        if (RMediaRouter.Static.mAudioService.isNotEmpty()) {
            val mediaRouter = VirtualCore.context
                .getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
            val service = RMediaRouter.sStatic.get(mediaRouter)
            if (service != null) {
                RMediaRouter.Static.mAudioService.set(service, proxy)
            }
        }
    }

    override fun invokeHook(who: Any?, method: Method, args: Array<Any?>): Any? {
        return when (method.name) {
            "areNavigationRepeatSoundEffectsEnabled",
            "getStreamVolume",
            "isBluetoothScoOn",
            "getRingerModeExternal",
            "isCameraSoundForced" -> invokeDefault(who, method, args)

            "setUidDeviceAffinity",
            "removeUidDeviceAffinity" -> BinderProxy.invokeMappingUid(who, method, args, 1)

            "setRingerModeExternal",
            "setRingerModeInternal" -> invokeScrubbed(who, method, args)

            "setMode",
            "abandonAudioFocus",
            "setMicrophoneMute",
            "setMasterVolume",
            "setWiredDeviceConnectionState",
            "adjustStreamVolume",
            "setStreamVolume",
            "requestAudioFocus",
            "adjustLocalOrRemoteStreamVolume",
            "adjustMasterVolume",
            "adjustVolume",
            "disableSafeMediaVolume"-> invokeScrubbed(who, method, args)

            "adjustSuggestedStreamVolume" -> {
                // The arguments are sanitized in place before the checked invoke sees them.
                BinderProxy.sanitizeArgs(args)
                BinderProxy.invokeChecked(who, method, args)
            }

            else -> invokeOriginal(who, method, args)
        }
    }

    fun invokeDefault(who: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeOriginal(who, method, args)
    }
}
