/*
 * Declares the Retrofit service for the backend. Each suspend method maps to one HTTP endpoint,
 * covering profile and account security, notifications and devices, specialists, appointments,
 * check-in, the Android release manifest, payments and support. Methods that return a model type
 * have Retrofit decode the body and throw on a non-2xx status. Methods that return Response hand
 * the status back for the caller to check. Top-level extensions below the interface take Int ids,
 * convert them with toString and delegate to the String-path methods, so both forms reach the same
 * URLs.
 */
package cl.quanolio.app.network

import cl.quanolio.app.network.model.AndroidReleaseManifest
import cl.quanolio.app.network.model.AvailableSlotResponse
import cl.quanolio.app.network.model.CheckInRequest
import cl.quanolio.app.network.model.CheckInResponse
import cl.quanolio.app.network.model.CheckInStatusResponse
import cl.quanolio.app.network.model.CitaResponse
import cl.quanolio.app.network.model.CreateSupportTicketRequest
import cl.quanolio.app.network.model.CurrentUserProfileResponse
import cl.quanolio.app.network.model.DeviceDeactivationRequest
import cl.quanolio.app.network.model.DeviceRegistration
import cl.quanolio.app.network.model.MfaStatusResponse
import cl.quanolio.app.network.model.MobileDiagnosticEvent
import cl.quanolio.app.network.model.NotificationPreferencesResponse
import cl.quanolio.app.network.model.PaginatedSpecialistResponse
import cl.quanolio.app.network.model.PaymentPreferenceRequest
import cl.quanolio.app.network.model.PaymentPreferenceResponse
import cl.quanolio.app.network.model.PerfilResponse
import cl.quanolio.app.network.model.ReagendarRequest
import cl.quanolio.app.network.model.SpecialistResponse
import cl.quanolio.app.network.model.SupportTicketResponse
import cl.quanolio.app.network.model.UserNotificationsResponse
import cl.quanolio.app.network.model.VideollamadaTokenResponse
import cl.quanolio.app.network.model.WellnessTipResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * GUDI - Cliente de la API (Retrofit)
 * Define todos los endpoints que la app cliente consume del backend.
 */
interface GudiApi {

    // ─── Perfil del Usuario ───────────────────────────────────────
    @GET("api/perfil/")
    suspend fun getPerfil(): PerfilResponse

    /**
     * Shares its path with deleteAccount: GET here reads the signed-in user, while DELETE there
     * removes the account.
     */
    @GET("api/auth/me/")
    suspend fun getAuthenticatedProfile(): CurrentUserProfileResponse

    /**
     * Only the keys put into the map are sent in this PATCH body, and every value travels as a
     * string.
     */
    @PATCH("api/perfil/")
    suspend fun updatePerfil(@Body data: Map<String, String>): PerfilResponse

    /**
     * Returns Response<Void> so callers check isSuccessful instead of catching an exception, and
     * no body is decoded.
     */
    @DELETE("api/auth/me/")
    suspend fun deleteAccount(): Response<Void>

    /**
     * Takes no parameters, so the request carries no payload and the outcome is only the HTTP
     * status.
     */
    @POST("api/auth/revoke-all/")
    suspend fun revokeAllSessions(): Response<Void>

    /**
     * Callers may omit the argument, and the empty map is still sent as the request body.
     */
    @POST("api/account/deletion-request/")
    suspend fun requestAccountDeletion(@Body body: Map<String, String> = emptyMap()): Response<Void>

    /**
     * Response<Void> means reporting a diagnostic never depends on parsing a reply.
     */
    @POST("api/mobile/diagnostics/")
    suspend fun reportMobileDiagnostic(@Body event: MobileDiagnosticEvent): Response<Void>

    @GET("api/seguridad/mfa/status/")
    suspend fun getMfaStatus(): MfaStatusResponse

    /**
     * Like completeMfaEnrollment, this POST sends no body, and the caller learns the result only
     * from the status.
     */
    @POST("api/seguridad/mfa/disable/")
    suspend fun disableMfa(): Response<Void>

    @POST("api/seguridad/mfa/complete/")
    suspend fun completeMfaEnrollment(): Response<Void>

    // ─── Notificaciones ───────────────────────────────────────────
    @GET("api/notificaciones/")
    suspend fun getNotificaciones(): UserNotificationsResponse

    @GET("api/notificaciones/preferencias/")
    suspend fun getNotificationPreferences(): NotificationPreferencesResponse

    /**
     * Each boolean is sent under its preference key, and the reply is decoded as the resulting
     * preferences.
     */
    @PATCH("api/notificaciones/preferencias/")
    suspend fun updateNotificationPreferences(@Body data: Map<String, Boolean>): NotificationPreferencesResponse

