package com.lw.win10dialer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lw.win10dialer.model.ContactInfo;
import com.lw.win10dialer.util.AppState;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Contact rows grouped by their letter label, with the photo or a first-letter tile. filter
 * narrows the very list it was given, so positions in that list stay those of the rows shown.
 */
public class ContactsAdapter extends ArrayAdapter<ContactInfo> {

    private final ArrayList<ContactInfo> contacts;
    private final ArrayList<ContactInfo> allContacts;

    public ContactsAdapter(ArrayList<ContactInfo> contacts, Context context) {
        super(context, 0, contacts);
        this.contacts = contacts;
        this.allContacts = new ArrayList<>(contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.contact_item, parent, false);
        ContactInfo contact = contacts.get(position);

        // The letter header shows above the first row of each label.
        TextView header = row.findViewById(R.id.contact_header);
        boolean firstOfLabel = position == 0 || !contacts.get(position - 1).getLabel().equals(contact.getLabel());
        header.setVisibility(firstOfLabel ? View.VISIBLE : View.GONE);
        header.setText(contact.getLabel());

        ((TextView) row.findViewById(R.id.contact_name)).setText(contact.getName());
        ((TextView) row.findViewById(R.id.contact_number)).setText(contact.getPhone());

        ImageView photo = row.findViewById(R.id.contact_photo);
        TextView letter = row.findViewById(R.id.contact_letter);
        if (contact.getThumbnailUri() != null) {
            photo.setImageURI(Uri.parse(contact.getThumbnailUri()));
            photo.setVisibility(View.VISIBLE);
            letter.setVisibility(View.GONE);
        } else {
            letter.setText(contact.getName().substring(0, 1).toUpperCase());
            letter.setBackgroundColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
            letter.setVisibility(View.VISIBLE);
            photo.setVisibility(View.GONE);
        }
        return row;
    }

    /** Keeps the contacts whose name contains text, ignoring case; empty text brings all back. */
    public void filter(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        contacts.clear();
        for (ContactInfo contact : allContacts) {
            if (contact.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                contacts.add(contact);
            }
        }
        notifyDataSetChanged();
    }

    /** The first row whose label starts with section, or -1 when there is none. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getLabel().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
