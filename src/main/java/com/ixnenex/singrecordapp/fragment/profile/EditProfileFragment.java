/*
 * Lets the signed-in Parse user edit their name and slogan, change their avatar, and open a picker
 * for their profile images. When first shown, it loads the current user into the text fields and
 * fetches that user's status-1 UserImages, newest first, into a horizontal list. Name and slogan
 * edits are saved only after a confirm dialog. A successful save posts a Position event on
 * EventBus and pops the fragment. An avatar change runs camera or gallery, then a square crop,
 * then an S3 upload; when the upload completes, the object key is stored as the avatar and the
 * image is redrawn.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.event.Marker;
import com.ixnenex.singrecordapp.event.Position;
import com.ixnenex.singrecordapp.adapter.EditImageAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.parse.FindCallback;
import com.parse.ParseException;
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
import org.json.JSONObject;

public class EditProfileFragment extends BaseBackFragment {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so camera
     * and gallery results each reach the crop step by their own route.
     */
    private final int requestCodeCamera = 11111;
    private final int requestCodeGallery = 11112;

    /**
     * Holds the avatar options sheet built in showAvatarOptions, so its row listeners can dismiss
     * it before launching camera or gallery.
     */
    private BottomSheetDialog bottomSheetDialog;

    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.etEditName)
    EditText etEditName;
    @BindView(R.id.etEditSlogan)
    EditText etEditSlogan;
    @BindView(R.id.rvImage)
    RecyclerView rvImage;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Backing list shared with imageAdapter, which receives this same list in setupViews, so
     * onLazyInitView refills it in place and then only notifies the adapter.
     */
    private List<UserImages> userImages = new ArrayList<>();
    private EditImageAdapter imageAdapter;

    public static EditProfileFragment newInstance() {
        Bundle args = new Bundle();

        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds views and sets up the list and toolbar before any data arrives. The keyboard listener
     * keeps the layout fitted to the visible window, and the returned view is wrapped for
     * swipe-back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        ButterKnife.bind(this, view);
        setupViews();

        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(getActivity(), new net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardShown) {
                // Any failure here, such as the activity already being gone, is swallowed, so a
                // keyboard change never crashes the screen.
                try {
                    /* Resize the root view to the visible display frame.*/
                    ViewGroup view = (ViewGroup) getActivity().findViewById(android.R.id.content);
                    View firstChild = view.getChildAt(0);
                    Rect r = new Rect();
                    firstChild.getWindowVisibleDisplayFrame(r);
                    // The visible frame shrinks while the keyboard is up, e.g. a 1920 px window
                    // with an 800 px keyboard gives a height of about 1120, which becomes this
                    // fragment's root height.
                    adjustLayoutHeight(r.height());
                } catch (Exception e) {
                }

            }
        });

        return attachToSwipeBack(view);
    }

    /**
     * Sets the fragment root's layout height in pixels and asks for a new layout pass; does
     * nothing once the fragment's view is gone.
     */
    private void adjustLayoutHeight(int height) {
        View viewById = getView();

        if (viewById == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
        layoutParams.height = height;
        viewById.requestLayout();

    }

    /**
     * Runs once, when the fragment is first shown. It caches the current Parse user in user, which
     * the toolbar and Done handlers compare against, so those handlers rely on this having run.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        user = (User) ParseUser.getCurrentUser();
        Glide.with(_mActivity).load(AppUtils.getImageUrl(user.getAvatar())).apply(RequestOptions.circleCropTransform()).into(ivAvatar);

        userImages.clear();
        // Only this user's images with status 1 are fetched, newest first; on a query error the
        // list stays empty and nothing is shown.
        ParseQuery<UserImages> query = ParseQuery.getQuery(UserImages.class);
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.whereEqualTo("status", 1);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<UserImages>() {
            @Override
            public void done(List<UserImages> objects, ParseException e) {
                if (e == null) {
                    userImages.addAll(objects);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });

        // Filling the fields from user makes them equal the saved values, so leaving without
        // typing skips the confirm dialog.
        etEditName.setText(user.getName());
        etEditSlogan.setText(user.getSlogan());
    }

    /**
     * The adapter must exist before the query callback in onLazyInitView calls
     * notifyDataSetChanged.
     */
    private void setupViews(){
        imageAdapter = new EditImageAdapter(_mActivity, userImages);
        rvImage.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvImage.setAdapter(imageAdapter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchanged text pops at once. Any difference asks for confirmation: OK saves
                // before leaving, and Cancel keeps the user on the screen with their edits.
                if (etEditName.getText().toString().equals(user.getName()) &&
                        etEditSlogan.getText().toString().equals(user.getSlogan())) {
                    pop();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.confirm)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The typed values are set on the cached user before saving,
                                    // so Position is posted and the fragment popped only after the
                                    // server accepts both.
                                    user.setName(etEditName.getText().toString());
                                    user.setSlogan(etEditSlogan.getText().toString());
                                    // A failed save is told and undone on the user, so the
                                    // screen stays with the edits and can save them again.
                                    user.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e != null) {
                                                user.revert();
                                                AppUtils.showConnectionLostDialog(_mActivity);
                                                return;
                                            }
                                            EventBus.getDefault().post(new Position());
                                            pop();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alert.create().show();
                }
            }
        });
    }

    /**
     * Same confirm-and-save flow as the toolbar back button, except that it first returns without
     * doing anything when AppUtils.checkNetworkConnection reports true.
     */
    @OnClick(R.id.tvDone)
    public void clickDone(View v) {
        if (AppUtils.checkNetworkConnection(_mActivity))
            return;

        if (etEditName.getText().toString().equals(user.getName()) &&
                etEditSlogan.getText().toString().equals(user.getSlogan())) {
            pop();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.confirm)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            user.setName(etEditName.getText().toString());
                            user.setSlogan(etEditSlogan.getText().toString());
                            user.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e != null) {
                                        user.revert();
                                        AppUtils.showConnectionLostDialog(_mActivity);
                                        return;
                                    }
                                    // Position is posted on EventBus only after a successful save,
                                    // and just before the fragment pops.
                                    EventBus.getDefault().post(new Position());
                                    pop();
                                }
                            });
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alert.create().show();
        }
    }

    @OnClick(R.id.ivAvatar)
    public void clickIvAvatar(View v) {
        showAvatarOptions();
    }

    @OnClick(R.id.btChangeAvatar)
    public void clickChangeAvatar(View v) {
        showAvatarOptions();
    }

    @OnClick(R.id.rlChangeImage)
    public void changeImage(View v) {
        // Opens the image folder screen for the cached user by posting a FragmentEvent; the screen
        // change is left to whatever receives it on EventBus.
        EventBus.getDefault().post(new FragmentEvent(ImageFolderFragment.newInstance(user)));
    }

    /**
     * Logs the change-avatar event to Answers and through AppUtils.trackEvent, then shows a bottom
     * sheet with capture and gallery rows. Each row dismisses the sheet, asks for runtime
     * permissions, and starts its activity for result.
     */
    private void showAvatarOptions() {
        // track event Change Avatar
        Answers.getInstance().logCustom(new CustomEvent("change Avatar").putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId()));

        JSONObject props = new JSONObject();
        // A failure while building the properties is ignored, so the event is still tracked with
        // whatever props already holds.
        try {
            props.put("user_id", ParseUser.getCurrentUser().getObjectId());
        } catch (Exception e) {}
        // track event Change Avatar
        AppUtils.trackEvent("change Avatar", props, _mActivity);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_menu, null);
        TextView tvFunction = (TextView) sheetView.findViewById(R.id.tvFunction);
        tvFunction.setText(R.string.change_avatar);

        LinearLayout llCapture = (LinearLayout) sheetView.findViewById(R.id.llCapture);
        llCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                final Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can handle image capture, tapping this row only closes the sheet.
                if (cameraIntent.resolveActivity(_mActivity.getPackageManager()) != null) {
                    // Camera and storage permissions are both requested. When granted, the capture
                    // intent starts under requestCodeCamera; when denied, a toast is shown.
                    AndPermission.with(_mActivity)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    startActivityForResult(cameraIntent, requestCodeCamera);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    Toast.makeText(_mActivity, _mActivity.getText(R.string.permission_camera_required), Toast.LENGTH_SHORT).show();
                                }
                            })
                            .start();
                }
            }
        });

        LinearLayout llGallery = (LinearLayout) sheetView.findViewById(R.id.llGallery);
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // The gallery path needs only storage permission, and the chooser's result comes
                // back under requestCodeGallery.
                AndPermission.with(_mActivity)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCodeGallery);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Toast.makeText(_mActivity, _mActivity.getText(R.string.permission_camera_required), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .start();
            }
        });

        // A new sheet is built on every call and replaces the field; the row listeners read the
        // field when clicked, so they dismiss the most recently shown sheet.
        bottomSheetDialog = new BottomSheetDialog(_mActivity);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Chains the avatar steps. A camera thumbnail is saved to a file with AppUtils.saveBitmap and
     * then cropped, while a gallery Uri is cropped directly. Both crops use a 1:1 ratio and return
     * here under the crop request code, and the cropped file's path is then uploaded. Results
     * other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeCamera) {
                // The capture intent sets no output Uri, so the photo comes back only as the small
                // Bitmap in the "data" extra.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                CropImage.activity(AppUtils.saveBitmap(_mActivity, bitmap)).setAspectRatio(1,1).start(_mActivity, this);
            } else if (requestCode == requestCodeGallery) {
                CropImage.activity(data.getData()).setAspectRatio(1,1).start(_mActivity, this);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    uploadAvatar(result.getUri().getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Toast.makeText(_mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uploads the cropped file to S3. Once the transfer completes, it saves the key as the user's
     * avatar and reloads the image from AppUtils.getImageUrl(key). It returns early when
     * AppUtils.checkNetworkConnection reports true.
     */
    private void uploadAvatar(String path) {
        if (AppUtils.checkNetworkConnection(_mActivity)) return;
        File file = new File(path);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy_HHmmss");
        // The key is public/, then the user's object id, then avatar_, a
        // month-day-year_hour-minute-second stamp and the file name, e.g. user abc and file
        // crop.jpg give public/abc/avatar_<stamp>_crop.jpg. Uploads made in different seconds
        // therefore get different keys.
        final String key = "public/"+ ParseUser.getCurrentUser().getObjectId() + "/avatar_" + dateFormat.format(new Date()) + "_" + file.getName();
        TransferUtility transferUtility = TransferUtility.builder()
                .context(_mActivity)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(AppUtils.s3Client())
                .build();
        // The upload starts here; the listener attached next receives its state changes.
        TransferObserver uploadObserver = transferUtility.upload(key, file);

        // Attach a listener to the observer to get state update and progress notifications
        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED is acted on. A Marker event is posted, then the key is saved as
                // the current user's avatar, and the image is reloaded only if that save succeeds.
                // A failed save leaves the old avatar on screen with no message.
                if (TransferState.COMPLETED == state) {
                    EventBus.getDefault().post(new Marker());
                    User user = (User) ParseUser.getCurrentUser();
                    user.setAvatar(key);
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Glide.with(_mActivity).load(AppUtils.getImageUrl(key)).apply(RequestOptions.circleCropTransform()).into(ivAvatar);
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
                // Upload errors are only printed, and the avatar stays unchanged.
                ex.printStackTrace();
            }

        });
    }

}
