/*
 * Screen with sync, back and support buttons, each handled by a ChangePlaylistClickHandler chosen
 * by code 0, 1 or 2. The tests show that sync fills statusView with the panel's portals, back
 * returns to LoginActivity, and support opens WhatsApp or a support page.
 */
package com.example.unitv.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ComponentActivityRef
import app.panel.ChangePlaylistClickHandler
import com.example.unitv.R
import com.example.unitv.config.RemoteConfig

class ChangePlaylistActivity : ComponentActivityRef() {

    lateinit var statusView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_playlist)
        statusView = findViewById(R.id.status)
        findViewById<View>(R.id.sync_button).setOnClickListener(ChangePlaylistClickHandler(this, 0))
        findViewById<View>(R.id.back_button).setOnClickListener(ChangePlaylistClickHandler(this, 1))
        // The visibility below is read once, so a later config change shows or hides the button
        // only when the screen is created again.
        val supportButton = findViewById<View>(R.id.support_button)
        supportButton.setOnClickListener(ChangePlaylistClickHandler(this, 2))
        // O suporte só aparece quando o WhatsApp está ativado na configuração remota
        supportButton.visibility = if (RemoteConfig.isWhatsappEnabled(this)) View.VISIBLE else View.GONE
    }
}
