/*
 * Provides app-wide singletons for time, event storage and sessions to the Dagger graph; the
 * session manager receives the shared BoxStore and the same AndroidTime instance that this module
 * provides.
 */
package com.obnerex.community.dagger

import android.app.Application
import com.obnerex.community.ailtn.AndroidTime
import com.obnerex.community.ailtn.CommunityEventStoreManager
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.sdk.UserManager
import dagger.Module
import dagger.Provides
import io.objectbox.BoxStore
import javax.inject.Singleton

@Module
class AiltnModule(private val application: Application) {

    @Provides
    @Singleton
    fun androidTime() = AndroidTime()

    @Provides
    @Singleton
    fun communityEventStoreManager(
        logger: Logger,
        userManager: UserManager
    ) = CommunityEventStoreManager(logger, userManager)

    /**
     * GlobalMarkerScope is passed in directly rather than injected, so it cannot be replaced
     * through the graph.
     */
    @Provides
    @Singleton
    fun sessionManager(
        boxStore: BoxStore,
        androidTime: AndroidTime
    ) = SessionManager(boxStore, androidTime, GlobalMarkerScope)
}
