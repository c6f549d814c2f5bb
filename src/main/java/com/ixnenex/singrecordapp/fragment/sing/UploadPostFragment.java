/*
 * Lets the user caption a recorded take, mark it private or public, and create the post on the
 * Parse server through the "post-create" cloud function. newInstance stores the beat, data path
 * and media flag both on the fields and in the arguments, and onCreate reloads them from the
 * arguments. clickPost gathers the caption text, hashtags and mentions into the call's parameters.
 * On success it subscribes to a push channel named after the new post's id, closes this screen and
 * posts an Upload event; on failure it shows a toast.
 */
package com.ixnenex.singrecordapp.fragment.sing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hendraanggrian.widget.SocialEditText;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.event.Upload;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.Post;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPostFragment extends BaseBackFragment {
    @BindView(R.id.socialEditText)
    SocialEditText socialEditText;
    @BindView(R.id.switchPrivate)
    Switch switchPrivate;
    /**
     * Sent unchanged as the "dataPath" parameter and passed on in the Upload event.
     */
    private String dataPath;
    /**
     * Decides whether the post is sent with type "video" or "audio", and is passed on in the
     * Upload event.
     */
    public boolean video = false;
    private Beat beat;

    /**
     * dataPath, beat and video go into the arguments Bundle as well, so a fragment recreated from
     * saved state reads them back in onCreate.
     */
    public static UploadPostFragment newInstance(Beat beat, String dataPath, boolean video) {

        Bundle args = new Bundle();
        args.putParcelable("BUNDLE_BEAT_KEY", beat);
        args.putString("BUNDLE_DATA_PATH_KEY", dataPath);
        args.putBoolean("BUNDLE_VIDEO_KEY", video);
        UploadPostFragment f = new UploadPostFragment();
        f.setArguments(args);
        f.setDataPath(dataPath);
        f.setBeat(beat);
        f.video = video;

        return f;
    }

    /**
     * Set data path
     */
    private void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setBeat(Beat beat) {
        this.beat = beat;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the fields set by newInstance with the argument values, which are the only
        // ones left after recreation.
        beat = getArguments().getParcelable("BUNDLE_BEAT_KEY");
        dataPath = getArguments().getString("BUNDLE_DATA_PATH_KEY");
        video = getArguments().getBoolean("BUNDLE_VIDEO_KEY");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_post, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.ivBack)
    public void clickBack(View view) {
        // Passes the HIDE_IMPLICIT_ONLY flag to AppUtils.toggleKeyboard before leaving, while
        // clickPost passes 0.
        AppUtils.toggleKeyboard(_mActivity, InputMethodManager.HIDE_IMPLICIT_ONLY);
        pop();
    }

    @OnClick(R.id.postBtn)
    public void clickPost(View view) {
        AppUtils.toggleKeyboard(_mActivity, 0);
        // Hashtags go to the server as "tags" and mentions as "userTags".
        List<String> hashTags = socialEditText.getHashtags();
        List<String> hyperLinks = socialEditText.getHyperlinks();
        List<String> mentions = socialEditText.getMentions();

        // save post to server
        Map<String, Object> params = new HashMap<>();
        params.put("dataPath", dataPath);
        params.put("name", beat.getName());
        // Needs a signed-in Parse user, since the user's objectId is sent as the post's owner.
        params.put("user", ParseUser.getCurrentUser().getObjectId());
        if (video) {
            params.put("type", "video");
        } else {
            params.put("type", "audio");
        }
        params.put("beat", beat.getObjectId());
        params.put("text", socialEditText.getText().toString());
        // The switch maps to "private" when checked and "public" otherwise.
        if (switchPrivate.isChecked()) {
            params.put("status", "private");
        } else {
            params.put("status", "public");
        }
        params.put("tags", hashTags);
        params.put("userTags", mentions);

        // The function's reply is typed as a Post, and done hands both the result and the error to
        // onPostCreated.
        ParseCloud.callFunctionInBackground("post-create", params, new FunctionCallback<Post>() {

            public void onPostCreated(Post post, ParseException e) {

                if (e == null) {
                    // Only on success: subscribing to the channel named by the post's objectId
                    // lets the device receive pushes sent to that post.
                    ParsePush.subscribeInBackground(post.getObjectId());
                    pop();
                    // The Upload event carries the same path, beat and flag that were sent to the
                    // server.
                    EventBus.getDefault().post(new Upload(dataPath, beat, video));
                } else {
                    Toast.makeText(_mActivity, "Có lỗi xảy ra!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void done(Post data, ParseException throwable) {
                onPostCreated(data, throwable);
            }
        });

    }


}
