/*
 * No-argument callback that launches the request for the permission its Accompanist
 * PermissionState tracks, each time it is invoked.
 */
package com.lanvovel.app.ui.screens

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState

@OptIn(ExperimentalPermissionsApi::class)
internal class PermissionRequest(private val permission: PermissionState) : () -> Unit {
    override fun invoke() {
        permission.launchPermissionRequest()
    }
}
