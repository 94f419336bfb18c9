/*
 * First screen. On create it syncs the remote config on its own thread, loads maintenance flags
 * into maintenanceState on an IO coroutine, shows the device id and wires the two buttons. Login
 * posts the typed playlist with PanelUpdater. Only if that succeeds does DefaultAppInfoBuilder
 * build the model, whose first portal is then shown on the main thread.
 */
package com.example.unitv.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ComponentActivityRef
import app.panel.DefaultAppInfoBuilder
import app.panel.PanelUpdater
import com.example.unitv.R
import com.example.unitv.config.RemoteConfig
import com.example.unitv.config.RemoteConfigSyncRunnable
import com.example.unitv.utils.MaintenanceFetcher
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import maintenance.MaintenanceState

class LoginActivity : ComponentActivityRef() {

    /**
     * MaintenanceFetcher writes these plain fields from an IO coroutine, and the tests poll them.
     */
    val maintenanceState = MaintenanceState()

    // Lida a cada uso, para seguir a URL do painel em cache
    val panelUpdateUrl: String
        get() = RemoteConfig.getCachedPanelUrl(this) + "api/update"

    lateinit var deviceId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // A plain thread is not tied to lifecycleScope, so the sync keeps running after the
        // activity is destroyed.
        Thread(RemoteConfigSyncRunnable(this)).start()
        lifecycleScope.launch(Dispatchers.IO, block = MaintenanceFetcher(maintenanceState))
        // A null ANDROID_ID becomes "unknown", as in PlaylistSyncJob, so both screens name the
        // device alike.
        deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
        findViewById<TextView>(R.id.device_id).text = deviceId
        findViewById<Button>(R.id.login_button).setOnClickListener { sendPlaylist() }
        findViewById<Button>(R.id.change_playlist_button).setOnClickListener {
            startActivity(Intent(this, ChangePlaylistActivity::class.java))
        }
    }

    // Envia a playlist digitada ao painel e mostra o portal montado
    private fun sendPlaylist() {
        // The inputs are read on the main thread before the work moves to IO.
        val name = findViewById<EditText>(R.id.playlist_name).text.toString()
        val url = findViewById<EditText>(R.id.playlist_url).text.toString()
        val status = findViewById<TextView>(R.id.status)
        lifecycleScope.launch(Dispatchers.IO) {
            val playlistId = UUID.randomUUID().toString()
            // A false result skips the builder and leaves the model null.
            val model = if (PanelUpdater(this@LoginActivity, deviceId, playlistId, name, url).invoke(this)) {
                DefaultAppInfoBuilder(this@LoginActivity, deviceId, playlistId, name).invoke(this)
            } else null
            withContext(Dispatchers.Main) {
                val portal = model?.portals?.firstOrNull()
                // Only the first portal is shown. A null model, or a null or empty list, gives
                // login_failed.
                status.text = if (portal != null) portal.name + " - " + portal.url else getString(R.string.login_failed)
            }
        }
    }

    companion object {
        // Codifica o payload do painel em Base64 (NO_WRAP) dos bytes UTF-8
        @JvmStatic
        fun encodePayload(activity: LoginActivity, payload: String): String =
            Base64.encodeToString(payload.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
