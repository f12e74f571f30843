package com.belrilor.whatsapp.groups;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Each helper builds one support-library fragment transaction and commits it at once.
 */
public class FragmentUtils {

    /**
     * Add new fragment to the activity
     *
     * @param activity  the activity where we add the fragment
     * @param container the container id of the fragment position in the view
     * @param fragment  the fragment to be added
     */
    public static void addFragment(FragmentActivity activity, int container, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(container, fragment);
        // commit() runs asynchronously and throws IllegalStateException if called after the
        // activity has saved its state.
        fragmentTransaction.commit();
    }

    /**
     * Add new fragment to the activity and also add the fragment to the back stack
     *
     * @param activity  the activity where we add the fragment
     * @param container the container id of the fragment position in the view
     * @param fragment  the fragment to be added
     */
    public static void addFragment(FragmentActivity activity, int container, Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add() puts the fragment on top of any fragments already in the container.
        fragmentTransaction.add(container, fragment);

        // With a null name, pressing back reverses this add.
        if (addToBackStack)
            fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();
    }

    /**
     * this method replaces a fragment on another
     *
     * @param activity  the activity where we add the fragment
     * @param container the container id of the fragment position in the view
     * @param fragment  the new fragment to be added
     */
    public static void replaceFragment(FragmentActivity activity, int container, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace() removes every fragment in the container before adding the new one.
        fragmentTransaction.replace(container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * this method replaces a fragment on another
     *
     * @param activity  the activity where we add the fragment
     * @param container the container id of the fragment position in the view
     * @param fragment  the new fragment to be added
     */
    public static void replaceFragment(FragmentActivity activity, int container, Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(container, fragment);

        // With a null name, pressing back restores the replaced fragments.
        if (addToBackStack)
            fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();
    }
}
