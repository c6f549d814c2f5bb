/*
 * Shows a user's images in a three-column grid loaded from Parse. The profile owner can also add
 * images by camera or gallery and delete the ones they select. newInstance stores the User in the
 * arguments, onCreateView reads it back and binds the views, and onLazyInitView fills imageList
 * through loadImages. Uploads and deletes call loadImages again to rebuild the whole list. A new
 * image passes through onActivityResult twice, first from the camera or gallery and then from the
 * square crop, before uploadImage sends it to S3 and saves a UserImages record that points at the
 * S3 key. A visitor who taps an image is sent to a viewer through an EventBus FragmentEvent.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.event.Marker;
import com.ixnenex.singrecordapp.event.Position;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.theartofdev.edmodo.cropper.CropImage;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ImageFolderFragment extends BaseBackFragment {
    private final String tag = ImageFolderFragment.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rvListImage)
    RecyclerView rvListImage;
    @BindView(R.id.tvAction)
    TextView tvAction;
    /**
     * Backs the adapter, so every change here must be followed by a notify call. For the owner,
     * index 0 holds null as the add cell.
     */
    private List<UserImages> imageList = new ArrayList<>();
    private UserImageAdapter adapter;
    /**
     * Request codes that route camera and gallery results in onActivityResult; they must differ
     * from each other and from the crop library's own request code.
     */
    private final int captureRequestCode = 11111;
    private final int galleryRequestCode = 11112;
    /**
     * Images the owner has tapped for deletion. It is cleared whenever a camera or gallery pick
     * starts, and clickAction reads it.
     */
    private List<UserImages> selectedImages = new ArrayList<>();
    /**
     * Recreated on each tap of the add cell; the menu handlers dismiss whichever instance was
     * shown last.
     */
    private BottomSheetDialog bottomSheetDialog;

    public ImageFolderFragment() {
    }

    /**
     * Puts the User into the arguments under the same key that onCreateView reads back.
     */
    public static ImageFolderFragment newInstance(User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_FRAGMENT_USER_SERILIABLE", user);
        ImageFolderFragment fragment = new ImageFolderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_folder, container, false);
        ButterKnife.bind(this, view);
        this.user = (User) this.getArguments().getSerializable("BUNDLE_FRAGMENT_USER_SERILIABLE");
        // Without a user there is nothing to show, so the fragment pops itself and returns no
        // view; setupViews never runs and the adapter stays unset.
        if (this.user == null) {
            this.pop();
            return null;
        } else {
            this.setupViews();
            return view;
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // loadImages only starts the query. The notify below redraws at once with just the owner's
        // add cell, and the query callback redraws again when the results arrive.
        this.loadImages();
        this.adapter.notifyDataSetChanged();
    }

    private void loadImages() {
        // Clearing first lets the upload and delete callbacks reuse this method to rebuild the
        // whole list rather than patch it.
        this.imageList.clear();
        // The owner gets an empty first cell that opens the add-image menu
        if (this.user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
            this.imageList.add(null);
        }
        this.adapter.notifyDataSetChanged();

        // Only records for this user with status 1 are fetched, newest first, so records that
        // clickAction marked 2 drop out on reload; include loads each image's user object as well.
        ParseQuery<UserImages> query = ParseQuery.getQuery(UserImages.class);
        query.whereEqualTo("user", this.user);
        query.whereEqualTo("status", 1);
        query.include("user");
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<UserImages>() {
            @Override
            public void done(List<UserImages> images, ParseException e) {
                // When the query fails, the list keeps only what was added before, such as the
                // owner's add cell, and no error is shown.
                if (e == null) {
                    // Results are appended after the optional null cell, so for the owner the
                    // first real image sits at index 1.
                    ImageFolderFragment.this.imageList.addAll(images);
                    ImageFolderFragment.this.adapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void setupViews() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageFolderFragment.this.pop();
            }
        });
        this.adapter = new UserImageAdapter(_mActivity, this.imageList);
        // The listener decides what to do on every tap by comparing the shown user with the
        // logged-in Parse user.
        this.adapter.setClickListener(new UserImageAdapter.OnImageClickListener() {
            @Override
            public boolean onImageClick(List<UserImages> images, int position) {
                if (ImageFolderFragment.this.user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    // At position 0 this is the null add cell; it is only used in the selection
                    // branch.
                    final UserImages clickedImage = images.get(position);
                    if (position == 0) {
                        View menuView = ImageFolderFragment.this.getLayoutInflater().inflate(R.layout.bottom_sheet_menu, null);
                        menuView.findViewById(R.id.llCapture).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ImageFolderFragment.this.selectedImages.clear();
                                ImageFolderFragment.this.bottomSheetDialog.dismiss();
                                // The camera app is looked up before asking for permission; if
                                // none resolves, the tap only closes the menu.
                                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (captureIntent.resolveActivity(ImageFolderFragment.this._mActivity.getPackageManager()) != null) {
                                    // CAMERA is requested at runtime. The capture starts with
                                    // captureRequestCode only when it is granted; otherwise a
                                    // toast says the permission is required.
                                    AndPermission.with(ImageFolderFragment.this._mActivity).permission(Manifest.permission.CAMERA).onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            ImageFolderFragment.this.startActivityForResult(captureIntent, ImageFolderFragment.this.captureRequestCode);
                                        }
                                    }).onDenied(new Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            Toast.makeText(ImageFolderFragment.this._mActivity, ImageFolderFragment.this._mActivity.getText(R.string.permission_camera_required), Toast.LENGTH_SHORT).show();
                                        }
                                    }).start();
                                }
                            }
                        });
                        menuView.findViewById(R.id.llGallery).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ImageFolderFragment.this.selectedImages.clear();
                                ImageFolderFragment.this.bottomSheetDialog.dismiss();
                                Intent galleryIntent = new Intent();
                                galleryIntent.setType("image/*");
                                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                                ImageFolderFragment.this.startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), ImageFolderFragment.this.galleryRequestCode);
                            }
                        });
                        // Built after the listeners are attached to the menu view, and a fresh
                        // sheet is created for each tap on the add cell.
                        ImageFolderFragment.this.bottomSheetDialog = new BottomSheetDialog(ImageFolderFragment.this._mActivity);
                        ImageFolderFragment.this.bottomSheetDialog.setContentView(menuView);
                        ImageFolderFragment.this.bottomSheetDialog.show();
                    } else {
                        // Tapping a selected image unselects it. For example, selecting two images
                        // and then unselecting one leaves tvAction visible, and unselecting both
                        // hides it.
                        if (ImageFolderFragment.this.selectedImages.contains(clickedImage)) {
                            ImageFolderFragment.this.selectedImages.remove(clickedImage);
                        } else {
                            ImageFolderFragment.this.selectedImages.add(clickedImage);
                        }

                        if (ImageFolderFragment.this.selectedImages.size() > 0) {
                            ImageFolderFragment.this.tvAction.setVisibility(View.VISIBLE);
                        } else {
                            ImageFolderFragment.this.tvAction.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Visitors get the viewer with every image path and the tapped position. A
                    // visitor's list has no null cell, so the position matches the path index as
                    // long as no entry is skipped.
                    EventBus.getDefault().post(new FragmentEvent(ViewImageFragment.newInstance(ImageFolderFragment.this.getImagePaths(), position)));
                }

                // Every branch reports the click as handled.
                return true;
            }
        });
        this.rvListImage.setAdapter(this.adapter);
        this.rvListImage.setLayoutManager(new GridLayoutManager(this._mActivity, 3));
    }

    /**
     * Collects image paths in imageList order. Any entry whose getImagePath throws, such as the
     * owner's null cell, is skipped, so the result can be shorter than imageList.
     */
    private ArrayList<String> getImagePaths() {
        ArrayList<String> paths = new ArrayList<>();

        for (int index = 0; index < this.imageList.size(); ++index) {
            try {
                paths.add(this.imageList.get(index).getImagePath());
            } catch (Exception ignored) {
            }
        }

        return paths;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop request is let through whatever the result, so the crop error branch below
        // can run; cancelled camera or gallery picks are ignored.
        if (resultCode == Activity.RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (requestCode == this.captureRequestCode) {
                // With no output URI set, the camera returns its picture as a Bitmap under the
                // "data" extra; AppUtils.saveBitmap turns it into the source the cropper starts
                // from.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The crop is fixed to a 1:1 square. Starting it with this fragment routes the
                // crop result back to this method under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(AppUtils.saveBitmap(this._mActivity, bitmap)).setAspectRatio(1, 1).start(this._mActivity, this);
            } else if (requestCode == this.galleryRequestCode) {
                // The picked image's URI goes straight to the same square crop.
                Uri imageUri = data.getData();
                CropImage.activity(imageUri).setAspectRatio(1, 1).start(this._mActivity, this);
            } else {
                if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == Activity.RESULT_OK) {
                        // Only the cropped file's local path is passed on; uploadImage uses it
                        // both for the placeholder and for the upload.
                        this.uploadImage(result.getUri().getPath());
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        // A crop that is cancelled rather than failed matches neither branch and
                        // is silently dropped.
                        Exception error = result.getError();
                        Toast.makeText(this._mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    /**
     * Needs imageList to hold at least one element, which the owner's add cell at index 0
     * provides. The list shows the local file at once and is rebuilt from Parse once the upload
     * and save both succeed.
     */
    private void uploadImage(String path) {
        // Placeholder shown right after the add-image cell while the upload runs
        UserImages pendingImage = new UserImages();
        pendingImage.setImagePath(path);
        // Status -2 lives only on this in-memory placeholder, which is never saved; the next
        // loadImages clears it away.
        pendingImage.setStatus(-2);
        // Index 1 puts the placeholder right after the add cell, where the newest image appears.
        this.imageList.add(1, pendingImage);
        this.adapter.notifyDataSetChanged();
        File file = new File(path);
        SimpleDateFormat format = new SimpleDateFormat("MMddyyyy_HHmmss");
        final String key = "public/" + ParseUser.getCurrentUser().getObjectId() + "/imageslide_" +
                format.format(new Date()) + "_" + file.getName();
        // A TransferUtility is built for each upload from the AWSMobileClient configuration and
        // the S3 client from AppUtils.
        TransferUtility transferUtility = TransferUtility.builder()
                .context(this._mActivity)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(AppUtils.s3Client())
                .build();
        // upload starts the transfer and returns an observer; the listener below reacts to its
        // state changes.
        TransferObserver observer = transferUtility.upload(key, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED is handled, so the Parse record is saved only after the file is
                // on S3; other states leave the placeholder in the list.
                if (TransferState.COMPLETED == state) {
                    EventBus.getDefault().post(new Marker());
                    UserImages uploadedImage = new UserImages();
                    uploadedImage.setStatus(1);
                    // The record stores the S3 key, not the local path that the placeholder used.
                    uploadedImage.setImagePath(key);
                    uploadedImage.setUser((User) ParseUser.getCurrentUser());
                    uploadedImage.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                EventBus.getDefault().post(new Position());
                                // Reloading replaces the placeholder with the saved record, which
                                // now matches the status 1 query.
                                ImageFolderFragment.this.loadImages();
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
                // Errors are only logged; the placeholder stays until the list is next reloaded.
                ex.printStackTrace();
            }
        });
    }

    /**
     * Only the owner can delete; for a visitor a tap does nothing.
     */
    @OnClick(R.id.tvAction)
    public void clickAction(View view) {
        if (this.user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
            if (this.selectedImages.size() > 0) {
                (new AlertDialog.Builder(this._mActivity)).setTitle(R.string.confirm).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletion is soft: each selected record is kept and gets status 2, and
                        // then all of them are saved in one batch.
                        ArrayList<UserImages> deletedImages = new ArrayList<>();
                        Iterator<UserImages> iterator = ImageFolderFragment.this.selectedImages.iterator();

                        // Status 2 marks an image as deleted
                        while (iterator.hasNext()) {
                            UserImages image = iterator.next();
                            image.setStatus(2);
                            deletedImages.add(image);
                        }

                        // The list is reloaded only on success; the status 1 query then leaves the
                        // deleted images out.
                        ParseObject.saveAllInBackground(deletedImages, new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    EventBus.getDefault().post(new Position());
                                    ImageFolderFragment.this.loadImages();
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
            } else {
                // Reached when tvAction is tapped while nothing is selected.
                Toast.makeText(this._mActivity, "You must choose image!", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
