/*
 * Pairs an Android release manifest with a required-update flag.
 */
package cl.quanolio.app.network

import cl.quanolio.app.network.model.AndroidReleaseManifest

data class ApkUpdate(
    val manifest: AndroidReleaseManifest,
    val required: Boolean
)
