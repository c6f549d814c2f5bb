/*
 * Exposes only the keyword of a suggestion row; getKeyword is null when the row has no keyword.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A suggested search keyword of a country (Parse class "SearchSuggestion": country, order,
 * keyword).
 */
@ParseClassName("SearchSuggestion")
public class SearchSuggestion extends ParseObject {

    public SearchSuggestion() {
    }

    public String getKeyword() {
        return getString("keyword");
    }
}
