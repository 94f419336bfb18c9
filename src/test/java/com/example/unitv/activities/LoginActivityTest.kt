/*
 * Robolectric tests for the login screen, RemoteConfig, MaintenanceFetcher and PanelUpdater, with
 * PanelServer started before each test and stopped after it.
 */
package com.example.unitv.activities

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.panel.PanelUpdater
import com.example.unitv.R
import com.example.unitv.config.RemoteConfig
import com.example.unitv.utils.MaintenanceFetcher
import com.example.unitv.waitUntil
import kotlinx.coroutines.runBlocking
import maintenance.MaintenanceState
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val panel = PanelServer()
    /**
     * Nullable, so a test can stop the panel early and set this to null, which keeps stopPanel
     * from shutting it down twice.
     */
    private var server: MockWebServer? = null
    private val context get() = RuntimeEnvironment.getApplication()

    @Before fun startPanel() { server = panel.start() }

    @After fun stopPanel() { server?.shutdown() }

    /**
     * commit() writes synchronously, so the next RemoteConfig read sees this JSON.
     */
    private fun cacheConfig(json: String) =
        context.getSharedPreferences("RemoteAppConfig", 0).edit().putString("remote_config_json", json).commit()

    @Test fun sentPlaylistReachesPanelAndShowsMainPortal() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.playlist_name).setText("Minha lista")
        activity.findViewById<EditText>(R.id.playlist_url).setText("http://lista.example/tv.m3u")
        activity.findViewById<Button>(R.id.login_button).performClick()
        val status = activity.findViewById<TextView>(R.id.status)
        // The send runs on an IO coroutine and posts back to Main, so the looper is idled until
        // text appears.
        waitUntil { status.text.isNotEmpty() }

        // The shown portal is "Main Portal" at the panel URL rather than the typed name, so it
        // comes from DefaultAppInfoBuilder, not from the panel's stored playlist.
        assertEquals("Main Portal - " + RemoteConfig.getCachedPanelUrl(activity), status.text.toString())
        // The panel keys the sent playlist by its mac_address, which must equal the shown device
        // id.
        val stored = panel.playlists[activity.findViewById<TextView>(R.id.device_id).text.toString()]!!
        assertEquals("Minha lista", stored.get("playlist_name").asString)
        assertEquals("http://lista.example/tv.m3u", stored.get("playlist_url").asString)
    }

    @Test fun startSendsHeartbeatAndCachesConfig() {
        panel.whatsappNumber = "5521988887777"
        panel.panelUrl = "https://panel.example/v2/"
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The sync runs on a plain thread, so the test polls until the cached number changes.
        waitUntil { RemoteConfig.getWhatsappNumber(activity) == "5521988887777" }

        // Exactly one heartbeat was sent, and it carried the device id.
        assertEquals(listOf(activity.findViewById<TextView>(R.id.device_id).text.toString()), panel.heartbeatDeviceIds)
        assertEquals("https://panel.example/v2/", RemoteConfig.getCachedPanelUrl(activity))
        assertEquals("Preciso de ajuda", RemoteConfig.getWhatsappMessage(activity))
        assertTrue(RemoteConfig.isWhatsappEnabled(activity))
    }

    @Test fun maintenanceFlagsAndMessageLandInState() {
        val state = Robolectric.buildActivity(LoginActivity::class.java).setup().get().maintenanceState
        waitUntil { state.message == "Em manutencao" }
        // PanelServer's defaults are btnCanais true, btnFilmes false and btnSeries true, which map
        // to channels, movies and series.
        assertTrue(state.channelsEnabled)
        assertFalse(state.moviesEnabled)
        assertTrue(state.seriesEnabled)
    }

    @Test fun maintenanceMissingFlagIsOffAndMissingMessageKeepsOld() = runBlocking {
        panel.btnCanais = null
        panel.message = null
        val state = MaintenanceState()
        state.channelsEnabled = true
        state.message = "anterior"
        MaintenanceFetcher(state).invoke(this)
        // With btnCanais and message left out, the missing flag turns true into false, while the
        // missing message keeps "anterior".
        assertFalse(state.channelsEnabled)
        assertTrue(state.seriesEnabled)
        assertEquals("anterior", state.message)
    }

    @Test fun panelUpdaterNeedsCompactSuccessFromA2xxAnswer() = runBlocking {
        val update = MockWebServer()
        update.start()
        cacheConfig("{\"panel_url\":\"" + update.url("/") + "\"}")
        // Built without setup(), so onCreate's sync cannot overwrite the cached panel_url.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).get()
        val send = { PanelUpdater(activity, "mac", "id", "nome", "http://lista") }
        update.enqueue(MockResponse().setResponseCode(500).setBody("{\"success\":1}"))
        update.enqueue(MockResponse().setBody("{\"success\": 1}"))
        update.enqueue(MockResponse().setBody("{\"status\":true}"))
        // A 500 fails despite a success body, "success": 1 with a space fails, and status true
        // passes. The compact {"success":1} that PanelServer sends passes in the first test.
        assertFalse(send().invoke(this))
        assertFalse(send().invoke(this))
        assertTrue(send().invoke(this))
        // Only the first recorded request is checked. The cached URL ends in a slash, so appending
        // api/update gives /api/update.
        assertEquals("/api/update", update.takeRequest().path)
        update.shutdown()
    }

    @Test fun cachedPanelUrlFallsBackToBaseAddress() {
        // No cached config, an empty panel_url and unparsable JSON all fall back to the same base
        // address.
        assertEquals("https://panel.example/", RemoteConfig.getCachedPanelUrl(context))
        cacheConfig("{\"panel_url\":\"\"}")
        assertEquals("https://panel.example/", RemoteConfig.getCachedPanelUrl(context))
        cacheConfig("not json")
        assertEquals("https://panel.example/", RemoteConfig.getCachedPanelUrl(context))
    }

    @Test fun emptyMessageGivesDefaultAndFailedFetchGivesNull() {
        panel.whatsappMessage = ""
        // fetch returns the panel URL it cached, and an empty message is replaced by the built-in
        // default.
        assertEquals("https://panel.example/", RemoteConfig.fetch(context))
        assertEquals("Ola, preciso de suporte.", RemoteConfig.getWhatsappMessage(context))
        server!!.shutdown()
        server = null
        assertNull(RemoteConfig.fetch(context))
    }
}
