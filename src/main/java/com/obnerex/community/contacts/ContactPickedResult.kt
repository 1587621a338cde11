/*
 * Represents a contact-pick outcome: an import carrying its record id, or a not-imported reason
 * that can become an Exception.
 */
package com.obnerex.community.contacts

import com.obnerex.community.sfdcid.SfdcId

sealed class ContactPickedResult {

    data class Imported(val recordId: SfdcId) : ContactPickedResult()

    sealed class NotImported : ContactPickedResult() {
        object InvalidContactSelection: NotImported()
        object IsOffline: NotImported()
        object NoLastName : NotImported()
        object DuplicateContact: NotImported()
        data class NetworkError(val message: String, val errorCode: String): NotImported() {
            override fun toException() : Exception {
                return Exception(message)
            }
        }
        object UserDeniedDevicePermission : NotImported()
        object UserCancelled : NotImported()

        /**
         * The default message is the subclass simple name, e.g. "IsOffline"; NetworkError instead
         * uses its own message and leaves out errorCode.
         */
        open fun toException() : Exception {
            return Exception(this::class.simpleName)
        }
    }
}
