/*
 * Wraps the contact list under the address_book key for the buddy-match call; the list reference
 * is stored as passed, not copied.
 */
package com.selvarex.talk2.data.api.request;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.SubscriberContact;

import java.util.List;

public final class AddressBookRequest {

    @SerializedName("address_book")
    private List<SubscriberContact> addressBook;

    public AddressBookRequest(List<SubscriberContact> addressBook) {
        this.addressBook = addressBook;
    }
}
