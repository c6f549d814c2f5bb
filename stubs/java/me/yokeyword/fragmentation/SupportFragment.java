/*
 * Stand-in for me.yokeyword.fragmentation.SupportFragment (the Fragmentation library, which no
 * registry serves here): a support Fragment that navigates through its host SupportActivity.
 * start() pushes a screen onto the activity's stack and pop() removes the top one;
 * loadMultipleRootFragment and showHideFragment switch child fragments (tabs) in a container of
 * this fragment. Visibility hooks: a fragment is visible to the user while it is resumed, not
 * hidden, its user-visible hint is set (ViewPager pages) and its parent fragment is visible;
 * onLazyInitView runs once, when it first becomes visible (a hidden tab or an unselected page
 * gets it when first shown), followed by onSupportVisible each time it becomes visible.
 * Transition animations are not played.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected SupportActivity _mActivity;

    private FragmentAnimator fragmentAnimator;
    private Bundle savedState;
    private boolean resumed;
    private boolean supportVisible;
    private boolean lazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    /** Called once, when the fragment is first visible to the user. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Called each time the fragment becomes visible to the user. */
    public void onSupportVisible() {
    }

    /** Called on a reused instance (SINGLETOP / SINGLETASK start) with the new arguments. */
    public void onNewBundle(Bundle args) {
    }

    /** Result hook of the library's start-for-result; this app starts no screen for a result. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Back pressed while this fragment is on top; true when it handled it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        _mActivity.start((SupportFragment) toFragment, launchMode);
    }

    /** Removes the top screen of the activity's stack. */
    public void pop() {
        _mActivity.pop();
    }

    /** Adds the fragments as children in the container, showing the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition,
            ISupportFragment... toFragments) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            ft.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        SupportActivity.commit(fm, ft);
    }

    /** Shows the child and hides every other child of its container. */
    public void showHideFragment(ISupportFragment showFragment) {
        Fragment show = (Fragment) showFragment;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show(show);
        for (Fragment child : fm.getFragments()) {
            if (child != null && child != show && child.getId() == show.getId()) {
                ft.hide(child);
            }
        }
        SupportActivity.commit(fm, ft);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide((Fragment) hideFragment);
        }
        SupportActivity.commit(fm, ft);
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) SupportActivity.findLast(getChildFragmentManager(), fragmentClass, 0);
    }

    /** This fragment's animator, first made by the host activity's onCreateFragmentAnimator(). */
    public FragmentAnimator getFragmentAnimator() {
        // Only the host activity's onCreateFragmentAnimator() is asked here; the library first
        // calls the fragment's own onCreateFragmentAnimator() and falls back to the activity's
        // animator only when that returns null.
        if (fragmentAnimator == null) {
            fragmentAnimator = _mActivity.onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    protected void hideSoftInput() {
        if (_mActivity == null) {
            return;
        }
        View focus = _mActivity.getCurrentFocus() != null ? _mActivity.getCurrentFocus() : getView();
        InputMethodManager imm =
                (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null || (parent instanceof SupportFragment
                ? ((SupportFragment) parent).supportVisible
                : parent.isVisible() && parent.getUserVisibleHint());
        boolean visible = resumed && !isHidden() && getUserVisibleHint() && getView() != null
                && parentVisible;
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        // Only becoming visible has a callback here; the library also calls onSupportInvisible
        // when the fragment stops being visible, and no such hook is called by this stub.
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateSupportVisible();
                }
            }
        }
    }
}
