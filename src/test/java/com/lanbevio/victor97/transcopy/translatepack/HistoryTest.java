/*
 * Robolectric tests for the translate screen's history RecyclerView. Rows are written straight
 * into the table with TestApp.saveHistory before launch. The tests then check order and stars,
 * paging in blocks of fifty, the favourite toggle, tapping through to the explain page, cursor
 * closing across a restart, and swipe-to-delete. The helpers read rows by adapter position, so
 * they work only on rows that are laid out.
 */
package com.lanbevio.victor97.transcopy.translatepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanbevio.victor97.transcopy.MainActivity;
import com.lanbevio.victor97.transcopy.R;
import com.lanbevio.victor97.transcopy.TestApp;
import com.lanbevio.victor97.transcopy.translatepack.explainationpack.ExplainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

// The history list on the translate screen, over rows in the history table
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private MainActivity activity;
    private RecyclerView history;

    private void launch() {
        activity = TestApp.launch();
        history = (RecyclerView) activity.findViewById(R.id.recyclerViewHistory);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position with no attached view, so
        // callers only ask for rows on screen.
        return history.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int star(View row) {
        // Reads which drawable resource the star was created from, through Robolectric's shadow,
        // since the icon exposes no other state to compare.
        return shadowOf(((ImageButton) row.findViewById(R.id.imageButtonIsFavorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void savedWordsShowNewestFirstWithTheirStar() {
        // The later saved time sorts first, so good is row 0 even though it is saved second.
        TestApp.saveHistory("apple", "ˈæpl", "苹果", "2026-01-01 10:00:00", false);
        TestApp.saveHistory("good", "ɡʊd", "好的", "2026-01-02 10:00:00", true);
        launch();
        assertEquals(2, history.getAdapter().getItemCount());
        // The input column shows the word followed by its phonetic in brackets.
        assertEquals("good [ɡʊd]", text(row(0), R.id.textViewHistoryInput));
        assertEquals("好的", text(row(0), R.id.textViewHistoryTranslation));
        assertEquals(R.drawable.ic_action_star, star(row(0)));
        assertEquals("apple [ˈæpl]", text(row(1), R.id.textViewHistoryInput));
        assertEquals(R.drawable.ic_action_star_border, star(row(1)));
    }

    @Test
    public void scrollingToTheEndLoadsFiftyMoreUntilNoneAreLeft() {
        // 120 rows, one second apart: i=75 gets minute 1, second 15. So word119 is the newest and
        // word0 the oldest.
        for (int i = 0; i < 120; i++) {
            TestApp.saveHistory("word" + i, null, "词" + i, String.format("2026-01-01 10:%02d:%02d", i / 60, i % 60), false);
        }
        launch();
        assertEquals(50, history.getAdapter().getItemCount());
        // Each scroll to the end adds at most 50 rows: 50 becomes 100, the next scroll adds the
        // last 20 for 120, and a third scroll finds none left.
        int[] expected = {100, 120, 120};
        for (int count : expected) {
            history.smoothScrollToPosition(history.getAdapter().getItemCount() - 1);
            // Ten seconds of looper time let the smooth scroll finish and the next page load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(count, history.getAdapter().getItemCount());
        }
        // After the final scroll, the last position holds the oldest row.
        assertEquals("word0", text(row(119), R.id.textViewHistoryInput));
    }

    @Test
    public void rowStarTogglesFavouriteInListAndTable() {
        TestApp.saveHistory("good", "ɡʊd", "好的", "2026-01-02 10:00:00", false);
        launch();
        // Each tap flips the star and writes is_favorite to the row, which favoriteInTable reads
        // back.
        row(0).findViewById(R.id.imageButtonIsFavorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_action_star, star(row(0)));
        assertEquals(Integer.valueOf(1), TestApp.favoriteInTable("good"));
        row(0).findViewById(R.id.imageButtonIsFavorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_action_star_border, star(row(0)));
        assertEquals(Integer.valueOf(0), TestApp.favoriteInTable("good"));
    }

    @Test
    public void tapOnRowOpensExplainPageLookedUpAgain() {
        // the stored translation differs from the server's, so the page shows the new lookup
        TestApp.saveHistory("good", "ɡʊd", "旧的", "2026-01-02 10:00:00", true);
        launch();
        // The tap sends a new lookup, which is awaited before the page is checked.
        TestApp.awaitRequest(() -> row(0).performClick());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.mainContentFrame) instanceof ExplainFragment);
        assertEquals("好的", ((TextView) activity.findViewById(R.id.textViewExplainTranslation)).getText().toString());
        // The stored favourite flag survives the new lookup.
        assertEquals(Integer.valueOf(1), TestApp.favoriteInTable("good"));
    }

    @Test
    public void tapOnRowOfAWordTheServerDoesNotFindKeepsTheRow() {
        // The row is saved as a favourite for a word the server does not find.
        TestApp.saveHistory("qwzx", null, "未知", "2026-01-02 10:00:00", true);
        launch();
        TestApp.awaitRequest(() -> row(0).performClick());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.mainContentFrame) instanceof ExplainFragment);
        // After the lookup finds nothing, the row and its flag are still in the table.
        assertEquals(Integer.valueOf(1), TestApp.favoriteInTable("qwzx"));
    }

    @Test
    public void reopeningTheScreenClosesTheLastHistoryCursor() {
        // The activity is built by hand instead of through launch so the controller can drive the
        // lifecycle, which means the server has to be started here first.
        TestApp.startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TranslateFragment fragment = (TranslateFragment) controller.get().getFragmentManager().findFragmentById(R.id.mainContentFrame);
        // Reaches through package-visible fields to the model's current history cursor.
        Cursor first = fragment.translatePresenter.translateModel.cursor;
        // A full stop and restart makes the screen load a new cursor. The old one must then be
        // closed and the new one open.
        controller.pause().stop().restart().start().resume();
        assertTrue(first.isClosed());
        assertFalse(fragment.translatePresenter.translateModel.cursor.isClosed());
    }

    @Test
    public void swipeRemovesRowFromListAndTable() {
        TestApp.saveHistory("apple", "ˈæpl", "苹果", "2026-01-01 10:00:00", false);
        TestApp.saveHistory("good", "ɡʊd", "好的", "2026-01-02 10:00:00", false);
        launch();
        // The drag starts 10 px in at row 0's vertical middle and moves right in 20 px steps up to
        // the list's width, with 10 ms of looper time between moves so the touch handling sees a
        // drag. It then lifts at the edge.
        View row = row(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        history.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 20; x <= history.getWidth(); x += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            history.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        history.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, history.getWidth(), y, 0));
        // Two seconds let the swipe-out finish and the removal reach both the adapter and the
        // table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("apple [ˈæpl]", text(row(0), R.id.textViewHistoryInput));
        // The swiped row is gone from the table, so its lookup gives null.
        assertNull(TestApp.favoriteInTable("good"));
    }
}
