/*
 * Jackson reads the create reply into Ok (its id) or Error (message and errorCode), with unknown
 * JSON properties ignored on both.
 */
package com.obnerex.community.contacts

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.obnerex.community.sfdcid.SfdcId

sealed class ImportContactResult {
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Ok(val id: SfdcId) : ImportContactResult()

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Error(val message: String, val errorCode: String) : ImportContactResult()
}
