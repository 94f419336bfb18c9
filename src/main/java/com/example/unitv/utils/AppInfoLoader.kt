/*
 * Authenticates a device against the panel and delivers the result as an AppInfoModel through a
 * callback. The device id and type are wrapped as JSON, Base64-encoded and posted as {"data":
 * ...}. The reply is cut down to its outermost braces and then parsed. Only a reply whose STORAGE
 * is "smart-tv-box" and which has no "error" key yields a model, and that model is also cached
 * under APP_INFO_MODEL in PREF_PANEL. Any other parsed reply overwrites that cache and yields
 * null. The network call blocks, and the callback runs on the caller's thread.
 */
package com.example.unitv.utils

import android.content.Context
import android.util.Base64
import com.example.unitv.models.AppInfoModel
import com.google.gson.Gson
import java.nio.charset.StandardCharsets
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object AppInfoLoader {

    /**
     * The client is created on first use and shared by every call, so its connection pool is
     * reused.
     */
    val httpClient by lazy { OkHttpClient() }

    val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

    @JvmStatic
    fun fetchAppInfo(
        context: Context,
        appDeviceIdBase64: String,
        deviceType: String,
        callback: (AppInfoModel?) -> Unit
    ) {
        try {
            // payload inicial: {"app_device_id": "...", "device_type":"..."}
            val payload = JSONObject().apply {
                put("app_device_id", appDeviceIdBase64)
                put("device_type", deviceType)
            }.toString()

            // base64 do payload
            val base64Payload = Base64.encodeToString(
                payload.toByteArray(StandardCharsets.UTF_8),
                Base64.NO_WRAP
            )

            // { "data": "<base64>" }
            val postParams = JSONObject().apply {
                put("data", base64Payload)
            }.toString()

            val request = Request.Builder()
                .url("https://panel.example/api/auth")
                .post(postParams.toRequestBody(JSON_MEDIA_TYPE))
                .build()

            val httpResponse = httpClient.newCall(request).execute()
            val rawBody = httpResponse.body?.string().orEmpty()

            // A non-2xx status or a blank body ends with null and leaves the cached model
            // untouched.
            if (!httpResponse.isSuccessful || rawBody.isBlank()) {
                callback.invoke(null)
                return
            }

            // extrai o trecho entre o primeiro '{' e o último '}'
            val cleaned = extractJsonSubstring(rawBody)

            var rootResponseJson: JSONObject? = null
            try {
                rootResponseJson = JSONObject(cleaned)
            } catch (e: Exception) {
                // JSON inválido: tratado abaixo como null
            }

            if (rootResponseJson == null) {
                callback.invoke(null)
                return
            }

            // se "STORAGE" == "smart-tv-box" então usa o campo "data"
            val storageVal = rootResponseJson.optString("STORAGE", "")
            if (storageVal == "smart-tv-box") {
                if (rootResponseJson.has("error")) {
                    callback.invoke(null)
                    return
                }

                val rawDataObj = rootResponseJson.opt("data")
                var dataString = ""

                // "data" may be a string holding JSON or a nested object, and both end up as text
                // for Gson. Any other value goes through optString, so a number becomes its text
                // and a missing key becomes empty.
                when (rawDataObj) {
                    is String -> dataString = rawDataObj
                    is JSONObject -> {
                        // se já for um JSON object, usar toString
                        dataString = rawDataObj.toString()
                    }
                    else -> {
                        // tentar pegar campo "data" literal
                        dataString = rootResponseJson.optString("data", "")
                    }
                }

                if (dataString.isBlank()) {
                    callback.invoke(null)
                    return
                }

                var info: AppInfoModel? = null
                try {
                    // Malformed JSON leaves info null, and so does a data string that is just the
                    // JSON null.
                    info = Gson().fromJson(dataString, AppInfoModel::class.java)
                } catch (e: Exception) {
                    // JSON inválido: info continua null
                }

                if (info != null) {
                    // The cache stores Gson's re-serialised form of the model, not the raw reply.
                    // A failed write still lets the model reach the callback.
                    try {
                        val json = Gson().toJson(info)
                        context.getSharedPreferences("PREF_PANEL", Context.MODE_PRIVATE)
                            .edit()
                            .putString("APP_INFO_MODEL", json)
                            .apply()
                    } catch (e: Exception) {
                        // falha ao salvar JSON — non-fatal
                    }
                }

                callback.invoke(info)
                return
            }

            // Se não for o caso smart-tv-box, limpar cache de app info e retornar null
            try {
                context.getSharedPreferences("PREF_PANEL", Context.MODE_PRIVATE)
                    .edit()
                    .putString("APP_INFO_MODEL", Gson().toJson(null as Any?))
                    .apply()
            } catch (e: Exception) {
                // ignore
            }

            callback.invoke(null)
        } catch (e: Exception) {
            // Any exception that escapes the steps above, including network failures from execute,
            // ends in a null callback.
            callback.invoke(null)
        }
    }

    /**
     * Tenta extrair a substring do primeiro '{' até o último '}'.
     * Se não encontrar braces, retorna o texto trimmed.
     */
    private fun extractJsonSubstring(raw: String): String {
        // A substring is taken only when a '{' comes before the last '}'. Otherwise the trimmed
        // text is returned, and JSONObject parsing decides whether it is usable.
        val start = raw.indexOf('{')
        val end = raw.lastIndexOf('}')
        return if (start >= 0 && end > start) {
            raw.substring(start, end + 1)
        } else {
            raw.trim()
        }
    }
}
