/*
 * Fetches the release manifest and returns an update only when its version code exceeds 8, flagged
 * when 8 is below the manifest's minimum supported version; any failure yields null.
 */
package cl.quanolio.app.network

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReleaseUpdateChecker @Inject constructor(
    private val gudiApi: GudiApi
) {
    // 8 is the version code of this build.
    suspend fun check(): ApkUpdate? =
        runCatching {
            val manifest = gudiApi.getAndroidReleaseManifest()
            if (manifest.versionCode <= 8) {
                return@runCatching null
            }

            ApkUpdate(
                manifest,
                8 < manifest.minimumSupportedVersionCode
            )
        }.getOrNull()
}
