// Stand-in for the build settings facade (the real one is not available).
package com.salesforce.mysalesforce.facade.dsl.v3.facade

/**
 * How the app shows itself; [name] is its public name.
 */
class Public(val name: String)
