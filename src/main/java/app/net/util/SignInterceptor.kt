/*
 * Signs every outgoing request before it is sent. It attaches the Beauty-Agent header built by
 * ApiClient.buildQuery and a User-Agent, and adds a body_time timestamp. The sign is a sha256 hash
 * over the salt, that header value, the sorted parameter pairs and the path with its slashes
 * removed. GET requests get body_time and sign as query parameters, url-encoded forms get them as
 * fields, and bodies that are JSON or have no content type are rewritten as a JSON object carrying
 * both keys. Multipart bodies get only a body_time part, and other methods leave with just the
 * headers added.
 */
package app.net.util

import android.text.TextUtils

import app.util2.DeviceInfo
import app.util2.logMessage

import java.io.IOException

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

class SignInterceptor : Interceptor {
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val oldRequest = chain.request()
    val building = oldRequest.newBuilder()
        // 通过 addHeader 设置的 Header 会保留原有 Header 同名的仍然保留有多个 Header，即以追加的方式添加
        // 通过 header 设置的 Header 会覆盖原有 Header，即以替换的方式添加
    // The sign is computed over this same string, the one the server receives in the header.
    val agent = ApiClient.buildQuery(oldRequest.url.encodedPath)
    building.addHeader("Beauty-Agent", agent)
    building.addHeader("User-Agent", ApiClient.userAgent())
    building.build()
    // For example, /orders/payPage becomes orderspayPage. This value is the last segment of the
    // sign input.
    val sa = oldRequest.url.encodedPath.replace("/", "")

    if (TextUtils.equals(oldRequest.method, "GET")) {
      //追加 get 参数
      val httpUrlBuilder = oldRequest.url.newBuilder()
      // body_time is added before the parameters are read back, so the timestamp is itself one of
      // the signed pairs.
      httpUrlBuilder.addQueryParameter("body_time", System.currentTimeMillis().toString())
      val pas = httpUrlBuilder.build()
      val params = ArrayList<String>()
      // queryParameterNames is a set, and queryParameter returns the first value for a name. A
      // repeated key therefore adds one pair to the sign, while every copy of it is still sent.
      for (name in pas.queryParameterNames) {
        params.add(name + "=" + pas.queryParameter(name))
      }
      // 处理签名
      val sign = sign(params, sa, agent)
      // sign is added only after the hash is computed, so it is never part of its own input.
      httpUrlBuilder.addQueryParameter("sign", sign)
      val httpUrl = httpUrlBuilder.build()
      building.url(httpUrl)
      //追加 post 参数
    } else if (TextUtils.equals(oldRequest.method, "POST")) {
      // Retrofit gives a POST with no parameters an empty body whose content type is null, so that
      // request goes to the JSON branch below.
      val re = oldRequest.body!!
      val contentType = re.contentType()
      // A null content type or a json subtype goes to the JSON branch. Any other body is tested
      // first as multipart form-data and then as a FormBody. A body that matches neither is sent
      // unchanged.
      if (contentType != null && contentType.subtype != "json") {
        if (contentType.subtype == "form-data") { // form-data
          val httpUrlBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
          val parts = (oldRequest.body as MultipartBody?)?.parts
          if (parts != null) {
            for (p in parts) {
              httpUrlBuilder.addPart(p)
            }
          }
          httpUrlBuilder.addFormDataPart("body_time", System.currentTimeMillis().toString())
          building.post(httpUrlBuilder.build())
        } else if (re is FormBody) { // form-url
          val httpUrlBuilder: FormBody.Builder = FormBody.Builder()
          val re2 = oldRequest.body as FormBody
          for (querySize in 0 until re2.size) {
            // Encoded names and values are copied with addEncoded so they are not encoded a second
            // time.
            httpUrlBuilder.addEncoded(re2.encodedName(querySize), re2.encodedValue(querySize))
          }
          httpUrlBuilder.addEncoded("body_time", System.currentTimeMillis().toString())
          val newBody = httpUrlBuilder.build()
          val parames2 = ArrayList<String>()
          // name and value return decoded text, so the sign covers plain values rather than their
          // percent-encoded form.
          for (i in 0 until newBody.size) {
            parames2.add(newBody.name(i) + "=" + newBody.value(i))
          }
          // 处理签名
          val sign = sign(parames2, sa, agent)
          httpUrlBuilder.addEncoded("sign", sign)
          val httpUrl = httpUrlBuilder.build()
          building.post(httpUrl)
        }
      } else { // json
        // Without a content type the body counts as empty, which yields a JSON object holding only
        // body_time and sign.
        val body = if (contentType == null) "" else readBody(re)
        // If the body is not valid JSON, signBody returns an empty string, and that empty string
        // is sent as the body.
        val newData = signBody(body, sa, agent)
        "singstr=$newData".logMessage()
        // Every JSON body is sent again with this media type, whatever charset the caller set.
        val mediaType = "application/json;charset=UTF-8".toMediaType()
        val body_data = newData.toRequestBody(mediaType)
        building.post(body_data)
      }
    }
    return chain.proceed(building.build())
  }


  /**
   * The body is written into a buffer and read back as UTF-8. An IOException gives an empty
   * string, which signBody treats as an empty object.
   */
  private fun readBody(request: RequestBody?): String {
    return try {
      val buffer = Buffer()
      request?.writeTo(buffer)
      buffer.readUtf8()
    } catch (e: IOException) {
      ""
    }
  }

  // json请求的签名处理方式
  private fun signBody(request: String, sa: String, agent: String): String {
    return try {
      // JSONObject cannot parse an empty string, so an empty body becomes a new empty object.
      val jsonObject = when (request.length) {
        0 -> JSONObject()
        else -> JSONObject(request)
      }
      // put replaces any body_time that the caller already sent.
      jsonObject.put("body_time", System.currentTimeMillis().toString())
      val keys: Iterator<String> = jsonObject.keys()
      val params: ArrayList<String> = ArrayList<String>()
      while (keys.hasNext()) {
        val key = keys.next()
        // optString gives the text of numbers, nested objects and arrays, so a value of 1 signs as
        // key=1 and a nested object signs as its JSON text.
        val value = jsonObject.optString(key)
        params.add("$key=$value")
      }
      params.sort() // 排序
      val sign = params.joinToString("&") { it }
      val sign_key = sign1 + agent + "|${sign}|$sa"
      val data = DeviceInfo.sha256(sign_key)
      // The hash is put in after it is computed, so sign does not cover itself. The object is then
      // written out with both added keys.
      jsonObject.put("sign", data)
      jsonObject.toString()
    } catch (e: JSONException) {
      e.printStackTrace()
      ""
    }
  }

  // get 与 form-url 请求的签名处理方式
  private fun sign(parames: ArrayList<String>, sa: String, agent: String): String {
    // The input is sign1 + agent (the Beauty-Agent header) + "|a=1&b=2|" + sa, hashed with sha256.
    parames.sort()
    val sign = parames.joinToString("&") { it }
    return DeviceInfo.sha256(sign1 + agent + "|${sign}|$sa")
  }


  /**
   * The salt is a compile-time constant that both sign and signBody use as the first part of the
   * hash input.
   */
  companion object {
    // 签名盐值
    const val sign1 = "SIGN_SALT_PLACEHOLDER"
  }

}
