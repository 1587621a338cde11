// Stand-in for the build settings facade (the real one is not available).
package com.salesforce.mysalesforce.facade.build

import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import com.salesforce.mysalesforce.facade.dsl.v3.facade.Public
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.Features
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.crashes.AppCenter
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.crashes.Crashes
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.marketingcloud.MarketingCloud
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.servers.Server
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.whitelistsubdomains.WhiteListSubdomains
import java.net.URL
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The settings file that ships with the app, read through the class loader: in an APK the
 * assets folder is part of the class path.
 */
private const val SETTINGS = "assets/build-settings.json"

private val settings: AndroidFacade3 by lazy {
    val stream = AndroidFacade3::class.java.classLoader?.getResourceAsStream(SETTINGS)
        ?: throw IllegalStateException("The build settings $SETTINGS are missing")
    parse(JSONObject(stream.bufferedReader().use { it.readText() }))
}

/**
 * The build settings, read once; while the system property [SETTINGS_PROPERTY] holds settings as
 * JSON text (a test's other build), those instead.
 */
fun getBuildFacade(): AndroidFacade3 = System.getProperty(SETTINGS_PROPERTY)?.let { parse(JSONObject(it)) } ?: settings

const val SETTINGS_PROPERTY = "build.settings"

private fun parse(json: JSONObject): AndroidFacade3 {
    val features = json.getJSONObject("features")
    return AndroidFacade3(
        json.optStringOrNull("buildType"),
        Public(json.getJSONObject("public").getString("name")),
        Features(
            servers = features.optJSONArray("servers")?.objects()?.map {
                Server(it.getString("name"), URL(it.getString("url")))
            },
            crashes = Crashes(features.optJSONObject("crashes")?.optJSONObject("appCenter")?.let {
                AppCenter(UUID.fromString(it.getString("appSecret")), it.getString("owner"), it.getString("name"))
            }),
            whiteListSubdomains = features.optJSONObject("whiteListSubdomains")?.let { subdomains ->
                WhiteListSubdomains(subdomains.optJSONArray("patterns")?.let { patterns ->
                    (0 until patterns.length()).map { patterns.getString(it) }
                })
            },
            marketingCloud = features.optJSONObject("marketingCloud")?.let {
                MarketingCloud(it.getString("appId"), it.getString("accessToken"))
            }
        )
    )
}

private fun JSONObject.optStringOrNull(name: String): String? = if (isNull(name)) null else getString(name)

private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }
