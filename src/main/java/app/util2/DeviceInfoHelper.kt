/*
 * Collects hardware, display, OS and app details and packs them into one encoded string. The
 * sources are Build fields, /proc files, system services, hidden platform classes through
 * reflection, and the manifest. buildDeviceInfo is the entry point: it calls the other getters in
 * turn, fills a DeviceInfo2, serializes it with toEncodedJson, Base64-encodes that text and then
 * URL-encodes it. The GPU fields are read from GlInfoRenderer's companion, so they stay empty
 * unless a GL surface has been created before this runs. Most getters catch their own exceptions
 * and fall back to 0, an empty string or a fixed text.
 */
package app.util2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.WindowManager
import com.blankj.utilcode.util.AppUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Locale
import kotlin.math.pow
import kotlin.math.sqrt

object DeviceInfoHelper {
    fun buildDeviceInfo(context: Context, appId: String): String {
        val deviceInfo = DeviceInfo2()
        deviceInfo.appId = appId
        deviceInfo.channel = readMetaData(context, "UMENG_CHANNEL")
        deviceInfo.brand = getBrand()
        deviceInfo.type = getModel()
        deviceInfo.manufacturer = getManufacturer()
        deviceInfo.deviceVersionName = getOsVersion()
        deviceInfo.cpuHardware = getCpuHardware()
        deviceInfo.gpuRenderer = GlInfoRenderer.renderer
        deviceInfo.gpuVendor = GlInfoRenderer.vendor
        deviceInfo.batteryCapacity = getBatteryCapacity(context)
        // Sizes become text such as "64.0GB" or "3.9GB". When /proc/meminfo cannot be read, the
        // RAM text is "0GB".
        deviceInfo.deviceRomSize = (getStorageSize() + "GB")
        deviceInfo.deviceRamSize = (getTotalMemory() + "GB")
        deviceInfo.bluetoothName = getBluetoothName()
        deviceInfo.deviceWidth = getScreenWidth(context)
        deviceInfo.deviceHeight = getScreenHeight(context)
        deviceInfo.devicePhysicalSize = getScreenInches(context)
        // Empty if saveMachineCode has not run yet.
        deviceInfo.userName = UserSession.getMachineCode() ?: ""
        deviceInfo.packageName = AppUtils.getAppPackageName()
        val joint = deviceInfo.toEncodedJson()
        "deviceInfoJoint = $joint".logMessage()
        // Base64.DEFAULT inserts line breaks and padding, and the URL encoding then has to carry
        // those characters too.
        val encodedJoint = deviceInfo.urlEncode(Base64.encodeToString(joint.toByteArray(), Base64.DEFAULT))
        // Throws NullPointerException if urlEncode yields null.
        return encodedJoint!!
    }
    /**
     * Maps API levels 21 to 30 to a single letter. Any other level, including newer ones, gives
     * "", so getOsVersion ends in a trailing space: "Android 13 " on API 33, versus "Android 11 R"
     * on API 30.
     */
    fun getAndroidCodename(): String {
        return when (Build.VERSION.SDK_INT) {
            21, 22 -> "L"
            23 -> "M"
            24, 25 -> "N"
            26, 27 -> "O"
            28 -> "P"
            29 -> "Q"
            30 -> "R"
            else -> ""
        }
    }

    fun getScreenInches(context: Context): Double {
        return getScreenSize(context)
    }

    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val realMetrics = DisplayMetrics()
        var screenHeight = 0
        // 通过反射调用 getRealMetrics 获取真实屏幕高度
        try {
            val display1 = Class.forName("android.view.Display")
            val mGetRawH = display1.getMethod("getRealMetrics", DisplayMetrics::class.java)
            mGetRawH.invoke(display, realMetrics)
            screenHeight = realMetrics.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A height of zero or less, from a failed reflective call or unfilled metrics, switches to
        // the summed estimate.
        if (screenHeight <= 0) {
            screenHeight = getFullScreenHeight(context)
        }
        return screenHeight
    }

    /**
     * Adds the system bar heights back to the app's usable height, e.g. 2160 + 72 + 144 = 2376 px.
     * A bar whose dimension resource is missing adds 0, and the value comes from the resource, not
     * from whether a bar is currently shown.
     */
    fun getFullScreenHeight(context: Context): Int {
        // 获取屏幕可用高度
        val screenHeight = context.resources.displayMetrics.heightPixels
        // 获取状态栏高度
        val statusBarHeight = getStatusBarHeight(context)
        // 获取导航栏高度（如果有的话）
        val navigationBarHeight = getNavigationBarHeight(context)
        return screenHeight + statusBarHeight + navigationBarHeight
    }

