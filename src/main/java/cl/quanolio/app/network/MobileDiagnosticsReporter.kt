/*
 * Sends one diagnostic event to the backend through GudiApi and silently discards any failure, so
 * reporting never throws to its caller.
 */
package cl.quanolio.app.network

import cl.quanolio.app.network.model.MobileDiagnosticEvent
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MobileDiagnosticsReporter @Inject constructor(
    private val api: GudiApi
) {
    suspend fun report(
        eventId: String?,
        route: String?,
        stage: String?,
        launchSource: String? = "launcher_icon",
    ) {
        runCatching {
            api.reportMobileDiagnostic(
                MobileDiagnosticEvent(
                    eventId = eventId,
                    route = route,
                    stage = stage,
                    launchSource = launchSource,
                ),
            )
        }
    }
}
