/*
 * Registers the SearchHistory class name for Parse subclassing and adds no accessors of its own.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * Parse class "SearchHistory". Registered only; the search history is kept in ActionLog.
 */
@ParseClassName("SearchHistory")
public class SearchHistory extends ParseObject {

    public SearchHistory() {
    }
}
