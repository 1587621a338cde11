/*
 * Exposes a single method, invokeNative, to page JavaScript under a fixed bridge name. It sends
 * each call's action name and JSON data to the ActionDispatcher and always answers with a Promise
 * from BridgePromiseManager. Recognised actions become promises whose blocks do the native work:
 * enqueue a download, import contacts, or route a URI through matchLocation to logout, in-view
 * loading or activity.show. Invalid JSON and unknown action names are logged and turned into
 * rejected promises.
 */
package com.obnerex.community.bridge

import android.webkit.JavascriptInterface
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.downloads.NativeDownloadManager
import com.obnerex.community.interfaces.JsInterface
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.markWarn
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.sdk.UserManager
import com.obnerex.community.uri.Location
import com.obnerex.community.uri.matchLocation

class BridgeJsInterface(
    private val logger: Logger,
    private val activity: CommunitiesWebviewActivity,
    private val userManager: UserManager,
    private val promiseManager: BridgePromiseManager,
    private val actionDispatcher: ActionDispatcher,
    private val nativeDownloadManager: NativeDownloadManager,
    private val markerScope: MarkerScope<GlobalMarker>,
) : JsInterface {

    override val jsName: String = "_NativeBridge"

    /**
     * The annotation is what makes this method callable from page scripts. Each of the three
     * dispatch outcomes yields a Promise, so the caller gets the same kind of reply on failure.
     */
    @JavascriptInterface
    fun invokeNative(actionName: String, actionData: String) = when(val result = actionDispatcher.dispatch(actionName, actionData)) {
        is ActionDispatcher.DispatchResult.Ok -> onActionOk(result.action)
        is ActionDispatcher.DispatchResult.InvalidJson -> {
            logger.e("Promise rejected due to invalid JSON", result.error)
            promiseManager.reject(result.error)
        }
        // InvalidAction is matched by equality rather than a type check, so it is a single object
        // with no error attached; the rejection message is built from the raw action name instead.
        ActionDispatcher.DispatchResult.InvalidAction -> {
            logger.e("Promise rejected due to invalid action: $actionName")
            promiseManager.reject(Throwable("No action \"$actionName\" found."))
        }
    }

    /**
     * Native work sits inside the suspend block handed to promiseManager.promise, so it is not run
     * directly in this call.
     */
    private fun onActionOk(action: Action): Promise<*> = when(action) {
        is Action.DownloadFile -> promiseManager.promise {
            // A field id of "Notes__Body__s" is enqueued as "Notes". A missing field id passes
            // null.
            nativeDownloadManager.enqueue(action.recordId, action.fieldId?.fieldType)
        }
        is Action.ImportContacts -> promiseManager.promise {
            activity.importContacts()
        }
        is Action.NavigateToExternalUri -> promiseManager.promise {
            when (val location = matchLocation(action.uri)) {
                is Location.Logout -> userManager.logout(activity)
                is Location.WhiteListDomain -> activity.loadUrl(action.uri.toString())
                is Location.Web -> activity.show(location)
                is Location.Other -> activity.show(location)
                else -> {
                    // Unsupported location: record a warning, then open the URI as a web page
                    markerScope.markWarn(GlobalMarker.BridgeUnsupportedAction) {
                        setAttributes(
                            "Action" to Action.NavigateToExternalUri::class.java.name,
                            "Uri" to action.uri
                        )
                    }
                    // The warning is recorded before the URI is converted, so it stays recorded
                    // even if building the URL fails.
                    activity.show(Location.Web(action.uri.toURL()))
                }
            }
        }
    }
}

// Field id without its trailing "__Body__s" suffix
val String.fieldType: String
    get() = replace("__Body__s$".toRegex(), "")
