/*
 * Changes the internal views of a support-library BottomNavigationView by walking the item
 * children of its menu view.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;

public class BottomNavigationViewHelper {

    /**
     * Removes the padding of the large label of every item in the menu.
     */
    public static void disableActiveIconMode(BottomNavigationView bottomNavigationView) {
        // Assumes the first child is the menu view and that each of its children is an item view;
        // otherwise these casts throw ClassCastException.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        int childCount = menuView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
            View largeLabel = itemView.findViewById(R.id.largeLabel);
            // Also false when an item has no view with this id, so such items are skipped.
            if (largeLabel instanceof TextView) {
                ((TextView) largeLabel).setPadding(0, 0, 0, 0);
            }
        }
    }
}
