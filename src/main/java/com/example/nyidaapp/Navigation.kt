/*
 * Hosts the app's whole screen graph in one composable. A single back stack of NavKey entries,
 * seeded with Splash, is rendered by NavDisplay, whose entry provider maps each key type to a
 * screen and hands that screen callbacks that change the same stack. Every screen shares one
 * FirebaseRepository instance held for the composition. Callbacks change the stack in three ways:
 * add pushes a screen on top, goBack pops it, and setStack rewrites the list to exactly the given
 * keys, which is how login, logout, profile checks and the top-level tabs reset history.
 * Transition lambdas pick a fade between top-level tabs and a horizontal slide for everything
 * else, mirrored for pops.
 */
package com.example.nyidaapp

import android.util.Log
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.scene.Scene
import androidx.navigation3.ui.NavDisplay
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.ui.admin.AdminComplaintsScreen
import com.example.nyidaapp.ui.admin.AdminDashboardScreen
import com.example.nyidaapp.ui.admin.AdminPendingApprovalsScreen
import com.example.nyidaapp.ui.admin.AdminUserListScreen
import com.example.nyidaapp.ui.admin.EmployeeDashboardScreen
import com.example.nyidaapp.ui.auth.ForgotPasswordScreen
import com.example.nyidaapp.ui.auth.LoginScreen
import com.example.nyidaapp.ui.auth.OnboardingScreen
import com.example.nyidaapp.ui.auth.RegisterScreen
import com.example.nyidaapp.ui.auth.ScreensaverScreen
import com.example.nyidaapp.ui.auth.SplashScreen
import com.example.nyidaapp.ui.browse.BrowseScreen
import com.example.nyidaapp.ui.chat.AICompanionScreen
import com.example.nyidaapp.ui.chat.ChatListScreen
import com.example.nyidaapp.ui.chat.ChatRoomScreen
import com.example.nyidaapp.ui.dashboard.AddonsScreen
import com.example.nyidaapp.ui.dashboard.CartScreen
import com.example.nyidaapp.ui.dashboard.DashboardScreen
import com.example.nyidaapp.ui.dashboard.WalletScreen
import com.example.nyidaapp.ui.membership.MembershipScreen
import com.example.nyidaapp.ui.notifications.NotificationsScreen
import com.example.nyidaapp.ui.profile.ProfileDetailsScreen
import com.example.nyidaapp.ui.profile.ProfileSetupScreen
import com.example.nyidaapp.ui.proposal.ProposalHistoryScreen
import com.example.nyidaapp.ui.settings.AboutScreen
import com.example.nyidaapp.ui.settings.FounderNoteScreen
import com.example.nyidaapp.ui.settings.HelpSupportScreen
import com.example.nyidaapp.ui.settings.PolicyScreen
import com.example.nyidaapp.ui.settings.SettingsScreen
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

