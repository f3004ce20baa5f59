/*
 * Lets the user check or edit a name and number taken from the starting intent's extras, then
 * writes them to the contacts provider as one batch. onCreate fills the two fields and tints the
 * status bar and the save button with the stored theme colour. The save click turns away an empty
 * number and otherwise hands both strings to saveContact. A batch that succeeds sets
 * AppState.contactsDirty, shows a toast and closes the screen; a batch that fails only logs, and
 * the screen stays open for another try.
 */
package com.lw.win10dialer;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lw.win10dialer.util.AppState;

import java.util.ArrayList;

/**
 * Saves a call's number as a new contact. The caller passes the number and the cached name under
 * the extras "number" and "name"; both can be edited before saving.
 */
public class AddContactActivity extends Activity {

    /**
     * Read again at click time, so edits made after onCreate are what gets saved.
     */
    EditText nameInput, numberInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        // The stored colour string, or AppState's default, is parsed once and reused for the
        // status bar and the save button; MainActivity must already have set its static prefs.
        int themeColor = Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor));
        getWindow().setStatusBarColor(themeColor);

        nameInput = findViewById(R.id.add_contact_name);
        numberInput = findViewById(R.id.add_contact_number);
        // Without extras both fields start empty; a missing key gives null, which the field shows
        // as empty.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            nameInput.setText(data.getString("name"));
            numberInput.setText(data.getString("number"));
        }

        View save = findViewById(R.id.add_contact_save);
        save.setBackgroundColor(themeColor);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty number is refused; an empty name is saved as it is.
                if (numberInput.getText().toString().isEmpty()) {
                    Toast.makeText(AddContactActivity.this, getResources().getString(R.string.enterSomeDigit), Toast.LENGTH_SHORT).show();
                    return;
                }
                saveContact(nameInput.getText().toString(), numberInput.getText().toString());
            }
        });
    }

    /** Inserts one raw contact with its name and mobile number, as the contacts app would. */
    private void saveContact(String name, String number) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Null account type and name create the raw contact with no account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Back reference 0 fills RAW_CONTACT_ID with the id produced by operation 0, the raw
        // contact insert, which does not exist until the batch runs; moving that insert elsewhere
        // in the list would break both data rows.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        // Same back reference as the name row; the number is always stored with the mobile type.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // Set only after applyBatch returns, so a failed batch leaves the contacts list alone.
            AppState.contactsDirty = true;
            Toast.makeText(this, getResources().getString(R.string.contactSaved), Toast.LENGTH_SHORT).show();
            finish();
        } catch (RemoteException | OperationApplicationException e) {
            // On failure there is no toast and finish is skipped.
            e.printStackTrace();
        }
    }
}
