/*
 * Robolectric tests for the playlist screen against PanelServer, and for AppInfoLoader against a
 * MockWebServer that answers from a queue. launch() starts the panel, fetches the remote config
 * and builds the screen. load() replaces the panel with queued answers and collects the loader's
 * results. The cache checks read the loader's SharedPreferences directly.
 */
package com.example.unitv.activities

import android.content.Context
import android.view.View
import android.widget.TextView
import com.example.unitv.R
import com.example.unitv.config.RemoteConfig
import com.example.unitv.models.AppInfoModel
import com.example.unitv.utils.AppInfoLoader
import com.example.unitv.waitUntil
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class ChangePlaylistActivityTest {
    private val panel = PanelServer()
    /**
     * Every test must call launch() or load(). stopPanel reads this lateinit and fails if it was
     * never set.
     */
    private lateinit var server: MockWebServer
    private val context get() = RuntimeEnvironment.getApplication()

    @After fun stopPanel() = server.shutdown()

    private fun launch(): ChangePlaylistActivity {
        server = panel.start()
        // The config is fetched before the activity is built because onCreate reads the WhatsApp
        // switch.
        RemoteConfig.fetch(context)
        return Robolectric.buildActivity(ChangePlaylistActivity::class.java).setup().get()
    }

    @Test fun syncShowsThePlaylistThePanelHoldsForThisDevice() {
        val activity = launch()
        val playlist = JsonObject()
        playlist.addProperty("playlist_id", "p1")
        playlist.addProperty("playlist_name", "Lista da sala")
        playlist.addProperty("playlist_url", "http://lista.example/sala.m3u")
        // A LoginActivity shows the same ANDROID_ID that PlaylistSyncJob encodes, so a playlist
        // stored under it is found by the panel's auth answer.
        val deviceId = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            .findViewById<TextView>(R.id.device_id).text.toString()
        panel.playlists[deviceId] = playlist
        activity.findViewById<View>(R.id.sync_button).performClick()
        val status = activity.findViewById<TextView>(R.id.status)
        // The status arrives through runOnUiThread, so waitUntil idles the main looper until it
        // lands.
        waitUntil { status.text.isNotEmpty() }
        assertEquals("Lista da sala - http://lista.example/sala.m3u", status.text.toString())
    }

    @Test fun backToLoginStartsLoginAndFinishes() {
        val activity = launch()
        activity.findViewById<View>(R.id.back_button).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test fun supportOpensWhatsappOrTheSupportPage() {
        val activity = launch()
        activity.findViewById<View>(R.id.support_button).performClick()
        // Spaces in the message become '+' in the query, so "Preciso de ajuda" becomes
        // "Preciso+de+ajuda".
        assertEquals("https://wa.me/5511999990000?text=Preciso+de+ajuda", shadowOf(activity).nextStartedActivity.dataString)
        panel.whatsappNumber = ""
        RemoteConfig.fetch(context)
        // The same activity now opens the support page, so the handler reads the config at click
        // time.
        activity.findViewById<View>(R.id.support_button).performClick()
        assertEquals("https://support.example", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test fun supportIsHiddenWhenWhatsappIsDisabled() {
        panel.whatsappEnabled = false
        assertEquals(View.GONE, launch().findViewById<View>(R.id.support_button).visibility)
    }

    // Answers the auth call with the given bodies, in turn, and returns what the loader gave back.
    private fun load(vararg answers: MockResponse): List<AppInfoModel?> {
        // QueueDispatcher gives out responses in arrival order, one for each call below.
        val queue = QueueDispatcher()
        answers.forEach { queue.enqueueResponse(it) }
        server = PanelServer.listen(queue)
        val models = ArrayList<AppInfoModel?>()
        // The list is returned without waiting, so these checks hold only because fetchAppInfo
        // calls back before it returns. "ZGV2" is a fixed id that the queued answers ignore.
        repeat(answers.size) { AppInfoLoader.fetchAppInfo(context, "ZGV2", "android") { models.add(it) } }
        return models
    }

    private val cachedModel get() =
        context.getSharedPreferences("PREF_PANEL", Context.MODE_PRIVATE).getString("APP_INFO_MODEL", null)

    @Test fun loaderRejectsFailedBlankAndErrorAnswers() {
        // A 500 status, a blank body and an error key each give null, even where data is present,
        // and nothing reaches the cache.
        val models = load(
            MockResponse().setResponseCode(500).setBody("{\"STORAGE\":\"smart-tv-box\",\"data\":{}}"),
            MockResponse().setBody("  "),
            MockResponse().setBody("{\"STORAGE\":\"smart-tv-box\",\"error\":\"x\",\"data\":{\"portals\":[]}}"))
        assertEquals(listOf(null, null, null), models)
        assertNull(cachedModel)
    }

    @Test fun loaderReadsDataAsObjectOrStringAndCachesTheModel() {
        // The first body has text around the JSON object, and the second carries data as a JSON
        // string. Both parse, and the later model overwrites the cache.
        val models = load(
            MockResponse().setBody("aviso {\"STORAGE\":\"smart-tv-box\",\"data\":{\"portals\":[{\"id\":\"1\",\"name\":\"A\",\"url\":\"u\"}]}} fim"),
            MockResponse().setBody("{\"STORAGE\":\"smart-tv-box\",\"data\":\"{\\\"portals\\\":[{\\\"name\\\":\\\"B\\\"}]}\"}"))
        assertEquals(listOf("A", "B"), models.map { it!!.portals!![0].name })
        assertTrue(cachedModel!!.contains("\"name\":\"B\""))
    }

    @Test fun loaderClearsCacheForAnotherStorage() {
        // A STORAGE other than smart-tv-box gives null and leaves the text "null" in the cache.
        // The rejected answers above leave no entry at all.
        val models = load(MockResponse().setBody("{\"STORAGE\":\"outro\",\"data\":{\"portals\":[]}}"))
        assertNull(models[0])
        assertEquals("null", cachedModel)
    }
}
