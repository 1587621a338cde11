package com.obnerex.community.errorcheck

import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tells the user of a problem the app found with the community (a ux_problem_* text) and offers a
 * way to recover; also tells when a check has passed after all (a ux_check_* text).
 */
class UxCheckSnackbar private constructor(
    scope: CoroutineScope,
    private val coordinator: CoordinatorLayout
) : CoroutineScope by scope, MarkerScope<GlobalMarker> by GlobalMarkerScope {

    /**
     * The bar on screen; null once it is dismissed or on its way out.
     */
    private var snackbar: Snackbar? = null

    /**
     * Completed when the problem's recover action is pressed (true) or the problem is no longer
     * shown (false).
     */
    private var recovered: CompletableDeferred<Boolean>? = null

    /**
     * Whether a problem is shown.
     */
    val isShowingProblem: Boolean
        get() = recovered != null

    /**
     * Shows the problem [problemId] (formatted with [formatArgs]) with the action [recoverId]. The
     * result completes when the action is pressed (true) or the problem is no longer shown (false).
     */
    suspend fun showProblem(@StringRes problemId: Int, @StringRes recoverId: Int, vararg formatArgs: Any): Deferred<Boolean> {
        // Created before switching to Main and captured by the action listener, so pressing the
        // action completes this call's result even after a later call has replaced recovered.
        val pressed = CompletableDeferred<Boolean>()
        return withContext(Dispatchers.Main) {
            // A caller still waiting on an earlier problem gets false before this one takes its
            // place.
            replaceProblem()
            recovered = pressed
            // bar() reuses the bar already on screen, so its text and action are swapped in place
            // rather than a second bar being stacked above it.
            bar().apply {
                duration = Snackbar.LENGTH_INDEFINITE
                setText(context.getString(problemId, *formatArgs))
                setAction(recoverId) {
                    // The bar dismisses itself on an action.
                    snackbar = null
                    recovered = null
                    pressed.complete(true)
                }
                show()
            }
            pressed
        }
    }

    /**
     * Tells for a short while that the check [checkId] has passed, in place of any problem shown.
     */
    suspend fun showCheck(@StringRes checkId: Int) = withContext(Dispatchers.Main) {
        replaceProblem()
        bar().apply {
            duration = Snackbar.LENGTH_SHORT
            setText(checkId)
            // Removes the action an earlier problem may have left on the reused bar.
            setAction(null, null)
            show()
        }
    }

    /**
     * Made with empty text and an indefinite duration; both callers set the text and duration
     * before show().
     */
    private fun bar(): Snackbar = snackbar ?: Snackbar.make(coordinator, "", Snackbar.LENGTH_INDEFINITE).also { bar ->
        bar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                when (event) {
                    // onDismissed cannot suspend, so the marks are launched in this class's scope.
                    DISMISS_EVENT_SWIPE -> launch { mark(GlobalMarker.ErrorCheckDismissedBySwipe) }
                    DISMISS_EVENT_ACTION -> launch { mark(GlobalMarker.ErrorCheckDismissedByCloseButton) }
                }
                // Only the current bar resets the state. A late dismissal of an older bar must not
                // clear the problem of the bar that replaced it.
                if (snackbar === bar) {
                    snackbar = null
                    replaceProblem()
                }
            }
        })
        snackbar = bar
    }

    private fun replaceProblem() {
        recovered?.complete(false)
        recovered = null
    }

    companion object {
        fun make(scope: CoroutineScope, coordinator: CoordinatorLayout) = UxCheckSnackbar(scope, coordinator)
    }
}
