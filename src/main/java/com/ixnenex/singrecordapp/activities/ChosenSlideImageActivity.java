/*
 * Shows a grid of one user's stored images. When that user is the signed-in user, it also lets
 * them add new images or mark some for removal. The images list is shared by the adapter, the
 * Parse query and the upload code; for the owner its first entry is null, and a tap on position 0
 * opens the add menu. Adding goes through the camera or the gallery, then a square crop, then an
 * S3 upload; when the upload completes, a status-1 UserImages record is saved and the list
 * reloads. Selecting cells and confirming sets their status to 2, which the status-1 query no
 * longer returns. For any other user, a tap posts a FragmentEvent that opens the image viewer at
 * that position.
 */
package com.ixnenex.singrecordapp.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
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
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.UserImageAdapter;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.event.Marker;
import com.ixnenex.singrecordapp.event.Position;
import com.ixnenex.singrecordapp.fragment.profile.ViewImageFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.StatusBarUtil;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.theartofdev.edmodo.cropper.CropImage;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChosenSlideImageActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rvListImage)
    RecyclerView rvListImage;
    @BindView(R.id.tvAction)
    TextView tvAction;

    /**
     * The backing list shared with the adapter. loadImages clears and refills it, and in owner
     * mode index 0 holds null.
     */
    private List<UserImages> images = new ArrayList<>();

    /**
     * Id of the user whose images are shown, read from the "INTENT_DATA_USER_ID_KEY" extra;
     * comparing it with the signed-in user's id decides owner mode.
     */
    String userId;

    private UserImageAdapter adapter;

    /**
     * These two codes must differ from each other and from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, handled in onActivityResult.
     */
    private final int cameraRequestCode = 11111;
    private final int galleryRequestCode = 11112;

    /**
     * Images the owner has tapped. contains and remove rely on UserImages equality, and the list
     * is emptied when either add option is chosen.
     */
    private List<UserImages> selectedImages = new ArrayList<>();

    private Uri imageUri = null;

    /**
     * Held so the menu's click handlers can dismiss it; a new sheet is built on each tap of
     * position 0.
     */
    private BottomSheetDialog bottomSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAlpha(this, 0);
        setContentView(R.layout.fragment_image_folder);
        ButterKnife.bind(this);

        userId = getIntent().getStringExtra("INTENT_DATA_USER_ID_KEY");
        // Without a user id there is nothing to query, so the screen closes before setupViews;
        // returning here also skips loadImages, whose first check would dereference userId.
        if(TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        setupViews();
        loadImages();
        // Until the query callback adds results, this shows the cleared list, or for the owner
        // only the lone null entry.
        adapter.notifyDataSetChanged();
    }

    private void loadImages() {
        images.clear();
        // The null entry must come first, so that uploadImage can insert at index 1 and the click
        // handler can treat position 0 as the add menu.
        if(userId.equals(ParseUser.getCurrentUser().getObjectId())) {
            images.add(null);
        }
        ParseQuery<UserImages> query = ParseQuery.getQuery(UserImages.class);

        // A User carrying only the object id acts as the pointer for the equality filter on
        // "user".
        User user = new User();
        user.setObjectId(userId);
        query.whereEqualTo("user", user);
        query.whereEqualTo("status", 1);
        query.include("user");
        // Newest first, so a fresh upload lands just after the add entry.
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<UserImages>() {
            @Override
            public void done(List<UserImages> list, ParseException e) {
                // On error the list keeps only what was added before the query, so earlier images
                // and any temporary upload entry are gone.
                if(e == null) {
                    images.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setupViews() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new UserImageAdapter(this, images);
        adapter.setClickListener(new UserImageAdapter.OnImageClickListener() {
            @Override
            public boolean onImageClick(List<UserImages> list, int position) {
                // In owner mode a tap edits the grid; for any other user a tap opens the viewer.
                if(userId.equals(ParseUser.getCurrentUser().getObjectId())) {
                    UserImages image = list.get(position);
                    // Position 0 is the null add entry, so image is null here and only the menu is
                    // shown.
                    if (position == 0) {
                        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_menu, null);
                        LinearLayout llCapture = view.findViewById(R.id.llCapture);
                        llCapture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedImages.clear();
                                bottomSheet.dismiss();
                                final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // If no app can take pictures, the tap only closes the sheet.
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    AndPermission.with(ChosenSlideImageActivity.this)
                                            .permission(Manifest.permission.CAMERA).onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            startActivityForResult(takePictureIntent, cameraRequestCode);
                                        }
                                    }).onDenied(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            Toast.makeText(ChosenSlideImageActivity.this,
                                                    "You need grant permissions camera!", Toast.LENGTH_SHORT).show();
                                        }
                                    }).start();

                                }
                            }
                        });

                        LinearLayout llGallery = view.findViewById(R.id.llGallery);
                        llGallery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedImages.clear();
                                bottomSheet.dismiss();
                                Intent intent = new Intent();
                                // Show only images, no videos or anything else
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                // Always show the chooser (if there are multiple options available)
                                startActivityForResult(Intent.createChooser(intent,
                                        "Select Picture"), galleryRequestCode);
                            }
                        });

                        bottomSheet = new BottomSheetDialog(ChosenSlideImageActivity.this);
                        bottomSheet.setContentView(view);
                        bottomSheet.show();
                    }
                    else {
                        // A second tap on a selected image unselects it, and the action label
                        // shows only while at least one image is selected.
                        if(selectedImages.contains(image)) {
                            selectedImages.remove(image);
                        }
                        else {
                            selectedImages.add(image);
                        }

                        if(selectedImages.size() > 0) {
                            tvAction.setVisibility(View.VISIBLE);
                        }
                        else {
                            tvAction.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    // getImagePaths covers the whole list. In non-owner mode there is no null
                    // entry, so position matches the index in the path list.
                    EventBus.getDefault().post(new FragmentEvent(ViewImageFragment.newInstance(getImagePaths(), position)));
                }

                return true;
            }
        });

        rvListImage.setAdapter(adapter);
        rvListImage.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * Collects each image's path in list order. An entry whose getPath throws, such as the owner's
     * null head entry, is skipped, and later paths shift down by one.
     */
    private ArrayList<String> getImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < images.size(); i++){
            try {
                paths.add(images.get(i).getPath());
            }catch (Exception e){

            }
        }
        return paths;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results both go through a 1:1 crop; a cancelled pick does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // With no output Uri set, the camera returns a Bitmap under the "data" extra; it
                // is stored through AppUtils.saveBitmap to get a Uri that the cropper can open.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                Uri uri = AppUtils.saveBitmap(this, bitmap);
                CropImage.activity(uri).setAspectRatio(1, 1).start(this);
            } else if (requestCode == galleryRequestCode) {
                CropImage.activity(data.getData()).setAspectRatio(1, 1).start(this);
            }
        }

        // Checked outside the RESULT_OK block because a failed crop arrives with
        // CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, not RESULT_OK.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            final CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropped file's local path is what gets uploaded.
                String croppedPath = result.getUri().getPath();
                uploadImage(croppedPath);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the image at once as a temporary entry, then uploads the file to S3 and saves a record
     * that points at the uploaded key. Every outcome except a failed record save ends in
     * loadImages, which replaces the temporary entry.
     */
    private void uploadImage(String localPath) {
        UserImages itemImage = new UserImages();
        itemImage.setPath(localPath);
        // Status -2 marks the local entry that has not been saved; it is never saved to Parse,
        // which only gets the status-1 record below.
        itemImage.setStatus(-2);

        // Index 1 is right after the owner's null entry. This insert needs at least one element in
        // the list, which owner mode always has.
        images.add(1, itemImage);
        adapter.notifyDataSetChanged();

        File file = new File(localPath);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy_HHmmss");
        // The format MMddyyyy_HHmmss puts month, day and year, then an underscore, then hours,
        // minutes and seconds into the key.
        final String timestamp = dateFormat.format(new Date());

        final String key = "public/" + ParseUser.getCurrentUser().getObjectId() + "/postthumb_" + timestamp + "_" + file.getName();
        // The transfer client takes its settings from AWSMobileClient's configuration and its S3
        // client from AppUtils.s3Client().
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(this)
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(AppUtils.s3Client())
                        .build();

        TransferObserver uploadObserver =
                transferUtility.upload(key, file);
        // Attach a listener to the observer to get state update and progress notifications
        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only completion and failure are acted on. Other states are ignored.
                if (TransferState.COMPLETED == state) {
                    // Marker carries no data; posting it tells subscribers that the upload
                    // finished, before the record is saved.
                    EventBus.getDefault().post(new Marker());
                    // A new record is saved rather than the temporary one, and its path is the S3
                    // key instead of the local file path.
                    final UserImages savedImage = new UserImages();
                    savedImage.setStatus(1);
                    savedImage.setPath(key);
                    savedImage.setUser((User) ParseUser.getCurrentUser());
                    savedImage.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // If the save fails, nothing reloads, and the temporary entry stays in
                            // the grid.
                            if(e == null) {
                                // Position(1) is posted before the reload, so subscribers receive
                                // value 1.
                                EventBus.getDefault().post(new Position(1));
                                loadImages();
                            }
                        }
                    });
                } else if (TransferState.FAILED == state) {
                    // A failed upload is told, and the reload drops the temporary entry.
                    Toast.makeText(ChosenSlideImageActivity.this, R.string.somethings_wrong_happened, Toast.LENGTH_SHORT).show();
                    loadImages();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {
                // Only logs; the FAILED state tells the user.
                ex.printStackTrace();
            }
        });
    }

    @OnClick(R.id.tvAction)
    public void clickAction(View view) {
        // Non-owners get no action from this label.
        if(userId.equals(ParseUser.getCurrentUser().getObjectId())) {
            // Confirming sets status 2 on every selected image and saves them all in one call.
            // After a successful save the reload drops them, since the query keeps only status 1.
            if(selectedImages.size() > 0) {
                new AlertDialog.Builder(this).setTitle(R.string.confirm).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        List<ParseObject> list = new ArrayList<>();
                        for (UserImages item: selectedImages) {
                            // The status changes on the same objects the grid holds, so the change
                            // stays in memory even if the save fails.
                            item.setStatus(2);
                            list.add(item);
                        }
                        ParseObject.saveAllInBackground(list, new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e == null) {
                                    loadImages();
                                    EventBus.getDefault().post(new Position(1));
                                }
                            }
                        });
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
            else {
                // Reached when the owner taps the label with nothing selected.
                Toast.makeText(this, R.string.must_choose_image_warning, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
