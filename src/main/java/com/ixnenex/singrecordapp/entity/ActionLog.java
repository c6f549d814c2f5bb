/*
 * Mostly write-only: the setters store the user, keyword, time, type and the search-history flag
 * under snake_case Parse keys, and only the keyword is read back.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

/**
 * A logged user action (Parse class "ActionLog"); action type 1 is a beat search, whose keyword
 * the search history lists.
 */
@ParseClassName("ActionLog")
public class ActionLog extends ParseObject {

    public ActionLog() {
    }

    public void setUser(User user) {
        // Stored under "user_id" as a pointer to the User row.
        put("user_id", user);
    }

    public String getKeyword() {
        return getString("keyword");
    }

    public void setKeyword(String keyword) {
        put("keyword", keyword);
    }

    public void setActionTime(Date time) {
        put("action_time", time);
    }

    public void setActionType(int type) {
        put("action_type", type);
    }

    public void setShowOnSearchHistory(boolean show) {
        put("show_on_search_history", show);
    }
}
