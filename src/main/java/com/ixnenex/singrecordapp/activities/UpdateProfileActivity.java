/*
 * Lets the signed-in user set a display name and an avatar, starting from the "name" and "avatar"
 * extras of the launching intent. onCreate shows those values and whether the name is free; save
 * and skip both repeat that check with a blocking Parse query, then save the name on the current
 * user and open MainActivity. Tapping the avatar opens a bottom sheet offering camera or gallery.
 * onActivityResult sends either image through a square crop, then uploads the cropped file to S3
 * under a per-user key. When the upload completes, that key is stored as the user's avatar and the
 * picture is reloaded.
 */
package com.ixnenex.singrecordapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.event.Marker;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.entity.User;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.theartofdev.edmodo.cropper.CropImage;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpdateProfileActivity extends AppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they stay non-private and are
     * null before that call.
     */
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.tvSkip)
    TextView tvSkip;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;
    @BindView(R.id.tvMsgCheck)
    TextView tvMsgCheck;
    @BindView(R.id.btSave)
    Button btSave;

    /**
     * Created anew on each showAvatarChooser call; the option click listeners dismiss whichever
     * sheet this field holds when they run.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Both codes are checked in onActivityResult before the crop code, so they must differ from
     * each other and from CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, or crop results would be
     * taken for camera or gallery results.
     */
    private final int requestCodeCamera = 11111;
    private final int requestCodeGallery = 11112;
    /**
     * Local path of the most recent cropped image, set only when a crop returns; it stays empty
     * until then.
     */
    private String avatarPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which looks up every bound id in
        // it.
        setContentView(R.layout.fragment_update_profile);
        ButterKnife.bind(this);

        Glide.with(this).load(getIntent().getStringExtra("avatar"))
                .apply(RequestOptions.circleCropTransform())
                .into(ivAvatar);

        etName.setText(getIntent().getStringExtra("name"));
        // Runs a network query on the main thread before the screen appears; a missing or empty
        // name shows as available.
        if (!isDisplayNameAvailable(getIntent().getStringExtra("name"))) {
            ivCheck.setImageResource(R.drawable.ic_false);
            tvMsgCheck.setText(R.string.display_name_not_avaiable);
        } else {
            ivCheck.setImageResource(R.drawable.ic_true);
            tvMsgCheck.setText(R.string.display_name_avaiable);
        }
    }

    // An empty name or a failed lookup counts as available
    private boolean isDisplayNameAvailable(String name) {
        if (AppUtils.isEmpty(name)) {
            return true;
        }

        // The match on displayName is exact. Any other user's row makes the name unavailable.
        // find() is synchronous, so every caller waits for the server round trip.
        ParseQuery<User> userQuery = ParseQuery.getQuery(User.class);
        userQuery.whereEqualTo("displayName", name);
        userQuery.whereNotEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());

        try {
            List<User> users = userQuery.find();
            if (users.size() > 0) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    @OnClick(R.id.btSave)
    public void clickSave(View view) {
        // The check is repeated on tap because the field may have been edited, or the name taken
        // by someone else, since onCreate.
        if (!isDisplayNameAvailable(etName.getText().toString())) {
            ivCheck.setImageResource(R.drawable.ic_false);
            tvMsgCheck.setText(R.string.display_name_not_avaiable);
            Toast.makeText(this, R.string.display_name_not_avaiable, Toast.LENGTH_SHORT).show();
        } else {
            // The cast requires the Parse user class to be registered as User.
            User currentUser = (User) ParseUser.getCurrentUser();
            currentUser.setDisplayName(etName.getText().toString());
            // On a save error nothing is shown and the user stays on this screen.
            currentUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        // MainActivity is started and this activity finished, so Back does not
                        // return here.
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        finish();
                    }
                }
            });
        }
    }

    @OnClick(R.id.tvSkip)
    public void clickSkip(View view) {
        // Skip follows exactly the same steps as save, so whatever name is in the field is still
        // checked and stored.
        if (!isDisplayNameAvailable(etName.getText().toString())) {
            ivCheck.setImageResource(R.drawable.ic_false);
            tvMsgCheck.setText(R.string.display_name_not_avaiable);
            Toast.makeText(this, R.string.display_name_not_avaiable, Toast.LENGTH_SHORT).show();
        } else {
            User currentUser = (User) ParseUser.getCurrentUser();
            currentUser.setDisplayName(etName.getText().toString());
            currentUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                        finish();
                    }
                }
            });
        }
    }

    @OnClick(R.id.ivAvatar)
    public void changeAvatar(View view) {
        showAvatarChooser();
    }

    /**
     * A fresh menu view and dialog are built on every avatar tap.
     */
    private void showAvatarChooser() {
        View menuView = getLayoutInflater().inflate(R.layout.bottom_sheet_menu, null);
        TextView tvFunction = menuView.findViewById(R.id.tvFunction);
        tvFunction.setText(R.string.change_avatar);

        LinearLayout llCapture = menuView.findViewById(R.id.llCapture);
        llCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can take the capture intent, tapping the option only dismisses the
                // sheet.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    // The capture starts only after both camera and storage permission are
                    // granted.
                    AndPermission.with(UpdateProfileActivity.this)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    startActivityForResult(cameraIntent, requestCodeCamera);
                                }
                            }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Toast.makeText(UpdateProfileActivity.this, "You need grant permissions camera!", Toast.LENGTH_SHORT).show();
                        }
                    })
                            .start();
                }
            }
        });

        LinearLayout llGallery = menuView.findViewById(R.id.llGallery);
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Only storage permission is requested for the gallery path; the picker opens on
                // grant.
                AndPermission.with(UpdateProfileActivity.this)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.pick_images)), requestCodeGallery);
                            }
                        }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(UpdateProfileActivity.this, R.string.permission_camera_required, Toast.LENGTH_SHORT).show();
                    }
                })
                        .start();
            }
        });

        // The listeners above reference this field, but they can only fire once the sheet is
        // shown, which happens after the assignment.
        bottomSheetDialog = new BottomSheetDialog(UpdateProfileActivity.this);
        bottomSheetDialog.setContentView(menuView);
        bottomSheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from any of the three requests are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeCamera) {
                // A capture intent without an output Uri returns only a thumbnail Bitmap in the
                // "data" extra; AppUtils.saveBitmap turns it into a Uri the cropper can read.
                Uri imageUri = AppUtils.saveBitmap(UpdateProfileActivity.this, (Bitmap) data.getExtras().get("data"));
                // Both sources go through a 1:1 crop, whose result comes back with
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE to the third branch.
                CropImage.activity(imageUri)
                        .setAspectRatio(1, 1)
                        .start(UpdateProfileActivity.this);
            } else if (requestCode == requestCodeGallery) {
                Uri imageUri = data.getData();
                CropImage.activity(imageUri)
                        .setAspectRatio(1, 1)
                        .start(UpdateProfileActivity.this);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The crop output Uri's path is used directly as a local file path for the upload.
                avatarPath = CropImage.getActivityResult(data).getUri().getPath();
                uploadAvatar(avatarPath);
            }
        }
    }

    private void uploadAvatar(String path) {
        File avatarFile = new File(path);
        // Month, day and year, then 24-hour time to the second, so two uploads of the same file
        // name within one second get the same key.
        SimpleDateFormat df = new SimpleDateFormat("MMddyyyy_HHmmss");
        // S3 object key inside the current user's public folder
        final String key = "public/" + ParseUser.getCurrentUser().getObjectId() + "/avatar_" + df.format(new Date()) + "_" + avatarFile.getName();

        // A TransferUtility is built for each upload from the AWSMobileClient configuration and
        // the S3 client from AppUtils.
        TransferUtility transferUtility = TransferUtility.builder()
                .context(UpdateProfileActivity.this)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(AppUtils.s3Client())
                .build();

        TransferObserver uploadObserver =
                transferUtility.upload(key, avatarFile);

        // Only the COMPLETED state leads to any action; progress is ignored and errors are only
        // printed.
        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED == state) {
                    // The Marker event is posted before the user row is saved, so subscribers hear
                    // of the upload even if that save later fails.
                    EventBus.getDefault().post(new Marker());

                    User currentUser = (User) ParseUser.getCurrentUser();
                    // The S3 key, not a URL, is stored; readers turn it into a URL with
                    // AppUtils.getFileUrl, as ListUserAdapter does.
                    currentUser.setAvatar(key);
                    currentUser.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                try {
                                    // Any exception from loading is swallowed, for example Glide
                                    // rejecting an activity that has already been destroyed by the
                                    // time the save returns.
                                    Glide.with(UpdateProfileActivity.this).load(AppUtils.getFileUrl(key))
                                            .apply(RequestOptions.circleCropTransform())
                                            .into(ivAvatar);
                                } catch (Exception ex) {
                                }
                            } else {
                                Toast.makeText(UpdateProfileActivity.this, R.string.somethings_wrong_happened, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                ex.printStackTrace();
            }

        });
    }
}
