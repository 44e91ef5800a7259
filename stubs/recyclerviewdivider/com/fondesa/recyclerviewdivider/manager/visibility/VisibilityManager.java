// Stand-in for RecyclerViewDivider 2.x (com.fondesa.recyclerviewdivider), which no registry serves:
// decides, for each group (a row of a vertical grid, a column of a horizontal one, an item of a
// list), which spaces it gets. The returned value is a set of bits: 1 = the spaces between the
// items inside the group, 2 = the space after the group; 0 = none, 3 = both.
package com.fondesa.recyclerviewdivider.manager.visibility;

public interface VisibilityManager {
    long itemVisibility(int groupCount, int groupIndex);
}
