/*
 * Extends the Salesforce SDK login screen to record login progress as global markers, keep a
 * session manager in step with the screen coming to and leaving the foreground, and expose a
 * lifecycle that other components can observe. Dependencies are injected before the superclass
 * runs. Marker and session work is launched on a main-thread coroutine scope and not awaited, and
 * onDestroy cancels that scope.
 */
package com.obnerex.community.activity

import android.app.ActionBar
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.dagger.DaggerLoginActivityComponent
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.sdk.addDevDialogGestureSupport
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.ui.LoginActivity
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CommunitiesLoginActivity : LoginActivity(), CoroutineScope by MainScope(),
    MarkerScope<GlobalMarker> by GlobalMarkerScope,
    LifecycleOwner {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the lateinit fields are set before any later
        // callback reads them, since reading one unset throws.
        DaggerLoginActivityComponent.builder()
            .communityLibraryComponent(CommunityLibraryInjector.component)
            .build()
            .inject(this)

        super.onCreate(savedInstanceState)

        launch {
            addDevDialogGestureSupport()
        }

        // This class drives its own registry by hand: CREATED here, STARTED in onStart, RESUMED in
        // onResume, back to STARTED in onPause, to CREATED in onStop and DESTROYED in onDestroy.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var sessionManager: SessionManager

    override fun loadingLoginPage(loginUrl: String?) {
        // The marker is recorded in a launched coroutine, so super.loadingLoginPage proceeds
        // without waiting for it.
        launch {
            mark(GlobalMarker.NativeLoginLoadingUrl) {
                setAttributes(
                    "url" to loginUrl!!
                )
            }
        }

        super.loadingLoginPage(loginUrl)
    }

    override fun finish(userAccount: UserAccount?) {
        launch {
            // A null account is recorded as an error on the same marker; otherwise it is recorded
            // as a success carrying the user id.
            if (userAccount == null) {
                markError(GlobalMarker.NativeLoginAuthenticated)
            } else {
                mark(GlobalMarker.NativeLoginAuthenticated) {
                    setAttributes(
                        "userId" to userAccount.userId
                    )
                }
            }
        }

        super.finish(userAccount)
    }

    override fun onResume() {
        super.onResume()

        // Update and pause are launched, not awaited, so the session call may finish after the
        // callback returns.
        launch { sessionManager.update() }

        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onPause() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED

        super.onPause()

        launch {
            sessionManager.pause()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes this activity and removes its whole task; returning true consumes the key so
        // the default back handling does not run.
        return if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishAndRemoveTask()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Any platform action bar is hidden, and returning null makes callers of this method see none.
     */
    override fun getActionBar(): ActionBar? {
        super.getActionBar()?.hide()
        return null
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onStop() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        // Cancelling the scope drops any launched marker or session work that has not yet
        // finished.
        cancel()
        super.onDestroy()
    }

    /**
     * Property initializers run during construction, so the registry exists before onCreate even
     * though it is declared last.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycleRegistry
}
