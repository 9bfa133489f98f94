/*
 * stubs/: the backend's specialist, slot, appointment, payment and video call endpoints (GudiApi),
 * for StubBackend. The payment gateway is a plain stand-in: a checkout link opens /gateway/checkout,
 * which charges nothing, so appointments stay "Pendiente de Pago" and premium stays off.
 */
package stubs.backend

import java.time.format.DateTimeFormatter

object CitasRoutes {
    const val PENDING_PAYMENT = "Pendiente de Pago"
    val CONFIRMED = setOf("Reservado", "Reagendado", "Confirmada", "Agendada")
    private const val CANCEL_NOTICE_MS = 24 * 60 * 60 * 1000L
    private val TIME = DateTimeFormatter.ofPattern("HH:mm:ss")

    fun slotJson(slot: Slot) = mapOf(
        "id" to slot.id,
        "fecha" to slot.start.toLocalDate().toString(),
        "hora_inicio" to slot.start.format(TIME),
        "hora_fin" to slot.end.format(TIME),
        "estado" to if (slot.free) "Disponible" else "Reservado",
    )

    fun citaJson(state: StubState, cita: Cita): Map<String, Any?> {
        val specialist = state.specialists.first { it.id == cita.slot.specialistId }
        return linkedMapOf(
            "id" to cita.id,
            "uuid" to cita.uuid,
            "medico" to specialist.nombreCompleto,
            "especialidad" to specialist.especialidad,
            "fecha" to cita.slot.start.toLocalDate().toString(),
            "hora_inicio" to cita.slot.start.format(TIME),
            "hora_fin" to cita.slot.end.format(TIME),
            "estado" to cita.estado,
            "enlace_videollamada" to null,
            "preferencia_id" to cita.preferenceId,
            "medico_nombre" to specialist.nombreCompleto,
            "precio_pagado" to if (cita.estado in CONFIRMED) cita.price.toDouble() else null,
            "bloque" to mapOf("id" to cita.slot.id, "medico" to mapOf("id" to specialist.clinicaMedicoId)),
            "specialist_id" to specialist.id,
        )
    }

    /** Tells the app's event stream that an appointment and its specialist's availability changed. */
    fun announce(backend: StubBackend, cita: Cita, vararg specialistIds: Int) {
        backend.publish(StreamEvent(cita.userId, null, "appointment_updated", "{\"cita_id\": ${cita.id}}"))
        specialistIds.forEach { backend.publish(StreamEvent(null, it, "availability_updated", "{\"specialist_id\": $it}")) }
    }

    private fun citaOf(state: StubState, userId: String, key: String): Cita =
        state.citas.firstOrNull { it.userId == userId && (it.uuid == key || it.id.toString() == key) }
            ?: throw HttpError(404, mapOf("error" to "Cita no encontrada."))

    private fun checkout(preferenceId: String, price: Int, citaId: Int = 0) = mapOf(
        "cita_id" to citaId,
        "preference_id" to preferenceId,
        "init_point" to "${StubBackend.baseUrl}/gateway/checkout?pref_id=$preferenceId",
        "sandbox_init_point" to null,
        "price" to price,
    )

