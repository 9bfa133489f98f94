/*
 * stubs/: the assistant chat endpoints (NemotronApi), for StubBackend. The rules are real: consent
 * gate, emergency-contact requirement, daily limit for non-premium users, crisis detection and
 * referral. The reply text stands in for the language model: a fixed, plain acknowledgement.
 */
package stubs.backend

import java.time.Instant
import java.time.LocalDate

object ChatRoutes {

    private fun words(state: StubState, key: String) = state.chat.getAsJsonArray(key).map { it.asString }

    private fun consentJson(state: StubState, userId: String): Map<String, Any> {
        val version = state.chat.get("consent_version").asString
        return mapOf("version" to version, "accepted" to (state.profiles[userId]?.consentVersion == version))
    }

    fun register(backend: StubBackend) {
        backend.route("GET", "/api/chat/consentimiento/") { request, _ ->
            Reply(200, consentJson(backend.state, backend.userOf(request)))
        }

        backend.route("POST", "/api/chat/consentimiento/") { request, _ ->
            val state = backend.state
            val userId = backend.userOf(request)
            val current = state.chat.get("consent_version").asString
            if (request.body.get("accepted")?.asBoolean != true || request.string("version") != current) {
                throw HttpError(400, mapOf("detail" to "Debes aceptar la versión vigente del consentimiento ($current)."))
            }
            state.profiles.getOrPut(userId) { Profile(userId) }.consentVersion = current
            Reply(200, consentJson(state, userId))
        }

        backend.route("POST", "/api/chat/") { request, _ ->
            val state = backend.state
            val userId = backend.userOf(request)
            val profile = state.profiles[userId]
            if (consentJson(state, userId)["accepted"] != true) {
                throw HttpError(428, mapOf("code" to "CLINICAL_CONSENT_REQUIRED", "detail" to "Acepta el consentimiento clínico vigente para usar el chat."))
            }
            if (profile?.fields?.get("nombre_contacto_emergencia").isNullOrBlank() || profile?.fields?.get("telefono_contacto_emergencia").isNullOrBlank()) {
                throw HttpError(428, mapOf("code" to "EMERGENCY_CONTACT_REQUIRED", "detail" to "Completa tu contacto de emergencia antes de usar el chat."))
            }
            val dayKey = "$userId:" + LocalDate.ofInstant(Instant.ofEpochMilli(StubBackend.clock()), SANTIAGO)
            val sent = state.chatMessagesByDay[dayKey] ?: 0
            if (profile?.premium != true && sent >= state.chat.get("free_messages_per_day").asInt) {
                throw HttpError(429, mapOf("error" to "Alcanzaste el límite diario de mensajes gratuitos. Hazte Premium para conversar sin límites."))
            }
            state.chatMessagesByDay[dayKey] = sent + 1

            val messages = request.body.getAsJsonArray("messages")?.map { it.asJsonObject } ?: emptyList()
            val last = messages.lastOrNull { it.get("role")?.asString == "user" }?.get("content")?.asString.orEmpty()
            val conversationId = request.body.get("conversation_id")?.takeIf { !it.isJsonNull }?.asInt
            val conversation = state.conversations.firstOrNull { it.id == conversationId && it.userId == userId }
                ?: Conversation(state.newId(), userId).also { state.conversations += it }
            val text = last.lowercase()
            val crisis = words(state, "crisis_words").any { text.contains(it) }
            val referral = !crisis && words(state, "referral_words").any { text.contains(it) }
            val options = if (referral) state.specialists.filter { it.activo } else emptyList()
            conversation.recommended += options.map { it.id }
            val reply = when {
                crisis -> "Lo que sientes es importante y no estás solo. Si estás en peligro, llama ahora al *4141 o al 131."
                referral -> "Un especialista puede acompañarte con esto. Te muestro algunas opciones."
                else -> "Gracias por contármelo. ¿Quieres contarme un poco más sobre cómo te has sentido?"
            }
            Reply(200, mapOf(
                "respuesta" to reply,
                "crisis_detected" to crisis,
                "crisis" to if (crisis) mapOf("resources" to state.chat.get("crisis_resources").asString, "human_response_promised" to true) else null,
                "conversation_id" to conversation.id,
                "trigger_warning" to if (crisis) mapOf(
                    "active" to true, "category" to "autolesion", "title" to "Contenido sensible",
                    "message" to "Esta conversación menciona temas de autolesión.", "support_line" to "*4141",
                ) else null,
                "especialistas_disponibles" to options.map { specialist ->
                    mapOf(
                        "id" to specialist.id, "medico_id" to specialist.clinicaMedicoId, "full_name" to specialist.nombreCompleto,
                        "title" to specialist.especialidad, "slug" to specialist.publicId, "price" to specialist.precio,
                        "booking_url" to "${StubBackend.baseUrl}/agenda/${specialist.slugOrId}",
                        "next_available_slots" to state.slots.filter { it.specialistId == specialist.id && it.free }.take(3).map {
                            mapOf("id" to it.id, "fecha" to it.start.toLocalDate().toString(),
                                "hora_inicio" to it.start.toLocalTime().toString(), "label" to "${it.start.toLocalDate()} ${it.start.toLocalTime()}")
                        },
                    )
                },
            ))
        }

        backend.route("POST", "/api/chat/derivaciones/confirmar/") { request, _ ->
            val state = backend.state
            val userId = backend.userOf(request)
            val conversation = state.conversations.firstOrNull { it.id == request.body.get("conversation_id")?.asInt && it.userId == userId }
                ?: throw HttpError(404, mapOf("detail" to "Conversación no encontrada."))
            val specialistId = request.body.get("specialist_id")?.asInt
            if (specialistId !in conversation.recommended) {
                throw HttpError(400, mapOf("detail" to "Ese especialista no fue recomendado en esta conversación."))
            }
            val specialist = state.specialists.first { it.id == specialistId }
            state.notify(userId, "derivacion", "Derivación confirmada", "Compartimos tu derivación con ${specialist.nombreCompleto}.", "/especialistas")
            Reply(201, mapOf(
                "derivacion_id" to state.newId(),
                "estado" to "pendiente",
                "especialista" to specialist.nombreCompleto,
                "agenda_url" to "${StubBackend.baseUrl}/agenda/${specialist.slugOrId}",
            ))
        }
    }
}
