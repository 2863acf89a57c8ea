/*
 * Builds ExecuteSwiOmaDm under Robolectric and prints its title, then walks the content view depth
 * first, printing the class name and text of each visible TextView. A view that is not VISIBLE is
 * skipped along with all its children.
 */
package com.android.swiomadm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: plays the host, which launches ExecuteSwiOmaDm, and prints what its
 * screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuExample {

    @Test
    public void launch() {
        Activity menu = Robolectric.setupActivity(ExecuteSwiOmaDm.class);
        System.out.println("Title: " + menu.getTitle());
        print(menu.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // INVISIBLE and GONE both stop the walk, so nothing inside a hidden group prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels print too; a TextView is printed and never
        // descended into.
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
