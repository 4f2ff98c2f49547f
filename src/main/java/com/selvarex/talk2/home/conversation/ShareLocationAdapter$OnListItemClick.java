/*
 * Callback the adapter uses to report the index of a tapped row.
 */
package com.selvarex.talk2.home.conversation;

interface ShareLocationAdapter$OnListItemClick {
	void onItemClick(int position);
}
