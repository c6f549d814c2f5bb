/*
 * Inflates the update-profile layout and binds it with ButterKnife, doing nothing else.
 * onLazyInitView only calls the superclass.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.base.BaseBackFragment;

public class UpdateProfileFragment extends BaseBackFragment {




    public UpdateProfileFragment() {
        // Required empty public constructor


    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_update_profile, container, false);
        // The Unbinder returned by bind is not kept, so this fragment never releases these
        // bindings.
        ButterKnife.bind(this, layout);

        return layout;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }



}
