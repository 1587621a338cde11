/*
 * Imports one device contact for the logged-in user. It asks for the contacts permission if
 * needed, opens the system contact picker, and hands the picked contact to ContactsFetcherManager
 * while a standby dialog shows. It then shows a dialog with the outcome. Activity results are
 * awaited by registering a one-shot launcher on the activity's result registry. A NotImported
 * outcome is shown to the user and then thrown to the caller as an exception.
 */
package com.obnerex.community.contacts

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.obnerex.community.R
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.contacts.ContactPickedResult.Imported
import com.obnerex.community.contacts.ContactPickedResult.NotImported
import com.obnerex.community.sdk.User
import com.obnerex.community.sdk.UserManager
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Imports a contact of the device, picked by the user, as a contact record of the logged-in user,
 * and tells the user how it went.
 */
class ContactsFetcher(
    private val activity: CommunitiesWebviewActivity,
    private val userManager: UserManager,
    scope: CoroutineScope
) : CoroutineScope by scope {

    private val dialogHelper = ContactAlertDialogHelper(activity)

    /**
     * Runs on this fetcher's scope, so an import goes on however its caller ends.
     *
     * @return the imported record
     * @throws Exception ([NotImported.toException]) when the contact is not imported
     */
    suspend fun importContacts(): Imported = async {
        // The outcome dialog is shown before the failure is thrown, so the user sees it whether or
        // not the caller handles the exception.
        when (val result = pickAndImport()) {
            is Imported -> {
                showResult(R.string.contacts_success, activity.getString(R.string.contactImportOk))
                result
            }
            is NotImported -> {
                showResult(result.title, result.text)
                throw result.toException()
            }
        }
    }.await()

    private suspend fun pickAndImport(): ContactPickedResult {
        // Thrown rather than returned, so it skips the outcome dialog and reaches the caller from
        // await unchanged.
        val user = userManager.user as? User.LoggedIn
            ?: throw IllegalStateException("Only a logged-in user can import contacts")

        // The permission is requested only when it is not already granted. Refusing it ends the
        // import before the picker opens.
        if (!hasContactsPermission() && !awaitResult(ActivityResultContracts.RequestPermission(), Manifest.permission.READ_CONTACTS)) {
            return NotImported.UserDeniedDevicePermission
        }
        val picked: ActivityResult =
            awaitResult(ActivityResultContracts.StartActivityForResult(), Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI))
        if (picked.resultCode != Activity.RESULT_OK) {
            return NotImported.UserCancelled
        }

        val importing = withContext(Dispatchers.Main) {
            dialogHelper.createActivityAlertDialog(
                activity.getString(R.string.importingContacts),
                null,
                ContactAlertDialogHelper.DialogType.StandbyAlert
            ) { dialog, _ -> dialog.dismiss() }
        }
        // Every failure of the import becomes a NetworkError. It carries the exception's message,
        // or the class's simple name when there is no message. The standby dialog is dismissed on
        // the main dispatcher whatever happened.
        return try {
            ContactsFetcherManager(activity, user).onContactPicked(picked.data)
        } catch (t: Throwable) {
            // No answer from the server, e.g. no connection.
            NotImported.NetworkError(t.message ?: t::class.java.simpleName, "")
        } finally {
            withContext(Dispatchers.Main) { importing.dismiss() }
        }
    }

    private fun hasContactsPermission() =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    /**
     * Starts [contract] with [input] and suspends until its result arrives.
     */
    private suspend fun <I, O> awaitResult(contract: ActivityResultContract<I, O>, input: I): O =
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                var launcher: ActivityResultLauncher<I>? = null
                // launcher is declared first so the callback can unregister it. The callback runs
                // once, then resumes the waiting coroutine with the contract's output.
                launcher = activity.activityResultRegistry.register(REQUEST_KEY, contract) { output ->
                    launcher?.unregister()
                    continuation.resume(output)
                }
                launcher.launch(input)
            }
        }

    private suspend fun showResult(title: Int, message: String?) = withContext(Dispatchers.Main) {
        dialogHelper.createActivityAlertDialog(
            activity.getString(title),
            message,
            ContactAlertDialogHelper.DialogType.ActivityAlert
        ) { dialog, _ -> dialog.dismiss() }
    }

    /**
     * Only a cancel gets the cancel title; every other failure gets the error title.
     */
    private val NotImported.title: Int
        get() = if (this is NotImported.UserCancelled) R.string.contacts_cancel else R.string.contacts_error

    /**
     * A NetworkError shows its own message unless that message is blank, in which case it falls
     * back to the generic import error. One built from an exception with no message therefore
     * shows the class name, for example IOException.
     */
    private val NotImported.text: String
        get() = when (this) {
            NotImported.InvalidContactSelection -> activity.getString(R.string.contactImportError)
            NotImported.IsOffline -> activity.getString(R.string.contacts_offline)
            NotImported.NoLastName -> activity.getString(R.string.lastNameRequired)
            NotImported.DuplicateContact -> activity.getString(R.string.duplicatesDetected)
            is NotImported.NetworkError -> message.ifBlank { activity.getString(R.string.contactImportError) }
            NotImported.UserDeniedDevicePermission -> activity.getString(R.string.permissionNotGranted)
            NotImported.UserCancelled -> activity.getString(R.string.contactImportError)
        }

    private companion object {
        /**
         * Shared by the permission request and the contact pick. These run one after the other,
         * and each launcher is unregistered in its callback before the next one registers.
         */
        const val REQUEST_KEY = "community_import_contact"
    }
}
