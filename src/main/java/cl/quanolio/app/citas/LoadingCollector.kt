/*
 * Sends each incoming state's isLoading value downstream, one Boolean per state, repeated values
 * included.
 */
package cl.quanolio.app.citas

import kotlinx.coroutines.flow.FlowCollector

class LoadingCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<CitasUiState> {
    override suspend fun emit(value: CitasUiState) {
        collector.emit(value.isLoading)
    }
}