    fun register(backend: StubBackend) {
        backend.route("GET", "/api/specialists/") { request, _ ->
            backend.userOf(request)
            val results = backend.state.specialists.map {
                mapOf("id" to it.id, "public_id" to it.publicId, "nombre_completo" to it.nombreCompleto,
                    "especialidad" to it.especialidad, "precio" to it.precio, "activo" to it.activo,
                    "clinica_medico_id" to it.clinicaMedicoId, "foto_url" to null)
            }
            Reply(200, mapOf("count" to results.size, "next" to null, "previous" to null, "results" to results))
        }

        backend.route("GET", "/api/specialists/([^/]+)/available-slots/") { request, groups ->
            val state = backend.state
            backend.userOf(request)
            val specialist = state.specialistByKey(groups[0]) ?: throw HttpError(404, mapOf("detail" to "Especialista no encontrado."))
            val now = StubBackend.clock()
            val until = now + (request.query["days"]?.toLongOrNull() ?: 60) * 24 * 60 * 60 * 1000L
            Reply(200, state.slots
                .filter { it.specialistId == specialist.id && it.free && state.epochOf(it.start) in now..until }
                .sortedBy { it.start }
                .map(::slotJson))
        }

        backend.route("GET", "/api/citas/") { request, _ ->
            val userId = backend.userOf(request)
            Reply(200, backend.state.citas.filter { it.userId == userId }.sortedBy { it.slot.start }.map { citaJson(backend.state, it) })
        }

        backend.route("POST", "/api/payments/create-preference/") { request, _ ->
            val state = backend.state
            val userId = backend.userOf(request)
            if (!ProfileRoutes.profileComplete(state.profiles[userId])) {
                throw HttpError(428, mapOf("error" to "Debes completar tu RUT y contacto de emergencia antes de reservar una cita."))
            }
            val slotId = request.body.get("bloque_id")?.asInt
            val slot = state.slots.firstOrNull { it.id == slotId } ?: throw HttpError(404, mapOf("error" to "Horario no encontrado."))
            if (!slot.free) throw HttpError(409, mapOf("error" to "Este horario ya fue reservado. Elige otro."))
            if (state.epochOf(slot.start) <= StubBackend.clock()) throw HttpError(400, mapOf("error" to "Este horario ya pasó."))
            val specialist = state.specialists.first { it.id == slot.specialistId }
            val discount = if (state.profiles[userId]?.premium == true) state.pricing.get("descuento_premium_porcentaje").asInt else 0
            val cita = Cita(state.newId(), state.newToken("cita"), userId, slot, PENDING_PAYMENT, state.newToken("pref"),
                specialist.precio * (100 - discount) / 100)
            slot.citaId = cita.id
            state.citas += cita
            state.notify(userId, "cita", "Reserva pendiente de pago", "Completa el pago para confirmar tu cita con ${specialist.nombreCompleto}.", "/citas")
            announce(backend, cita, specialist.id)
            Reply(201, checkout(cita.preferenceId, cita.price, cita.id))
        }

        backend.route("POST", "/api/citas/([^/]+)/retomar-pago/") { request, groups ->
            val cita = citaOf(backend.state, backend.userOf(request), groups[0])
            if (cita.estado != PENDING_PAYMENT) throw HttpError(400, mapOf("error" to "Esta cita no tiene un pago pendiente."))
            Reply(200, checkout(cita.preferenceId, cita.price, cita.id))
        }

        backend.route("POST", "/api/citas/([^/]+)/cancelar/") { request, groups ->
            val state = backend.state
            val cita = citaOf(state, backend.userOf(request), groups[0])
            if (cita.estado != PENDING_PAYMENT && cita.estado !in CONFIRMED) {
                throw HttpError(400, mapOf("error" to "Esta cita ya no se puede cancelar."))
            }
            if (state.epochOf(cita.slot.start) - StubBackend.clock() < CANCEL_NOTICE_MS) {
                throw HttpError(400, mapOf("error" to "Solo puedes cancelar con al menos 24 horas de anticipación."))
            }
            cita.estado = "Cancelada"
            cita.slot.citaId = null
            state.notify(cita.userId, "cita", "Cita cancelada", "Tu cita del ${cita.slot.start.toLocalDate()} fue cancelada.", "/citas")
            announce(backend, cita, cita.slot.specialistId)
            Reply(200, mapOf("detail" to "Cita cancelada."))
        }

        backend.route("POST", "/api/citas/([^/]+)/reagendar/") { request, groups ->
            val state = backend.state
            val cita = citaOf(state, backend.userOf(request), groups[0])
            if (cita.estado !in CONFIRMED) throw HttpError(400, mapOf("error" to "Solo puedes reagendar una cita confirmada."))
            val target = state.slots.firstOrNull { it.id == request.body.get("nuevo_bloque_id")?.asInt }
                ?: throw HttpError(404, mapOf("error" to "Horario no encontrado."))
            if (target.specialistId != cita.slot.specialistId) throw HttpError(400, mapOf("error" to "El horario es de otro especialista."))
            if (!target.free || state.epochOf(target.start) <= StubBackend.clock()) {
                throw HttpError(409, mapOf("error" to "Este horario ya no está disponible."))
            }
            cita.slot.citaId = null
            target.citaId = cita.id
            cita.slot = target
            cita.estado = "Reagendado"
            state.notify(cita.userId, "cita", "Cita reagendada", "Tu cita quedó para el ${target.start.toLocalDate()} a las ${target.start.format(TIME).take(5)}.", "/citas")
            announce(backend, cita, target.specialistId)
            Reply(200, mapOf("detail" to "Cita reagendada."))
        }

        backend.route("GET", "/api/citas/([^/]+)/videollamada/") { request, groups ->
            val state = backend.state
            val userId = backend.userOf(request)
            val cita = citaOf(state, userId, groups[0])
            if (cita.estado !in CONFIRMED) {
                throw HttpError(403, mapOf("detail" to "La videollamada solo está disponible para citas confirmadas."))
            }
            val specialist = state.specialists.first { it.id == cita.slot.specialistId }
            val account = state.accounts.values.first { it.id == userId }
            val fields = state.profiles[userId]?.fields.orEmpty()
            val displayName = listOfNotNull(fields["nombres"], fields["apellidos"]).joinToString(" ").ifBlank { account.email }
            val room = "gudi-${cita.uuid}"
            val meet = specialist.videoProvider == "google_meet"
            val domain = if (meet) "meet.google.com" else state.videoDomain
            Reply(200, mapOf(
                "provider" to specialist.videoProvider,
                "domain" to domain,
                "url" to "https://$domain/$room",
                "room" to room,
                "token" to state.newToken("vt"),
                "userInfo" to mapOf("displayName" to displayName, "email" to account.email),
            ))
        }

        backend.route("POST", "/api/premium/suscribir/") { request, _ ->
            val state = backend.state
            val userId = backend.userOf(request)
            val price = when (request.string("plan")) {
                "monthly" -> state.pricing.get("precio_premium").asInt
                "annual" -> state.pricing.get("precio_premium_anual").asInt
                else -> throw HttpError(400, mapOf("error" to "Plan no válido."))
            }
            if (state.profiles[userId]?.premium == true) throw HttpError(400, mapOf("error" to "Ya tienes GUDI Premium activo."))
            val preferenceId = state.newToken("prem")
            state.premiumOrders[preferenceId] = userId to request.string("plan")!!
            Reply(201, checkout(preferenceId, price))
        }

        // The payment gateway's stand-in: it shows the order and charges nothing.
        backend.route("GET", "/gateway/checkout") { request, _ ->
            Reply(200, html = "<html><body><h1>Pasarela de pago (simulada)</h1>" +
                "<p>Preferencia ${request.query["pref_id"].orEmpty()}: el pago queda pendiente; no se realizó ningún cobro.</p>" +
                "</body></html>")
        }
    }
}
