package com.example.unitv.utils

import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import maintenance.MaintenanceState
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Each run overwrites the three button flags and keeps the current message unless the JSON
 * supplies a new one.
 */
class MaintenanceFetcher(val state: MaintenanceState) : suspend (CoroutineScope) -> Unit {

    // Lê o JSON de manutenção e atualiza os botões e a mensagem do estado
    override suspend fun invoke(scope: CoroutineScope) {
        // Any failure is only printed. If a later flag throws while being read, the flags set
        // before it keep their new values.
        try {
            val request = Request.Builder().url("https://panel.example/maintenance.json").build()
            val body = (state.httpClient as OkHttpClient).newCall(request).execute().body
            if (body != null) {
                val string = body.string()
                val asJsonObject = JsonParser.parseString(string).asJsonObject
                val channelsElement = asJsonObject.get("btnCanais")
                // A missing key counts as disabled, so each button stays on only when the JSON
                // sets it to true.
                state.channelsEnabled = channelsElement?.asBoolean ?: false
                val moviesElement = asJsonObject.get("btnFilmes")
                state.moviesEnabled = moviesElement?.asBoolean ?: false
                val seriesElement = asJsonObject.get("btnSeries")
                state.seriesEnabled = seriesElement?.asBoolean ?: false
                // The stored message is the fallback when "message" is absent. The cast throws if
                // it is not a String, and that is caught below.
                var message = state.message as String
                val messageElement = asJsonObject.get("message")
                if (messageElement != null) {
                    val asString: String? = messageElement.asString
                    if (asString != null) {
                        message = asString
                    }
                }
                state.message = message
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
