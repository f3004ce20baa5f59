// Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric,
// the app's host here, does not have. A small in-memory SQLite store serving just the URIs and
// columns the app uses; the start and the tests register it with Robolectric.setupContentProvider.
package com.lw.win10dialer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class ContactsStubProvider extends ContentProvider {

    private static final int PHONES = 1, EMAILS = 2, PHONE_LOOKUP = 3, CONTACTS = 4, CONTACT_BY_LOOKUP = 5,
            RAW_CONTACTS = 6, RAW_CONTACT_ENTITY = 7, CONTACT_PHOTO = 8, DATA = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/emails", EMAILS);
        MATCHER.addURI(authority, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/lookup/*", CONTACT_BY_LOOKUP);
        MATCHER.addURI(authority, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "raw_contacts/#/entity", RAW_CONTACT_ENTITY);
        MATCHER.addURI(authority, "data", DATA);
    }

    private SQLiteDatabase db;

    /** A view of one kind of data row with its contact's columns, named as ContactsContract names them. */
    private static String dataView(String name, String mimetype) {
        // has_phone_number is fixed at 1 here, even in the emails view, while the platform reports
        // whether the contact actually has a number.
        return "CREATE VIEW " + name + " AS SELECT data._id AS _id, raw_contact_id, contact_id, contacts.display_name AS display_name,"
                + " data1, data2, starred, lookup, 1 AS has_phone_number,"
                + " (SELECT 'content://com.android.contacts/contacts/' || contact_id || '/photo' FROM data p"
                + " WHERE p.raw_contact_id = data.raw_contact_id AND p.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "') AS photo_thumb_uri"
                + " FROM data JOIN raw_contacts ON raw_contacts._id = raw_contact_id JOIN contacts ON contacts._id = contact_id"
                + " WHERE mimetype = '" + mimetype + "'";
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, starred INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_type TEXT,"
                + " account_name TEXT, sourceid TEXT, display_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1, data2, data15 BLOB)");
        db.execSQL(dataView("phones", Phone.CONTENT_ITEM_TYPE));
        db.execSQL(dataView("emails", Email.CONTENT_ITEM_TYPE));
        db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, display_name, data1 AS number, lookup, photo_thumb_uri,"
                + " _id AS data_id FROM phones");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only these URIs are queried here; the contacts URI, for example, throws
        // IllegalArgumentException, whereas the platform provider answers it.
        switch (MATCHER.match(uri)) {
            case PHONES:
                return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
            case EMAILS:
                return db.query("emails", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_CONTACT_ENTITY:
                return db.query("raw_contacts", projection, "_id = ?", new String[]{uri.getPathSegments().get(1)}, null, null, sortOrder);
            case PHONE_LOOKUP:
                return lookup(uri.getLastPathSegment(), projection);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The phone rows whose number matches, compared as the phone compares numbers. */
    private Cursor lookup(String number, String[] projection) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor phones = db.query("phones", new String[]{"_id", "data1"}, null, null, null, null, null);
        while (phones.moveToNext()) {
            if (PhoneNumberUtils.compare(number, phones.getString(1))) {
                ids.add(phones.getString(0));
            }
        }
        phones.close();
        String placeholders = TextUtils.join(",", Collections.nCopies(ids.size(), "?"));
        return db.query("phone_lookup", projection, "data_id IN (" + placeholders + ")", ids.toArray(new String[0]), null, null, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: {
                // Each raw contact makes a contact of its own, under the same id.
                long id = db.insert("raw_contacts", null, values);
                ContentValues contact = new ContentValues();
                contact.put("_id", id);
                // Lookup keys here are "lookup" followed by the id, not keys in the platform's
                // form.
                contact.put("lookup", "lookup" + id);
                db.insert("contacts", null, contact);
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
            }
            case DATA: {
                long id = db.insert("data", null, values);
                String mimetype = values.getAsString(ContactsContract.Data.MIMETYPE);
                // The display name comes from the name row, or from the number while there is none.
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    setDisplayName(values, "");
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    setDisplayName(values, " AND (display_name IS NULL OR display_name = '')");
                }
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private void setDisplayName(ContentValues values, String condition) {
        Object[] args = {values.getAsString("data1"), values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)};
        db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?" + condition, args);
        db.execSQL("UPDATE contacts SET display_name = ? WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)" + condition, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db.update("contacts", values, selection, selectionArgs);
    }

    /** Deletes the contact with the lookup key in the URI, with its raw contacts and data. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != CONTACT_BY_LOOKUP) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] key = {uri.getPathSegments().get(2)};
        db.delete("data", "raw_contact_id IN (SELECT raw_contacts._id FROM raw_contacts JOIN contacts"
                + " ON contacts._id = contact_id WHERE lookup = ?)", key);
        db.delete("raw_contacts", "contact_id IN (SELECT _id FROM contacts WHERE lookup = ?)", key);
        return db.delete("contacts", "lookup = ?", key);
    }

    /** Serves the contact's photo at contacts/ID/photo. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != CONTACT_PHOTO) {
            throw new FileNotFoundException(uri.toString());
        }
        String contactId = uri.getPathSegments().get(1);
        Cursor photo = db.rawQuery("SELECT data15 FROM data JOIN raw_contacts ON raw_contacts._id = raw_contact_id"
                + " WHERE contact_id = ? AND mimetype = ?", new String[]{contactId, Photo.CONTENT_ITEM_TYPE});
        try {
            if (!photo.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(getContext().getCacheDir(), "photo" + contactId);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(photo.getBlob(0));
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            photo.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
