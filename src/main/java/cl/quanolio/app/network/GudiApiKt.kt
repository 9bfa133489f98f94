@file:JvmName("GudiApiKt")

package cl.quanolio.app.network

import cl.quanolio.app.network.model.AvailableSlotResponse
import cl.quanolio.app.network.model.ReagendarRequest
import cl.quanolio.app.network.model.SpecialistResponse
import cl.quanolio.app.network.model.VideollamadaTokenResponse
import retrofit2.Response

// Overloads that accept Int ids and forward them as path strings.
suspend fun GudiApi.getSpecialistDetail(specialistId: Int): SpecialistResponse =
    getSpecialistDetail(specialistId.toString())

/**
 * These resolve only because Int differs from the member's String id, since Kotlin prefers a
 * member over a same-signature extension. Keep days matching the member default.
 */
suspend fun GudiApi.getAvailableSlots(specialistId: Int, days: Int = 60): List<AvailableSlotResponse> =
    getAvailableSlots(specialistId.toString(), days)

suspend fun GudiApi.cancelarCita(id: Int): Response<Void> =
    cancelarCita(id.toString())

suspend fun GudiApi.reagendarCita(id: Int, request: ReagendarRequest): Response<Void> =
    reagendarCita(id.toString(), request)

suspend fun GudiApi.getVideollamadaToken(id: Int): VideollamadaTokenResponse =
    getVideollamadaToken(id.toString())
