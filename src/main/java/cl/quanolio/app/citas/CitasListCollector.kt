/*
 * Lets a collector of appointment lists collect CitasUiState emissions.
 */
package cl.quanolio.app.citas

import cl.quanolio.app.network.model.CitaResponse
import kotlinx.coroutines.flow.FlowCollector

class CitasListCollector(
    private val collector: FlowCollector<List<CitaResponse>>,
) : FlowCollector<CitasUiState> {
    override suspend fun emit(value: CitasUiState) {
        // Only the citas list is forwarded; other state fields are dropped.
        collector.emit(value.citas)
    }

}
