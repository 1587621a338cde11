/*
 * Calls the community screen's page-facing JavaScript interfaces as the page would, then reads
 * back the scripts the web view is asked to evaluate. A MockWebServer answers the org's REST
 * calls. logIn points a fixed user account at that server and routes contact creation to the
 * responses queued in created, logging each posted body. Every other sobjects path is answered
 * from records, or with 404. invoke calls _NativeBridge.invokeNative, lets the test act while the
 * call is pending, then parses the settle script into resolve or reject with its JSON.
 */
package com.obnerex.community.bridge

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.Settings
import com.obnerex.community.CloseCommunityScreens
import com.obnerex.community.R
import com.obnerex.community.activity.CommunitiesLoginActivity
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.awaitScript
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.idleUntil
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.shownTexts
import com.obnerex.community.startCommunityScreen
import com.obnerex.community.storedMarkers
import com.obnerex.community.webView
import com.obnerex.community.webview.PromiseJsInterface
import com.obnerex.community.webview.PromiseResult
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.async
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The page's `_NativeBridge.invokeNative(name, json)` on the community screen; the page's side is
 * what the web view is given to evaluate.
 */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    companion object {
        /**
         * Runs once, before any test in the class starts the community screen.
         */
        @BeforeClass @JvmStatic fun boxStore() = assumeBoxStoreRuns()
    }

    @get:Rule val screens = CloseCommunityScreens()

    /**
     * A getter, so each access reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each test gets its own server, shut down after the test.
     */
    private val server = MockWebServer()
    /**
     * Keyed by the path after /sobjects/ and before any query, valued with the JSON body to
     * return.
     */
    private val records = mutableMapOf<String, String>()
    /**
     * One response is taken per contact POST; an empty queue answers 500.
     */
    private val created = LinkedBlockingQueue<MockResponse>()
    /**
     * also runs even when the queue is empty, so every contact POST body is recorded, including
     * those answered with 500.
     */
    private val posted = LinkedBlockingQueue<String>()
    private lateinit var activity: CommunitiesWebviewActivity

    @After
    fun stop() = server.shutdown()

    private fun logIn() {
        server.dispatcher = object : Dispatcher() {
            // Example: a request for .../sobjects/Attachment/00P000000000001AAA?x=1 looks up the
            // key Attachment/00P000000000001AAA.
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path == "/services/data/v49.0/sobjects/contact" ->
                    created.poll().also { posted.add(request.body.readUtf8()) } ?: MockResponse().setResponseCode(500)
                else -> records[request.path!!.substringAfter("/sobjects/").substringBefore("?")]
                    ?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        }
        // The instance URL is the mock server, so the user's REST calls reach the dispatcher
        // above.
        UserAccountManager(app).setCurrentUser(UserAccount(USER, ORG, null, null, server.url("/").toString(), "token"))
        // Waits for the refresh, so the screen opened next sees the logged-in user.
        CommunityLibraryInjector.component.userManager.refresh().get()
    }

    private fun open() {
        activity = startCommunityScreen().get()
    }

    /** Calls the bridge as the page does; returns how the page's promise was settled: (resolve|reject, json). */
    private fun invoke(name: String, json: String, whileWaiting: () -> Unit = {}): Pair<String, String> {
        val bridge = shadowOf(activity.webView).getJavascriptInterface("_NativeBridge") as BridgeJsInterface
        // The id returned by invokeNative is what the settle script names.
        val id = bridge.invokeNative(name, json).id
        whileWaiting()
        // Waits for the script that settles this call's promise, told apart from others by the id.
        val script = activity.webView.awaitScript { it.contains("_NativeBridgePromises.") && it.contains("($id, ") }
        // Example: window._NativeBridgePromises.resolve(7, {}) gives ("resolve", "{}").
        return Regex("""window\._NativeBridgePromises\.(\w+)\($id, (.*)\)""", RegexOption.DOT_MATCHES_ALL)
            .matchEntire(script)!!.destructured.let { (how, value) -> how to value }
    }

    private fun str(id: Int) = app.getString(id)

    /**
     * The pair a rejected call settles with: the message wrapped in a JSON object.
     */
    private fun rejected(message: String) = "reject" to JSONObject().put("message", message).toString()

    @Test
    fun `navigateToExternalURL loads white-listed pages, shows web pages and other links, and logs out`() {
        logIn()
        open()
        val resolved = "resolve" to "{}"
        // An allow-listed URL is loaded in the web view itself.
        assertEquals(resolved, invoke("navigateToExternalURL", """{"url":"https://help.example.net/a"}"""))
        assertEquals("https://help.example.net/a", shadowOf(activity.webView).lastLoadedUrl)

        assertEquals(resolved, invoke("navigateToExternalURL", """{"url":"https://www.wikipedia.org/wiki/X"}"""))
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.wikipedia.org/wiki/X", tab.action to tab.dataString)
        // Other web pages open in a custom tab, which the session extra marks.
        assertTrue(tab.extras!!.containsKey("android.support.customtabs.extra.SESSION"))

        // A non-web link goes out as a plain VIEW intent.
        assertEquals(resolved, invoke("navigateToExternalURL", """{"url":"mailto:someone@example.com"}"""))
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "mailto:someone@example.com", mail.action to mail.dataString)

        assertEquals("resolve", invoke("navigateToExternalURL", """{"url":"https://community.example.com/secur/logout.jsp"}""").first)
        // The logout URL resolves first, then the user is removed asynchronously.
        idleUntil { UserAccountManager(app).currentUser == null }
    }

    @Test
    fun `downloadFile asks a guest to log in, and downloads a logged-in user's files`() {
        open()
        // A guest gets a log-in prompt instead of a download, and one marker is stored for it.
        val guest = invoke("downloadFile", """{"recordId":"068000000000001AAA"}""")
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(str(R.string.download_log_in_message), shadowOf(prompt).message)
        assertEquals(1, storedMarkers(GlobalMarker.NativeDownloadsPromptedLogin).size)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CommunitiesLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The promise still resolves, even though nothing was downloaded.
        assertEquals("resolve", guest.first)

        logIn()
        // Each id is paired with the record the download looks up for it.
        records += mapOf(
            "ContentVersion/068000000000001AAA" to """{"Title":"Report","FileExtension":"pdf"}""",
            "ContentDocument/069000000000001AAA" to """{"Title":"Notes","FileExtension":"txt","LatestPublishedVersionId":"068000000000002AAA"}""",
            "Attachment/00P000000000001AAA" to """{"Name":"photo.png","ContentType":"image/png"}""",
            "Document/015000000000001AAA" to """{"Name":"Sheet","Type":"txt"}""")
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        val base = server.url("/services/data/v49.0/sobjects/").toString()
        // Title, MIME type and URL relative to the sobjects base. The ContentDocument goes through
        // its LatestPublishedVersionId to a ContentVersion, and Document's Type becomes the
        // extension.
        listOf(
            "068000000000001AAA" to listOf("Report.pdf", "application/pdf", "ContentVersion/068000000000001AAA/VersionData"),
            "069000000000001AAA" to listOf("Notes.txt", "text/plain", "ContentVersion/068000000000002AAA/VersionData"),
            "00P000000000001AAA" to listOf("photo.png", "image/png", "Attachment/00P000000000001AAA/Body"),
            "015000000000001AAA" to listOf("Sheet.txt", "text/plain", "Document/015000000000001AAA/Body"),
        ).forEach { (id, expected) ->
            val before = downloads.requestCount
            assertEquals("resolve", invoke("downloadFile", """{"recordId":"$id"}""").first)
            assertEquals(before + 1, downloads.requestCount)
            // Scans request ids 0 to 99 for those the shadow holds and takes the last, the newest.
            val request = shadowOf((0L..99L).mapNotNull { downloads.getRequest(it) }.last())
            assertEquals(expected, listOf(request.title.toString(), request.mimeType.toString(), request.uri.toString().removePrefix(base)))
            // Each download is authorised with the user's access token.
            assertTrue(android.util.Pair("Authorization", "Bearer token") in request.requestHeaders)
        }
        // The download-started text is looked for anywhere in the screen's view tree.
        idleUntil { str(R.string.downloadStarted) in shownTexts(activity.window.decorView) }

        // An id of a kind outside the four above is rejected as UnsupportedFile.
        assertEquals(rejected("UnsupportedFile"), invoke("downloadFile", """{"recordId":"001000000000001AAA"}"""))
    }

    @Test
    fun `importContacts creates the picked contact or says why not, and settles the page's promise`() {
        // The contacts provider the picked contact is read from.
        Robolectric.setupContentProvider(Contacts::class.java, "com.android.contacts")
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        logIn()
        open()
        // While invoke waits, this answers the picker: null cancels, any other value returns that
        // contact's URI. It returns the settle pair together with the latest dialog's title and
        // message.
        fun import(contact: String?): Pair<Pair<String, String>, Pair<String, String?>> {
            val settled = invoke("importContacts", "{}") {
                idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
                val picker = shadowOf(activity).nextStartedActivityForResult
                assertEquals(Intent.ACTION_PICK, picker.intent.action)
                shadowOf(activity).receiveResult(picker.intent, if (contact == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
                    contact?.let { Intent().setData(Uri.parse("content://com.android.contacts/contacts/$it")) })
            }
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            return settled to (shadowOf(dialog).title.toString() to shadowOf(dialog).message?.toString())
        }
        val error = str(R.string.contacts_error)

        // A 201 with an id resolves with that recordId and shows the success dialog.
        created.add(MockResponse().setResponseCode(201).setBody("""{"id":"003000000000001AAA","success":true,"errors":[]}"""))
        assertEquals(("resolve" to """{"recordId":"003000000000001AAA"}""") to
            (str(R.string.contacts_success) to str(R.string.contactImportOk)), import("1"))
        // The posted LastName comes from contact 1's family name; poll empties posted again.
        assertEquals("Doe", JSONObject(posted.poll()).getString("LastName"))

        created.add(MockResponse().setResponseCode(400).setBody("""[{"message":"Use one of these records?","errorCode":"DUPLICATES_DETECTED"}]"""))
        // A duplicates error from the server becomes DuplicateContact.
        assertEquals(rejected("DuplicateContact") to (error to str(R.string.duplicatesDetected)), import("1"))
        // Contact 2 has no family name, so it is rejected without any POST.
        assertEquals(rejected("NoLastName") to (error to str(R.string.lastNameRequired)), import("2"))
        created.add(MockResponse().setResponseCode(500).setBody("""[{"message":"Server down","errorCode":"UNKNOWN_EXCEPTION"}]"""))
        // An unrecognised server error passes its message through unchanged.
        assertEquals(rejected("Server down") to (error to "Server down"), import("1"))
        assertEquals(rejected("UserCancelled") to (str(R.string.contacts_cancel) to str(R.string.contactImportError)), import(null))
        // Airplane mode is set in Global, where the device reads it.
        Settings.Global.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        // a device reads this moved key of System from Global; Robolectric's System does not
        @Suppress("DEPRECATION") Settings.System.putInt(app.contentResolver, Settings.System.AIRPLANE_MODE_ON, 1)
        // Offline is rejected before any POST.
        assertEquals(rejected("IsOffline") to (error to str(R.string.contacts_offline)), import("1"))
        // The two remaining bodies are from the duplicate and server-down attempts. No-last-name,
        // cancel and offline sent nothing.
        assertEquals(2, posted.size)
    }

    @Test
    fun `_NativePromise turns each of two page promises in flight into its own result`() {
        open()
        val promises = shadowOf(activity.webView).getJavascriptInterface("_NativePromise") as PromiseJsInterface
        // Takes N from the resolveJson(N, callback written into the script for each eval.
        val id = { script: String -> Regex("""resolveJson\((\d+),""").find(script)!!.groupValues[1].toLong() }
        // eval suspends until the page settles its promise, so it runs in a coroutine on the
        // activity.
        val first = activity.async { promises.eval("page.first()") }
        val firstId = id(activity.webView.awaitScript { it.contains("page.first().then(") })
        val second = activity.async { promises.eval("page.second()") }
        val secondId = id(activity.webView.awaitScript { it.contains("page.second().then(") })

        // The promises are settled in reverse order, so each result must be matched by id, not by
        // arrival.
        promises.rejectJson(secondId, """{"why":"no"}""")
        promises.resolveJson(firstId, """{"value":1}""")
        idleUntil { first.isCompleted && second.isCompleted }
        val (a, b) = first.getCompleted() to second.getCompleted()
        assertTrue(a is PromiseResult.Resolved && a.id == firstId && a.json.getInt("value") == 1)
        assertTrue(b is PromiseResult.Rejected && b.id == secondId && b.json.getString("why") == "no")
    }

    @Test
    fun `an unknown action or malformed data rejects the page's promise with the problem`() {
        open()
        // An unknown action name is rejected with a message that names it.
        assertEquals(rejected("No action \"openSesame\" found."), invoke("openSesame", "{}"))
        // the JavaScript name, not the class name, finds the action
        assertEquals(rejected("No action \"navigateToExternalUri\" found."), invoke("navigateToExternalUri", """{"url":"https://a.b"}"""))
        // Malformed JSON, an invalid id and a missing recordId each reject with a message
        // containing the listed text.
        listOf("{not json" to "Unexpected character", """{"recordId":"too-short"}""" to "Not a valid id: too-short", """{}""" to "recordId")
            .forEach { (json, problem) ->
                val (how, error) = invoke("downloadFile", json)
                assertEquals("reject", how)
                // The raw error is the assertion message, so a failure shows what was actually
                // returned.
                assertTrue(error, JSONObject(error).getString("message").contains(problem))
            }
    }

    /** The device's contacts: 1 is Jane Doe, 2 has a first name only. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns a row only for a structured-name query, where the second argument is the name
         * MIME type and the first is the contact id. Contact 1 gets the family name Doe, any other
         * id gets none, and both are named Jane.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
            val names = MatrixCursor(arrayOf(StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME, StructuredName.PREFIX))
            if (args?.getOrNull(1) == StructuredName.CONTENT_ITEM_TYPE) {
                names.addRow(arrayOf(if (args[0] == "1") "Doe" else null, "Jane", null))
            }
            return names
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}

/**
 * The 18-character user id that logIn's account uses, next to ORG.
 */
private const val USER = "005000000000001AAA"
private const val ORG = "00D000000000001AAA"