    /**
     * Sends a device registration and returns only the status.
     */
    @POST("api/notificaciones/dispositivos/")
    suspend fun registerDevice(@Body body: DeviceRegistration): Response<Void>

    @HTTP(method = "DELETE", path = "api/notificaciones/dispositivos/current/", hasBody = true)
    suspend fun deactivateDevice(@Body body: DeviceDeactivationRequest): Response<Void>

    /**
     * The Int id is written into the path, so notification 7 becomes api/notificaciones/7/leer/.
     */
    @POST("api/notificaciones/{id}/leer/")
    suspend fun markNotificationRead(@Path("id") id: Int): Response<Void>

    // ─── Especialistas ───────────────────────────────────────────
    @GET("api/specialists/")
    suspend fun getSpecialists(): PaginatedSpecialistResponse

    /**
     * The path id is a String, and the Int overload below converts to this form.
     */
    @GET("api/specialists/{id}/")
    suspend fun getSpecialistDetail(@Path("id") specialistId: String): SpecialistResponse

    /**
     * The 60-day default is repeated in the Int overload below the interface, so both must change
     * together.
     */
    @GET("api/specialists/{id}/available-slots/")
    suspend fun getAvailableSlots(
        @Path("id") specialistId: String,
        @Query("days") days: Int = 60
    ): List<AvailableSlotResponse>

    /** Tips de bienestar */
    @GET("api/specialists/wellness/tips/")
    suspend fun getWellnessTips(): List<WellnessTipResponse>

    // ─── Citas del Usuario ────────────────────────────────────────
    @GET("api/citas/")
    suspend fun getCitas(): List<CitaResponse>

    /** Reagendar una cita a nuevas fecha/hora. */
    @POST("api/citas/{id}/reagendar/")
    suspend fun reagendarCita(
        @Path("id") id: String,
        @Body request: ReagendarRequest
    ): Response<Void>

    /** Cancelar una cita existente. */
    @POST("api/citas/{id}/cancelar/")
    suspend fun cancelarCita(@Path("id") id: String): Response<Void>

    /** Obtiene el token de videollamada para una cita. */
    @GET("api/citas/{id}/videollamada/")
    suspend fun getVideollamadaToken(@Path("id") id: String): VideollamadaTokenResponse

    /** Retoma el pago de una cita pendiente de pagar */
    @POST("api/citas/{id}/retomar-pago/")
    suspend fun retomarPagoCita(@Path("id") id: String): PaymentPreferenceResponse

    // ─── Check-In ─────────────────────────────────────────────────
    @POST("api/checkin/")
    suspend fun registrarCheckIn(@Body request: CheckInRequest): CheckInResponse

    @GET("api/checkin/status/")
    suspend fun getCheckInStatus(): CheckInStatusResponse

    /**
     * The manifest is decoded from the response body.
     */
    @GET("api/mobile/android/release/")
    suspend fun getAndroidReleaseManifest(): AndroidReleaseManifest

    @Streaming
    @GET("api/citas/events/")
    suspend fun getAppointmentEventStream(@Query("specialist_id") specialistId: Int? = null): ResponseBody

    // ─── Pagos y soporte ─────────────────────────────────────────
    @POST("api/payments/create-preference/")
    suspend fun createPreference(@Body request: PaymentPreferenceRequest): PaymentPreferenceResponse

    /**
     * Unlike createPreference, the request here is an untyped string map.
     */
    @POST("api/premium/suscribir/")
    suspend fun createPremiumPreference(@Body request: Map<String, String>): PaymentPreferenceResponse

    /**
     * The ticket is wrapped in Response, so callers can read the status, and body() is null on an
     * error response.
     */
    @POST("api/support/tickets/")
    suspend fun createSupportTicket(@Body request: CreateSupportTicketRequest): Response<SupportTicketResponse>
}

// Overloads that accept Int ids and forward them as path strings.
suspend fun GudiApi.getSpecialistDetail(specialistId: Int): SpecialistResponse =
    getSpecialistDetail(specialistId.toString())

/**
 * Repeats the interface's default of 60, so omitting days gives 60 through either overload.
 */
suspend fun GudiApi.getAvailableSlots(specialistId: Int, days: Int = 60): List<AvailableSlotResponse> =
    getAvailableSlots(specialistId.toString(), days)

/**
 * Converts the id to its decimal string, so 42 becomes the path segment "42".
 */
suspend fun GudiApi.cancelarCita(id: Int): Response<Void> =
    cancelarCita(id.toString())

/**
 * Forwards the request unchanged and only converts the id.
 */
suspend fun GudiApi.reagendarCita(id: Int, request: ReagendarRequest): Response<Void> =
    reagendarCita(id.toString(), request)

/**
 * Converts the id the same way before fetching the token.
 */
suspend fun GudiApi.getVideollamadaToken(id: Int): VideollamadaTokenResponse =
    getVideollamadaToken(id.toString())
