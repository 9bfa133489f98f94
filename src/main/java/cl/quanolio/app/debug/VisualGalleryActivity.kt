/*
 * Renders the app's screens from hard-coded sample states instead of loaded data. The activity
 * keeps the current screen key in Compose state. That key is set from the "screen" intent extra in
 * onCreate and onNewIntent, and from the navigation callbacks, and GalleryHost reads it on each
 * composition. GalleryHost builds the sample UI states and draws login, register and premium
 * full-screen. Every other key gets a Scaffold with a five-tab bottom bar around the matching
 * screen content. Every callback the gallery hands to a screen either changes the key or does
 * nothing.
 */
package cl.quanolio.app.debug

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.EventNote
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.quanolio.app.auth.ui.LoginScreenContent
import cl.quanolio.app.auth.ui.RegisterScreenContent
import cl.quanolio.app.chat.ui.ChatScreenContent
import cl.quanolio.app.chat.ui.ChatUiState
import cl.quanolio.app.citas.CitasUiState
import cl.quanolio.app.citas.ui.AppointmentsScreenContent
import cl.quanolio.app.dashboard.HomeUiState
import cl.quanolio.app.dashboard.ui.HomeScreenContent
import cl.quanolio.app.data.repository.UserProfileData
import cl.quanolio.app.network.model.ChatMessage
import cl.quanolio.app.network.model.CitaResponse
import cl.quanolio.app.network.model.InAppNotificationItem
import cl.quanolio.app.network.model.NotificationPreferencesResponse
import cl.quanolio.app.network.model.SpecialistResponse
import cl.quanolio.app.profile.ui.PremiumScreen
import cl.quanolio.app.profile.ui.ProfileScreenContent
import cl.quanolio.app.profile.ui.ProfileUiState
import cl.quanolio.app.specialists.ui.SpecialistsScreenContent
import cl.quanolio.app.ui.components.GudiAssets
import cl.quanolio.app.ui.theme.GudiLogoHorizontalGradient
import cl.quanolio.app.ui.theme.GudiTheme

class VisualGalleryActivity : ComponentActivity() {

    /**
     * Backed by mutableStateOf, so assigning it from onSelectScreen or onNewIntent recomposes the
     * setContent tree and GalleryHost receives the new key. It is a plain property, not written to
     * savedInstanceState, so onCreate always resets it from the intent extra.
     */
    private var selectedScreen by mutableStateOf("home")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to "home". For example, an intent with screen = "chat" opens
        // straight onto the Chat tab, while screen = "login" opens the login screen with no bottom
        // bar.
        selectedScreen = intent.getStringExtra("screen") ?: "home"

        setContent {
            GudiTheme {
                // Reading selectedScreen here, inside the composition, subscribes this content to
                // it. onSelectScreen writes back to the same property, so a tab tap redraws with
                // the new key.
                GalleryHost(
                    screen = selectedScreen,
                    onSelectScreen = { selectedScreen = it }
                )
            }
        }
    }

    /**
     * Handles an intent delivered to the running activity. setIntent makes the activity's intent
     * property return this one, and resetting selectedScreen switches screens in place without
     * rebuilding setContent. A new intent without the extra goes back to "home".
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        selectedScreen = intent.getStringExtra("screen") ?: "home"
    }
}

/**
 * Builds all sample states on every call, not inside remember, then picks what to draw from
 * screen. Eight keys are handled. Any other key reaches the Scaffold with no tab selected and an
 * empty content area, because the when below has no else branch.
 */
