/*
 * The flags start false and the message empty until MaintenanceFetcher writes them.
 */
package maintenance

import okhttp3.OkHttpClient

// The maintenance flags and message that MaintenanceFetcher fills.
class MaintenanceState {
    var httpClient = OkHttpClient()
    var channelsEnabled = false
    var moviesEnabled = false
    var seriesEnabled = false
    var message = ""
}
