/*
 * Declares a suspending source of a current URI, awaited from coroutines.
 */
package com.obnerex.community.current

import java.net.URI

interface CurrentUriProvider {
    
    suspend fun currentUri(): URI
}
