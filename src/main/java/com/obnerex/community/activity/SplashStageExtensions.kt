package com.obnerex.community.activity

import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.obnerex.community.R
import com.obnerex.community.app.Connectivity
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.errorcheck.UxCheckSnackbar
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.end
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.splash.AnchoredSnackbar
import com.obnerex.community.splash.Stage
import com.obnerex.community.splash.Timing
import com.obnerex.community.webview.WebkitManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow

/**
 * Sends the splash stages of one run, from [Stage.Start] on, into this [ProducerScope].
 */
internal suspend fun ProducerScope<Stage>.startSplashStages(
    awaitCommunityLoaded: suspend () -> Unit,
    awaitWebkitVersion: suspend () -> WebkitManager.Version,
    awaitAccessResult: suspend () -> AccessFaultManager.AccessResult,
    connectivityFlow: Flow<Connectivity>,
    timing: Timing
) = sendSplashStages(awaitCommunityLoaded, awaitWebkitVersion, awaitAccessResult, connectivityFlow, timing)

/**
 * Shows [stage]: the loading stages in the splash ([anchoredSnackbar]), errors as problems in
 * [uxCheckSnackbar]. Returns the most severe error seen so far; an error less severe than
 * [highestErrorSeen] is not shown over it.
 *
 * @throws ShouldRetryException when the user asks to retry, to restart the stages
 */
internal suspend fun emitSplashStage(
    stage: Stage,
    highestErrorSeen: Stage.Error?,
    anchoredSnackbar: AnchoredSnackbar,
    uxCheckSnackbar: UxCheckSnackbar
): Stage.Error? = with(GlobalMarkerScope) {
    // Each branch returns the highest error seen, so the caller can pass it back in with the next
    // stage.
    when (stage) {
        Stage.Start -> {
            mark(GlobalMarker.CommunitySplashShown)
            // Null shows the splash without a label.
            anchoredSnackbar.show(null)
            highestErrorSeen
        }
        Stage.Loading -> {
            anchoredSnackbar.show(R.string.splash_loading_label)
            highestErrorSeen
        }
        Stage.StillLoading -> {
            anchoredSnackbar.show(R.string.splash_still_loading_label)
            highestErrorSeen
        }
        Stage.LastTryLoading -> {
            // A true result means the user chose to retry, and the stages restart from the
            // beginning.
            if (anchoredSnackbar.showWithAction(R.string.splash_please_retry_label, R.string.splash_retry_button_title)) {
                throw ShouldRetryException()
            }
            highestErrorSeen
        }
        is Stage.Success -> {
            anchoredSnackbar.hide()
            mark(GlobalMarker.CommunitySplashHidden)
            mark(GlobalMarker.CommunityLoaded)
            end(GlobalMarker.WebAppLoaded)
            // A load that only took too long is no problem any more; the others still are.
            if ((highestErrorSeen == null || highestErrorSeen is Stage.Error.LoadingTimedOut) &&
                uxCheckSnackbar.isShowingProblem
            ) {
                uxCheckSnackbar.showCheck(R.string.ux_check_community_loaded)
            }
            highestErrorSeen
        }
        is Stage.Error -> {
            // Only a strictly more severe error suppresses a new one, so an error of equal
            // severity is shown again. For example, after WebkitVersionTooLow (3), a
            // LoadingTimedOut (1) is not shown and 3 is returned.
            if (highestErrorSeen != null && highestErrorSeen.severity > stage.severity) {
                return@with highestErrorSeen
            }
            // The splash is hidden first, so the problem is not shown underneath it.
            anchoredSnackbar.hide()
            when (stage) {
                Stage.Error.LoadingTimedOut -> {
                    mark(GlobalMarker.CommunitySplashHiddenViaTimeout)
                    val problem = when (CommunityLibraryInjector.component.facade.buildTypeX) {
                        is BuildTypeX.Playground -> R.string.ux_problem_playground_community_not_loaded
                        is BuildTypeX.Publisher -> R.string.ux_problem_community_not_loaded
                    }
                    // Waits for the user: retrying starts the stages over.
                    if (uxCheckSnackbar.showProblem(problem, R.string.ux_check_recover_retry).await()) {
                        throw ShouldRetryException()
                    }
                }
                Stage.Error.SurfaceApiDisabled -> {
                    mark(GlobalMarker.CommunitySplashHiddenSurfaceApiDisabled)
                    // Unlike the timeout, this problem is shown without waiting for the user's
                    // answer.
                    uxCheckSnackbar.showProblem(R.string.ux_problem_api_access_disabled, R.string.ux_check_recover_go_back)
                }
                is Stage.Error.WebkitVersionTooLow -> {
                    mark(GlobalMarker.CommunityWebkitUpgradeShown) { setAttributes("version" to stage.actual) }
                    // The actual version may be null, in which case "?" is shown.
                    uxCheckSnackbar.showProblem(
                        R.string.webkit_version,
                        R.string.ux_check_recover_go_back,
                        stage.actual ?: "?"
                    )
                }
            }
            // The new error becomes the highest one seen.
            stage
        }
    }
}

/**
 * How bad an error is for the user: a web view too old for the app, then no API access, then a
 * load that took too long.
 */
internal val Stage.Error.severity: Int
    get() = when (this) {
        // Only the order of these values matters, since they are compared only with >.
        Stage.Error.LoadingTimedOut -> 1
        Stage.Error.SurfaceApiDisabled -> 2
        is Stage.Error.WebkitVersionTooLow -> 3
    }