@Composable
fun MainNavigation() {
    // Created once per composition of MainNavigation and passed to every screen, so all screens
    // read and write through the same repository object. It also drives checkProfile and logout
    // below.
    val repository = remember { FirebaseRepository() }
    var startDestination: NavKey = Splash
    // The stack starts with only Splash. Every later change goes through add, removeLastOrNull or
    // the setStack extension at the end of this file, and NavDisplay shows the last entry.
    val backStack = rememberNavBackStack(startDestination)
    val context = LocalContext.current

    // Tab-style navigation: Dashboard alone becomes the whole stack, while any other route is
    // placed directly above Dashboard and everything else is dropped. For example, from
    // [Dashboard, Settings], navigate(Browse) leaves [Dashboard, Browse], so back from Browse
    // lands on Dashboard.
    fun navigate(route: NavKey) {
        when (route) {
            is Dashboard -> {
                backStack.setStack(Dashboard)
            }

            else -> {
                // Try to keep Dashboard as base
                backStack.setStack(Dashboard, route)
            }
        }
    }

    // Shared by Dashboard, Browse, ChatList, Settings and the admin and employee dashboards.
    // Repository logout runs first, then Google sign-out, then the stack is reset to Login whether
    // or not the Google step threw.
    val logout = {
        repository.logout()
        try {
            val gso =
                GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .build()
            // signOut returns a task that is not awaited here, so the catch only covers exceptions
            // thrown while getting the client or starting the call. The switch to Login does not
            // wait for the sign-out to finish.
            GoogleSignIn
                .getClient(context, gso)
                .signOut()
        } catch (e: Exception) {
            Log.e("NYIDA_LOGOUT", "Google sign out failed", e)
        }
        backStack.setStack(Login)
    }

    // Decides where a user lands after Splash, Onboarding or Login. With a current uid it starts
    // key setup and fetches the profile asynchronously, and the stack changes only once the
    // profile callback fires. With no uid it goes straight to Dashboard.
    fun checkProfile() {
        val user = repository.getCurrentUserUid()
        if (user != null) {
            // Key initialization is started, but its result is ignored and not awaited, so the
            // profile fetch below does not depend on it.
            repository.initializeE2EKeys(context) { _, _ -> }
            // The profile counts as incomplete if it is null or if name, date of birth or tribe is
            // empty. For example, a profile with a name and date of birth but an empty tribe sends
            // the user to ProfileSetup, which replaces the whole stack.
            repository.getUserProfile(user) { profile, _ ->
                if (profile == null ||
                    profile.name
                        .isEmpty() ||
                    profile.personalDetails
                        .dob
                        .isEmpty() ||
                    profile.personalDetails.tribe
                        .isEmpty()
                ) {
                    backStack.setStack(ProfileSetup)
                } else {
                    backStack.setStack(Dashboard)
                }
            }
        } else {
            backStack.setStack(Dashboard)
        }
    }

    fun goBack() {
        // Pops the top entry; on an empty list removeLastOrNull does nothing. Serves as
        // NavDisplay's system back handler and as each screen's back callback.
        backStack.removeLastOrNull()
    }

    // Used for pushes. It is remembered without keys, so the lambda is built once and reads the
    // keys of the outgoing and incoming scenes each time it runs.
    val forwardTransition = remember<AnimatedContentTransitionScope<Scene<NavKey>>.() -> ContentTransform> {
        {
            val initial = this.initialState.key
            val target = this.targetState.key
            // The top-level set is Dashboard, Browse and ChatList, matched by equality, plus Bio
            // and Membership, matched by type because those keys carry arguments such as a profile
            // id or tab. Both sides must be in the set: Dashboard to Browse qualifies, Dashboard
            // to Settings does not.
            val isRootToRoot =
                (initial == Dashboard || initial == Browse || initial == ChatList || initial is Bio || initial is Membership) &&
                    (target == Dashboard || target == Browse || target == ChatList || target is Bio || target is Membership)

            // Between two top-level screens, both contents cross-fade over 200 ms with no
            // movement.
            if (isRootToRoot) {
                fadeIn(tween(200)) togetherWith fadeOut(tween(200))
            } else {
                // Otherwise the new screen enters from the right edge, offset by its full width,
                // while the old one exits to the left by its full width. Each uses a 400 ms
                // EaseInOutCubic slide combined with a 400 ms fade.
                slideInHorizontally(
                    initialOffsetX = { it },
                    animationSpec = tween(400, easing = androidx.compose.animation.core.EaseInOutCubic),
                ) +
                    fadeIn(tween(400)) togetherWith
                    slideOutHorizontally(
                        targetOffsetX = { -it },
                        animationSpec = tween(400, easing = androidx.compose.animation.core.EaseInOutCubic),
                    ) + fadeOut(tween(400))
            }
        }
    }

    // Used for pops, with the same top-level test and timings as forwardTransition but the
    // directions mirrored.
    val backwardTransition = remember<AnimatedContentTransitionScope<Scene<NavKey>>.() -> ContentTransform> {
        {
            val initial = this.initialState.key
            val target = this.targetState.key
            val isRootToRoot =
                (initial == Dashboard || initial == Browse || initial == ChatList || initial is Bio || initial is Membership) &&
                    (target == Dashboard || target == Browse || target == ChatList || target is Bio || target is Membership)

            if (isRootToRoot) {
                fadeIn(tween(200)) togetherWith fadeOut(tween(200))
            } else {
                // The entering screen comes in from the left (negative full width) and the leaving
                // one exits to the right, so a pop visually reverses the push that created it.
                slideInHorizontally(
                    initialOffsetX = { -it },
                    animationSpec = tween(400, easing = androidx.compose.animation.core.EaseInOutCubic),
                ) +
                    fadeIn(tween(400)) togetherWith
                    slideOutHorizontally(
                        targetOffsetX = { it },
                        animationSpec = tween(400, easing = androidx.compose.animation.core.EaseInOutCubic),
                    ) + fadeOut(tween(400))
            }
        }
    }

    // NavDisplay renders the back stack, calls goBack on system back, and applies transitionSpec
    // or popTransitionSpec when animating. Each entry below builds its screen from the key's
    // arguments and wires callbacks that push with add, pop with goBack, or reset with setStack or
    // navigate.
    NavDisplay(
        backStack = backStack,
        onBack = ::goBack,
        transitionSpec = forwardTransition,
        popTransitionSpec = backwardTransition,
        entryProvider = entryProvider {
            entry<Splash> {
                // Splash replaces itself rather than pushing. The onboarding path makes Onboarding
                // the only entry, and the other path runs the profile check, which also replaces
                // the stack.
                SplashScreen(
                    repository = repository,
                    onNavigateToOnboarding = { backStack.setStack(Onboarding) },
                    onNavigateNextToProfileCheck = { checkProfile() },
                )
            }
            entry<Onboarding> {
                // Login, Register and Policy are pushed, so back returns here. The admin and
                // employee dashboards replace the stack, leaving no way back to onboarding.
                OnboardingScreen(
                    repository = repository,
                    onNavigateToProfileCheck = { checkProfile() },
                    onNavigateToLogin = { backStack.add(Login) },
                    onNavigateToRegister = { backStack.add(Register) },
                    onNavigateToAdmin = { backStack.setStack(AdminDashboard) },
                    onNavigateToEmployee = { backStack.setStack(EmployeeDashboard) },
                    onNavigateToPolicy = { type -> backStack.add(Policy(type)) },
                )
            }
            entry<Screensaver> {
                ScreensaverScreen(
                    onNavigateBack = { goBack() },
                )
            }
            entry<Login> {
                LoginScreen(
                    repository = repository,
                    onLoginSuccess = { checkProfile() },
                    onNavigateToRegister = { backStack.add(Register) },
                    onNavigateToForgotPassword = { backStack.add(ForgotPassword) },
                    onNavigateToAdmin = { backStack.setStack(AdminDashboard) },
                    onNavigateToEmployee = { backStack.setStack(EmployeeDashboard) },
                    onNavigateToPolicy = { type -> backStack.add(Policy(type)) },
                )
            }
            entry<Register> {
                // A successful registration goes straight to ProfileSetup as the only entry,
                // without running checkProfile.
                RegisterScreen(
                    repository = repository,
                    onRegisterSuccess = { backStack.setStack(ProfileSetup) },
                    onNavigateToLogin = { backStack.add(Login) },
                    onNavigateToPolicy = { type -> backStack.add(Policy(type)) },
                )
            }
            entry<ForgotPassword> {
                ForgotPasswordScreen(
                    repository = repository,
                    onNavigateToLogin = { goBack() },
                )
            }
            entry<ProfileSetup> {
                ProfileSetupScreen(
                    repository = repository,
                    onProfileComplete = { backStack.setStack(Dashboard) },
                )
            }
            // This is pushed only from Dashboard in this graph. Unlike ProfileSetup, which resets
            // the stack to Dashboard on completion, this entry pops itself.
            entry<VerifyDocuments> {
                // Step index 7 is "Verify Documents" (shown as step 8). Saving returns to Dashboard.
                ProfileSetupScreen(
                    repository = repository,
                    onProfileComplete = { goBack() },
                    startStep = 7,
                )
            }
            entry<Dashboard> {
                // Browse and messages go through navigate, so they sit directly on Dashboard;
                // everything else is pushed on top. Bio keys carry the current uid and a tab
                // index: 2 for the proposals callback and 3 for the hearts one. Subscription
                // management opens Wallet(true), while plain Wallet() uses the key's default flag.
                DashboardScreen(
                    repository = repository,
                    onNavigateToBrowse = { navigate(Browse) },
                    onNavigateToProfile = { uid -> backStack.add(ProfileDetails(uid)) },
                    onNavigateToMembership = { backStack.add(Membership()) },
                    onNavigateToProfileWithProposals = {
                        backStack.add(
                            Bio(
                                repository.getCurrentUserUid() ?: "",
                                2,
                            ),
                        )
                    },
                    onNavigateToProfileWithHearts = { backStack.add(Bio(repository.getCurrentUserUid() ?: "", 3)) },
                    onNavigateToMessages = { navigate(ChatList) },
                    onNavigateToNotifications = { backStack.add(Notifications) },
                    onNavigateToCart = { backStack.add(Cart) },
                    onNavigateToSettings = { backStack.add(Settings) },
                    onNavigateToHearts = { backStack.add(Wallet()) },
                    onNavigateToCompanion = { backStack.add(AICompanion) },
                    onNavigateToManageSubscription = { backStack.add(Wallet(true)) },
                    onNavigateToHelpSupport = { backStack.add(HelpSupport) },
                    onNavigateToAbout = { backStack.add(About) },
                    onNavigateToFounderNote = { backStack.add(FounderNote) },
                    onNavigateToPolicy = { type -> backStack.add(Policy(type)) },
                    onNavigateToScreensaver = { backStack.add(Screensaver) },
                    onNavigateToMySelf = { uid -> backStack.add(Bio(uid)) },
                    onNavigateToProposalHistory = { backStack.add(ProposalHistory) },
                    onLogout = logout,
                    onNavigateToDocuments = { backStack.add(VerifyDocuments) },
                )
            }
            entry<Browse> {
                // This mirrors Dashboard's wiring. navigate(Dashboard) collapses the stack to
                // Dashboard alone, and the fade applies because both screens are top-level.
                BrowseScreen(
                    repository = repository,
                    onNavigateToProfile = { uid -> backStack.add(ProfileDetails(uid)) },
                    onNavigateToDashboard = { navigate(Dashboard) },
                    onNavigateToMembership = { backStack.add(Membership()) },
                    onNavigateToProfileWithProposals = {
                        backStack.add(
                            Bio(
                                repository.getCurrentUserUid() ?: "",
                                2,
                            ),
                        )
                    },
                    onNavigateToMessages = { navigate(ChatList) },
                    onNavigateToSettings = { backStack.add(Settings) },
                    onNavigateToHelpSupport = { backStack.add(HelpSupport) },
                    onNavigateToAbout = { backStack.add(About) },
                    onNavigateToFounderNote = { backStack.add(FounderNote) },
                    onNavigateToHearts = { backStack.add(Wallet()) },
                    onNavigateToManageSubscription = { backStack.add(Wallet(true)) },
                    onNavigateToPolicy = { type -> backStack.add(Policy(type)) },
                    onNavigateToMySelf = { uid -> backStack.add(Bio(uid)) },
                    onNavigateToProposalHistory = { backStack.add(ProposalHistory) },
                    onNavigateToScreensaver = { backStack.add(Screensaver) },
                    onLogout = logout,
                )
            }
            // Shows another user's profile by id. Starting a chat pushes ChatRoom for that
            // partner, and the wallet button opens Wallet with showBuyHearts set.
            entry<ProfileDetails> { key ->
                val profileId = key.profileId
                ProfileDetailsScreen(
                    profileId = profileId,
                    repository = repository,
                    onNavigateBack = { goBack() },
                    onNavigateToMembership = { backStack.add(Membership()) },
                    onWalletClick = { backStack.add(Wallet(true)) },
                    onStartChat = { partnerId -> backStack.add(ChatRoom(partnerId)) },
                )
            }
            // Same screen as ProfileDetails, but marked as the user's own profile, opened on
            // initialTab and given tab callbacks. onAddProfile pushes ProfileSetup on top instead
            // of resetting the stack.
            entry<Bio> { key ->
                val profileId = key.profileId
                val initialTab = key.initialTab
                ProfileDetailsScreen(
                    profileId = profileId,
                    repository = repository,
                    onNavigateBack = { goBack() },
                    onNavigateToMembership = { backStack.add(Membership()) },
                    onStartChat = { partnerId -> backStack.add(ChatRoom(partnerId)) },
                    isOwnProfile = true,
                    initialTab = initialTab,
                    onNavigateToDashboard = { navigate(Dashboard) },
                    onNavigateToBrowse = { navigate(Browse) },
                    onNavigateToMessages = { navigate(ChatList) },
                    onAddProfile = { backStack.add(ProfileSetup) },
                    onWalletClick = { backStack.add(Wallet(true)) },
                )
            }
            entry<Membership> { key ->
                val initialTab = key.initialTab
                // Unlike the Dashboard, Browse and ChatList entries, these tab callbacks push with
                // add rather than navigate, so the history under Membership is kept. Only the
                // dashboard callback resets the stack.
                MembershipScreen(
                    repository = repository,
                    initialTab = initialTab,
                    onNavigateToDashboard = {
                        backStack.setStack(Dashboard)
                    },
                    onNavigateToBack = { goBack() },
                    onNavigateToBrowse = { backStack.add(Browse) },
                    onNavigateToProfile = { backStack.add(Bio(repository.getCurrentUserUid() ?: "", 2)) },
                    onNavigateToMessages = { backStack.add(ChatList) },
                    onNavigateToHearts = { backStack.add(Wallet()) },
                    onNavigateToCart = { backStack.add(Cart) },
                )
            }
            // The admin and employee dashboards share the same three list screens, each pushed on
            // top and popped with goBack.
            entry<AdminDashboard> {
                AdminDashboardScreen(
                    repository = repository,
                    onNavigateToPending = { backStack.add(AdminPendingApprovals) },
                    onNavigateToUsers = { backStack.add(AdminUserList) },
                    onNavigateToComplaints = { backStack.add(AdminComplaints) },
                    onLogout = logout,
                )
            }
            entry<AdminPendingApprovals> {
                AdminPendingApprovalsScreen(
                    repository = repository,
                    onNavigateBack = { goBack() },
                )
            }
            entry<AdminUserList> {
                AdminUserListScreen(
                    repository = repository,
                    onNavigateBack = { goBack() },
                )
            }
            entry<AdminComplaints> {
                AdminComplaintsScreen(
                    repository = repository,
                    onNavigateBack = { goBack() },
                )
            }
            entry<EmployeeDashboard> {
                EmployeeDashboardScreen(
                    repository = repository,
                    onNavigateToPending = { backStack.add(AdminPendingApprovals) },
                    onNavigateToUsers = { backStack.add(AdminUserList) },
                    onNavigateToComplaints = { backStack.add(AdminComplaints) },
                    onLogout = logout,
                )
            }
            entry<ChatList> {
                ChatListScreen(
                    repository = repository,
                    onNavigateToChat = { partnerId -> backStack.add(ChatRoom(partnerId)) },
                    onNavigateToDashboard = { navigate(Dashboard) },
                    onNavigateToBrowse = { navigate(Browse) },
                    onNavigateToSettings = { backStack.add(Settings) },
                    onNavigateToHelpSupport = { backStack.add(HelpSupport) },
                    onNavigateToAbout = { backStack.add(About) },
                    onNavigateToFounderNote = { backStack.add(FounderNote) },
                    onNavigateToMembership = { backStack.add(Membership()) },
                    onNavigateToProfileWithProposals = {
                        backStack.add(
                            Bio(
                                repository.getCurrentUserUid() ?: "",
                                2,
                            ),
                        )
                    },
                    onNavigateToHearts = { backStack.add(Wallet()) },
                    onNavigateToManageSubscription = { backStack.add(Wallet(true)) },
                    onNavigateToPolicy = { type -> backStack.add(Policy(type)) },
                    onNavigateToMySelf = { uid -> backStack.add(Bio(uid)) },
                    onNavigateToProposalHistory = { backStack.add(ProposalHistory) },
                    onNavigateToScreensaver = { backStack.add(Screensaver) },
                    onNavigateBack = { goBack() },
                    onLogout = logout,
                )
            }
            entry<ChatRoom> { key ->
                val partnerId = key.partnerId
                // Reloading hearts from a chat pushes Wallet with showBuyHearts true, so back
                // returns to the same chat.
                ChatRoomScreen(
                    partnerId = partnerId,
                    repository = repository,
                    onNavigateBack = { goBack() },
                    onReloadHearts = { backStack.add(Wallet(true)) },
                )
            }
            entry<Notifications> {
                // Tab targets go through navigate and reset history above Dashboard, while Wallet
                // and Membership are pushed on top of Notifications.
                NotificationsScreen(
                    repository = repository,
                    onNavigateBack = { goBack() },
                    onNavigateToBrowse = { navigate(Browse) },
                    onNavigateToChatList = { navigate(ChatList) },
                    onNavigateToWallet = { backStack.add(Wallet()) },
                    onNavigateToMembership = { backStack.add(Membership()) },
                    onNavigateToDashboard = { navigate(Dashboard) },
                )
            }
            entry<Settings> {
                SettingsScreen(
                    repository = repository,
                    onNavigateBack = { goBack() },
                    onLogout = logout,
                )
            }
            // showBuyHearts is read from the key, so Wallet() and Wallet(true) open the same
            // screen in different modes.
            entry<Wallet> { key ->
                val showBuyHearts = key.showBuyHearts
                WalletScreen(
                    repository = repository,
                    onNavigateToDashboard = { backStack.setStack(Dashboard) },
                    onNavigateBack = { goBack() },
                    onNavigateToMembership = { backStack.add(Membership()) },
                    onNavigateToMyProfile = { backStack.add(Bio(repository.getCurrentUserUid() ?: "", 2)) },
                    onNavigateToMessages = { backStack.add(ChatList) },
                    showBuyHearts = showBuyHearts,
                )
            }
            entry<AICompanion> {
                AICompanionScreen(
                    repository = repository,
                    onNavigateBack = { goBack() },
                )
            }
            entry<About> {
                AboutScreen(onNavigateBack = { goBack() })
            }
            entry<FounderNote> {
                FounderNoteScreen(onNavigateBack = { goBack() })
            }
            entry<Policy> { key ->
                val type = key.type
                PolicyScreen(type = type, onNavigateBack = { goBack() })
            }
            entry<HelpSupport> {
                HelpSupportScreen(repository = repository, onNavigateBack = { goBack() })
            }
            entry<Cart> {
                // A successful checkout resets the stack to Dashboard alone. Addons pushes a
                // further Cart, so the stack can hold Cart twice, for example [Dashboard, Cart,
                // Addons, Cart].
                CartScreen(
                    repository = repository,
                    onNavigateBack = { goBack() },
                    onCheckoutSuccess = { backStack.setStack(Dashboard) },
                    onNavigateToAddons = { backStack.add(Addons) },
                )
            }
            entry<Addons> {
                AddonsScreen(repository = repository, onNavigateBack = { goBack() }, onNavigateToCart = { backStack.add(Cart) })
            }
            entry<ProposalHistory> {
                ProposalHistoryScreen(
                    repository = repository,
                    onNavigateBack = { goBack() },
                    onNavigateToProfile = { uid -> backStack.add(ProfileDetails(uid)) },
                )
            }
        },
    )
}

