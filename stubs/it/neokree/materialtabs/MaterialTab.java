// Stand-in for the MaterialTabs library, which no registry here serves: only what the app calls.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * One tab of a MaterialTabHost: an icon whose tap goes to the tab's listener.
 */
public class MaterialTab {

    final ImageView view;
    int position;
    private MaterialTabListener listener;

    MaterialTab(Context context) {
        view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.a(MaterialTab.this);
            }
        });
    }

    public MaterialTab a(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public MaterialTab a(Drawable icon) {
        view.setImageDrawable(icon);
        return this;
    }

    /** The tab's position in its host. */
    public int f() {
        return position;
    }
}
