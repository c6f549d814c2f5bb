/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Sign-In,
 * replaced here by a plain stand-in of the sign-in service; see GoogleSignIn). The sign-in screen
 * returns it in its result intent.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class GoogleSignInAccount implements Parcelable {

    private final String id;
    private final String displayName;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String displayName, String email, String givenName, String familyName, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Null for every account named through signInAs, while the SDK gives the profile photo when
     * the account has one.
     */
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(email);
        dest.writeString(givenName);
        dest.writeString(familyName);
        dest.writeString(photoUrl == null ? null : photoUrl.toString());
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            String id = in.readString();
            String displayName = in.readString();
            String email = in.readString();
            String givenName = in.readString();
            String familyName = in.readString();
            String photoUrl = in.readString();
            return new GoogleSignInAccount(id, displayName, email, givenName, familyName,
                    photoUrl == null ? null : Uri.parse(photoUrl));
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
