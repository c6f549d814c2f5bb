/*
 * Lets the signed-in user pick one of their own stored images as a post thumbnail. onCreate binds
 * the views and builds the adapter over the images list, then starts a background Parse query that
 * fills that list. Tapping a grid cell sends that image's stored path back to the caller as the
 * "thumbpath" extra with RESULT_OK, and the screen closes.
 */
package com.ixnenex.singrecordapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.UserImageAdapter;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserImages;
import com.ixnenex.singrecordapp.util.StatusBarUtil;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class ChoosePostThumbActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rvListImage)
    RecyclerView rvListImage;
    @BindView(R.id.tvAction)
    TextView tvAction;

    private List<UserImages> images = new ArrayList<>();

    private UserImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAlpha(this, 0);
        setContentView(R.layout.fragment_image_folder);
        ButterKnife.bind(this);
        // setupViews must run before loadImages, because the query callback calls
        // notifyDataSetChanged on the adapter that setupViews creates.
        setupViews();
        loadImages();
        // This refresh shows the cleared, empty list; the images appear only when the query
        // callback fires.
        adapter.notifyDataSetChanged();
    }

    private void loadImages() {
        images.clear();
        ParseQuery<UserImages> query = ParseQuery.getQuery(UserImages.class);

        User user = new User();
        // A User holding only the object id is enough for the equality filter on "user"; this line
        // needs a signed-in user.
        user.setObjectId(ParseUser.getCurrentUser().getObjectId());
        query.whereEqualTo("user", user);
        query.whereEqualTo("status", 1);
        query.include("user");
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<UserImages>() {
            @Override
            public void done(List<UserImages> list, ParseException e) {
                // On error the list simply stays empty, and the user is shown nothing.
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
                Intent data = new Intent();
                // The caller receives the stored path, not the image itself.
                data.putExtra("thumbpath", list.get(position).getPath());
                setResult(RESULT_OK, data);
                finish();
                return false;
            }
        });

        rvListImage.setAdapter(adapter);
        rvListImage.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to super; this screen starts no activity for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.tvAction)
    public void clickAction(View view) {

    }
}
