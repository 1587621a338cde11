package com.obnerex.community.splash

import android.view.View
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The splash: a snackbar held at the bottom of the screen (it cannot be swiped away) that tells
 * how the community's load goes, until it is hidden.
 */
class AnchoredSnackbar private constructor(
    private val coordinator: CoordinatorLayout,
    private val duration: Int
) {

    /**
     * The bar on screen; null once it is dismissed or on its way out, as such a bar cannot be
     * shown again until its dismissal is over.
     */
    private var snackbar: Snackbar? = null

    /**
     * Completed when the shown action is pressed (true), or when the bar stops showing it (false).
     */
    private var actionPressed: CompletableDeferred<Boolean>? = null

    /**
     * Shows the text [textId], or an empty bar for null, without an action.
     */
    suspend fun show(@StringRes textId: Int?) = withContext(Dispatchers.Main) {
        // A caller still waiting in showWithAction gets false here, since the bar is about to stop
        // showing its action.
        replaceAction()
        bar().apply {
            setText(textId?.let { context.getString(it) } ?: "")
            // Clears an action left by showWithAction, so the text shows without a button.
            setAction(null, null)
            show()
        }
    }

    /**
     * Shows the text [textId] with the action [actionId] and suspends until the action is pressed
     * (true) or the bar no longer shows it (false).
     */
    suspend fun showWithAction(@StringRes textId: Int, @StringRes actionId: Int): Boolean {
        val pressed = CompletableDeferred<Boolean>()
        withContext(Dispatchers.Main) {
            replaceAction()
            // Set after replaceAction, which would otherwise complete this new deferred at once
            // with false.
            actionPressed = pressed
            bar().apply {
                setText(textId)
                setAction(actionId) {
                    // The bar dismisses itself on an action.
                    snackbar = null
                    pressed.complete(true)
                }
                show()
            }
        }
        // Awaited outside the main context, so the main thread is not held while the user decides.
        return pressed.await()
    }

    suspend fun hide() = withContext(Dispatchers.Main) {
        replaceAction()
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Reuses the bar on screen; a new one is made only once the previous one is dismissed or
     * hidden.
     */
    private fun bar(): Snackbar = snackbar ?: Snackbar.make(coordinator, "", duration).also { bar ->
        bar.behavior = object : BaseTransientBottomBar.Behavior() {
            override fun canSwipeDismissView(child: View): Boolean = false
        }
        bar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // A late callback from an earlier bar must not clear a newer bar or complete its
                // action.
                if (snackbar === bar) {
                    snackbar = null
                    replaceAction()
                }
            }
        })
        snackbar = bar
    }

    private fun replaceAction() {
        actionPressed?.complete(false)
        actionPressed = null
    }

    companion object {
        fun make(coordinator: CoordinatorLayout, duration: Int) = AnchoredSnackbar(coordinator, duration)
    }
}
