// Stand-in for the MaterialTabs library, which no registry here serves: only what the app calls.
package it.neokree.materialtabs;

/**
 * Hears the taps on a MaterialTab.
 */
public interface MaterialTabListener {

    /** The tab was tapped. */
    void a(MaterialTab tab);

    void b(MaterialTab tab);

    void c(MaterialTab tab);
}
