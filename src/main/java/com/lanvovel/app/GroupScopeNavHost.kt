/*
 * Builds the app's navigation: a Scaffold whose bottom bar switches between the four tab
 * destinations, and a NavHost that also holds the photo review and printable-target routes. The
 * bar, the screens handed the controller and the DebugNavBus collector all drive one remembered
 * NavController. The bar's highlight is read from that controller's current back-stack entry, so
 * any kind of navigation keeps it in step.
 */
package com.lanvovel.app

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.lanvovel.app.ui.navigation.DebugNavBus
import com.lanvovel.app.ui.navigation.Tab
import com.lanvovel.app.ui.screens.HistoryScreen
import com.lanvovel.app.ui.screens.PrintableTargetScreen
import com.lanvovel.app.ui.screens.ReviewScreen
import com.lanvovel.app.ui.screens.RiflesScreen
import com.lanvovel.app.ui.screens.SettingsScreen
import com.lanvovel.app.ui.screens.ShootScreen
import com.lanvovel.app.ui.theme.GroupScopeTheme

/**
 * This order is the bar's left-to-right order. Tab.Shoot is also the graph's start destination
 * below, so it is the destination that tab switches pop back to.
 */
private val TABS = listOf(Tab.Shoot, Tab.Rifles, Tab.History, Tab.Settings)

/**
 * The app's one navigation graph: the four tabs in a bottom bar, the review of a photo and the
 * printable target. Routes from DebugNavBus (MainActivity's debug keys) are followed too.
 */
@Composable
fun GroupScopeNavHost() {
    GroupScopeTheme {
        val navController = rememberNavController()
        val backStackEntry by navController.currentBackStackEntryAsState()
        LaunchedEffect(navController) {
            // The effect is keyed on the controller, so this collector starts once and lives until
            // the host leaves the composition. Each route is navigated with default options, so it
            // stacks on top of whatever is showing.
            DebugNavBus.events.collect { route -> navController.navigate(route) }
        }
        Scaffold(
            bottomBar = {
                NavigationBar {
                    TABS.forEach { tab ->
                        NavigationBarItem(
                            selected = backStackEntry?.destination?.route == tab.route,
                            onClick = {
                                navController.navigate(tab.route) {
                                    // Popping to the start destination with saved state keeps the
                                    // back stack one tab deep. restoreState brings a tab back as
                                    // it was left, and launchSingleTop stops a second copy when
                                    // the current tab is tapped again.
                                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            },
                            icon = { Icon(tab.icon, contentDescription = tab.label) },
                            label = { Text(tab.label) },
                        )
                    }
                }
            },
        ) { padding ->
            NavHost(navController, startDestination = Tab.Shoot.route, modifier = Modifier.padding(padding)) {
                // ShootScreen is the only tab screen handed the controller.
                composable(Tab.Shoot.route) { ShootScreen(navController) }
                composable(Tab.Rifles.route) { RiflesScreen() }
                composable(Tab.History.route) { HistoryScreen() }
                composable(Tab.Settings.route) {
                    // The printable target is pushed onto the Settings stack, so Back returns to
                    // Settings.
                    SettingsScreen(onOpenPrintableTarget = { navController.navigate("printable-target") })
                }
                // A route matches only when all six path segments are present. A value that
                // contains a slash, such as a file path, must therefore be URL-encoded by whoever
                // builds the route. ReviewScreen is passed no arguments here.
                composable("review/{imagePath}/{rifleId}/{caliberId}/{caliberDiameter}/{distance}/{unit}") {
                    ReviewScreen()
                }
                composable("printable-target") { PrintableTargetScreen() }
            }
        }
    }
}
