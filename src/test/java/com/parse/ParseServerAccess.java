/*
 * Changes the SDK's static ParseRESTCommand.server, so the new address holds for the whole process
 * until pointAt runs again. forgetInstallation clears the current installation from both memory
 * and disk.
 */
package com.parse;

import java.net.URL;

/**
 * Reaches into the Parse SDK for the error paths: points it at another server address (one that
 * refuses connections), and forgets the saved installation, as on a new install.
 */
public final class ParseServerAccess {
    private ParseServerAccess() {
    }

    public static void pointAt(String url) throws Exception {
        ParseRESTCommand.server = new URL(url);
    }

    public static void forgetInstallation() {
        ParseCorePlugins.getInstance().getCurrentInstallationController().clearFromMemory();
        ParseCorePlugins.getInstance().getCurrentInstallationController().clearFromDisk();
    }
}
