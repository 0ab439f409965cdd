/*
 * Collects device and app descriptors and turns them into a URL-encoded JSON string. Callers fill
 * in the mutable fields first, then call toEncodedJson to get the payload.
 */
package app.util2

import java.net.URLEncoder

import org.json.JSONObject

class DeviceInfo2 {
    var brand: String = ""
    var appId: String = ""
    var channel: String = ""
    var packageName: String = ""
    var type: String = ""
    var manufacturer: String = ""
    var deviceVersionName: String = ""
    var deviceWidth: Int = 0
    var deviceHeight: Int = 0
    var devicePhysicalSize: Double = 0.0 //设备物理大小
    var batteryCapacity: String = ""
    var cpuHardware: String = ""
    var gpuRenderer: String = ""
    var gpuVendor: String = ""
    var deviceRomSize: String = ""
    var deviceRamSize: String = ""
    var bluetoothName: String = ""
    var userName: String = ""

    fun toEncodedJson(): String {
        val json = JSONObject().apply {
            // Some JSON keys differ from the field names: appId is written as appid and channel as
            // chan.
            put("appid", appId)
            put("chan", channel)
            put("brand", brand)
            put("type", type)
            put("manufacturer", manufacturer)
            put("deviceVersionName", deviceVersionName)
            // Width, height and physical size go in as JSON numbers; every other field is written
            // as a string.
            put("deviceWidth", deviceWidth)
            put("deviceHeight", deviceHeight)
            put("devicePhysicalSize", devicePhysicalSize)
            put("batteryCapacity", batteryCapacity)
            put("cpuHardware", cpuHardware)
            put("gpuRenderer", gpuRenderer)
            put("gpuVendor", gpuVendor)
            put("deviceRomSize", deviceRomSize)
            put("deviceRamSize", deviceRamSize)
            put("bluetoothName", bluetoothName)
            put("userName", userName)
            put("packageName", packageName)
        }
        val payload = json.toString()
        return urlEncode(payload)
    }

    fun urlEncode(value: String): String {
        // Uses form encoding with UTF-8: spaces become + and characters such as braces and quotes
        // become percent escapes, e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
        return URLEncoder.encode(value, "UTF-8")
    }
}
