/*
 * Shows the chosen beat's thumbnail, title and singer, lets the user switch between audio and
 * video singing, and then opens the audio or video singing screen. The beat comes either straight
 * from the intent or from a duet post's beat. If neither gives a beat, the screen finishes before
 * any layout is set. While the screen is open, a background backend request fetches the beat's
 * media streams. Its result comes back as an EventBus Group event, which onReceiveYoutubeProfile
 * stores so it can be passed on. The front camera preview runs only while video mode is selected
 * and the screen is resumed.
 */
package com.ixnenex.singrecordapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.MediaStream;
import com.ixnenex.singrecordapp.entity.Post;
import com.ixnenex.singrecordapp.event.Group;
import com.ixnenex.singrecordapp.service.BackendClient;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChosenTypeKaraokeActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.beat_thumb_imv)
    ImageView beatThumbImageView;
    @BindView(R.id.beat_title_tv)
    TextView beatTitleTextView;
    @BindView(R.id.beat_singer_tv)
    TextView beatSingerTextView;
    @BindView(R.id.sing_type_imv)
    ImageView chosenSingTypeImageView;
    @BindView(R.id.close_img_btn)
    View closeButton;
    @BindView(R.id.cameraView)
    CameraView cameraView;
    @BindView(R.id.start_sing_btn)
    Button singBtn;

    /**
     * The beat to be sung. For a duet join it is taken from post.getBeat(), so it is never null
     * once onCreate passes the early finish.
     */
    private Beat beat;
    /**
     * Mirrors the selected state of chosenSingTypeImageView, where false means audio mode.
     * updateCameraState reads it to start or stop the preview.
     */
    private boolean videoSelected = false;
    /**
     * Non-null only when the screen was opened to join an existing duet post. It decides which
     * extra is forwarded and which label the sing button gets.
     */
    private Post post;
    /**
     * Stays null until the profile event arrives, so tapping the sing button before the response
     * forwards null. After a failed or unsuccessful call it becomes an empty list.
     */
    private ArrayList<MediaStream> youtubeProfiles = null;
    private Call<ArrayList<MediaStream>> profileCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The direct beat extra takes priority; the duet post key is read only when no beat was
        // given.
        beat = (Beat) getIntent().getExtras().getSerializable("BUNDLE_BEAT_KEY");

        if (beat == null) {
            post = (Post) getIntent().getExtras().getSerializable("BUNDLE_POST_DUET_KEY");
            if (post == null) {
                finish();
                return;
            } else {
                beat = post.getBeat();
                if (beat == null) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_chosen_type_karaoke);
        ButterKnife.bind(this);
        setupViews();
        setupCamera();
        // Registered before loadYoutubeProfiles so the Group event posted from its callback finds
        // this subscriber.
        EventBus.getDefault().register(this);

        loadYoutubeProfiles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After an early finish in onCreate the views were never bound, so cameraView is still
        // null here.
        if (cameraView != null) {
            cameraView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the current mode, so coming back in video mode restarts the preview that
        // onPause stopped.
        updateCameraState();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (cameraView != null) {
            cameraView.setVisibility(View.INVISIBLE);
            cameraView.stop();
        }
    }

    private void setupViews() {
        Glide.with(this).load(beat.getThumbUrl()).into(beatThumbImageView);
        beatSingerTextView.setText(beat.getSinger());
        beatTitleTextView.setText(beat.getTitle());
        chosenSingTypeImageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        singBtn.setOnClickListener(this);

        // Joining a post always shows the join label. Otherwise the beat's duet flag picks between
        // the duet and solo labels.
        if (post == null) {
            if (beat.isDuet()) {
                singBtn.setText(R.string.start_duet);
            } else {
                singBtn.setText(R.string.start_solo);
            }
        } else {
            singBtn.setText(R.string.join);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == chosenSingTypeImageView) {
            // A beat without video support can't enter video mode, so videoSelected stays false
            // and the preview stays off.
            if (!beat.supportsVideo()) {
                Toast.makeText(this, R.string.not_support_video_duet, Toast.LENGTH_SHORT).show();
                return;
            }

            // The image view's selected state is the toggle itself, and videoSelected is read back
            // from it so the two can't disagree.
            chosenSingTypeImageView.setSelected(!chosenSingTypeImageView.isSelected());
            videoSelected = chosenSingTypeImageView.isSelected();
            updateCameraState();

        } else if (v == singBtn) {
            // Both branches forward the same pair of extras: the beat for a new recording or the
            // post for a duet join, plus whatever profile list has arrived so far. This screen
            // then finishes, so going back skips it.
            if (!videoSelected) {
                Intent intent = new Intent(this, SingAudioActivity.class);
                if (post == null) {
                    intent.putExtra("BUNDLE_BEAT_KEY", (Serializable) beat);
                    intent.putExtra("BUNDLE_PROFILE_YOUTUBE_ARRAYLIST_KEY", youtubeProfiles);
                } else {
                    intent.putExtra("BUNDLE_POST_DUET_KEY", (Serializable) post);
                    intent.putExtra("BUNDLE_PROFILE_YOUTUBE_ARRAYLIST_KEY", youtubeProfiles);
                }
                startActivity(intent);
                finish();
            } else {
                if (!beat.supportsVideo()) {
                    Toast.makeText(this, R.string.not_support_video_duet, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, SingVideoActivity.class);
                if (post == null) {
                    intent.putExtra("BUNDLE_BEAT_KEY", (Serializable) beat);
                    intent.putExtra("BUNDLE_PROFILE_YOUTUBE_ARRAYLIST_KEY", youtubeProfiles);
                } else {
                    intent.putExtra("BUNDLE_POST_DUET_KEY", (Serializable) post);
                    intent.putExtra("BUNDLE_PROFILE_YOUTUBE_ARRAYLIST_KEY", youtubeProfiles);
                }
                startActivity(intent);
                finish();
            }
        } else if (v == closeButton) {
            finish();
        }
    }

    private void updateCameraState() {
        if (!videoSelected) {
            cameraView.setVisibility(View.INVISIBLE);
            cameraView.stop();
        } else {
            cameraView.setVisibility(View.VISIBLE);
            cameraView.start();
        }
    }

    private void setupCamera() {
        // The front camera is chosen so the singer sees themselves. The listener methods do
        // nothing, so this screen records no video.
        cameraView.setFacing(Facing.FRONT);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
            }
            @Override
            public void onVideoTaken(final File video) {

            }
        });
    }

    private void loadYoutubeProfiles() {
        // For a duet post, beat was already set to post.getBeat() in onCreate, so both choices
        // name the same beat.
        final Beat beatCopy = (post == null ? beat : post.getBeat());
        // Asks the backend for the list of media streams under the beat's profile key. enqueue
        // runs the call asynchronously.
        this.profileCall = BackendClient.getVideoApi().getVideoById(beatCopy.getProfileKey());

        this.profileCall.enqueue(new Callback<ArrayList<MediaStream>>() {
            @Override
            public void onResponse(Call<ArrayList<MediaStream>> call, Response<ArrayList<MediaStream>> response) {
                if (response.isSuccessful()) {
                    // The event is tagged with the beat's object id so the subscriber can ignore
                    // events for other beats. Unsuccessful responses and failures post an empty
                    // list, so exactly one event always follows the request.
                    EventBus.getDefault().post(new Group(beatCopy.getObjectId(), response.body()));
                } else {
                    EventBus.getDefault().post(new Group(beatCopy.getObjectId(), new ArrayList<MediaStream>()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MediaStream>> call, Throwable t) {
                EventBus.getDefault().post(new Group(beatCopy.getObjectId(), new ArrayList<MediaStream>()));
            }
        });
    }

    /**
     * Keeps the items only when the event's name equals this beat's object id. For example, a
     * Group named for another beat leaves youtubeProfiles as it was.
     */
    @Subscribe
    public void onReceiveYoutubeProfile(Group group) {

        final Beat beatCopy = (post == null ? beat : post.getBeat());

        if (group.getName().equals(beatCopy.getObjectId())) {
            youtubeProfiles = group.getItems();
        }
    }
}
