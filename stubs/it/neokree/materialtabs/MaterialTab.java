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
                listener.onTabSelected(MaterialTab.this);
            }
        });
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public MaterialTab setIcon(Drawable icon) {
        view.setImageDrawable(icon);
        return this;
    }

    public int getPosition() {
        return position;
    }
}
