/*
 * Sets up a support Toolbar with a title, a menu inflated from a resource and one item click
 * listener.
 */
package com.lanbevio.victor97.transcopy.utils;

import android.support.v7.widget.Toolbar;

public class FragmentUtils {

    public static void initToolbar(Toolbar toolbar, String title, int menuResId, Toolbar.OnMenuItemClickListener listener) {
        toolbar.setTitle(title);
        toolbar.inflateMenu(menuResId);
        toolbar.setOnMenuItemClickListener(listener);
    }

}
