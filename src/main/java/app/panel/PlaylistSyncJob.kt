/*
 * Suspend job that looks up this device on the panel by the Base64 of its ANDROID_ID and writes
 * the portals into the activity's status view, one "name - url" per line.
 */
package app.panel

import android.provider.Settings
import android.util.Base64
import com.example.unitv.R
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.utils.AppInfoLoader
import kotlinx.coroutines.CoroutineScope

class PlaylistSyncJob(val activity: ChangePlaylistActivity) : suspend (CoroutineScope) -> Unit {

    // Busca no painel a playlist deste aparelho e mostra seus portais
    override suspend fun invoke(scope: CoroutineScope) {
        val deviceId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
        val encodedId = Base64.encodeToString(deviceId.toByteArray(), Base64.NO_WRAP)
        // A null model or a null portal list shows the sync_failed string, while an empty list
        // shows empty text.
        AppInfoLoader.fetchAppInfo(activity, encodedId, "android") { model ->
            val text = model?.portals?.joinToString("\n") { it.name + " - " + it.url }
                ?: activity.getString(R.string.sync_failed)
            activity.runOnUiThread { activity.statusView.text = text }
        }
    }
}
