/*
 * Sends one playlist to the panel's update endpoint and reports whether the panel accepted it. The
 * four playlist fields are built into a JSON object. LoginActivity.encodePayload turns that object
 * into a string, which is placed under "data" in an outer JSON body and posted to the activity's
 * panelUpdateUrl. Any HTTP error, exception or unrecognised reply yields false. The call blocks,
 * so a main-thread invocation ends in the catch and returns false.
 */
package app.panel

import android.util.Log
import com.example.unitv.activities.LoginActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class PanelUpdater(
    val activity: LoginActivity,
    val macAddress: String,
    val playlistId: String,
    val playlistName: String,
    val playlistUrl: String
) : suspend (CoroutineScope) -> Boolean {

    // Envia a playlist ao painel; retorna true se a resposta indicar sucesso
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        var updated = false
        try {
            // The connect, read and whole-call timeouts are 15, 20 and 25 seconds. The 25-second
            // call cap bounds the total time even when connect and read both run long.
            val client = OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).callTimeout(25L, TimeUnit.SECONDS).build()
            val payload = JSONObject()
            payload.put("mac_address", macAddress)
            payload.put("playlist_id", playlistId)
            payload.put("playlist_name", playlistName)
            payload.put("playlist_url", playlistUrl)
            val encodedPayload = LoginActivity.encodePayload(activity, payload.toString())
            val wrapper = JSONObject()
            wrapper.put("data", encodedPayload)
            val body = wrapper.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            val response = client.newCall(Request.Builder().url(activity.panelUpdateUrl).post(body).build()).execute()
            // On a non-2xx status the response is closed here before returning. On success,
            // string() reads the body and closes it.
            if (!response.isSuccessful) {
                Log.e("LoginDebug", "Painel UPDATE HTTP " + response.code)
                response.close()
                return false
            }
            val responseText = response.body?.string() ?: ""
            // Success is detected by plain text matching. For example, {"success":1} and
            // {"status":true} pass, but {"success": 1} with a space does not.
            if (responseText.contains("\"success\":1", false) || responseText.contains("\"status\":true", false)) {
                updated = true
            }
        } catch (e: Exception) {
            Log.e("LoginDebug", "Erro chamando painel UPDATE: " + e.message, e)
        }
        return updated
    }
}
