/*
 * Turns a stream of CitasUiState into Boolean loading flags. Each collect call collects source
 * again through LoadingCollector.
 */
package cl.quanolio.app.citas

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CitasLoadingFlow(
    private val source: Flow<CitasUiState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(LoadingCollector(collector))
    }
}
