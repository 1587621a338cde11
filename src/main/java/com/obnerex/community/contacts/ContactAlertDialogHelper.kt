package com.obnerex.community.contacts

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.obnerex.community.library.R

class ContactAlertDialogHelper(private val context: Context) {

    enum class DialogType {
        ActivityAlert, StandbyAlert
    }

    /**
     * Creates a alert dialog for loading to notify the user something is happening in the background.
     *
     * @param title  title of the dialog
     * @param body   text to show in the dialog.
     * @return Alert dialog
     */
    internal fun createActivityAlertDialog(
        title: String,
        body: String?,
        dialogType: DialogType,
        listener: (dialog: DialogInterface, which: Int) -> Unit
    ): AlertDialog {


        // The dialog cannot be cancelled, so its single button and the listener are the only way
        // to close it.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context,R.style.AlertDialogCustom)
            .setTitle(title)
            .setMessage(body)
            .setCancelable(false)

        // A standby alert shows a progress bar with a dismiss button. Every other type gets a
        // plain OK button.
        when (dialogType) {
            DialogType.StandbyAlert -> {
                builder.setView(R.layout.progress_bar)
                builder.setNegativeButton(
                    context.getString(com.obnerex.community.R.string.sandbox_dismiss),
                    listener
                )
            }
            else -> builder.setPositiveButton(
                context.getString(com.obnerex.community.R.string.contacts_ok),
                listener
            )
        }
        // The dialog is already showing when returned. Callers keep the reference to dismiss it
        // and should not call show again.
        return builder.create().apply { show() }
    }
}
