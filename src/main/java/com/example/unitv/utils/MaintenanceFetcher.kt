/*
 * Fetches a maintenance JSON with the shared state's HTTP client and copies three button flags and
 * an optional message into that MaintenanceState. Flags missing from the reply become false. An
 * exception stops the update partway, so fields already set keep their new values and later ones
 * keep their old ones.
 */
package com.example.unitv.utils

import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import maintenance.MaintenanceState
import okhttp3.Request

class MaintenanceFetcher(val state: MaintenanceState) : suspend (CoroutineScope) -> Unit {

    // Lê o JSON de manutenção e atualiza os botões e a mensagem do estado
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val request = Request.Builder().url("https://panel.example/maintenance.json").build()
            // The status code is not checked, so whatever body arrives is parsed; a non-JSON body
            // makes the parser throw into the catch.
            val body = state.httpClient.newCall(request).execute().body
            if (body != null) {
                val json = JsonParser.parseString(body.string()).asJsonObject
                val channelsElement = json.get("btnCanais")
                // An absent key gives false, so a reply of {} turns off all three buttons.
                state.channelsEnabled = channelsElement?.asBoolean ?: false
                val moviesElement = json.get("btnFilmes")
                state.moviesEnabled = moviesElement?.asBoolean ?: false
                val seriesElement = json.get("btnSeries")
                state.seriesEnabled = seriesElement?.asBoolean ?: false
                // The stored message is the fallback when "message" is absent.
                var message = state.message
                val messageElement = json.get("message")
                if (messageElement != null) {
                    val asString: String? = messageElement.asString
                    if (asString != null) {
                        message = asString
                    }
                }
                state.message = message
            }
        } catch (e: Exception) {
            // Errors are only printed, and the coroutine completes normally.
            e.printStackTrace()
        }
    }
}
