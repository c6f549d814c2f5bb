/*
 * Collects the caption, privacy switch and thumbnail for a recorded song and starts publishing it.
 * For a new recording, clickPost packs a PostTaskParameter with the S3 key from buildUploadPath
 * and hands it to UploadPostService, then finishes at once. For a draft, it uploads the local mix
 * file to the draft's stored key, uploads a cropped thumbnail if there is one, and then calls the
 * "post-create" cloud function, which removes the draft on success. Thumbnail choice lives in two
 * fields: localThumbnailPath for a cropped image that still needs uploading, and thumbnailKey for
 * an image already stored remotely; picking one clears the other.
 */
package com.ixnenex.singrecordapp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.hendraanggrian.widget.SocialEditText;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.service.PostTaskParameter;
import com.ixnenex.singrecordapp.service.UploadPostService;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.DialogUtil;
import com.ixnenex.singrecordapp.util.PostHelper;
import com.ixnenex.singrecordapp.util.StatusBarUtil;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.theartofdev.edmodo.cropper.CropImage;
import com.zalledor.karaokesound.StoragePaths;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PostActivity extends AppCompatActivity {

  /**
   * Result sent back when a draft's local mix file is missing, so the caller can tell that case
   * apart from a plain cancel.
   */
  public static int errorResultCode = 101;
  @BindView(R.id.socialEditText)
  SocialEditText socialEditText;
  @BindView(R.id.switchPrivate)
  Switch switchPrivate;
  @BindView(R.id.postBtn)
  View postView;
  @BindView(R.id.charactor_counter_tv)
  TextView counterTextView;
  @BindView(R.id.post_thumnail)
  ImageView postTHumbnailImageView;
  @BindView(R.id.post_pickthumbnail)
  ImageView postPickThumbnailImv;
  /**
   * Task id for a new post, read from the intent; the service gets it as the parameter's taskId.
   */
  public String uuid;
  public boolean isVideo = false;
  private Beat beat;
  private Post duetPost;
  /**
   * S3 object key for the new recording, built once in onCreate, so its timestamp is the time the
   * screen opened.
   */
  private String uploadPath;
  // Pick image request codes
  private final int cameraRequestCode = 11111;
  private final int galleryRequestCode = 11112;
  private final int thumbnailRequestCode = 11113;
  /**
   * A non-null draft puts the screen in draft mode: posting uploads and publishes here instead of
   * through the service.
   */
  private PostTaskParameter draftParameter;
  /**
   * Remote key of the chosen thumbnail. Empty or null means none is sent.
   */
  private String thumbnailKey = "";
  /**
   * Local file of a cropped thumbnail that must be uploaded before a draft is published.
   */
  private String localThumbnailPath = "";
  private ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setAlphaView(this, 1, true);
    setContentView(R.layout.activity_post);
    ButterKnife.bind(this);

    draftParameter = (PostTaskParameter) getIntent().getSerializableExtra("INTENT_POST_DRAFT_KEY");

    // A direct beat wins; otherwise a duet post supplies its own beat, so duet posts still carry
    // beat data.
    this.beat = (Beat) getIntent().getSerializableExtra("BUNDLE_BEAT_KEY");
    if (this.beat == null) {
      this.duetPost = (Post) getIntent().getSerializableExtra("BUNDLE_POST_DUET_KEY");
      if (this.duetPost != null) {
        this.beat = duetPost.getBeat();
      }
    }
    this.isVideo = getIntent().getBooleanExtra("INTENT_DATA_KEY_IS_VIDEO_POST", false);
    this.uuid = getIntent().getStringExtra("INTENT_DATA_KEY_UUID");

    // The screen closes only when there is also no draft; a draft alone is enough to continue
    // without a beat or uuid.
    if ((this.beat == null && this.duetPost == null) || this.uuid.isEmpty()) {

      if (draftParameter == null) {
        setResult(RESULT_CANCELED);
        PostActivity.this.finish();
        return;
      }
    }

    // Built before any input, so the key is fixed even if posting happens much later.
    buildUploadPath();

    socialEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the length against 150; for example 151 characters reads "151/150" and turns red.
        counterTextView.setText(socialEditText.getText().toString().length() + "/" + 150);
        if (socialEditText.getText().toString().length() < 151) {
          counterTextView.setTextColor(Color.parseColor("#7F7F7F"));
        } else {
          counterTextView.setTextColor(Color.parseColor("#E25242"));
        }

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {


      }
    });

    StatusBarUtil.setColor(this, Color.BLUE);
    StatusBarUtil.setAlphaView(this, 0, false);
    // Mentions are turned off while typing, but hashtags are still picked out when posting.
    socialEditText.setMentionEnabled(false);

    // Not cancelable, so the user cannot dismiss it while a draft upload is running.
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(false);
    progressDialog.setMessage("Uploading....");
  }

  public void showProgress() {
    try {
      progressDialog.show();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void hideProgress() {
    try {
      progressDialog.dismiss();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @OnClick(R.id.ivBack)
  public void backClicked(View view) {
    setResult(RESULT_CANCELED);
    PostActivity.this.finish();
  }

  @OnClick(R.id.postBtn)
  public void clickPost(View view) {
    // Text over 150 characters blocks posting entirely; nothing is uploaded.
    if (socialEditText.getText().toString().length() > 150) {
      Toast.makeText(this, "Your text is too long! Maximum 100 charactors", Toast.LENGTH_SHORT).show();
    } else {
      // Drafts are uploaded and published inside this activity; new recordings go to the
      // background service.
      if (draftParameter != null) {
        uploadDraftVideo();
      } else {
        // Beat id and name use the same precedence as buildUploadPath: the direct beat first, then
        // the duet post's beat.
        String beatId = "";
        if (this.beat != null) {
          beatId = this.beat.getObjectId();
        } else if (this.duetPost != null) {
          beatId = this.duetPost.getBeat().getObjectId();
        }

        String beatName = "";
        if (this.beat != null) {
          beatName = this.beat.getName();
        } else if (this.duetPost != null) {
          beatName = this.duetPost.getBeat().getName();
        }

        Intent intent = new Intent(this, UploadPostService.class);
        PostTaskParameter parameter = new PostTaskParameter();
        parameter.taskId = uuid;
        parameter.setBeatId(beatId);
        parameter.setVideo(this.isVideo);

        parameter.setDataPath(uploadPath);
        parameter.setBeatName(beatName);
        parameter.setUserId(ParseUser.getCurrentUser().getObjectId());
        // The switch maps to the status string "private" or "public".
        parameter.setStatus((switchPrivate.isChecked() == true) ? "private" : "public");
        parameter.setTags(socialEditText.getHashtags());
        parameter.setMentions(socialEditText.getMentions());
        parameter.setText(socialEditText.getText().toString());
        // singType 0 is a solo beat, 1 starts a duet on a duet beat, and 2 joins an existing duet
        // post; only type 2 carries the duet post and first user ids.
        if (this.duetPost == null) {
          if (this.beat.isSolo()) {
            parameter.setSingType(0);
          } else if (this.beat.isDuet()) {
            parameter.setSingType(1);
          }
        } else {
          parameter.setSingType(2);
          parameter.setDuetPostId(duetPost.getObjectId());
          parameter.setDuetFirstUserId(duetPost.getUser().getObjectId());
        }

        // Only non-empty values are set, so whichever of the remote key or the local crop was
        // picked last reaches the service.
        if (!TextUtils.isEmpty(thumbnailKey)) {
          parameter.setThumbnail(thumbnailKey);
        }

        if (!TextUtils.isEmpty(localThumbnailPath)) {
          parameter.setLocalThumbnailPath(localThumbnailPath);
        }

        // The cast selects the Parcelable overload of putExtra for the parameter.
        intent.putExtra("taskParameters", (Parcelable) parameter);
        startService(intent);
        Answers.getInstance().logCustom(new CustomEvent("upload post").putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId()).putCustomAttribute("beat id", this.beat.getObjectId()));

        JSONObject props = new JSONObject();
        try {
          props.put("user_id", ParseUser.getCurrentUser().getObjectId());
          props.put("beat_id", this.beat.getObjectId());
        } catch (Exception ex) {

        }

        AppUtils.trackEvent("upload post", props, this);
        // The result is OK as soon as the service has started; the upload is not waited for here.
        setResult(RESULT_OK);
        PostActivity.this.finish();
      }
    }
  }

  private void publishDraft() {
    // Without a draft there is nothing to publish, so the screen closes as cancelled.
    if (this.draftParameter == null) {
      setResult(RESULT_CANCELED);
      PostActivity.this.finish();
      return;
    }

    Answers.getInstance().logCustom(new CustomEvent("upload draft post").putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId()).putCustomAttribute("beat id", draftParameter.getBeatId()));
    JSONObject props = new JSONObject();
    try {
      props.put("user_id", ParseUser.getCurrentUser().getObjectId());
      props.put("beat_id", draftParameter.getBeatId());
    } catch (Exception ex) {

    }

    AppUtils.trackEvent("upload draft post", props, this);

    // Edits made on this screen overwrite the draft's stored caption, tags, privacy and thumbnail
    // before the cloud parameters are built from it.
    draftParameter.setStatus((switchPrivate.isChecked()) ? "private" : "public");
    draftParameter.setTags(socialEditText.getHashtags());
    draftParameter.setMentions(socialEditText.getMentions());
    draftParameter.setText(socialEditText.getText().toString());
    draftParameter.setThumbnail(thumbnailKey);

    User user = (User) ParseUser.getCurrentUser();
    // Arguments for the "post-create" cloud function. dataPath points at the object
    // uploadDraftVideo just uploaded.
    Map params = new HashMap();
    params.put("dataPath", draftParameter.getDataPath());
    params.put("name", draftParameter.getBeatName());
    params.put("user", draftParameter.getUserId());
    if (draftParameter.isVideo() == true) {
      params.put("type", "video");
    } else {
      params.put("type", "audio");
    }

    params.put("beat", draftParameter.getBeatId());
    params.put("text", draftParameter.getText());
    params.put("singType", draftParameter.getSingType());

    // Duet ids are sent only when the draft joins an existing duet post.
    if (draftParameter.getSingType() == 2) {
      params.put("duetPostId", draftParameter.getDuetPostId());
      params.put("duetFirstUserId", draftParameter.getDuetFirstUserId());
    }

    params.put("status", draftParameter.getGenre());
    params.put("tags", draftParameter.getTags());
    // A thumbnail is sent only when thumbnailKey held a value at 413, meaning a slide image was
    // picked or uploadThumbnail finished.
    if (!TextUtils.isEmpty(draftParameter.getThumbnail())) {
      params.put("thumbnail", draftParameter.getThumbnail());
    }

    // The user's country code is added only when it is non-empty.
    String countryCode = user.getString("countryCode");
    if (!TextUtils.isEmpty(countryCode)) {
      params.put("country", countryCode);
    }

    // Both outcomes hide the progress dialog. On success the draft is removed, and after the alert
    // is confirmed the local mix file is deleted and the screen returns OK; on failure the draft
    // stays and the screen returns cancelled.
    ParseCloud.callFunctionInBackground("post-create", params, new FunctionCallback<Post>() {
      @Override
      public void done(Post object, ParseException e) {
        PostActivity.this.hideProgress();
        if (e == null) {
          // The draft has been published, remove it
          PostHelper.removeDraft(PostActivity.this, draftParameter);

          DialogUtil.showAlertDialog(PostActivity.this, "Post",
              "Your song has been posted! ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              PostActivity.this.setResult(RESULT_OK);
              // Same file name rule as uploadDraftVideo: taskId followed by the mp4 or mp3 mix
              // name.
              String filePath = StoragePaths.getFilePath(draftParameter.taskId +
                  ((draftParameter.isVideo() == true) ? StoragePaths.mixMp4Name : StoragePaths.mixMp3Name));
              File localFile = new File(filePath);

              localFile.delete();

              PostActivity.this.finish();
            }
          });
        } else {
          DialogUtil.showAlertDialog(PostActivity.this, "Post",
              "Sorry, somethings 's wrong ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              PostActivity.this.setResult(RESULT_CANCELED);
              PostActivity.this.finish();
            }
          });
        }
      }
    });
  }

  private void uploadDraftVideo() {
    // The dialog stays up through both uploads and is hidden in publishDraft's cloud callback.
    showProgress();
    TransferUtility transferUtility = TransferUtility.builder()
        .context(getApplicationContext())
        .awsConfiguration(
            AWSMobileClient.getInstance().getConfiguration())
        .s3Client(AppUtils.s3Client())
        .build();

    // The local mix file is named taskId plus the mp4 mix name for video or the mp3 mix name for
    // audio.
    String filePath = StoragePaths.getFilePath(draftParameter.taskId +
        ((draftParameter.isVideo() == true) ? StoragePaths.mixMp4Name : StoragePaths.mixMp3Name));
    File localFile = new File(filePath);

    // Without its local file a draft can never be published, so the draft is removed and the
    // caller receives errorResultCode.
    if (!localFile.exists()) {
      PostHelper.removeDraft(this, draftParameter);
      DialogUtil.showAlertDialog(PostActivity.this, "Post",
          "Sorry, somethings 's wrong ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              PostActivity.this.setResult(PostActivity.errorResultCode);
              PostActivity.this.finish();
            }
          });
      return;
    }
    // Uploads to the draft's own data path, the same key later sent as dataPath to the cloud
    // function.
    TransferObserver observer = transferUtility.upload(draftParameter.getDataPath(), localFile);
    observer.setTransferListener(new TransferListener() {

      @Override
      public void onStateChanged(int id, TransferState state) {

        // Only the COMPLETED state moves the flow forward; every other state change is ignored.
        if (TransferState.COMPLETED == state) {

          // A locally cropped thumbnail has to be uploaded first
          if (!TextUtils.isEmpty(localThumbnailPath)) {
            uploadThumbnail();
          } else {
            publishDraft();
          }
        }

      }

      @Override
      public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
      }

      @Override
      public void onError(int id, Exception ex) {
        ex.printStackTrace();
        DialogUtil.showAlertDialog(PostActivity.this, "Post",
            "Sorry, somethings 's wrong ", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            PostActivity.this.setResult(RESULT_CANCELED);
            PostActivity.this.finish();
          }
        });
      }

    });
  }

  public void uploadThumbnail() {
    try {
      File file = new File(localThumbnailPath);
      // The key is public/<userId>/postthumb_ plus a timestamp in MMddyyyy_HHmmss form, an
      // underscore and the local file name.
      DateFormat dt = new SimpleDateFormat("MMddyyyy_HHmmss");
      final String key;

      String filename = "postthumb_" + dt.format(new Date()) + "_" + file.getName();
      key = "public/" + ParseUser.getCurrentUser().getObjectId() + "/" + filename;

      TransferUtility transferUtility = TransferUtility.builder()
          .context(this)
          .awsConfiguration(
              AWSMobileClient.getInstance().getConfiguration())
          .s3Client(AppUtils.s3Client())
          .build();
      TransferObserver observer = transferUtility.upload(key, file);
      observer.setTransferListener(new TransferListener() {

        @Override
        public void onStateChanged(int id, TransferState state) {

          if (TransferState.COMPLETED == state) {
            // The key is stored only after the upload completes, so publishDraft never refers to
            // an object that is not there yet.
            thumbnailKey = key;
            publishDraft();
          }

        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        }

        @Override
        public void onError(int id, Exception ex) {
          // A failed thumbnail upload still publishes the post. After a crop thumbnailKey is null,
          // so publishDraft sends no thumbnail.
          ex.printStackTrace();
          publishDraft();
        }

      });

    } catch (Exception ex) {
      // Any setup failure, such as a missing current user, also falls back to publishing without
      // the thumbnail.
      publishDraft();
    }
  }

  private void buildUploadPath() {
    // The key has the form public/<userId>/<beatId>_<MMddyyyy_HHmmss>_<mix name>, using the mp4
    // mix name for video and the mp3 mix name otherwise; with no beat or duet post the beat part
    // is empty.
    DateFormat dt = new SimpleDateFormat("MMddyyyy_HHmmss");
    String beatId = "";
    if (this.beat != null) {
      beatId = this.beat.getObjectId();
    } else if (this.duetPost != null) {
      beatId = this.duetPost.getBeat().getObjectId();
    }

    if (this.isVideo) {
      uploadPath = "public/" + ParseUser.getCurrentUser().getObjectId() +
          "/" + beatId + "_" + dt.format(new Date()) + "_" + StoragePaths.mixMp4Name;
    } else
      uploadPath = "public/" + ParseUser.getCurrentUser().getObjectId() +
          "/" + beatId + "_" + dt.format(new Date()) + "_" + StoragePaths.mixMp3Name;
  }

  @OnClick(R.id.post_pickthumbnail)
  public void showDialogChooseActionThumnail(View view) {
    MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
      @Override
      public void onMaterialListItemSelected(final MaterialDialog dialog, int index, MaterialSimpleListItem item) {
        // Indexes follow the order the items are added below: 0 camera, 1 gallery, 2 slide images.
        if (index == 0) {
          //Pick from camera
          final Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          // If no app can take pictures, choosing the camera does nothing.
          if (intentCapture.resolveActivity(getPackageManager()) != null) {
            // Camera permission is requested at runtime; the capture starts only once it is
            // granted.
            AndPermission.with(PostActivity.this)
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action() {
                  @Override
                  public void onAction(List<String> permissions) {
                    startActivityForResult(intentCapture, cameraRequestCode);
                  }
                })
                .onDenied(new Action() {
                  @Override
                  public void onAction(List<String> permissions) {
                    Toast.makeText(PostActivity.this, "You need grant permissions camera!", Toast.LENGTH_SHORT).show();
                  }
                }).start();
          }
        } else if (index == 1) {
          //Pick from gallery
          Intent intent = new Intent();
          intent.setType("image/*");
          intent.setAction(Intent.ACTION_GET_CONTENT);
          startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
        } else if (index == 2) {
          Intent picThumbIntent = new Intent(PostActivity.this, ChoosePostThumbActivity.class);
          startActivityForResult(picThumbIntent, thumbnailRequestCode);
        }

        // The list dialog closes whatever item was chosen.
        dialog.dismiss();
      }
    });

    MaterialSimpleListItem item = new MaterialSimpleListItem.Builder(PostActivity.this)
        .content("Pick from camera")
        .backgroundColor(Color.WHITE)
        .build();
    adapter.add(item);

    item = new MaterialSimpleListItem.Builder(PostActivity.this)
        .content("Pick from gallery")
        .backgroundColor(Color.WHITE)
        .build();
    adapter.add(item);

    item = new MaterialSimpleListItem.Builder(PostActivity.this)
        .content("Pick from your slide images")
        .backgroundColor(Color.WHITE)
        .build();
    adapter.add(item);

    new MaterialDialog.Builder(this)
        .theme(null)
        .title(null)
        .adapter(adapter, null)
        .build()
        .show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results other than RESULT_OK are ignored for every request code.
    if (resultCode == RESULT_OK) {
      Bitmap bitmap = null;
      Uri uri = null;
      if (requestCode == cameraRequestCode) {
        // Without an output file, the camera returns a small bitmap in the "data" extra; it is
        // saved to a Uri so it can be cropped.
        Bundle extras = data.getExtras();
        bitmap = (Bitmap) extras.get("data");
        final Uri resultUri = AppUtils.saveBitmap(this, bitmap);

        CropImage.activity(resultUri)
            .setAspectRatio(16, 9).start(this);
      } else if (requestCode == galleryRequestCode) {
        // Camera and gallery images both go through a 16:9 crop, and the crop result arrives back
        // here.
        uri = data.getData();
        CropImage.activity(uri).setAspectRatio(16, 9).start(this);
      } else if (requestCode == thumbnailRequestCode) {
        // A slide image already has a remote path, so it becomes thumbnailKey directly. Clearing
        // localThumbnailPath makes the draft flow skip uploadThumbnail.
        String thumbpath = data.getStringExtra("thumbpath");
        String resultUrl = AppUtils.getImageUrl(thumbpath);
        uri = Uri.parse(resultUrl);
        Glide.with(this).load(uri).into(postTHumbnailImageView);
        localThumbnailPath = null;
        thumbnailKey = thumbpath;
      } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
        // A cropped image is only local, so its path is kept and thumbnailKey is cleared until
        // uploadThumbnail supplies one.
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
          uri = result.getUri();
          localThumbnailPath = uri.getPath();
          thumbnailKey = null;
          Glide.with(this).load(uri).into(postTHumbnailImageView);
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
          Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

}
