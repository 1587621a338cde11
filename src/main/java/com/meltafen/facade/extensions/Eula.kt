/*
 * Points the playground EULA at an HTML file in the app's bundled assets.
 */
package com.meltafen.facade.extensions

import java.net.URI

class Eula {
  val htmlFilename = "playground-eula.html"
  val html: URI
  init {
    html = URI("file:///android_asset".plus("/").plus(htmlFilename))
  }
}
