/*
 * A Robolectric test used as a runnable example. TestApp.type waits until the lookup a typed word
 * sends has finished, so each print shows the screen after the reply. print walks the window's
 * view tree depth-first, so texts come out in layout order.
 */
package com.lanbevio.victor97.transcopy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity as the host does, types each word of -Dwords=good,apple into
 * the translate screen, and prints the texts that the screen shows, top to bottom.
 * Run: mvn -B test -Dtest=AppExample -Dwords=good,apple
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void start() {
        MainActivity activity = TestApp.launch();
        print(activity.getWindow().getDecorView());
        // A missing or empty property splits to one empty string, which isEmpty skips, so only the
        // start screen prints. For example, "good,,apple" types two words.
        for (String word : System.getProperty("words", "").split(",")) {
            if (!word.isEmpty()) {
                TestApp.type((EditText) activity.findViewById(R.id.editTextInput), word);
                System.out.println("---- typed " + word);
                print(activity.getWindow().getDecorView());
            }
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // EditText and Button extend TextView, so the input and button labels print too; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
