/*
 * Test helpers shared by the suites. startServer points the app at a local OpenApiStubServer and
 * counts every queued and finished Volley request, and launch builds MainActivity only after that.
 * awaitRequest and waitFor turn the asynchronous lookups into blocking steps by idling
 * Robolectric's main looper. saveHistory and favoriteInTable write and read the history table
 * directly through SQLiteManager.
 */
package com.lanbevio.victor97.transcopy;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.lanbevio.victor97.transcopy.httppack.HttpClientRequest;
import com.lanbevio.victor97.transcopy.sqlite.SQLiteManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import openapi.OpenApiStubServer;

/**
 * Starts the app as its host does, against the openapi stand-in, and waits for Volley's replies,
 * which Robolectric's paused main looper delivers only when idled.
 */
public class TestApp {

    /**
     * Atomic because Volley's event callbacks can run off the test thread. They only grow, so
     * awaitRequest compares them against snapshots.
     */
    private static final AtomicInteger queuedRequests = new AtomicInteger();
    private static final AtomicInteger finishedRequests = new AtomicInteger();
    /**
     * Keeps the counting listener from being registered twice on the shared queue.
     */
    private static boolean listening;

    // the models read openapi.url when they load, so the stand-in starts once, before them
    public static void startServer() {
        // Port 0 lets the OS pick a free port. The property is set once and kept, so later calls
        // reuse the same server.
        if (System.getProperty("openapi.url") == null) {
            try {
                HttpServer server = OpenApiStubServer.start(0);
                // Ends in '?' because GsonRequest appends the encoded parameters straight after
                // it.
                System.setProperty("openapi.url",
                        "http://127.0.0.1:" + server.getAddress().getPort() + "/openapi.do?");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (!listening) {
            // Every request through the shared queue is counted, whichever class sends it.
            HttpClientRequest.getInstance().getRequestQueue().addRequestEventListener(
                    (request, event) -> {
                        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                            queuedRequests.incrementAndGet();
                        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                            finishedRequests.incrementAndGet();
                        }
                    });
            listening = true;
        }
    }

    public static MainActivity launch() {
        startServer();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // runs action and, when it sends a request, waits until Volley has finished it (at most 10 s);
    // says whether it sent one
    public static boolean awaitRequest(Runnable action) {
        // Snapshots are taken first so that only requests caused by action are counted.
        int queued = queuedRequests.get();
        int finished = finishedRequests.get();
        action.run();
        // Idling runs the main-thread work that action posted, where a lookup may be queued;
        // checking before that could miss it.
        shadowOf(Looper.getMainLooper()).idle();
        // No new request after idling means nothing was sent, as when the same text is copied
        // again, so the method returns false without waiting.
        if (queuedRequests.get() == queued) {
            return false;
        }
        // Waits for any one more request to finish after the snapshot, not for a particular
        // request.
        waitFor(() -> finishedRequests.get() > finished);
        return true;
    }

    public static void type(EditText input, String text) {
        // The result is ignored; text that sends no lookup returns at once.
        awaitRequest(() -> input.setText(text));
    }

    // a history row as ExplainModel writes it
    public static void saveHistory(String word, String phonetic, String translation, String date, boolean favorite) {
        ContentValues values = new ContentValues();
        // The row id is the word's hashCode, which lets favoriteInTable find the row from the word
        // alone.
        values.put(SQLiteManager._ID, word.hashCode());
        values.put(SQLiteManager.COLUMN_NAME_QUERY, word);
        values.put(SQLiteManager.COLUMN_NAME_PHONETIC, phonetic);
        values.put(SQLiteManager.COLUMN_NAME_TRANSLATION, translation);
        values.put(SQLiteManager.COLUMN_NAME_DATE, date);
        // Stored as 0/1, which favoriteInTable returns unchanged.
        values.put(SQLiteManager.COLUMN_NAME_IS_FAVORITE, favorite ? 1 : 0);
        SQLiteManager manager = new SQLiteManager(MyApplication.getAppContext());
        manager.getWritableDatabase().insert(SQLiteManager.TABLE_NAME, null, values);
        manager.close();
    }

    // is_favorite of the word's history row, null when there is no row
    public static Integer favoriteInTable(String word) {
        SQLiteManager manager = new SQLiteManager(MyApplication.getAppContext());
        try (Cursor cursor = manager.getReadableDatabase().query(SQLiteManager.TABLE_NAME,
                new String[]{SQLiteManager.COLUMN_NAME_IS_FAVORITE}, SQLiteManager._ID + "=?",
                new String[]{String.valueOf(word.hashCode())}, null, null, null)) {
            // moveToFirst is false on an empty result, so a missing or deleted row gives null.
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        } finally {
            // Closes the helper even when the query throws; try-with-resources has already closed
            // the cursor by then.
            manager.close();
        }
    }

    public static void waitFor(BooleanSupplier done) {
        // The deadline uses the wall clock because the server replies on real threads, not on
        // Robolectric's clock.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Idles before each check so that replies posted to the main looper are delivered. The
            // do-while checks the condition at least once.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }
}
