/*
 * Builds the patient-side navigation shell: a bottom bar of five tabs above a NavHost that holds
 * those tabs plus four profile sub-screens. An incoming route string is first mapped by
 * normalizePatientRoute to a known route or null. PatientNavigation then sends tab routes through
 * navigateToTab and sub-screen routes through a plain single-top navigate. navigateToTab clears
 * any profile sub-screen, then switches tabs by popping to the graph's start destination, saving
 * and restoring tab state except for home or when leaving the emergency screen. Every tab screen
 * gets the same remembered callback for opening the emergency screen.
 */
package cl.quanolio.app.navigation

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import cl.quanolio.app.chat.ui.ChatScreen
import cl.quanolio.app.citas.ui.AppointmentsScreen
import cl.quanolio.app.dashboard.ui.HomeScreen
import cl.quanolio.app.profile.CompleteProfileActivity
import cl.quanolio.app.profile.ui.PremiumActivity
import cl.quanolio.app.profile.ui.ProfileEmergencyScreen
import cl.quanolio.app.profile.ui.ProfilePremiumScreen
import cl.quanolio.app.profile.ui.ProfileScreen
import cl.quanolio.app.profile.ui.ProfileSecurityScreen
import cl.quanolio.app.profile.ui.ProfileSettingsScreen
import cl.quanolio.app.specialists.ui.SpecialistsScreen
import cl.quanolio.app.ui.theme.*

private val mainDestinations = listOf(
    PatientDestination("home", "Inicio", ComposableSingletonsPatientNavigation.homeIcon),
    PatientDestination("appointments", "Citas", ComposableSingletonsPatientNavigation.appointmentsIcon),
    PatientDestination("chat", "Chat", ComposableSingletonsPatientNavigation.chatIcon),
    PatientDestination("specialists", "Especialistas", ComposableSingletonsPatientNavigation.specialistsIcon),
    PatientDestination("profile", "Perfil", ComposableSingletonsPatientNavigation.profileIcon),
)

/**
 * Routes in bar order (home, appointments, chat, specialists, profile), derived from
 * mainDestinations so the two cannot drift apart.
 */
val canonicalPatientTabOrder = mainDestinations.map { it.route }

/**
 * Handed to ProfileScreen as its sub-screen list; each route here has a matching composable in the
 * NavHost and an exact-match branch in normalizePatientRoute.
 */
private val profileSubDestinations = listOf(
    ProfileDestination("profile/settings", "Información personal", ComposableSingletonsPatientNavigation.personalInfoIcon),
    ProfileDestination("profile/security", "Seguridad", ComposableSingletonsPatientNavigation.securityIcon),
    ProfileDestination("profile/premium", "GUDI Premium", ComposableSingletonsPatientNavigation.premiumIcon),
    ProfileDestination("profile/emergency", "Emergencia", ComposableSingletonsPatientNavigation.emergencyIcon),
)

/**
 * Trims whitespace, strips leading slashes and lowercases, then maps aliases to a route; null
 * input and unrecognised input both return null. For example "/Citas/123 " becomes "citas/123" and
 * then "appointments". The branches are checked in order, so the exact profile sub-routes are
 * matched before the general profile case.
 */
fun normalizePatientRoute(rawRoute: String?): String? {
    val clean = rawRoute?.trim()?.trimStart('/')?.lowercase() ?: return null
    return when {
        // An input of "/" or only spaces reduces to an empty string here and so means home.
        clean.isEmpty() || clean == "home" || clean == "inicio" || clean == "dashboard" -> "home"
        // These are prefix checks, so "pagos" routes also land on the appointments tab.
        clean == "appointments" || clean.startsWith("citas") || clean.startsWith("pagos") -> "appointments"
        clean.startsWith("chat") -> "chat"
        clean == "specialists" || clean.startsWith("especialistas") -> "specialists"
        // Sub-routes come back unchanged. Any other "profile/..." value ends up null, because the
        // next branch accepts only "profile" exactly or a "perfil" prefix.
        clean == "profile/settings" || clean == "profile/security" ||
            clean == "profile/premium" || clean == "profile/emergency" -> clean
        clean == "profile" || clean.startsWith("perfil") -> "profile"
        else -> null
    }
}

/**
 * Shared tab switch used by the bottom bar, by screens that jump to a tab, and by back actions
 * from the profile sub-screens.
 */
private fun navigateToTab(navController: NavHostController, route: String) {
    val currentRoute = navController.currentBackStackEntry?.destination?.route
    // Pops the sub-screen, inclusive, before switching, so that it is not captured in the saved
    // tab state and brought back later. The route is read before the pop, so the emergency check
    // below reflects the screen being left.
    if (currentRoute?.startsWith("profile/") == true) {
        navController.popBackStack(currentRoute, inclusive = true)
    }

    // Leaving the emergency screen neither saves nor restores tab state.
    val isEmergencyRoute = currentRoute == "profile/emergency"
    // Popping to the start destination keeps one tab's stack above home at a time. launchSingleTop
    // stops a reselected tab from being stacked twice. Example: going from "profile/emergency" to
    // "chat" pops the emergency entry, then navigates with saveState and restoreState both false.
    navController.navigate(route) {
        popUpTo(navController.graph.findStartDestination().id) {
            // Home is the start destination itself, so it neither saves nor restores; returning
            // home always shows a fresh home stack.
            saveState = !isEmergencyRoute && route != "home"
        }
        launchSingleTop = true
        restoreState = !isEmergencyRoute && route != "home"
    }
}

