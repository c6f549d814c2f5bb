/*
 * Stand-in for com.facebook.accountkit.AccountKitError (Facebook Account Kit, not served here;
 * see AccountKit).
 */
package com.facebook.accountkit;

public final class AccountKitError {

    public enum Type {
        NETWORK_CONNECTION_ERROR("No network connection"),
        SERVER_ERROR("Server generated an error"),
        LOGIN_INVALIDATED("The login request was invalidated"),
        INTERNAL_ERROR("An internal consistency error has occurred"),
        INITIALIZATION_ERROR("Initialization error"),
        ARGUMENT_ERROR("Invalid argument provided");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;
    private final String userFacingMessage;

    public AccountKitError(Type errorType, String userFacingMessage) {
        this.errorType = errorType;
        this.userFacingMessage = userFacingMessage;
    }

    public Type getErrorType() {
        return errorType;
    }

    public String getUserFacingMessage() {
        return userFacingMessage;
    }

    @Override
    public String toString() {
        return errorType + ": " + userFacingMessage;
    }
}
