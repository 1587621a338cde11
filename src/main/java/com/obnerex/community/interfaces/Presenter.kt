/*
 * A contract for receiving one result of type T through onResult.
 */
package com.obnerex.community.interfaces

interface Presenter<T> {

    fun onResult(result: T)

}
