package com.obnerex.community.downloads

import com.obnerex.community.sfdcid.SfdcId

/**
 * Downloads the file of a record to the device.
 */
interface NativeDownloadManager {
    /**
     * Both the id and the field type may be null, so implementations must handle either one
     * missing.
     */
    suspend fun enqueue(id: SfdcId?, fieldType: String?)
}