/**
 * Rewrites the list in place so it holds only the given keys: missing ones are appended, every
 * entry not among them is removed, and a two-entry result is put in argument order. Entries that
 * stay keep their positions. For example, [Dashboard, Settings] with (Dashboard, Browse) becomes
 * [Dashboard, Settings, Browse] and then [Dashboard, Browse]. Matching uses equals, so a key with
 * different arguments counts as a different key.
 */
fun MutableList<NavKey>.setStack(vararg keys: NavKey) {
    // With no keys, the list is left unchanged rather than emptied.
    if (keys.isEmpty()) return

    // 1. Add all desired keys if they don't exist
    keys.forEach { key ->
        if (!this.contains(key)) {
            // Because keys are appended before anything is removed, the list is never empty
            // between the two steps.
            this.add(key)
        }
    }

    // 2. Remove all keys not in our desired set
    this.removeAll { key -> !keys.contains(key) }

    // 3. With two keys, keep them in the requested order
    if (this.size == 2 && keys.size == 2 && this[0] != keys[0]) {
        // Only exactly two remaining entries are reordered. For example, [Browse, Dashboard] with
        // (Dashboard, Browse) adds and removes nothing, and the swap then yields [Dashboard,
        // Browse]. With three or more remaining entries, including repeats of a kept key, the
        // existing order is left as is.
        val first = this[0]
        this[0] = this[1]
        this[1] = first
    }
}
