/*
 * Presents a stream of CitasUiState as a stream of CitaResponse lists. Each collect call collects
 * source again and passes every state to a CitasListCollector that wraps the downstream collector.
 */
package cl.quanolio.app.citas

import cl.quanolio.app.network.model.CitaResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CitasListFlow(
    private val source: Flow<CitasUiState>,
) : Flow<List<CitaResponse>> {
    override suspend fun collect(collector: FlowCollector<List<CitaResponse>>) {
        source.collect(CitasListCollector(collector))
    }
}
