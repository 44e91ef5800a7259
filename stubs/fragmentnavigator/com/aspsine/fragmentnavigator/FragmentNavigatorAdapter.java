// Stand-in for FragmentNavigator 1.0.x (com.aspsine.fragmentnavigator), which no registry serves:
// the fragments a FragmentNavigator switches between, one for each position.
package com.aspsine.fragmentnavigator;

import androidx.fragment.app.Fragment;

public interface FragmentNavigatorAdapter {
    Fragment onCreateFragment(int position);

    /** Tag of the fragment at position in the FragmentManager; unique per position. */
    String getTag(int position);

    int getCount();
}
