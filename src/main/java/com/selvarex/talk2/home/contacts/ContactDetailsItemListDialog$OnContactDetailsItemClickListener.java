package com.selvarex.talk2.home.contacts;

/**
 * Item click listener to be notified when the item is been clicked
 */
public interface ContactDetailsItemListDialog$OnContactDetailsItemClickListener {
    /**
     * Receives the number as held by the adapter, before any normalization.
     */
    void onContactDetailsItemClick(String number);
}
