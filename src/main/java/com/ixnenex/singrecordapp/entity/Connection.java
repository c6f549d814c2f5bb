/*
 * Exposes only the "to" user pointer, cast to User; the other columns are not read here.
 */
package com.ixnenex.singrecordapp.entity;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A follow between two users (Parse class "Connection": from, to, type "follow", status).
 */
@ParseClassName("Connection")
public class Connection extends ParseObject {

    public Connection() {
    }

    public User getTo() {
        return (User) getParseUser("to");
    }
}
