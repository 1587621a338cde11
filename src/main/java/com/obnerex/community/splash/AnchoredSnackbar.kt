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
class AnchoredSnackbar private constructor(private val snackbar: Snackbar) {

    /**
     * Completed when the shown action is pressed (true), or when the bar stops showing it (false).
     */
    private var actionPressed: CompletableDeferred<Boolean>? = null

    init {
        snackbar.behavior = object : BaseTransientBottomBar.Behavior() {
            override fun canSwipeDismissView(child: View): Boolean = false
        }
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (event != DISMISS_EVENT_ACTION) {
                    replaceAction()
                }
            }
        })
    }

    /**
     * Shows the text [textId], or an empty bar for null, without an action.
     */
    suspend fun show(@StringRes textId: Int?) = withContext(Dispatchers.Main) {
        replaceAction()
        snackbar.setText(textId?.let { snackbar.context.getString(it) } ?: "")
        snackbar.setAction(null, null)
        snackbar.show()
    }

    /**
     * Shows the text [textId] with the action [actionId] and suspends until the action is pressed
     * (true) or the bar no longer shows it (false).
     */
    suspend fun showWithAction(@StringRes textId: Int, @StringRes actionId: Int): Boolean {
        val pressed = CompletableDeferred<Boolean>()
        withContext(Dispatchers.Main) {
            replaceAction()
            actionPressed = pressed
            snackbar.setText(textId)
            snackbar.setAction(actionId) { pressed.complete(true) }
            snackbar.show()
        }
        return pressed.await()
    }

    suspend fun hide() = withContext(Dispatchers.Main) {
        replaceAction()
        snackbar.dismiss()
    }

    private fun replaceAction() {
        actionPressed?.complete(false)
        actionPressed = null
    }

    companion object {
        fun make(coordinator: CoordinatorLayout, duration: Int) =
            AnchoredSnackbar(Snackbar.make(coordinator, "", duration))
    }
}
