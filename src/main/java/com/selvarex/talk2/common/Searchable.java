package com.selvarex.talk2.common;

/** Callback interface to communicate search and close events */
public interface Searchable {
    /**
     * Implementers run a search for keyword; closeSearch ends the search.
     */
    void search(String keyword);
    void closeSearch();
}
