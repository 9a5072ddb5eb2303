/*
 * Tests the path from the draw-time screen to the PDF report: report types a date, clicks the
 * button, checks the intent targets PdfFileLayout, then builds that activity from the intent and
 * waits for its tasks. The tests check that a past date gives a PDF naming the date and time with
 * the progress dialog closed, that a future date goes back with the tracker and a toast, and that
 * an unreachable API closes the dialog with a toast.
 */
package com.norlerio.lotteryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeResultLayoutTest {
    static PdfFileLayout report(String date) throws Exception {
        // The tracker is the draw time; it must reach both the report text and the back intent.
        Intent start = new Intent().putExtra("tracker", "10:30");
        TimeResultLayout screen = Robolectric.buildActivity(TimeResultLayout.class, start).setup().get();
        assertEquals("10:30", ((TextView) screen.findViewById(R.id.tracker)).getText().toString());
        ((EditText) screen.findViewById(R.id.date)).setText(date);
        screen.findViewById(R.id.open_report).performClick();
        // Robolectric records the started intent instead of launching it, so the report activity
        // is built by hand from it.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfFileLayout.class.getName(), opened.getComponent().getClassName());
        PdfFileLayout report = Robolectric.buildActivity(PdfFileLayout.class, opened).setup().get();
        PredictionScreenTest.finishTasks();
        return report;
    }

    @Test
    public void pastDateLoadsTheReportAndClosesTheDialog() throws Exception {
        PdfFileLayout report = report("2026-12-01");
        // ISO-8859-1 maps each byte to one char, so the PDF bytes can be searched as text.
        String pdf = new String(report.pdfView.getDocument(), "ISO-8859-1");
        assertEquals("%PDF", pdf.substring(0, 4));
        assertTrue(pdf.contains("Date: 2026-12-01, Time: 10:30"));
        // getDialog() is null once the fragment's dialog has been dismissed, and also if it was
        // never shown.
        assertNull(report.fpd.getDialog());
    }

    @Test
    public void futureDateGoesBackToTheDrawTimeWithToast() throws Exception {
        // Tomorrow is always after the API's today, so it answers with the not-updated text
        // instead of a link.
        PdfFileLayout report = report(LocalDate.now().plusDays(1).toString());
        Intent back = shadowOf(report).getNextStartedActivity();
        assertEquals(TimeResultLayout.class.getName(), back.getComponent().getClassName());
        assertEquals("10:30", back.getStringExtra("tracker"));
        assertEquals("Result Not Updated!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailureClosesTheDialogWithToast() throws Exception {
        ActivityController<PdfFileLayout> controller = Robolectric.buildActivity(PdfFileLayout.class,
                new Intent().putExtra("date", "2026-12-01").putExtra("tracker", "10:30"));
        // Assigned before setup() so the request made during creation goes to a host under the
        // reserved example domain, which does not resolve.
        controller.get().API_CALL_TIME = "http://offline.example/";
        PdfFileLayout report = controller.setup().get();
        PredictionScreenTest.finishTasks();
        assertNull(report.fpd.getDialog());
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}
