/*
 * Connects SettingsFragment to its layout. It binds the toolbar field and attaches a debounced
 * click listener to each of eight settings rows, each calling the matching fragment method. Every
 * clickable row is held in a field so unbind can remove its listener. unbind clears the toolbar
 * field and those references, and throws if called a second time.
 */
package com.ixnenex.singrecordapp.fragment.profile;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenex.singrecordapp.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the binding as already released.
     */
    private SettingsFragment target;

    /**
     * Row views are kept only so unbind can detach their listeners. The fragment itself has no
     * fields for them.
     */
    private View rlEditProfileView;
    private View rlLogoutView;
    private View termOfServiceView;
    private View privacyPolicyView;
    private View faqView;
    private View aboutView;
    private View feedbackView;
    private View ratingView;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        // Throws when the layout lacks a toolbar view of type Toolbar, naming the field in the
        // message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        // findRequiredView throws if the row id is missing. The text names the method that would
        // have been bound.
        View view = Utils.findRequiredView(source, R.id.rlEditProfile, "method 'clickEditProfile'");
        rlEditProfileView = view;
        // The debounced listener drops further clicks that arrive right after one has been
        // handled, so a double tap does not, for example, start logout twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEditProfile(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlLogout, "method 'clickLogout'");
        rlLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLogout(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.term_of_service_layout, "method 'goToTermPage'");
        termOfServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToTermPage(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_policy_layout, "method 'goToPrivacyPolicy'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToPrivacyPolicy(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.faq_layout, "method 'goToFaQ'");
        faqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToFaQ(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_layout, "method 'goToAbout'");
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToAbout(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_layout, "method 'feedBack'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.feedBack(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.rating_layout, "method 'gotoRating'");
        ratingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoRating(v);
            }
        });
    }

    public void unbind() {
        SettingsFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

        // Each listener is removed before its reference is dropped, so the views stop pointing at
        // the fragment.
        rlEditProfileView.setOnClickListener(null);
        rlEditProfileView = null;

        rlLogoutView.setOnClickListener(null);
        rlLogoutView = null;
        termOfServiceView.setOnClickListener(null);
        termOfServiceView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        faqView.setOnClickListener(null);
        faqView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        ratingView.setOnClickListener(null);
        ratingView = null;
    }
}
