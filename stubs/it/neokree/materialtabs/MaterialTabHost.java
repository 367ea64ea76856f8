// Stand-in for the MaterialTabs library, which no registry here serves: only what the app calls.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of equal tabs; the selected one has a lighter background than the others.
 */
public class MaterialTabHost extends LinearLayout {

    private static final int NORMAL_COLOR = 0xFF2D4373;
    private static final int SELECTED_COLOR = 0xFF6D8FE0;

    private int selected;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes a new tab, not yet added. */
    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    /** Adds the tab at the end of the row. */
    public void addTab(MaterialTab tab) {
        tab.position = getChildCount();
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        setSelectedNavigationItem(selected);
    }

    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
