/*
 * Runs the launcher activity under Robolectric and reports what it shows. It builds the activity
 * with a launcher intent, or with a VIEW intent when a link is given, and runs its lifecycle. It
 * then advances the main looper's clock and walks the view tree. It prints the web view's last
 * URL, which of a fixed set of JavaScript interface names are registered, the visible texts and
 * any activity the screen started. Last, it renders the window's decor view to a PNG.
 */
package com.obnerex.community

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.obnerex.community.activity.CommunitiesWebviewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.io.FileOutputStream

/**
 * The start: `mvn test -Dtest=Launcher [-Dlink=https://...]` starts the application and its launcher
 * activity as Android would (with a VIEW intent for the link, when one is given), prints what the
 * screen shows and saves a screenshot to target/screenshot.png. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun launch() {
        // a device has a current WebView installed
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { versionName = "120.0.6099.230" })
        // A blank -Dlink counts as no link, so the launcher intent is used.
        val link = System.getProperty("link")?.takeIf { it.isNotBlank() }
        val intent = if (link == null) {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
        }
        val controller = Robolectric.buildActivity(CommunitiesWebviewActivity::class.java, intent).setup()
        // Twenty steps of 100 ms move the looper's clock on by 2 s, running the tasks that come
        // due on the way.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        val activity = controller.get()
        val root = activity.window.decorView
        // The first web view found in the tree, or null when the screen holds none, in which case
        // nothing is printed about a web view.
        val webView = find(root, WebView::class.java).firstOrNull()
        println("=== screen: ${activity.javaClass.simpleName}")
        webView?.let { web ->
            val shadow = shadowOf(web)
            println("loaded URL: ${shadow.lastLoadedUrl}")
            // Only the names that have an interface registered are printed.
            val interfaces = listOf("_NativeAiltn", "_NativeBridge", "_NativePromise", "_nimbus", "barcodeScanner")
                .filter { shadow.getJavascriptInterface(it) != null }
            println("JavaScript interfaces: ${interfaces.joinToString()}")
        }
        find(root, TextView::class.java).filter { it.isShown && it.text.isNotBlank() }
            .forEach { println("text: ${it.text}") }
        // The next intent the screen started, for example one for a link that opens outside the
        // web view; null when it started none.
        val started = shadowOf(activity).nextStartedActivity
        if (started != null) println("started: $started")
        val file = File("target/screenshot.png")
        // Each side is at least 1 pixel, since a bitmap of width or height 0 cannot be created,
        // and a root that was never laid out would have those sizes.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // The native graphics mode set on the class makes this draw real pixels into the bitmap.
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    /**
     * Depth-first: the view itself is checked before its children, which are visited in child
     * order.
     */
    private fun <T : View> find(view: View, type: Class<T>): List<T> =
        listOfNotNull(type.takeIf { it.isInstance(view) }?.cast(view)) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { find(group.getChildAt(it), type) } } ?: emptyList())
}
