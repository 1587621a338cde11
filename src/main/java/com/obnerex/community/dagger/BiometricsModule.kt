/*
 * Provides one Biometrics instance per component, built from the module's Application and the
 * graph's SDK manager, user manager and logger.
 */
package com.obnerex.community.dagger

import android.app.Application
import com.obnerex.community.biometrics.Biometrics
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sdk.UserManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class BiometricsModule(private val application: Application) {

    /**
     * Biometrics takes the logger last, even though it is listed first among the parameters here.
     */
    @Provides
    @Singleton
    fun biometrics(
        logger: Logger,
        sdkManager: CommunitySDKManager,
        userManager: UserManager
    ) = Biometrics(application, sdkManager, userManager, logger)
}
