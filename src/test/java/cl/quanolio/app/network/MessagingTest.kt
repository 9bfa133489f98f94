/*
 * Feeds FCM messages straight to GudiMessagingService and inspects what Robolectric's
 * NotificationManager shadow recorded. Data messages are routed by their screen or event_type to a
 * fixed notification id, a channel and a HomeActivity intent with its extras. A notification
 * message about an appointment goes to the appointments channel. A new token registers the device
 * with the stub backend.
 */
package cl.quanolio.app.network

import android.app.NotificationManager
import android.os.Bundle
import cl.quanolio.app.AppTest
import cl.quanolio.app.dashboard.HomeActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MessagingTest : AppTest() {
    /**
     * Read again on each access, so every check sees the current system service.
     */
    private val manager get() = app.getSystemService(NotificationManager::class.java)!!

    /**
     * Builds the service with Robolectric, which runs its onCreate, and returns it to be called
     * directly.
     */
    private fun service() = Robolectric.buildService(GudiMessagingService::class.java).create().get()

    /**
     * Builds the RemoteMessage from a Bundle of string pairs, the form in which FCM delivers data.
     */
    private fun dataMessage(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } })

    @Test
    fun dataMessagesAreRoutedByScreen() {
        // The channels are created first so that each posted notification carries a channel id
        // that can be checked.
        NotificationHelper.createNotificationChannels(app)
        val service = service()
        service.onMessageReceived(dataMessage("screen" to "Pagos", "cita_id" to "42", "event_type" to "payment.confirmed"))
        // A payment event is posted under id 103 on the appointments channel. Its intent opens the
        // appointments action, carries cita_id, and sets navigate_to_pagos.
        val pagos = shadowOf(manager).getNotification(103)
        assertEquals("gudi_citas_channel", pagos.channelId)
        assertEquals("Pago confirmado", shadowOf(pagos).contentTitle)
        val open = shadowOf(pagos.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, open.component?.className)
        assertEquals("cl.quanolio.app.ACTION_OPEN_APPOINTMENTS", open.action)
        assertEquals("42", open.getStringExtra("cita_id"))
        assertTrue(open.getBooleanExtra("navigate_to_pagos", false))

        service.onMessageReceived(dataMessage("screen" to "CitaDetail", "title" to "Tu cita", "body" to "Mañana 10:00"))
        // A CitaDetail message is posted under id 101 and sets navigate_to_cita_detail.
        assertTrue(shadowOf(shadowOf(manager).getNotification(101).contentIntent).savedIntent.getBooleanExtra("navigate_to_cita_detail", false))
        service.onMessageReceived(dataMessage("screen" to "Chat", "chat_id" to "7"))
        assertEquals("gudi_chat_channel", shadowOf(manager).getNotification(102).channelId)
        // An unknown event_type falls through to id 1, with a default title.
        service.onMessageReceived(dataMessage("event_type" to "otro"))
        assertEquals("Gudi", shadowOf(shadowOf(manager).getNotification(1)).contentTitle)
    }

    @Test
    fun aNotificationAboutAnAppointmentUsesTheAppointmentsChannel() {
        // gcm.n.e set to "1" marks this as a notification message, whose title and body arrive
        // under the gcm.n. keys.
        service().onMessageReceived(dataMessage("gcm.n.e" to "1", "gcm.n.title" to "Tu cita fue confirmada", "gcm.n.body" to "Te esperamos"))
        val posted = shadowOf(manager).getNotification(101)
        assertEquals(NotificationHelper.CHANNEL_APPOINTMENTS, posted.channelId)
        assertEquals(NotificationHelper.ACTION_OPEN_APPOINTMENTS, shadowOf(posted.contentIntent).savedIntent.action)
    }

    @Test
    fun aNewTokenRegistersThisDevice() {
        val account = stubUser()
        signIn()
        service().onNewToken("t1")
        // The token is registered for the signed-in user.
        waitFor("device") { backend.devices.values.any { it["fcm_token"] == "t1" } }
        assertEquals(account.id, backend.devices.values.single()["user_id"])
    }
}
