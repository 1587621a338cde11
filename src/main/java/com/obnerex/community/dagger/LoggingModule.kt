/*
 * Provides the single Logger as a CommunityLogger that holds the SDK manager lazily, because the
 * SDK manager takes a Lazy logger in return.
 */
package com.obnerex.community.dagger

import android.app.Application
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.logging.CommunityLogger
import com.obnerex.community.sdk.CommunitySDKManager
import dagger.Lazy
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class LoggingModule(private val application: Application) {

    @Provides
    @Singleton
    fun logger(lazySdkManager: Lazy<CommunitySDKManager>): Logger = CommunityLogger(lazySdkManager)
}
