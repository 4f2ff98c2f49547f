package com.selvarex.talk2.common.adapter;

import android.widget.BaseAdapter;

/**
 * Abstract base for contact list adapters; subclasses supply every BaseAdapter method.
 */
public abstract class ContactsItemListAdapter extends BaseAdapter {
}