    fun getNavigationBarHeight(context: Context): Int {
        try {
            val resources = context.resources
            // getIdentifier returns 0 for an unknown name; getDimensionPixelSize(0) then throws
            // Resources.NotFoundException, which the catch turns into a result of 0.
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            resourceId.let {
                return resources.getDimensionPixelSize(resourceId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun getStatusBarHeight(context: Context): Int {
        try {
            val resources = context.resources
            // Same lookup and fallback path as getNavigationBarHeight, for the status bar
            // dimension.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            resourceId.let {
                return resources.getDimensionPixelSize(resourceId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Uses the app's resource metrics rather than the real display size that getScreenHeight
     * prefers, so width and height can come from different measures.
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @SuppressLint("DefaultLocale")
    fun getScreenSize(context: Context): Double {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val realSize = Point()
        wm.defaultDisplay.getRealSize(realSize)
        val metrics = context.resources.displayMetrics
        val densityDpi = metrics.densityDpi.toDouble()
        // Converts each axis to inches with its own dpi, then takes the diagonal: 1080 x 2400 px
        // at 400 dpi gives 2.7 and 6.0 in, and sqrt(7.29 + 36) ≈ 6.579.
        val widthInches = realSize.x / metrics.xdpi
        val heightInches = realSize.y / metrics.ydpi
        val diagonalInches = sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
        return String.format(Locale.US, "%.2f", diagonalInches).toDouble()
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun getTotalMemory(): String {
        try {
            val reader = FileReader("/proc/meminfo")
            val br = BufferedReader(reader)
            // Only the first line is read, and every non-digit is stripped from it. "MemTotal:
            // 3861320 kB" yields 3861320, which divided by 1e6 prints as "3.9". Only IOException
            // is caught; other failures reach the caller.
            val str = br.readLine()
            val temp = str.substring(str.indexOf("MemTotal:"));
            val intMemTotal: Int = temp.replace("\\D+".toRegex(), "").toInt()
            br.close()
            return String.format("%.1f", (intMemTotal / 1e6))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return "0"
    }

    fun getOsVersion(): String {
        return "Android " + Build.VERSION.RELEASE + " " + getAndroidCodename()
    }

    fun getStorageSize(): String {
        val root = Environment.getExternalStorageDirectory().path
        val stat = StatFs(root)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.blockCountLong
        // Multiplies block size by the total block count, so this is the full capacity of the
        // external storage volume, not its free space: 4096 B x 15,625,000 blocks = 64e9 B, shown
        // as "64.0".
        val result = blockSize * availableBlocks / 1e9
        return String.format("%.1f", result)
    }

    /**
     * Returns the adapter's name. When there is no adapter, it returns a fixed Chinese message
     * saying the device lacks Bluetooth.
     */
    fun getBluetoothName(): String {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return if (bluetoothAdapter != null) {
            bluetoothAdapter.name
        } else {
            "该设备不支持蓝牙"
        }
    }

    fun getBatteryCapacity(context: Context): String {
        return readBatteryCapacity(context)
    }

    fun getCpuHardware(): String {
        var fr: FileReader? = null
        var bufferedReader: BufferedReader? = null
        var cpu = ""
        try {
            fr = FileReader("/proc/cpuinfo")
            bufferedReader = BufferedReader(fr)
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                // Each line is lowercased and split once at the first colon followed by
                // whitespace. "Hardware\t: ABC123" gives the key "hardware\t" and the value
                // "abc123", and the first key containing "hardware" wins.
                val model = line!!.lowercase(Locale.getDefault()).split(":\\s+".toRegex(), limit = 2).toTypedArray()
                // A matching line without colon-plus-whitespace leaves a one-element array, so
                // model[1] throws. The generic catch absorbs that and cpu stays empty.
                if (model[0].contains("hardware")) {
                    cpu = model[1]
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fr?.close()
                bufferedReader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // When /proc/cpuinfo has no hardware line or cannot be read, Build.HARDWARE is used
        // instead.
        if (TextUtils.isEmpty(cpu)) {
            cpu = Build.HARDWARE
        }
        return cpu
    }

    @SuppressLint("PrivateApi")
    fun readBatteryCapacity(context: Context): String {
        var batteryCapacity = 0.0
        try {
            // Builds the platform's internal PowerProfile through reflection and reads its
            // getBatteryCapacity value. Any failure, such as the class or method being
            // unavailable, leaves 0.0, so the result is "0.0 mAh" rather than an error; a success
            // gives text such as "4000.0 mAh".
            val obj = Class.forName("com.android.internal.os.PowerProfile")
                .getConstructor(Context::class.java)
                .newInstance(context)
            batteryCapacity = Class.forName("com.android.internal.os.PowerProfile")
                .getMethod("getBatteryCapacity")
                .invoke(obj) as Double
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "$batteryCapacity mAh"
    }

    fun getBrand(): String {
        return Build.BRAND
    }

    fun readMetaData(context: Context?, key: String?): String {
        var data = ""
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                val pm = context.packageManager
                if (pm != null) {
                    val applicationInfo =
                        pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    val bundle = applicationInfo.metaData
                    if (bundle != null) {
                        // The result is "" when the context is null, the key is null or empty, the
                        // package lookup fails, or the app has no meta-data. It is also "" when
                        // the value under key is absent or not a String, since Bundle.getString
                        // yields null for other types.
                        data = bundle.getString(key) ?:""
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return data
    }
}
