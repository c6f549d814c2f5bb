/*
 * Records a sing-along take over one beat, with audio only or with front-camera video as well. The
 * beat arrives as a Parcelable argument, and onCreateView binds the views before it sets up the
 * camera, the audio/video mode switch and a toolbar titled with the beat's name. A tap on the
 * record button asks for the microphone permission through AndPermission and then alternates
 * between starting and stopping a take. Starting plays the beat in the VideoView, starts the audio
 * recorder (and, in video mode, camera capture) and schedules a 100 ms progress loop; stopping
 * reverses these steps and asks the recorder to convert to WAV. When conversion ends, onConvertEnd
 * closes this screen and posts an event that carries a PreviewFragment for the same beat and mode.
 * The click handler, the progress runnable and the lifecycle callbacks share the video, recording,
 * duration, handler and recorder fields.
 */
package com.ixnenex.singrecordapp.fragment.sing;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.event.FragmentEvent;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.entity.Beat;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.Facing;
import com.zalledor.karaokesound.StoragePaths;
import com.zalledor.karaokesound.recorder.audio.AudioRecorder;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class SingFragment extends BaseBackFragment implements ActivityCompat.OnRequestPermissionsResultCallback,
        AudioRecorder.ConvertCallback {
    private final String tag = SingFragment.class.getSimpleName();
    @BindView(R.id.cameraView)
    CameraView cameraView;
    @BindView(R.id.ivRecord)
    FloatingActionButton ivRecord;
    @BindView(R.id.sgGroup)
    SegmentedGroup sgGroup;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vvPlayer)
    VideoView vvPlayer;
    @BindView(R.id.pbDown)
    CircularProgressBar pbDown;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvPercent)
    TextView tvPercent;
    /**
     * True while the video segment is checked. clickRecord uses it to decide whether camera
     * capture runs, and onConvertEnd uses it to pick the preview type.
     */
    private boolean video = false;
    private boolean initialized = false;
    /**
     * clickRecord starts or stops a take only while this is true; otherwise each tap just shows a
     * toast.
     */
    private boolean dataReady = false;
    private Beat beat;
    /**
     * Whether a take is in progress. clickRecord flips it on every granted tap, so taps alternate
     * between start and stop.
     */
    private boolean recording;
    private Handler handler;
    /**
     * Length of the beat in milliseconds, read from vvPlayer when a take starts; progressRunnable
     * divides by it to get the percentage.
     */
    private int duration = 0;
    private AudioRecorder recorder;

    /**
     * The key "BUNDLE_BEAT_KEY" must match the one onCreateView reads, or beat comes back null and
     * setupToolbar fails on getName().
     */
    public static SingFragment newInstance(Beat beat) {
        Bundle args = new Bundle();
        args.putParcelable("BUNDLE_BEAT_KEY", beat);
        SingFragment fragment = new SingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sing, container, false);
        // Binding must come first, because every setup call below dereferences the bound views.
        ButterKnife.bind(this, view);
        // Read before setupToolbar, which titles the toolbar with the beat's name.
        beat = getArguments().getParcelable("BUNDLE_BEAT_KEY");
        setupCamera();
        // Also creates the handler, so clickRecord and progressRunnable depend on onCreateView
        // having run.
        setupModeGroup();
        setupToolbar();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Asks for storage write access on first lazy init; a denial pops this fragment straight
        // away, and a grant calls onStorageGranted.
        AndPermission.with(_mActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        onStorageGranted();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        pop();
                    }
                })
                .start();
    }

    private void onStorageGranted() {
    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        toolbar.setTitle(beat.getName());
    }

    private void setupModeGroup() {
        handler = new Handler();
        sgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The audio segment hides the camera preview and the video segment shows it; any
                // other id leaves both the flag and the view unchanged.
                switch (checkedId) {
                    case R.id.rbAudio:
                        video = false;
                        cameraView.setVisibility(View.GONE);
                        break;
                    case R.id.rbVideo:
                        video = true;
                        cameraView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

    }

    /**
     * Disabling the group alone leaves its buttons clickable, so each button is set as well.
     */
    private void setModeEnabled(boolean enabled) {
        sgGroup.setEnabled(enabled);
        for (int i = 0; i < sgGroup.getChildCount(); i++) {
            sgGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    @OnClick(R.id.ivRecord)
    public void clickRecord() {

        // The microphone permission is checked on every tap, and the take logic runs only inside
        // the granted callback, so a denial leaves the state unchanged.
        AndPermission.with(_mActivity)
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (dataReady) {
                            if (video) {
                                // Stopping a video take: re-enable the mode switch, end camera
                                // capture, stop the recorder and start the WAV conversion, which
                                // later calls onConvertEnd.
                                if (recording) {
                                    setModeEnabled(true);
                                    cameraView.stopCapturingVideo();
                                    recording = false;

                                    if (recorder != null) {
                                        recorder.stop();
                                        recorder.convertToWav();
                                    }

                                    vvPlayer.pause();
                                    tvPercent.setText("Bắt đầu");
                                    // Removing the pending progress post stops the self-reposting
                                    // loop; without it the countdown would keep updating after the
                                    // take ends.
                                    handler.removeCallbacks(progressRunnable);
                                } else {
                                    // The mode switch is locked during a take so that video cannot
                                    // change between start and stop.
                                    setModeEnabled(false);
                                    vvPlayer.start();
                                    recorder.start();
                                    tvPercent.setText("Dừng");
                                    recording = true;
                                    // The file name is the beat's objectId plus
                                    // StoragePaths.recordMp4Name, so every video take of one beat
                                    // targets the same path.
                                    String record = StoragePaths.getFilePath(beat.getObjectId() + StoragePaths.recordMp4Name);
                                    cameraView.startCapturingVideo(new File(record));
                                    // Read after vvPlayer.start(), and before the first tick,
                                    // which divides by this value.
                                    duration = vvPlayer.getDuration();
                                    handler.postDelayed(progressRunnable, 100);
                                }
                            } else {
                                // The audio-only branch has the same start and stop steps, but
                                // without camera capture.
                                if (recording) {
                                    recording = false;

                                    if (recorder != null) {
                                        recorder.stop();
                                        recorder.convertToWav();
                                    }
                                    setModeEnabled(true);
                                    vvPlayer.pause();
                                    tvPercent.setText("Bắt đầu");
                                    handler.removeCallbacks(progressRunnable);

                                } else {
                                    setModeEnabled(false);
                                    tvPercent.setText("Dừng");
                                    recording = true;
                                    recorder.start();
                                    vvPlayer.start();
                                    duration = vvPlayer.getDuration();
                                    handler.postDelayed(progressRunnable, 100);
                                }
                            }
                        } else {
                            Toast.makeText(_mActivity, "Đang lấy dữ liệu bài hát!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).start();
    }

    /**
     * Shows remaining time and percent done, then reposts itself every 100 ms until
     * removeCallbacks. Example: duration 200000 and position 50000 give a remaining 150000 passed
     * to formatDuration, and a progress of 50000*100/200000 = 25 in integer math.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            tvTime.setText(AppUtils.formatDuration(duration - vvPlayer.getCurrentPosition()));
            pbDown.setProgress((vvPlayer.getCurrentPosition() * 100 / duration));
            handler.postDelayed(progressRunnable, 100);
        }
    };

    @Override
    public void onConvertEnd() {
        pop();
        if (video) {
            EventBus.getDefault().post(new FragmentEvent(PreviewFragment.newInstance(beat, true)));
        } else {
            EventBus.getDefault().post(new FragmentEvent(PreviewFragment.newInstance(beat, false)));
        }
    }

    @Override
    public void onConvertStart() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }

            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(_mActivity, R.string.camera_permission_not_granted,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setupCamera() {
        // When the camera permission is missing, the user is either shown the rationale dialog
        // (which requests on OK) or asked directly with code 1; in both cases the camera is still
        // set up below.
        if (ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(_mActivity, Manifest.permission.CAMERA)) {
                ConfirmationDialogFragment.newInstance(R.string.camera_permission_confirmation,
                        new String[]{Manifest.permission.CAMERA},
                        1, R.string.camera_permission_not_granted)
                        .show(getFragmentManager(), "dialog");
            } else {
                ActivityCompat.requestPermissions(_mActivity, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }

        // Uses the front camera so the singer sees themself; the listener overrides only pass to
        // the base behaviour or do nothing.
        cameraView.setFacing(Facing.FRONT);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);

            }

            @Override
            public void onVideoTaken(File video) {

            }
        });

    }

    /**
     * Asks the user to confirm before a permission request. The message, permissions, request code
     * and not-granted message are kept in the arguments, so a recreated dialog still has them.
     */
    public static class ConfirmationDialogFragment extends DialogFragment {

        public static ConfirmationDialogFragment newInstance(@StringRes int message,
                                                             String[] permissions, int requestCode, @StringRes int notGrantedMessage) {
            ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
            Bundle args = new Bundle();
            args.putInt("message", message);
            args.putStringArray("permissions", permissions);
            args.putInt("request_code", requestCode);
            args.putInt("not_granted_message", notGrantedMessage);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The final local lets both button listeners read the same arguments.
            final Bundle args = getArguments();
            return new AlertDialog.Builder(getActivity())
                    .setMessage(args.getInt("message"))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] permissions = args.getStringArray("permissions");
                            // A dialog built without a permission array fails here when OK is
                            // pressed, instead of making an empty request.
                            if (permissions == null) {
                                throw new IllegalArgumentException();
                            }
                            // Uses the stored request code, so the result reaches
                            // onRequestPermissionsResult under that code.
                            ActivityCompat.requestPermissions(getActivity(), permissions, args.getInt("request_code"));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getActivity(), args.getInt("not_granted_message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
                    .create();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.start();

    }

    @Override
    public void onPause() {
        // Also pauses the recorder when it is set, so a take does not keep recording in the
        // background.
        super.onPause();
        if (cameraView != null)
            cameraView.stop();
        if (recorder != null)
            recorder.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraView != null)
            cameraView.destroy();
        if (recorder != null)
            recorder.stop();
        // Ends the progress loop of a take still running when the screen goes.
        if (handler != null)
            handler.removeCallbacks(progressRunnable);
    }
}
