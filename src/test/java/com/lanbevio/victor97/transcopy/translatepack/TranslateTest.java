/*
 * Drives MainActivity's translate screen under Robolectric and checks both what is on screen and
 * what is stored. Typing fills the translation and phonetic views. The search key, or a tap on the
 * result row, swaps in the explain page, which saves the word to history and whose star flips the
 * word's favourite flag in the table. After every action that changes fragments the main looper is
 * idled, so the pending fragment transaction has run before views are looked up.
 */
package com.lanbevio.victor97.transcopy.translatepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanbevio.victor97.transcopy.MainActivity;
import com.lanbevio.victor97.transcopy.R;
import com.lanbevio.victor97.transcopy.TestApp;
import com.lanbevio.victor97.transcopy.translatepack.explainationpack.ExplainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Lookup on the translate screen and the explain page, against the openapi stand-in
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    private MainActivity activity;
    private EditText input;

    /**
     * Runs before each test, so every test starts from a newly launched activity and its own input
     * field.
     */
    @Before
    public void setUp() {
        activity = TestApp.launch();
        input = (EditText) activity.findViewById(R.id.editTextInput);
    }

    /**
     * Casts to TextView, so the id must name a text view that is in the current fragment's layout;
     * otherwise the cast or the null view throws.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * isShown is true only when the view and every ancestor are VISIBLE, so a hidden parent also
     * counts as hidden.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void typedWordShowsTranslationAndEmptyInputHidesIt() {
        TestApp.type(input, "good");
        assertEquals("好的", text(R.id.textViewTranslation));
        assertEquals("[ɡʊd]", text(R.id.textViewPhonetic));
        assertTrue(shown(R.id.textViewTranslation) && shown(R.id.textViewPhonetic));

        // Clearing the input must hide both views; the assertion checks each one, not just one of
        // them.
        input.setText("");
        assertFalse(shown(R.id.textViewTranslation) || shown(R.id.textViewPhonetic));
    }

    @Test
    public void unknownWordChangesNothing() {
        // A known word is shown first, so the failed lookup of a word with no entry has a result
        // it must leave untouched and visible.
        TestApp.type(input, "good");
        TestApp.type(input, "qwzx");
        assertEquals("好的", text(R.id.textViewTranslation));
        assertTrue(shown(R.id.textViewTranslation));
    }

    @Test
    public void searchKeyOpensExplainPageAndSavesHistoryThenWordGoesBack() {
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs the posted fragment transaction; without this the old fragment would still be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing typed yet", activity.getFragmentManager().findFragmentById(R.id.mainContentFrame) instanceof TranslateFragment);
        // A null favourite means the word has no row, so an empty search saved nothing.
        assertNull(TestApp.favoriteInTable("good"));

        TestApp.type(input, "good");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.mainContentFrame) instanceof ExplainFragment);
        assertEquals("good", text(R.id.editTextExlpainInput));
        assertEquals("好的", text(R.id.textViewExplainTranslation));
        assertEquals("[ɡʊd]", text(R.id.textViewExplainPhonetic));
        assertEquals("1. adj. 好的；优秀的；有益的\n2. n. 好处；善行", text(R.id.textViewExplainExplains));
        // After the search the word has a row with favourite 0, meaning it is saved to history but
        // not starred.
        assertEquals(Integer.valueOf(0), TestApp.favoriteInTable("good"));

        // Clicking the explain page's input leads back to the translate screen.
        activity.findViewById(R.id.editTextExlpainInput).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.mainContentFrame) instanceof TranslateFragment);
        RecyclerView history = (RecyclerView) activity.findViewById(R.id.recyclerViewHistory);
        // Exactly one history entry, for "good", since the earlier empty search added none.
        assertEquals(1, history.getAdapter().getItemCount());
    }

    @Test
    public void starOnExplainPageTogglesFavouriteAndLookingItUpAgainKeepsIt() {
        TestApp.type(input, "apple");
        // A tap on the result row opens the explain page just as the search key does.
        activity.findViewById(R.id.linearLayoutTrans).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageButton star = (ImageButton) activity.findViewById(R.id.imageButtonExplainIsFavorite);
        star.performClick();
        assertEquals(Integer.valueOf(1), TestApp.favoriteInTable("apple"));
        assertEquals(R.drawable.ic_action_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(Integer.valueOf(0), TestApp.favoriteInTable("apple"));
        assertEquals(R.drawable.ic_action_star_border, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The third click leaves the word starred (1) before leaving, so the second half can check
        // that a new lookup keeps it.
        star.performClick();

        activity.findViewById(R.id.editTextExlpainInput).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.type((EditText) activity.findViewById(R.id.editTextInput), "apple");
        activity.findViewById(R.id.linearLayoutTrans).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fetched again because the explain page was opened anew and the old button reference
        // belongs to the earlier view.
        star = (ImageButton) activity.findViewById(R.id.imageButtonExplainIsFavorite);
        // Looking the word up again must keep favourite 1 rather than reset it to the 0 that a
        // first lookup stores.
        assertEquals(R.drawable.ic_action_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(Integer.valueOf(1), TestApp.favoriteInTable("apple"));
    }
}
