// Stand-in for the build settings facade (the real one is not available).
package com.salesforce.mysalesforce.facade.dsl.v3.facade.features.crashes

import java.util.UUID

/**
 * Crash reporting; null [appCenter] reports nowhere.
 */
class Crashes(val appCenter: AppCenter?)

/**
 * The App Center app that crashes and logs go to.
 */
class AppCenter(val appSecret: UUID, val owner: String, val name: String)
