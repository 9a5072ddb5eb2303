package com.norlerio.lotteryapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeResultLayoutTest {
    @Test
    public void showsTrackerAndOpensReportForTypedDate() {
        Intent start = new Intent().putExtra("tracker", "10:30");
        TimeResultLayout screen = Robolectric.buildActivity(TimeResultLayout.class, start).setup().get();
        assertEquals("10:30", ((TextView) screen.findViewById(R.id.tracker)).getText().toString());

        ((EditText) screen.findViewById(R.id.date)).setText("2026-12-01");
        screen.findViewById(R.id.open_report).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfFileLayout.class.getName(), opened.getComponent().getClassName());
        assertEquals("2026-12-01", opened.getStringExtra("date"));
        assertEquals("10:30", opened.getStringExtra("tracker"));
    }
}
