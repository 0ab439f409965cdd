package app.util2

import app.net.util.ApiClient
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import com.blankj.utilcode.util.AppUtils
import com.orhanobut.hawk.Hawk
import java.net.NetworkInterface
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The device and build facts that requests, analytics and screens report.
 */
object DeviceInfo {

    /** The customer-service page. */
    var serverUrl: String = "${ApiClient.baseUrl}page/serviceView"

    fun getDeviceBrand(): String = DeviceInfoHelper.getBrand()

    fun getModel(): String = DeviceInfoHelper.getModel()

    fun getDeviceModel(): String = DeviceInfoHelper.getModel()

    fun getOsVersion(): String = DeviceInfoHelper.getOsVersion()

    /** The channel written into the manifest's UMENG_CHANNEL meta-data. */
    fun getChannel(context: Context?): String = DeviceInfoHelper.readMetaData(context, "UMENG_CHANNEL")

    fun getChannelName(context: Context?): String = getChannel(context)

    /**
     * Case-insensitive substring match, so any channel containing "oppo" counts.
     */
    fun isOppoChannel(): Boolean = getChannel(com.dorvitro.mymanager.MyApplication.instance).contains("oppo", true)

    /**
     * Build.TIME is the system image's build time in milliseconds, formatted in the default time
     * zone.
     */
    fun getBuildDate(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(Build.TIME))

    fun getVersionCode(): Int = AppUtils.getAppVersionCode()

    /**
     * Describes this process, not the CPU: a 32-bit process on a 64-bit device gives false.
     */
    fun isArm64(): Boolean = Process.is64Bit()

    /**
     * Strictly above R (API 30), so Android 11 itself gives false.
     */
    fun isVersionAbove11(): Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.R

    /**
     * A null id becomes "", and getDeviceId then returns a new random id on every call.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Empty where the phone-state permission is not held. */
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getImei(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getIMEI(context: Context): String = getImei(context)

    fun getIPAddress(context: Context): String {
        for (face in NetworkInterface.getNetworkInterfaces() ?: return "") {
            for (address in face.inetAddresses) {
                // Skips loopback and IPv6 (any address containing ':'); the first IPv4 address of
                // the first listed interface wins.
                if (!address.isLoopbackAddress && address.hostAddress?.contains(':') == false) {
                    return address.hostAddress ?: ""
                }
            }
        }
        return ""
    }

    /** The machine code: the Android id, or a random id where the device has none. */
    fun getDeviceId(context: Context): String =
        getAndroidId(context).ifEmpty { UUID.randomUUID().toString().replace("-", "") }

    fun setDebugMode(debug: Boolean) {
        Hawk.put("key_debug_mode", debug)
    }

    /**
     * Lowercase hex, two digits per byte (64 characters); the text is encoded as UTF-8.
     */
    fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
