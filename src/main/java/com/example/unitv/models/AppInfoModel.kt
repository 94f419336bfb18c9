/*
 * Mutable nullable fields with null defaults. A missing portals key leaves portals null, which
 * both screens show as a failure.
 */
package com.example.unitv.models

// What the panel knows of this device: its portals, filled by Gson from the auth answer.
class AppInfoModel {
    var portals: List<PortalModel>? = null
    var result: List<Any>? = null

    class PortalModel {
        var id: String? = null
        var name: String? = null
        var url: String? = null
    }
}
