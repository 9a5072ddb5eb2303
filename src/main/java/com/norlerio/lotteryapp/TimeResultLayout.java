/*
 * Shows the draw time passed in the "tracker" extra and, when the report button is clicked, starts
 * PdfFileLayout with that tracker and the text typed in the date field as the "date" extra.
 */
package com.norlerio.lotteryapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TimeResultLayout extends AppCompatActivity {
    TextView tracker_txt;
    EditText date_txt;
    Button open_report;
    String tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_result_layout);
        tracker_txt = findViewById(R.id.tracker);
        date_txt = findViewById(R.id.date);
        open_report = findViewById(R.id.open_report);
        // getStringExtra gives null when the extra is absent, and setText(null) then shows an
        // empty field.
        tracker = getIntent().getStringExtra("tracker");
        tracker_txt.setText(tracker);
        open_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is read when the button is clicked, not in onCreate, so edits made
                // after launch are sent; it goes through unchecked, even when empty.
                startActivity(new Intent(TimeResultLayout.this, PdfFileLayout.class)
                        .putExtra("date", date_txt.getText().toString())
                        .putExtra("tracker", tracker));
            }
        });
    }
}
