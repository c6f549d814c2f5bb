/*
 * Firebase instance-id service whose token refresh does only what the base class does.
 */
package com.ixnenex.singrecordapp.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class KaraokeInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }
}