@Composable
fun PatientNavigation(
    onLogout: () -> Unit,
    requestedRoute: String? = null,
    onRouteHandled: () -> Unit = {},
) {
    // backStackEntry is observed as state, so the bar recomposes and moves its highlight after
    // every navigation.
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    val context = LocalContext.current

    // Runs again only when requestedRoute changes. onRouteHandled is called only when the route
    // resolves, so an unknown request is left in place. If the same value is requested again
    // without first being cleared, the effect does not run again.
    LaunchedEffect(requestedRoute) {
        val route = normalizePatientRoute(requestedRoute)
        if (!route.isNullOrBlank()) {
            // Tab routes get the full tab switch; a profile sub-route is simply pushed onto the
            // current stack.
            if (mainDestinations.any { it.route == route }) {
                navigateToTab(navController, route)
            } else {
                navController.navigate(route) { launchSingleTop = true }
            }
            onRouteHandled()
        }
    }

    // One lambda instance is kept per NavController and passed to every screen. launchSingleTop
    // prevents a second emergency screen being stacked when it is already on top.
    val navigateToEmergency = remember(navController) {
        {
            navController.navigate("profile/emergency") {
                launchSingleTop = true
            }
        }
    }

    Scaffold(
        bottomBar = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A 2 dp gradient strip drawn directly above the navigation bar.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(2.dp)
                        .background(GudiLogoHorizontalGradient),
                )
                NavigationBar(
                    containerColor = MaterialTheme.colorScheme.surface,
                    tonalElevation = 0.dp,
                ) {
                    // Selection compares the exact route, so while a profile sub-screen is showing
                    // no tab is highlighted.
                    mainDestinations.forEach { destination ->
                        val selected = backStackEntry?.destination?.route == destination.route
                        // Keyed on the controller and the destination so each item keeps a stable
                        // click lambda across recompositions.
                        val onNavigate = remember(navController, destination) {
                            { navigateToTab(navController, destination.route) }
                        }
                        // Labels stay on one line and may overflow rather than wrap; the font
                        // weight also marks the selected tab.
                        NavigationBarItem(
                            selected = selected,
                            onClick = onNavigate,
                            icon = destination.icon,
                            label = {
                                Text(
                                    text = destination.label,
                                    maxLines = 1,
                                    softWrap = false,
                                    overflow = TextOverflow.Visible,
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        fontSize = 9.5.sp,
                                        letterSpacing = (-0.25).sp,
                                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                                    ),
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
        NavHost(navController = navController, startDestination = "home", modifier = Modifier.padding(padding)) {
            // Tab jumps from home go through navigateToTab, so they follow the same save and
            // restore rules as the bottom bar.
            composable("home") {
                val onChat = remember(navController) { { navigateToTab(navController, "chat") } }
                val onProfile = remember(navController) { { navigateToTab(navController, "profile") } }
                val onAppointments = remember(navController) { { navigateToTab(navController, "appointments") } }
                val onSpecialists = remember(navController) { { navigateToTab(navController, "specialists") } }
                // Profile completion and premium open as separate activities, outside the NavHost,
                // and leave its back stack untouched.
                val onCompleteProfile = remember(context) {
                    { context.startActivity(Intent(context, CompleteProfileActivity::class.java)) }
                }
                val onPremium = remember(context) {
                    { context.startActivity(Intent(context, PremiumActivity::class.java)) }
                }
                HomeScreen(
                    onNavigateToChat = onChat,
                    onNavigateToProfile = onProfile,
                    onNavigateToAppointments = onAppointments,
                    onNavigateToSpecialists = onSpecialists,
                    onCompleteProfile = onCompleteProfile,
                    onOpenPremium = onPremium,
                    onOpenEmergency = navigateToEmergency,
                )
            }
            // Chat can jump back to home or on to specialists, both as tab switches.
            composable("chat") {
                val onHome = remember(navController) { { navigateToTab(navController, "home") } }
                val onSpecialists = remember(navController) { { navigateToTab(navController, "specialists") } }
                ChatScreen(
                    onNavigateToHome = onHome,
                    onNavigateToSpecialists = onSpecialists,
                    onOpenEmergency = navigateToEmergency,
                )
            }
            composable("specialists") {
                SpecialistsScreen(onOpenEmergency = navigateToEmergency)
            }
            composable("appointments") {
                AppointmentsScreen(onOpenEmergency = navigateToEmergency)
            }
            // Sub-screens are pushed with a single-top navigate on top of the profile entry; back
            // from them goes through navigateToTab.
            composable("profile") {
                val onHome = remember(navController) { { navigateToTab(navController, "home") } }
                ProfileScreen(
                    onNavigateToHome = onHome,
                    onLogout = onLogout,
                    onOpenEmergency = navigateToEmergency,
                    subScreens = profileSubDestinations,
                    onOpenSubScreen = { route -> navController.navigate(route) { launchSingleTop = true } },
                )
            }
            
            composable("profile/settings") {
                // Back is a tab switch, not a pop: navigateToTab removes this sub-screen and then
                // navigates to the profile tab, possibly restoring its saved state.
                val onBack = remember(navController) { { navigateToTab(navController, "profile") } }
                ProfileSettingsScreen(onBack = onBack)
            }
            composable("profile/security") {
                val onBack = remember(navController) { { navigateToTab(navController, "profile") } }
                ProfileSecurityScreen(onBack = onBack)
            }
            composable("profile/premium") {
                val onBack = remember(navController) { { navigateToTab(navController, "profile") } }
                ProfilePremiumScreen(onBack = onBack)
            }
            composable("profile/emergency") {
                val onBack = remember(navController) { 
                    { 
                        // The emergency screen can be opened from any tab, so back pops to
                        // whichever screen opened it. If popBackStack reports there was nothing to
                        // pop, navigation falls back to the home tab.
                        val popped = navController.popBackStack()
                        if (!popped) navigateToTab(navController, "home")
                    } 
                }
                ProfileEmergencyScreen(onBack = onBack)
            }
        }
    }
}
