package com.lw.win10dialer.model;

import android.graphics.Bitmap;

/**
 * Mutable holder for one contact row. Only label, thumbnailUri and accountType are private; the others
 * are visible to the whole package.
 */
public class ContactInfo {

    long contactId;
    String name;
    String phone;
    Bitmap photo;
    String email;
    private String label;
    private String thumbnailUri;

    private String accountType;
    /**
     * This is a boxed Boolean that starts false, but setSelected accepts null, so check for null
     * before unboxing it.
     */
    Boolean selected = false;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }


    /**
     * accountType, email and selected can be set here, but this class has no getters for them.
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
