/*
 * Shows a list of image URLs as full-screen swipeable pages, opening at a chosen index.
 * newInstance stores the list and index in the arguments Bundle, and onCreateView reads them back
 * into fields. onLazyInitView then builds the pager adapter from those fields, so the arguments
 * must be set before the view is created. ImagePagerAdapter makes one ImageView per page and loads
 * its image through Glide.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.util.AppUtils;

import java.util.ArrayList;

public class ViewImageFragment extends BaseBackFragment {
    private final String TAG = ViewImageFragment.class.getSimpleName();
    public static String URLS_KEY = "KEY_BUNDLE_URLS";
    public static String CURRENT_INDEX_KEY = "KEY_BUNDLE_CURRENT_INDEX";
    public ArrayList<String> imageUrls;
    public int currentIndex = 0;
    @BindView(R.id.viewpager)
    ViewPager pager;

    /**
     * The list and position travel only in the arguments Bundle, which survives the fragment being
     * recreated; the fields are filled from it later.
     */
    public static ViewImageFragment newInstance(ArrayList<String> imageUrls, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(URLS_KEY, imageUrls);
        bundle.putInt(CURRENT_INDEX_KEY, position);
        ViewImageFragment fragment = new ViewImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_image, container, false);

        ButterKnife.bind(this, view);
        // Without arguments the fields stay null and 0, and onLazyInitView then leaves the pager
        // with no adapter.
        if (getArguments() != null) {
            imageUrls = getArguments().getStringArrayList(URLS_KEY);
            currentIndex = getArguments().getInt(CURRENT_INDEX_KEY, 0);
        }

        return view;
    }


    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (imageUrls == null) return;
        pager.setAdapter(new ImagePagerAdapter(imageUrls));
        try {
            // Any exception from moving to currentIndex is dropped, and the pager stays on the
            // page the adapter put it on.
            pager.setCurrentItem(currentIndex);
        } catch (Exception ex) {

        }

    }

    /**
     * Holds the caller's list by reference, so the page count follows later changes to that list;
     * the pager has to be told of such changes through notifyDataSetChanged.
     */
    public static class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> images;

        public ImagePagerAdapter(ArrayList<String> imageUrls) {
            this.images = imageUrls;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(imageView).load(AppUtils.getImageUrl(images.get(position)))
                    .apply(RequestOptions.fitCenterTransform()).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }
}
