/*
 * stubs/: the backend's profile, session, notification, device, support, diagnostics, check-in,
 * wellness tip and release endpoints (GudiApi), for StubBackend.
 */
package stubs.backend

import cl.quanolio.app.ui.theme.isRutValid
import java.time.Instant

object ProfileRoutes {
    private const val CHECK_IN_LOCK_MS = 4 * 60 * 60 * 1000L

    private val PROFILE_KEYS = setOf(
        "nombres", "apellidos", "nombre_usuario", "username", "rut", "fecha_nacimiento",
        "nombre_contacto_emergencia", "telefono_contacto_emergencia", "relacion_contacto_emergencia",
    )
    private val PREFERENCE_KEYS = listOf("in_app", "push", "email", "security_email", "appointment_email", "marketing_email")

    fun profileComplete(profile: Profile?): Boolean =
        profile != null && listOf("rut", "nombre_contacto_emergencia", "telefono_contacto_emergencia")
            .all { !profile.fields[it].isNullOrBlank() }

    fun profileJson(state: StubState, userId: String): Map<String, Any?> {
        val profile = state.profiles[userId] ?: throw HttpError(404, mapOf("detail" to "Perfil no encontrado."))
        val account = state.accounts.values.first { it.id == userId }
        val f = profile.fields
        return linkedMapOf(
            "correo_electronico" to account.email,
            "nombre_usuario" to (f["nombre_usuario"] ?: f["username"]),
            "es_premium" to profile.premium,
            "plan_premium" to profile.premiumPlan,
            "premium_renueva_en" to profile.premiumRenewsAt,
            "rut" to f["rut"],
            "nombres" to f["nombres"],
            "apellidos" to f["apellidos"],
            "nombre_contacto_emergencia" to f["nombre_contacto_emergencia"],
            "telefono_contacto_emergencia" to f["telefono_contacto_emergencia"],
            "relacion_contacto_emergencia" to f["relacion_contacto_emergencia"],
            "is_staff" to false,
            "is_superuser" to false,
            "is_paciente" to true,
        ) + state.pricing.entrySet().associate { it.key to it.value.asInt }
    }

    private fun preferencesOf(state: StubState, userId: String) =
        state.preferences.getOrPut(userId) { PREFERENCE_KEYS.associateWith { it != "marketing_email" }.toMutableMap() }

