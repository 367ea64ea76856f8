// Stand-in for the MaterialTabs library, which no registry here serves: only what the app calls.
package it.neokree.materialtabs;

/**
 * Hears the taps on a MaterialTab.
 */
public interface MaterialTabListener {

    /** The tab was tapped. */
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
