/*
 * Stand-in for me.yokeyword.fragmentation.SupportActivity (the Fragmentation library, which no
 * registry serves here): an AppCompatActivity that keeps a stack of SupportFragments in one
 * container over the support FragmentManager. loadRootFragment puts the root there; a fragment's
 * start() adds the next screen on top (hiding the one below) and pop() removes the top, each as
 * one back-stack entry, so getBackStackEntryCount() is the number of stacked screens. Back goes to
 * the top fragment's onBackPressedSupport() first, then to the activity's. Transactions run at
 * once (commit + executePendingTransactions) where the FragmentManager allows it, else with the
 * manager's next pass. Transition animations are not played.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    private int containerId;

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        this.containerId = containerId;
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        FragmentManager fm = getSupportFragmentManager();
        commit(fm, fm.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag));
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) findLast(getSupportFragmentManager(), fragmentClass, 0);
    }

    /** Removes the top screen of the stack. */
    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved() || fm.getBackStackEntryCount() == 0) {
            return;
        }
        try {
            fm.popBackStackImmediate();
        } catch (IllegalStateException e) {
            // The manager is running transactions: the pop runs with its next pass.
            fm.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        onBackPressedSupport();
    }

    /** Back that no fragment took: pops the top screen, or leaves the activity at the root. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /** The animator each fragment of this activity starts with. */
    public FragmentAnimator onCreateFragmentAnimator() {
        // A plain FragmentAnimator, whereas the library's default is its vertical animator.
        return new FragmentAnimator();
    }

    /**
     * Pushes a fragment onto the stack, honouring the launch mode: SINGLETOP reuses a top of the
     * same class and SINGLETASK the stacked one of that class (popping what lies above it); a
     * reused fragment gets the new fragment's arguments through onNewBundle.
     */
    void start(SupportFragment toFragment, int launchMode) {
        // Package-private here and taking only SupportFragment, whereas the library's activity
        // offers start publicly for any ISupportFragment.
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment top = getTopFragment();
        if (launchMode == ISupportFragment.SINGLETOP && top != null
                && top.getClass() == toFragment.getClass()) {
            top.onNewBundle(toFragment.getArguments());
            return;
        }
        if (launchMode == ISupportFragment.SINGLETASK) {
            Fragment existing = findLast(fm, toFragment.getClass(), getContainerId());
            if (existing != null) {
                String tag = existing.getTag();
                try {
                    fm.popBackStackImmediate(tag, 0);
                } catch (IllegalStateException e) {
                    fm.popBackStack(tag, 0);
                }
                ((SupportFragment) existing).onNewBundle(toFragment.getArguments());
                return;
            }
        }
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(getContainerId(), toFragment, tag);
        if (top != null) {
            ft.hide(top);
        }
        commit(fm, ft.addToBackStack(tag));
    }

    /** The fragment on top of the stack, or null when the stack is empty. */
    SupportFragment getTopFragment() {
        // Package-private and typed SupportFragment here, whereas the library's activity offers a
        // public getTopFragment that returns ISupportFragment.
        Fragment top = findLast(getSupportFragmentManager(), SupportFragment.class, getContainerId());
        return (SupportFragment) top;
    }

    private int getContainerId() {
        if (containerId == 0) {
            // Recreated activity: the stacked fragments are back in the container they were added to.
            Fragment root = findLast(getSupportFragmentManager(), SupportFragment.class, 0);
            if (root != null) {
                containerId = root.getId();
            }
        }
        return containerId;
    }

    /**
     * The last added fragment of the manager that is of the given class (exactly, or any
     * SupportFragment when SupportFragment.class is asked), in the given container (0: any).
     */
    static Fragment findLast(FragmentManager fm, Class<?> fragmentClass, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || fragment.isRemoving()) {
                continue;
            }
            boolean classMatches = fragmentClass == SupportFragment.class
                    ? fragment instanceof SupportFragment : fragment.getClass() == fragmentClass;
            if (classMatches && (containerId == 0 || fragment.getId() == containerId)) {
                return fragment;
            }
        }
        return null;
    }

    /** Commits and runs the transaction now, unless the manager is busy running others. */
    static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Already inside this manager's own transactions: it runs this one with its next pass.
        }
    }
}
