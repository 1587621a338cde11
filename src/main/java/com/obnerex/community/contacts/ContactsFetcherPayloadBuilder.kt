/*
 * Reads one device contact by contact id from ContactsContract and flattens it into a map of
 * remote field names to strings. addName creates the map, and the phone, email, title and
 * description steps run only when it is non-empty, so an empty result means no usable name. Each
 * step queries its own URI filtered by the id and closes its cursor. When the resolver returns a
 * null cursor, a step stores an empty string; when the cursor has no rows, its key is left out.
 */
package com.obnerex.community.contacts

import android.content.ContentResolver
import android.provider.ContactsContract

class ContactsFetcherPayloadBuilder {
    fun buildPayload(contentResolver: ContentResolver, id: String): MutableMap<String, String> {
        val nameMap = addName(contentResolver, id)

        // Skipping the other queries keeps the map empty, which the caller reads as a missing last
        // name.
        if (!nameMap.isEmpty()) {
            addPhone(contentResolver, id, nameMap)
            addEmail(contentResolver, id, nameMap)
            addTitle(contentResolver, id, nameMap)
            addDescription(contentResolver, id, nameMap)
        }
        return nameMap
    }

    /**
     * Only the first StructuredName data row is read. If a field after LastName is null, the catch
     * keeps the fields already stored; for example, "Smith" with no given name yields
     * {LastName=Smith}.
     */
    private fun addName(contentResolver: ContentResolver, id: String): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()

        val nameCursor = contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            "contact_id=? AND mimetype=?",
            arrayOf(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE),
            null
        ) ?: return map

        // A fresh cursor sits before the first row, so this moves to row one or reports that there
        // are no rows.
        if (nameCursor.moveToNext()) {
            try {
                // getString returns null for a missing name; Kotlin checks platform types on this
                // assignment and throws, so a contact with no family name leaves the map empty.
                map["LastName"] =
                    nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                map["FirstName"] =
                    nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                map["Salutation"] =
                    nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX))
                nameCursor.close()
            } catch (e: Exception) {
                // There is no finally block, so each branch closes the cursor itself.
                nameCursor.close()
            }
        } else {
            nameCursor.close()
        }
        return map
    }

    private fun addPhone(
        contentResolver: ContentResolver,
        id: String,
        contactFields: MutableMap<String, String>
    ) {
        // Every phone row for the contact is visited, not just the first.
        val phoneCursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
            arrayOf(id),
            null
        )

        if (phoneCursor == null) {
            // A null cursor still adds a "Phone" key, with a blank value.
            contactFields["Phone"] = ""
        } else {
            while (phoneCursor.moveToNext()) {
                val phoneNumber =
                    phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                // Phone takes the first number seen while it is still blank. For rows home "555-1"
                // then mobile "555-2", Phone=555-1, HomePhone=555-1 and MobilePhone=555-2.
                if (contactFields["Phone"].isNullOrBlank()) contactFields["Phone"] = phoneNumber

                // A later row of the same type overwrites an earlier one. All three fax types
                // share "Fax", so the last fax row wins, and unlisted types such as work only feed
                // Phone.
                when (phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                    ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> contactFields["HomePhone"] =
                        phoneNumber
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE -> contactFields["MobilePhone"] =
                        phoneNumber
                    ContactsContract.CommonDataKinds.Phone.TYPE_OTHER -> contactFields["OtherPhone"] =
                        phoneNumber
                    ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME -> contactFields["Fax"] =
                        phoneNumber
                    ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK -> contactFields["Fax"] =
                        phoneNumber
                    ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX -> contactFields["Fax"] =
                        phoneNumber
                }
            }
            phoneCursor.close()
        }
    }

    private fun addEmail(
        contentResolver: ContentResolver,
        id: String,
        contactFields: MutableMap<String, String>
    ) {
        val emailCursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
            arrayOf(id),
            null
        )

        if (emailCursor == null) {
            // An empty string keeps the key present; a cursor with no rows leaves "Email" out
            // entirely.
            contactFields["Email"] = ""
        } else {
            // Only the first email row is used.
            if (emailCursor.moveToFirst()) {
                contactFields["Email"] =
                    emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS))
            }
            emailCursor.close()
        }
    }

    private fun addTitle(
        contentResolver: ContentResolver,
        id: String,
        contactFields: MutableMap<String, String>
    ) {
        // Title comes from the TITLE column of the contact's first Organization data row.
        val titleCursor = contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            ContactsContract.Data.CONTACT_ID + "=? AND "
                    + ContactsContract.Data.MIMETYPE + "=?",
            arrayOf(id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE),
            null
        )

        if (titleCursor == null) {
            contactFields["Title"] = ""
        } else {
            // Only the first organization row is used.
            if (titleCursor.moveToFirst()) {
                contactFields["Title"] =
                    titleCursor.getString(titleCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE))
            }
            titleCursor.close()
        }
    }

    private fun addDescription(
        contentResolver: ContentResolver,
        id: String,
        contactFields: MutableMap<String, String>
    ) {
        val cursor = contentResolver.query(
            ContactsContract.Data.CONTENT_URI, null,
            ContactsContract.Data.CONTACT_ID + "=? AND "
                    + ContactsContract.Data.MIMETYPE + "=?",
            arrayOf(id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE), null
        )

        if (cursor == null) {
            contactFields["Description"] = ""
        } else {
            if (cursor.moveToFirst()) {
                // A null note is stored as an empty string instead of being passed into the map.
                if (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)) == null) {
                    contactFields["Description"] = ""
                } else {
                    contactFields["Description"] =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE))
                }
            }
            cursor.close()

        }
    }
}
