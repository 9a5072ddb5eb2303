/*
 * Robolectric tests for PredictionScreen's twelve-number prediction: each test opens the screen,
 * lets its AsyncTasks finish, then checks the numbers shown and the first row of the No_detail
 * table. The tests cover storing on first open, reuse when the stored date is today, new numbers
 * when the stored date is older, and the no-network snackbar whose action retries. prediction
 * validates every shown number, and assertStoredWithApiDate compares the same list with the
 * database columns in order.
 */
package com.norlerio.lotteryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PredictionScreenTest {
    /**
     * Field ids in display order; assertStoredWithApiDate relies on this order matching the
     * table's number columns.
     */
    static final int[] NUMBERS = {R.id.first, R.id.second, R.id.third, R.id.forth, R.id.fifth, R.id.sixth,
            R.id.saventh, R.id.eighth, R.id.nineth, R.id.tenth, R.id.eleven, R.id.twelve};

    /** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
    static void finishTasks() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countDown runs
        // only after every task queued before it has finished its background work.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        // Idling the main looper then runs the onPostExecute callbacks and other messages those
        // tasks posted, which is where the views get filled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PredictionScreen open() throws InterruptedException {
        // setup() moves the activity through create, start and resume; finishTasks then drains the
        // work those steps queued.
        PredictionScreen screen = Robolectric.buildActivity(PredictionScreen.class).setup().get();
        finishTasks();
        return screen;
    }

    /** The twelve numbers shown, each checked to be distinct and from 100 to 1000. */
    static List<String> prediction(PredictionScreen screen) {
        List<String> shown = new ArrayList<>();
        for (int id : NUMBERS) {
            String number = ((TextView) screen.findViewById(id)).getText().toString();
            // The number itself is the failure message; parseInt throws on an empty or non-numeric
            // field, which also fails the test.
            assertTrue(number, Integer.parseInt(number) >= 100 && Integer.parseInt(number) <= 1000);
            shown.add(number);
        }
        // A set drops duplicates, so two equal fields would give a size of 11 and fail.
        assertEquals(12, new HashSet<>(shown).size());
        return shown;
    }

    static void assertStoredWithApiDate(PredictionScreen screen, List<String> shown) {
        // Only the row with ID=1 is read, so the screen must keep its current prediction in that
        // row.
        Cursor row = screen.db.rawQuery("SELECT * FROM No_detail WHERE ID=1", null);
        row.moveToFirst();
        // Column 1 holds the date in ISO year-month-day form, compared with today's
        // LocalDate.now().
        assertEquals(LocalDate.now().toString(), row.getString(1));
        for (int i = 0; i < 12; i++) {
            // Numbers sit in columns 2 to 13 in the order of NUMBERS; for example shown index 0,
            // from R.id.first, is column 2.
            assertEquals(shown.get(i), row.getString(i + 2));
        }
    }

    @Test
    public void firstOpenStoresNumbersWithApiDateAndSameDateShowsThemAgain() throws Exception {
        PredictionScreen screen = open();
        List<String> shown = prediction(screen);
        assertStoredWithApiDate(screen, shown);
        // A second open on the same day must show the same twelve numbers in the same order.
        assertEquals(shown, prediction(open()));
    }

    @Test
    public void olderStoredDateGivesNewNumbersInRow1() throws Exception {
        PredictionScreen screen = open();
        List<String> old = prediction(screen);
        // Backdating the stored date makes it differ from today, so the next open should draw
        // again and overwrite row 1.
        screen.db.execSQL("UPDATE No_detail SET DATE='2020-01-01'");
        screen = open();
        List<String> shown = prediction(screen);
        assertNotEquals(old, shown);
        assertStoredWithApiDate(screen, shown);
    }

    @Test
    public void withoutNetworkSnackbarRetryAsksAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what the screen takes as being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PredictionScreen screen = open();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The bar is the content frame's second child, after the inflated layout, with its message
        // first and its action button second.
        ViewGroup bar = (ViewGroup) content.getChildAt(1);
        assertEquals("No internet connection", ((TextView) bar.getChildAt(0)).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        for (int id : NUMBERS) {
            ((TextView) screen.findViewById(id)).setText("");
        }
        // The click runs the screen's retry listener and removes the bar; finishTasks then lets
        // the new request complete.
        bar.getChildAt(1).performClick();
        finishTasks();
        prediction(screen);
    }
}
