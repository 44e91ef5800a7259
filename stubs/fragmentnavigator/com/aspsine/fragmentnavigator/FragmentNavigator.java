// Stand-in for FragmentNavigator 1.0.x (com.aspsine.fragmentnavigator), which no registry serves:
// shows one of the adapter's fragments in a container: the first showFragment for a position adds
// its fragment (tagged by the adapter), later ones show it again; the others are hidden.
package com.aspsine.fragmentnavigator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentNavigator {

    private final FragmentManager fragmentManager;
    private final FragmentNavigatorAdapter adapter;
    private final int containerViewId;

    public FragmentNavigator(FragmentManager fragmentManager, FragmentNavigatorAdapter adapter,
                             int containerViewId) {
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
        this.containerViewId = containerViewId;
    }

    public void showFragment(int position) {
        showFragment(position, false, false);
    }

    /**
     * reset: replace an already added fragment at position by a new one; allowingStateLoss: commit
     * even after the state was saved. The transaction is executed at once.
     */
    public void showFragment(int position, boolean reset, boolean allowingStateLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment other = fragmentManager.findFragmentByTag(adapter.getTag(i));
            if (other == null) continue;
            if (i == position && reset) transaction.remove(other);
            else if (i != position) transaction.hide(other);
        }
        String tag = adapter.getTag(position);
        Fragment fragment = reset ? null : fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            fragment = adapter.onCreateFragment(position);
            if (fragment != null) transaction.add(containerViewId, fragment, tag);
        }
        if (allowingStateLoss) transaction.commitAllowingStateLoss();
        else transaction.commit();
        fragmentManager.executePendingTransactions();
    }
}
