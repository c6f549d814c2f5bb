/*
 * Connects EditProfileFragment's view fields and click handlers to the inflated layout. The
 * constructor looks up each required view by id, then assigns toolbar, ivAvatar, both text fields
 * and rvImage. It also wires ivAvatar, tvDone, btChangeAvatar and rlChangeImage to their fragment
 * methods through debouncing listeners. unbind undoes all of this and may run only once.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class EditProfileFragment_ViewBinding implements Unbinder {
    private EditProfileFragment target;

    private View viewIvAvatar;
    private View viewTvDone;
    private View viewBtChangeAvatar;
    private View viewRlChangeImage;

    /**
     * Each required lookup throws an exception naming the field or method when the id is missing
     * or has the wrong type. ivAvatar is both a field and a click target, so its view is also kept
     * for unbind.
     */
    public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'clickIvAvatar'");
        target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        viewIvAvatar = view;
        // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, so a
        // double tap does not open two dialogs or sheets.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickIvAvatar(v);
            }
        });
        target.etEditName = Utils.findRequiredViewAsType(source, R.id.etEditName, "field 'etEditName'", EditText.class);
        target.etEditSlogan = Utils.findRequiredViewAsType(source, R.id.etEditSlogan, "field 'etEditSlogan'", EditText.class);
        target.rvImage = Utils.findRequiredViewAsType(source, R.id.rvImage, "field 'rvImage'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tvDone, "method 'clickDone'");
        viewTvDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDone(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btChangeAvatar, "method 'clickChangeAvatar'");
        viewBtChangeAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickChangeAvatar(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlChangeImage, "method 'changeImage'");
        viewRlChangeImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeImage(v);
            }
        });
    }

    /**
     * Nulls the fragment's bound fields and removes each click listener, so the views stop calling
     * into the fragment. A second call throws IllegalStateException because target is already
     * null.
     */
    public void unbind() {
        EditProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.ivAvatar = null;
        target.etEditName = null;
        target.etEditSlogan = null;
        target.rvImage = null;

        this.viewIvAvatar.setOnClickListener(null);
        this.viewIvAvatar = null;
        viewTvDone.setOnClickListener(null);
        viewTvDone = null;
        viewBtChangeAvatar.setOnClickListener(null);
        viewBtChangeAvatar = null;
        viewRlChangeImage.setOnClickListener(null);
        viewRlChangeImage = null;
    }
}
