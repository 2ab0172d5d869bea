// Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
// lacks: contacts held in memory, answering only what afghanringtones asks. Tests register it
// with Robolectric.setupContentProvider and add their own contacts.
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhoneContacts extends ContentProvider {
    private static final int CONTACT = 1, PHONES = 2, LOOKUP = 3, BY_LOOKUP_KEY = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*/#", BY_LOOKUP_KEY);
    }

    private static class Contact {
        String lookupKey;
        List<String> numbers = new ArrayList<>();
        String customRingtone;
    }

    private final Map<Long, Contact> contacts = new LinkedHashMap<>();

    public void addContact(long id, String lookupKey, String... numbers) {
        Contact contact = new Contact();
        contact.lookupKey = lookupKey;
        contact.numbers.addAll(List.of(numbers));
        contacts.put(id, contact);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACT: {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.CUSTOM_RINGTONE});
                long id = Long.parseLong(uri.getLastPathSegment());
                Contact contact = contacts.get(id);
                if (contact != null) {
                    cursor.addRow(new Object[]{id, contact.numbers.isEmpty() ? 0 : 1, contact.customRingtone});
                }
                return cursor;
            }
            case PHONES: {
                // The only selection asked for is "contact_id = ?".
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // The selection text is never read: the first argument is taken as the contact id,
                // whatever the selection says.
                Contact contact = contacts.get(Long.parseLong(selectionArgs[0]));
                if (contact != null) {
                    for (String number : contact.numbers) {
                        cursor.addRow(new Object[]{number});
                    }
                }
                return cursor;
            }
            case LOOKUP: {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup._ID,
                        ContactsContract.PhoneLookup.LOOKUP_KEY});
                for (Map.Entry<Long, Contact> entry : contacts.entrySet()) {
                    if (entry.getValue().numbers.contains(uri.getLastPathSegment())) {
                        cursor.addRow(new Object[]{entry.getKey(), entry.getValue().lookupKey});
                    }
                }
                return cursor;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != BY_LOOKUP_KEY) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Contact contact = contacts.get(Long.parseLong(uri.getLastPathSegment()));
        if (contact == null || !contact.lookupKey.equals(uri.getPathSegments().get(2))) {
            return 0;
        }
        contact.customRingtone = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts and deletes throw here, while the Android contacts provider accepts them.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
