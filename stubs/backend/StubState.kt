/*
 * stubs/: in-memory state of the backend replacement (StubBackend), seeded from stubs/data/seed.json.
 * Stands in for the data the real auth server and clinical backend keep in their databases.
 */
package stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

val SANTIAGO: ZoneId = ZoneId.of("America/Santiago")

class Account(
    val id: String,
    val email: String,
    var password: String?,
    var confirmed: Boolean,
    val provider: String,
    var fullName: String? = null,
) {
    val failedLogins = CopyOnWriteArrayList<Long>()
}

class Session(val userId: String, val accessToken: String, val refreshToken: String, var expiresAt: Long)

class Profile(val userId: String) {
    val fields = linkedMapOf<String, String>()
    var premium = false
    var premiumPlan: String? = null
    var premiumRenewsAt: String? = null
    var consentVersion: String? = null
}

class Specialist(
    val id: Int,
    val publicId: String,
    val nombreCompleto: String,
    val especialidad: String,
    val precio: Int,
    val activo: Boolean,
    val clinicaMedicoId: Int,
    val videoProvider: String,
) {
    val slugOrId: String get() = publicId.ifBlank { id.toString() }
}

class Slot(val id: Int, val specialistId: Int, val start: LocalDateTime, val end: LocalDateTime) {
    var citaId: Int? = null
    val free: Boolean get() = citaId == null
}

class Cita(
    val id: Int,
    val uuid: String,
    val userId: String,
    var slot: Slot,
    var estado: String,
    val preferenceId: String,
    val price: Int,
)

class Notification(val eventId: Int, val userId: String, val tipo: String, val titulo: String, val mensaje: String, val url: String?) {
    var read = false
}

class CheckIn(val id: Int, val userId: String, val emocion: String, val emoji: String, val clientRequestId: String?, val at: Long)

class Conversation(val id: Int, val userId: String) {
    val recommended = mutableSetOf<Int>()
}

class StubState(private val seed: JsonObject, private val now: () -> Long) {
    var autoconfirmEmail: Boolean = seed.getAsJsonObject("auth").get("autoconfirm_email").asBoolean
    val googleAccount: JsonObject = seed.getAsJsonObject("auth").getAsJsonObject("google_account")
    val pricing: JsonObject = seed.getAsJsonObject("pricing")
    val chat: JsonObject = seed.getAsJsonObject("chat")
    val videoDomain: String = seed.getAsJsonObject("video").get("domain").asString
    val wellnessTips = seed.getAsJsonArray("wellness_tips")
    val releaseManifest: JsonObject = seed.getAsJsonObject("release_manifest")

    val accounts = linkedMapOf<String, Account>()
    val sessions = linkedMapOf<String, Session>()
    val authCodes = linkedMapOf<String, Pair<String, String>>()
    val profiles = linkedMapOf<String, Profile>()
    val notifications = mutableListOf<Notification>()
    val preferences = linkedMapOf<String, MutableMap<String, Boolean>>()
    val devices = linkedMapOf<String, MutableMap<String, Any?>>()
    val tickets = mutableListOf<Map<String, Any?>>()
    val diagnostics = mutableListOf<JsonObject>()
    val deletionRequests = mutableListOf<String>()
    /** Subscriptions waiting for the gateway: preference id to user and plan. */
    val premiumOrders = linkedMapOf<String, Pair<String, String>>()
    val checkIns = mutableListOf<CheckIn>()
    val conversations = mutableListOf<Conversation>()
    val chatMessagesByDay = linkedMapOf<String, Int>()
    val citas = mutableListOf<Cita>()
    val specialists: List<Specialist>
    val slots = mutableListOf<Slot>()
    private var nextId = 1

    init {
        specialists = seed.getAsJsonArray("specialists").map { it.asJsonObject }.map {
            Specialist(
                it.get("id").asInt, it.get("public_id").asString, it.get("nombre_completo").asString,
                it.get("especialidad").asString, it.get("precio").asInt, it.get("activo").asBoolean,
                it.get("clinica_medico_id").asInt, it.get("video_provider").asString,
            )
        }
        val today = LocalDate.ofInstant(java.time.Instant.ofEpochMilli(now()), SANTIAGO)
        seed.getAsJsonArray("slots").map { it.asJsonObject }.forEach { group ->
            val day = today.plusDays(group.get("day_offset").asLong)
            group.getAsJsonArray("hours").forEach { hour ->
                val start = LocalDateTime.of(day, LocalTime.parse(hour.asString))
                slots += Slot(newId(), group.get("specialist").asInt, start, start.plusMinutes(50))
            }
        }
    }

    fun newId(): Int = nextId++

    fun newToken(prefix: String): String = prefix + "_" + UUID.randomUUID().toString().replace("-", "")

    fun epochOf(time: LocalDateTime): Long = time.atZone(SANTIAGO).toInstant().toEpochMilli()

    fun specialistByKey(key: String): Specialist? =
        specialists.firstOrNull { it.publicId == key || it.id.toString() == key }

    fun notify(userId: String, tipo: String, titulo: String, mensaje: String, url: String?) {
        notifications += Notification(newId(), userId, tipo, titulo, mensaje, url)
    }

    companion object {
        fun load(now: () -> Long): StubState {
            val text = StubState::class.java.classLoader!!.getResourceAsStream("stubs/seed.json")!!
                .bufferedReader(Charsets.UTF_8).use { it.readText() }
            return StubState(JsonParser.parseString(text).asJsonObject, now)
        }
    }
}
