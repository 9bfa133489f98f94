/*
 * Pins how booking failures are read, at two layers. DjangoSpecialistsRepository is given a
 * reflective GudiApi whose booking call throws a chosen HTTP refusal, which fixes the message it
 * extracts and when it adds the [428] tag. SpecialistsViewModel is given fake repositories, so
 * booking failures decide the profile-completion flag. Deferred answers also show that only the
 * last selected specialist's slots are shown.
 */
package cl.quanolio.app.specialists

import androidx.lifecycle.SavedStateHandle
import cl.quanolio.app.AppTest
import cl.quanolio.app.data.repository.DjangoSpecialistsRepository
import cl.quanolio.app.data.repository.ISpecialistsRepository
import cl.quanolio.app.network.GudiApi
import cl.quanolio.app.network.model.AvailableSlotResponse
import cl.quanolio.app.network.model.PaymentPreferenceResponse
import cl.quanolio.app.specialists.ui.SpecialistsViewModel
import java.lang.reflect.Proxy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class BookingRulesTest : AppTest() {
    /**
     * Builds the Retrofit HttpException that a call would throw for this status and raw body.
     */
    private fun refusal(code: Int, body: String) = HttpException(Response.error<Any>(code, body.toResponseBody()))

    /** A backend whose booking endpoint answers with the given refusal. */
    private fun refusingApi(code: Int, body: String) = Proxy.newProxyInstance(GudiApi::class.java.classLoader, arrayOf(GudiApi::class.java)) { _, method, _ ->
        if (method.name == "createPreference") throw refusal(code, body) else throw UnsupportedOperationException(method.name)
    } as GudiApi

    /**
     * Returns the message of the failed Result; the !! also asserts that the call failed.
     */
    private fun message(code: Int, body: String) =
        runBlocking { DjangoSpecialistsRepository(refusingApi(code, body)).createAppointmentPreference(7) }.exceptionOrNull()!!.message

    @Test
    fun repositoryTakesTheBackendsMessageAndTagsOnly428() {
        // An error key gives its text, tagged [428] only for status 428. detail wins over message,
        // and message alone is used as is. A non-JSON body falls back to a generic text with the
        // status, and a 428 with no message keeps the tag on that fallback.
        assertEquals("[428] Falta RUT", message(428, """{"error": "Falta RUT"}"""))
        assertEquals("Ocupado", message(409, """{"detail": "Ocupado", "message": "otro"}"""))
        assertEquals("Sin cupo", message(400, """{"message": "Sin cupo"}"""))
        assertEquals("No fue posible generar la reserva (502).", message(502, "<html>"))
        assertEquals("[428] No fue posible generar la reserva (428).", message(428, "{}"))
    }

    private fun booking(failure: Throwable): Pair<Boolean, String?> {
        // Fake repository whose booking always fails with the given throwable; the other two calls
        // return empty lists.
        val repository = object : ISpecialistsRepository {
            override suspend fun getSpecialists() = emptyList<Nothing>()
            override suspend fun getAvailableSlots(specialistId: String, days: Int) = emptyList<Nothing>()
            override suspend fun createAppointmentPreference(bloqueId: Int) = Result.failure<PaymentPreferenceResponse>(failure)
        }
        val model = SpecialistsViewModel(repository, SavedStateHandle())
        model.bookAppointment(7)
        // Waits until booking is over and an error is set, then returns the profile-completion
        // flag and the error shown.
        waitFor("booking") { !model.isBooking.value && model.bookingError.value != null }
        return model.requiresProfileCompletion.value to model.bookingError.value
    }

    @Test
    fun onlyTheLastSelectedSpecialistsSlotsAreShown() {
        val answers = mutableMapOf<String, CompletableDeferred<List<AvailableSlotResponse>>>()
        val repository = object : ISpecialistsRepository {
            override suspend fun getSpecialists() = emptyList<Nothing>()
            // Each specialist's call suspends on its own deferred, so the test decides which
            // answer arrives first.
            override suspend fun getAvailableSlots(specialistId: String, days: Int) = answers.getOrPut(specialistId) { CompletableDeferred() }.await()
            override suspend fun createAppointmentPreference(bloqueId: Int) = Result.failure<PaymentPreferenceResponse>(Exception())
        }
        fun slot(id: Int) = AvailableSlotResponse(id, "2026-05-04", "10:00", "10:50", "disponible")
        val model = SpecialistsViewModel(repository, SavedStateHandle())
        model.loadAvailableSlots(1)
        model.loadAvailableSlots(2)
        // The first specialist answers first: the second one is still loading.
        answers.getValue("1").complete(listOf(slot(11)))
        // An immediately true condition, used to let the completed answer be handled before the
        // assertions.
        waitFor("first answer") { true }
        // Specialist 1's answer is ignored because specialist 2 was selected last, so loading
        // stays on and the list stays empty.
        assertEquals(true, model.isLoadingSlots.value)
        assertEquals(emptyList<AvailableSlotResponse>(), model.availableSlots.value)
        answers.getValue("2").complete(listOf(slot(21)))
        waitFor("second answer") { !model.isLoadingSlots.value }
        assertEquals(listOf(slot(21)), model.availableSlots.value)

        // Now the second answers before the first: the late first answer is dropped.
        answers.clear()
        model.loadAvailableSlots(1)
        model.loadAvailableSlots(2)
        answers.getValue("2").complete(listOf(slot(22)))
        waitFor("second answer") { !model.isLoadingSlots.value }
        answers.getValue("1").complete(listOf(slot(12)))
        waitFor("late first answer") { true }
        // The late answer for specialist 1 does not overwrite specialist 2's slots.
        assertEquals(listOf(slot(22)), model.availableSlots.value)
    }

    @Test
    fun aMissingProfileIsRecognisedByTagKeywordsOrStatus() {
        // The flag is raised by a [428] tag, by rut or contacto de emergencia in the message, or
        // by an HttpException with status 428. The message is shown as is, except that an empty
        // one becomes a generic retry text.
        assertEquals(true to "Falta completar", booking(Exception("[428] Falta completar")))
        assertEquals(true to "Ingresa tu rut primero", booking(Exception("Ingresa tu rut primero")))
        assertEquals(true to "Agrega un contacto de emergencia", booking(Exception("Agrega un contacto de emergencia")))
        assertEquals(true to "HTTP 428 Response.error()", booking(refusal(428, "{}")))
        assertEquals(false to "Horario tomado", booking(Exception("Horario tomado")))
        assertEquals(false to "No fue posible generar la reserva. Intenta nuevamente.", booking(Exception("")))
    }
}
