/*
 * Routes a click on the change-playlist screen by the action code fixed at construction. Code 0
 * starts a background job, code 1 opens the login screen and closes this one, and any other value
 * opens a support chat or page.
 */
package app.panel

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.example.unitv.activities.ChangePlaylistActivity
import com.example.unitv.activities.LoginActivity
import com.example.unitv.config.RemoteConfig
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangePlaylistClickHandler(val activity: ChangePlaylistActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // The job runs on the IO dispatcher inside the activity's lifecycle scope, so it
                // is cancelled when the activity is destroyed.
                activity.lifecycleScope.launch(Dispatchers.IO, block = PlaylistSyncJob(activity))
                return
            }
            1 -> {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                // Finishing removes this screen from the back stack, so pressing Back on the login
                // screen does not return here.
                activity.finish()
                return
            }
            else -> {
                // Abre o WhatsApp de suporte, ou a página padrão se não houver número
                val encodedMessage = URLEncoder.encode(RemoteConfig.getWhatsappMessage(activity), "UTF-8")
                val whatsappNumber = RemoteConfig.getWhatsappNumber(activity)
                // The message is URL-encoded so spaces and symbols survive in the query string. An
                // empty number falls back to a fixed support page instead of a chat link.
                val url = if (whatsappNumber.isNotEmpty()) "https://wa.me/" + whatsappNumber + "?text=" + encodedMessage else "https://support.example"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(url))
                activity.startActivity(intent)
                return
            }
        }
    }
}
