/*
 * Supplies, as a suspend function object, a fallback AppInfoModel with a single fixed portal whose
 * URL is the cached panel URL. No network call is made.
 */
package app.panel

import com.example.unitv.activities.LoginActivity
import com.example.unitv.config.RemoteConfig
import com.example.unitv.models.AppInfoModel
import kotlinx.coroutines.CoroutineScope

class DefaultAppInfoBuilder(
    val activity: LoginActivity,
    val macAddress: String,
    val playlistId: String,
    val playlistName: String
) : suspend (CoroutineScope) -> AppInfoModel {

    // Monta um AppInfoModel com um único portal apontando para a URL do painel em cache
    override suspend fun invoke(scope: CoroutineScope): AppInfoModel {
        val appInfoModel = AppInfoModel()
        val portalModel = AppInfoModel.PortalModel()
        portalModel.id = "mainportal"
        portalModel.name = "Main Portal"
        portalModel.url = RemoteConfig.getCachedPanelUrl(activity)
        appInfoModel.portals = arrayListOf(portalModel)
        // The result is set to an empty, non-null list, so callers can iterate it without a null
        // check and find no entries.
        appInfoModel.result = ArrayList()
        return appInfoModel
    }
}
