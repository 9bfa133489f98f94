package cl.quanolio.app.citas

import kotlinx.coroutines.flow.FlowCollector

class LoadingCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a CitasUiState fails this cast and ends the collection.
        collector.emit((value as CitasUiState).isLoading)
    }
}
