// Stand-in for VerticalTabLayout 1.2.x (q.rorbin.verticaltablayout), which no registry serves:
// what a VerticalTabLayout asks for each tab. getBackground gives a drawable or colour resource
// (0 for none).
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    int getBackground(int position);
}
