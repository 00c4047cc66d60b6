/*
 * Static helpers that swap a fragment into a container view through one FragmentManager
 * transaction, and pop the back stack.
 */
package com.lanbevio.victor97.transcopy.utils;

import android.app.Fragment;
import android.app.FragmentManager;

public class ActivityUtils {

    public static int addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId, boolean addToFront) {
        int transactionID;
        if(addToFront) {
            // Drops the current top back stack entry first, so the new fragment takes its place
            // instead of stacking above it.
            fragmentManager.popBackStack();
            transactionID = fragmentManager.beginTransaction().replace(frameId, fragment)
                    .addToBackStack(null).commit();
        }
        else {
            // Without addToBackStack, commit returns a negative number instead of an entry
            // identifier.
            transactionID = fragmentManager.beginTransaction().replace(frameId, fragment).commit();
        }
        return transactionID;
    }

    public static void popBackFragment(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
    }
}