@Composable
private fun GalleryHost(screen: String, onSelectScreen: (String) -> Unit) {
    // Confirmed appointment with a video call link. It is both the home screen's next appointment
    // and the first entry in the appointments list.
    val upcoming =
        CitaResponse(
            id = 101,
            uuid = "c-101",
            medico = "Dra. Sofía Rojas",
            especialidad = "Psicología Clínica Adultos",
            fecha = "2026-11-18",
            horaInicio = "16:30:00",
            estado = "Confirmada",
            enlaceVideollamada = "https://meet.google.com/abc-defg-hij",
            preferenciaId = null,
            medicoNombre = "Dra. Sofía Rojas Muñoz",
            horaFin = "17:20:00",
            precioPagado = 28000.0,
        )
    // Differs from upcoming in estado, a null video call link and a set preferenciaId, so the
    // list shows a second appointment state.
    val pending =
        CitaResponse(
            id = 102,
            uuid = "c-102",
            medico = "Dr. Pablo Orellana",
            especialidad = "Psiquiatría General",
            fecha = "2026-11-21",
            horaInicio = "11:00:00",
            estado = "Pendiente de Pago",
            enlaceVideollamada = null,
            preferenciaId = "pref-123",
            medicoNombre = "Dr. Pablo Orellana Vega",
            horaFin = "11:45:00",
            precioPagado = 45000.0,
        )
    // Completed appointment, used only in the appointments list.
    val past =
        CitaResponse(
            id = 99,
            uuid = "c-99",
            medico = "Dra. Sofía Rojas",
            especialidad = "Psicología Clínica Adultos",
            fecha = "2026-11-04",
            horaInicio = "15:00:00",
            estado = "Finalizada",
            enlaceVideollamada = null,
            preferenciaId = null,
            medicoNombre = "Dra. Sofía Rojas Muñoz",
            horaFin = "15:50:00",
            precioPagado = 28000.0,
        )
    // Single in-app notification for the home state; besides title and message it carries a
    // relative path in url and a button label in textoBoton.
    val notifications =
        listOf(
            InAppNotificationItem(
                id = "n1",
                eventId = 1,
                tipo = "cita",
                titulo = "Recordatorio de teleconsulta",
                mensaje = "Tu sesión con Dra. Sofía Rojas es el 18 nov a las 16:30 hrs.",
                url = "/citas",
                textoBoton = "Ver mi cita",
            ),
        )
    // Nothing is loading, so home shows its content rather than a loading state. proximaCita is the
    // same object as the reminder above.
    val homeState =
        HomeUiState(
            name = "Camila",
            isLoading = false,
            isLoadingCitas = false,
            proximaCita = upcoming,
            isPremium = false,
            notifications = notifications,
            notificationCount = 2,
        )
    // The list order upcoming, pending, past is the order handed to AppointmentsScreenContent, and
    // isLoading false means it receives ready data.
    val citasState =
        CitasUiState(
            citas = listOf(upcoming, pending, past),
            isLoading = false,
        )
    // Consent is accepted and loaded, and no crisis alert is up, so the message list is what shows.
    val chatState =
        ChatUiState(
            messages =
                listOf(
                    ChatMessage(role = "assistant", content = "Hola Camila. Estoy aquí para acompañarte con calma. ¿Cómo ha estado tu semana?"),
                    ChatMessage(role = "user", content = "He dormido poco estos días y siento bastante presión en el trabajo."),
                    ChatMessage(
                        role = "assistant",
                        content =
                            "Gracias por contármelo. Cuando el descanso se acorta, la mente entra en alerta constante. " +
                                "Podemos hacer una pausa de respiración 4-4-4 o revisar estrategias suaves para desconectar hoy en la noche.",
                    ),
                ),
            showCrisisAlert = false,
            clinicalConsentAccepted = true,
            clinicalConsentLoading = false,
            clinicalConsentVersion = "v2.4",
        )
    // Four active specialists passed straight to SpecialistsScreenContent as a bare list with no
    // UI state wrapper; precio here is an Int, while precioPagado on appointments is a Double.
    val specialists =
        listOf(
            SpecialistResponse(
                id = 1,
                publicId = "sofia-rojas",
                nombreCompleto = "Dra. Sofía Rojas Muñoz",
                especialidad = "Psicóloga Clínica Cognitivo Conductual",
                precio = 28000,
                activo = true,
            ),
            SpecialistResponse(
                id = 2,
                publicId = "pablo-orellana",
                nombreCompleto = "Dr. Pablo Orellana Vega",
                especialidad = "Médico Psiquiatra Adultos",
                precio = 45000,
                activo = true,
            ),
            SpecialistResponse(
                id = 3,
                publicId = "valeria-munoz",
                nombreCompleto = "Ps. Valeria Muñoz Tapia",
                especialidad = "Psicóloga Infanto-Juvenil",
                precio = 26000,
                activo = true,
            ),
            SpecialistResponse(
                id = 4,
                publicId = "matias-silva",
                nombreCompleto = "Ps. Matías Silva Fuentes",
                especialidad = "Psicólogo Sistémico y Pareja",
                precio = 32000,
                activo = true,
            ),
        )
    // Profile already loaded, with the emergency contact fields filled and a mix of enabled and
    // disabled notification preferences, so both kinds of toggle appear.
    val profileState =
        ProfileUiState(
            isLoading = false,
            profileData =
                UserProfileData(
                    email = "camila.valenzuela@ejemplo.cl",
                    isEmailVerified = true,
                    displayName = "Camila Valenzuela",
                    name = "Camila Valenzuela",
                    username = "camila.v",
                    rut = "18.432.109-4",
                    isPremium = false,
                    createdAt = null,
                    nombres = "Camila",
                    apellidos = "Valenzuela",
                    nombreContactoEmergencia = "Javiera Valenzuela",
                    telefonoContactoEmergencia = "+56 9 8765 4321",
                    relacionContactoEmergencia = "Hermana",
                    premiumPlan = "monthly",
                ),
            notificationPreferences =
                NotificationPreferencesResponse(
                    securityEmail = true,
                    appointmentEmail = true,
                    inApp = true,
                    marketingEmail = false,
                ),
        )

    // Auth and premium screens are shown without the bottom navigation bar.
    if (screen == "login") {
        // onResetState is a no-op because this screen has no error state to clear.
        LoginScreenContent(
            onNavigateToRegister = { onSelectScreen("register") },
            onResetState = {},
        )
        // Returning stops GalleryHost before mainTabs and the Scaffold are built. Login and
        // register link only to each other.
        return
    }
    // Mirror of login: its only callback switches back to the login key.
    if (screen == "register") {
        RegisterScreenContent(
            onNavigateToLogin = { onSelectScreen("login") },
        )
        return
    }
    // Prices are fixed Int amounts in CLP, with isLoading false and a null error. onSubscribe does
    // nothing, so only onBack, which returns to home, changes the screen.
    if (screen == "premium") {
        PremiumScreen(
            onSubscribe = {},
            premiumPriceClp = 6990,
            premiumAnnualPriceClp = 69900,
            baseConsultationPriceClp = 35000,
            premiumDiscountPercent = 15,
            isLoading = false,
            error = null,
            onBack = { onSelectScreen("home") },
        )
        return
    }

    // A null icon resource falls back to the vector appointments icon.
    val mainTabs = listOf(
        Triple("home", "Inicio", GudiAssets.navHomeRes),
        Triple("appointments", "Citas", null),
        Triple("chat", "Chat", GudiAssets.navChatRes),
        Triple("specialists", "Especialistas", GudiAssets.navSpecialistsRes),
        Triple("profile", "Perfil", GudiAssets.navProfileRes),
    )
    // Reached only by the five tab keys and by unknown keys. bottomBar is a Column so the gradient
    // strip sits directly above the NavigationBar.
    Scaffold(
        bottomBar = {
            Column(Modifier.fillMaxWidth()) {
                // A 2dp strip painted with the logo gradient brush, used as a divider above the
                // bar.
                Box(
                    modifier = Modifier.fillMaxWidth().height(2.dp).background(GudiLogoHorizontalGradient),
                )
                // tonalElevation 0dp keeps the container at the plain surface color, with no
                // Material 3 elevation tint.
                NavigationBar(
                    containerColor = MaterialTheme.colorScheme.surface,
                    tonalElevation = 0.dp,
                ) {
                    // Destructures each Triple into route, label and icon resource. A tab is
                    // selected when its route equals screen, so on "home" only the first tab is
                    // highlighted.
                    mainTabs.forEach { (route, label, iconRes) ->
                        val selected = screen == route
                        // The label stays on one line with no soft wrap and visible overflow, at
                        // 9.5sp with negative letter spacing. A long label such as Especialistas
                        // therefore draws past its slot rather than wrapping or ending in an
                        // ellipsis. Bold weight marks the selected tab.
                        NavigationBarItem(
                            selected = selected,
                            onClick = { onSelectScreen(route) },
                            icon = {
                                if (iconRes != null) {
                                    // painterResource loads the drawable id taken from GudiAssets;
                                    // the 22dp size matches the vector branch, so all five icons
                                    // line up.
                                    Icon(painter = painterResource(iconRes), contentDescription = label, modifier = Modifier.size(22.dp))
                                } else {
                                    Icon(imageVector = Icons.AutoMirrored.Filled.EventNote, contentDescription = label, modifier = Modifier.size(22.dp))
                                }
                            },
                            label = {
                                Text(
                                    text = label,
                                    overflow = TextOverflow.Visible,
                                    softWrap = false,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        fontSize = 9.5.sp,
                                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                                        letterSpacing = (-0.25).sp,
                                    )
                                )
                            },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = MaterialTheme.colorScheme.primary,
                                selectedTextColor = MaterialTheme.colorScheme.primary,
                                indicatorColor = MaterialTheme.colorScheme.primaryContainer,
                                unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            ),
                        )
                    }
                }
            }
        },
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // The enclosing Box applies the Scaffold's inner padding, reserving the bottom bar's
            // height for whichever screen is drawn here.
            when (screen) {
                "home" -> {
                    // Home's callbacks reuse the tab keys. onNavigateToPremiumFromDialog sends to
                    // "premium", which leaves the Scaffold through the early return above.
                    HomeScreenContent(
                        state = homeState,
                        onNavigateToChat = { onSelectScreen("chat") },
                        onNavigateToProfile = { onSelectScreen("profile") },
                        onNavigateToCitas = { onSelectScreen("appointments") },
                        onNavigateToSpecialists = { onSelectScreen("specialists") },
                        onNavigateToPremiumFromDialog = { onSelectScreen("premium") },
                    )
                }
                "appointments" -> {
                    // The appointments screen gets only its state and no callbacks, so nothing in
                    // it can change the key.
                    AppointmentsScreenContent(
                        state = citasState,
                    )
                }
                "chat" -> {
                    // Back goes to home and a specialist recommendation jumps to the specialists
                    // tab, both through the same key setter.
                    ChatScreenContent(
                        state = chatState,
                        onNavigateBack = { onSelectScreen("home") },
                        onRecommendSpecialist = { onSelectScreen("specialists") },
                    )
                }
                "specialists" -> {
                    SpecialistsScreenContent(
                        specialists = specialists,
                    )
                }
                "profile" -> {
                    // isPremium is passed apart from profileData, with the same false value that
                    // profileData holds; back returns to home.
                    ProfileScreenContent(
                        state = profileState,
                        onNavigateBack = { onSelectScreen("home") },
                        isPremium = false,
                    )
                }
            }
        }
    }
}
