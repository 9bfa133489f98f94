package cl.quanolio.app.citas

private class SpecialistKeyLoader(
    private val model: CitasViewModel,
    private val clinicaMedicoId: Int?,
) {
    /**
     * With a null clinicaMedicoId, only specialists without that link can match. The result is
     * null when nothing matches.
     */
    suspend fun load(): String? {
        val specialists = model.api.getSpecialists().results
        // Match by clinica-medico link first, then fall back to the specialist id.
        val match = specialists.firstOrNull { it.clinicaMedicoId == clinicaMedicoId }
            ?: specialists.firstOrNull { clinicaMedicoId != null && it.id == clinicaMedicoId }
        return match?.slugOrId
    }
}