    fun register(backend: StubBackend) {
        backend.route("GET", "/api/perfil/") { request, _ ->
            Reply(200, profileJson(backend.state, backend.userOf(request)))
        }

        backend.route("PATCH", "/api/perfil/") { request, _ ->
            val state = backend.state
            val userId = backend.userOf(request)
            val updates = request.body.entrySet().filter { it.key in PROFILE_KEYS }.associate { it.key to it.value.asString }
            updates["rut"]?.let { if (!it.isRutValid()) throw HttpError(400, mapOf("rut" to listOf("El RUT ingresado no es válido."))) }
            val profile = state.profiles.getOrPut(userId) {
                state.notify(userId, "bienvenida", "¡Bienvenido a Gudi!", "Tu perfil está listo. Cuéntanos cómo te sientes hoy.", "/inicio")
                Profile(userId)
            }
            profile.fields.putAll(updates)
            Reply(200, profileJson(state, userId))
        }

        backend.route("POST", "/api/auth/revoke-all/") { request, _ ->
            val userId = backend.userOf(request)
            backend.state.sessions.values.removeIf { it.userId == userId }
            Reply(204)
        }

        backend.route("POST", "/api/account/deletion-request/") { request, _ ->
            val userId = backend.userOf(request)
            backend.state.deletionRequests += userId
            backend.state.sessions.values.removeIf { it.userId == userId }
            Reply(202, mapOf("detail" to "Solicitud de eliminación registrada."))
        }

        backend.route("POST", "/api/mobile/diagnostics/") { request, _ ->
            backend.userOf(request)
            backend.state.diagnostics += request.body
            Reply(204)
        }

        backend.route("GET", "/api/notificaciones/") { request, _ ->
            val userId = backend.userOf(request)
            val unread = backend.state.notifications.filter { it.userId == userId && !it.read }.reversed()
            Reply(200, mapOf(
                "notificaciones" to unread.map {
                    mapOf("id" to "n${it.eventId}", "event_id" to it.eventId, "tipo" to it.tipo, "titulo" to it.titulo,
                        "mensaje" to it.mensaje, "url" to it.url, "prioridad" to 0)
                },
                "contador" to unread.size,
            ))
        }

        backend.route("POST", "/api/notificaciones/(\\d+)/leer/") { request, groups ->
            val userId = backend.userOf(request)
            val item = backend.state.notifications.firstOrNull { it.eventId == groups[0].toInt() && it.userId == userId }
                ?: throw HttpError(404, mapOf("detail" to "Notificación no encontrada."))
            item.read = true
            Reply(204)
        }

        backend.route("GET", "/api/notificaciones/preferencias/") { request, _ ->
            Reply(200, preferencesOf(backend.state, backend.userOf(request)))
        }

        backend.route("PATCH", "/api/notificaciones/preferencias/") { request, _ ->
            val preferences = preferencesOf(backend.state, backend.userOf(request))
            request.body.entrySet().forEach { (key, value) ->
                if (key !in PREFERENCE_KEYS || !value.isJsonPrimitive || !value.asJsonPrimitive.isBoolean) {
                    throw HttpError(400, mapOf(key to listOf("Preferencia no válida.")))
                }
                preferences[key] = value.asBoolean
            }
            Reply(200, preferences)
        }

        backend.route("POST", "/api/notificaciones/dispositivos/") { request, _ ->
            val userId = backend.userOf(request)
            val installationId = request.string("installation_id") ?: throw HttpError(400, mapOf("installation_id" to listOf("Requerido.")))
            val token = request.string("fcm_token") ?: throw HttpError(400, mapOf("fcm_token" to listOf("Requerido.")))
            backend.state.devices[installationId] = mutableMapOf(
                "user_id" to userId, "fcm_token" to token, "platform" to request.string("platform"),
                "app_version" to request.string("app_version"), "active" to true,
            )
            Reply(201, mapOf("installation_id" to installationId))
        }

        backend.route("DELETE", "/api/notificaciones/dispositivos/current/") { request, _ ->
            val userId = backend.userOf(request)
            val device = backend.state.devices[request.string("installation_id")]?.takeIf { it["user_id"] == userId }
                ?: throw HttpError(404, mapOf("detail" to "Dispositivo no registrado."))
            device["active"] = false
            Reply(204)
        }

        backend.route("POST", "/api/support/tickets/") { request, _ ->
            backend.userOf(request)
            val description = request.string("description")?.trim().orEmpty()
            if (description.isEmpty()) throw HttpError(400, mapOf("description" to listOf("Describe el inconveniente.")))
            val ticket = mapOf(
                "id" to backend.state.newId(), "code" to request.string("code"), "description" to description,
                "status" to "abierto", "created_at" to Instant.ofEpochMilli(StubBackend.clock()).toString(),
            )
            backend.state.tickets += ticket
            Reply(201, ticket)
        }

        backend.route("GET", "/api/checkin/status/") { request, _ ->
            val state = backend.state
            val userId = backend.userOf(request)
            val remaining = remainingLockMs(state, userId)
            Reply(200, mapOf(
                "registrado_bloqueado" to (remaining > 0),
                "segundos_restantes" to remaining / 1000,
                "es_premium" to (state.profiles[userId]?.premium == true),
            ))
        }

        backend.route("POST", "/api/checkin/") { request, _ ->
            val state = backend.state
            val userId = backend.userOf(request)
            val requestId = request.string("client_request_id")
            // A repeated request id is the same check-in sent again: it is answered, not counted.
            state.checkIns.firstOrNull { requestId != null && it.clientRequestId == requestId && it.userId == userId }?.let {
                return@route Reply(200, mapOf("mensaje" to "Check-in ya registrado.", "registro_id" to it.id))
            }
            val remaining = remainingLockMs(state, userId)
            if (remaining > 0) {
                throw HttpError(400, mapOf("error" to "Ya registraste tu estado de ánimo. Podrás hacerlo nuevamente más tarde.",
                    "segundos_restantes" to remaining / 1000))
            }
            val emocion = request.string("emocion") ?: throw HttpError(400, mapOf("error" to "Falta la emoción."))
            val checkIn = CheckIn(state.newId(), userId, emocion, request.string("emoji").orEmpty(), requestId, StubBackend.clock())
            state.checkIns += checkIn
            Reply(201, mapOf("mensaje" to "Check-in registrado.", "registro_id" to checkIn.id))
        }

        backend.route("GET", "/api/specialists/wellness/tips/") { request, _ ->
            backend.userOf(request)
            Reply(200, backend.state.wellnessTips.map { tip -> tip.asJsonObject.deepCopy().apply { addProperty("is_active", true) } })
        }

        backend.route("GET", "/api/mobile/android/release/") { _, _ ->
            Reply(200, backend.state.releaseManifest)
        }
    }

    private fun remainingLockMs(state: StubState, userId: String): Long {
        val last = state.checkIns.filter { it.userId == userId }.maxOfOrNull { it.at } ?: return 0
        return (last + CHECK_IN_LOCK_MS - StubBackend.clock()).coerceAtLeast(0)
    }
}
