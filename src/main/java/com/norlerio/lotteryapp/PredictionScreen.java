/*
 * Shows twelve prediction numbers that stay fixed for a given server date. onCreate opens the
 * local Lottery.db, makes sure No_detail exists, then GetDateTask fetches the current date from
 * the report API. When the date arrives, onPostExecute handles one of three cases. It inserts a
 * new row if the table is empty, reuses the stored numbers if the stored date matches, and
 * otherwise draws a fresh set and overwrites row 1. Numbers come from randomWithRange as twelve
 * distinct strings from 100 to 1000, and num1_txt to num12_txt show them in the same order as
 * columns NO1 to NO12.
 */
package com.norlerio.lotteryapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PredictionScreen extends AppCompatActivity {
    /**
     * One TextView per stored column, NO1 through NO12, in that order.
     */
    TextView prediction_note, num1_txt, num2_txt, num3_txt, num4_txt, num5_txt, num6_txt, num7_txt, num8_txt, num9_txt, num10_txt, num11_txt, num12_txt;
    RelativeLayout mainLayout;
    SQLiteDatabase db;
    /**
     * Set to "200" only after the date is parsed; on any failure it keeps its earlier value, null
     * at first, which onPostExecute treats as no connection.
     */
    String response_code;
    /**
     * Scratch list for a freshly drawn set; it is cleared before each draw so it ends with exactly
     * twelve entries.
     */
    ArrayList<String> no_array = new ArrayList<>();
    /**
     * Server date from the "Result" field of the JSON reply; it is written into DATE and compared
     * with the stored DATE to decide whether to redraw.
     */
    String date_from_api = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prediction_screen);
        mainLayout = findViewById(R.id.mainLayout);
        prediction_note = findViewById(R.id.p_note);
        num1_txt = findViewById(R.id.first);
        num2_txt = findViewById(R.id.second);
        num3_txt = findViewById(R.id.third);
        num4_txt = findViewById(R.id.forth);
        num5_txt = findViewById(R.id.fifth);
        num6_txt = findViewById(R.id.sixth);
        num7_txt = findViewById(R.id.saventh);
        num8_txt = findViewById(R.id.eighth);
        num9_txt = findViewById(R.id.nineth);
        num10_txt = findViewById(R.id.tenth);
        num11_txt = findViewById(R.id.eleven);
        num12_txt = findViewById(R.id.twelve);
        // CREATE_IF_NECESSARY creates the database file on first launch, and the table statement
        // uses IF NOT EXISTS so it can run on every start.
        db = getApplicationContext().openOrCreateDatabase("Lottery.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // Column order matters: with SELECT * the cursor index 0 is ID, 1 is DATE and 2 to 13 are
        // NO1 to NO12.
        db.execSQL("CREATE TABLE IF NOT EXISTS No_detail(ID INTEGER PRIMARY KEY, DATE TEXT, NO1 TEXT, NO2 TEXT, NO3 TEXT, NO4 TEXT, NO5 TEXT, NO6 TEXT, NO7 TEXT, NO8 TEXT, NO9 TEXT, NO10 TEXT, NO11 TEXT, NO12 TEXT)");
        new GetDateTask().execute();
    }

    /**
     * Returns an int from min to max inclusive. Math.random() is below 1, so with min 100 and max
     * 1000 the range is 901. A draw of 0.5 gives 450 + 100 = 550, and the largest possible draw
     * truncates to 900 + 100 = 1000.
     */
    int randomWithRange(int min, int max) {
        int range = (max - min) + 1;
        return (int) (Math.random() * range) + min;
    }

    public class GetDateTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            // Only a snackbar is shown offline; the task keeps running and its failure shows up as
            // a missing "200" code.
            if (isConnected) {

            } else {
                Snackbar.make(mainLayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new task is needed because an AsyncTask instance executes only
                                // once.
                                new GetDateTask().execute();

                            }
                        }).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet("http://lottery-api.example/api/Report/GetCurrentDate");
                HttpResponse response = httpClient.execute(httpGet);
                String result = EntityUtils.toString(response.getEntity());
                // The reply must be a JSON object with a string field "Result"; anything else
                // throws before response_code is set.
                JSONObject jsonObject = new JSONObject(result);
                date_from_api = jsonObject.getString("Result");
                response_code = "200";

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response_code;
        }

        @Override
        protected void onPostExecute(String code) {


            if ("200".equals(code)) {

                Cursor cursor = db.rawQuery("SELECT * FROM No_detail", null);
                // An empty table means first use, so a set is drawn and inserted rather than
                // compared.
                if (cursor.getCount() == 0) {
                    cursor.close();
                    no_array.clear();
                    // Draws until twelve distinct values are held, skipping repeats, so it can
                    // take more than twelve draws; if 550 comes up twice, the second is dropped.
                    for (; no_array.size() < 12; ) {
                        String random_no = String.valueOf(randomWithRange(100, 1000));
                        if (no_array.indexOf(random_no) == -1) {
                            no_array.add(random_no);
                        }
                    }

                    // ID is left out so SQLite assigns it, and the first row in an empty table
                    // gets 1, the row the update branch rewrites. The date is bound through the
                    // placeholder.
                    String sql = "INSERT INTO No_detail(DATE, NO1, NO2, NO3, NO4, NO5, NO6, NO7, NO8, NO9, NO10, NO11, NO12) VALUES(?, '" + no_array.get(0) + "', '" + no_array.get(1) + "' , '" + no_array.get(2) + "' , '" + no_array.get(3) + "', '" + no_array.get(4) + "' , '" + no_array.get(5) + "' , '" + no_array.get(6) + "', '" + no_array.get(7) + "', '" + no_array.get(8) + "', '" + no_array.get(9) + "', '" + no_array.get(10) + "', '" + no_array.get(11) + "')";
                    db.execSQL(sql, new Object[]{date_from_api});
                    num1_txt.setText(no_array.get(0));
                    num2_txt.setText(no_array.get(1));
                    num3_txt.setText(no_array.get(2));
                    num4_txt.setText(no_array.get(3));
                    num5_txt.setText(no_array.get(4));
                    num6_txt.setText(no_array.get(5));
                    num7_txt.setText(no_array.get(6));
                    num8_txt.setText(no_array.get(7));
                    num9_txt.setText(no_array.get(8));
                    num10_txt.setText(no_array.get(9));
                    num11_txt.setText(no_array.get(10));
                    num12_txt.setText(no_array.get(11));
                } else {
                    cursor.moveToFirst();
                    // Hands the cursor to the activity to manage instead of closing it here as the
                    // empty-table branch does.
                    startManagingCursor(cursor);

                    // Each row's DATE is compared with the server date, while the update below
                    // writes only to the row with ID 1.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // stored numbers are kept for the current date, otherwise regenerated
                        if (cursor.getString(1).equals(date_from_api)) {
                            // Indexes 2 through 13 are NO1 through NO12, so the stored set is
                            // shown unchanged.
                            num1_txt.setText(cursor.getString(2));
                            num2_txt.setText(cursor.getString(3));
                            num3_txt.setText(cursor.getString(4));
                            num4_txt.setText(cursor.getString(5));
                            num5_txt.setText(cursor.getString(6));
                            num6_txt.setText(cursor.getString(7));
                            num7_txt.setText(cursor.getString(8));
                            num8_txt.setText(cursor.getString(9));
                            num9_txt.setText(cursor.getString(10));
                            num10_txt.setText(cursor.getString(11));
                            num11_txt.setText(cursor.getString(12));
                            num12_txt.setText(cursor.getString(13));
                        } else {
                            // A changed date discards the old set and draws a new twelve with the
                            // same distinct-value loop.
                            no_array.clear();
                            for (; no_array.size() < 12; ) {
                                String random_no = String.valueOf(randomWithRange(100, 1000));
                                if (no_array.indexOf(random_no) == -1) {
                                    no_array.add(random_no);
                                }
                            }
                            // DATE is bound as a parameter so the row carries the new server date,
                            // and a later launch on that date reuses these numbers.
                            String update = "Update No_detail set " +
                                    "DATE=?, " +
                                    "NO1='" + no_array.get(0) + "'," +
                                    " NO2 = '" + no_array.get(1) + "'," +
                                    " NO3='" + no_array.get(2) + "', " +
                                    "NO4='" + no_array.get(3) + "', " +
                                    "NO5='" + no_array.get(4) + "', " +
                                    "NO6='" + no_array.get(5) + "', " +
                                    "NO7='" + no_array.get(6) + "', " +
                                    "NO8='" + no_array.get(7) + "', " +
                                    "NO9='" + no_array.get(8) + "', " +
                                    "NO10='" + no_array.get(9) + "', " +
                                    "NO11='" + no_array.get(10) + "', " +
                                    "NO12='" + no_array.get(11) + "' " +
                                    "where ID=1";

                            db.execSQL(update, new Object[]{date_from_api});
                            num1_txt.setText(no_array.get(0));
                            num2_txt.setText(no_array.get(1));
                            num3_txt.setText(no_array.get(2));
                            num4_txt.setText(no_array.get(3));
                            num5_txt.setText(no_array.get(4));
                            num6_txt.setText(no_array.get(5));
                            num7_txt.setText(no_array.get(6));
                            num8_txt.setText(no_array.get(7));
                            num9_txt.setText(no_array.get(8));
                            num10_txt.setText(no_array.get(9));
                            num11_txt.setText(no_array.get(10));
                            num12_txt.setText(no_array.get(11));
                        }
                        // The loop ends by row count, not by the result of moveToNext.
                        cursor.moveToNext();
                    }

                }
            } else {
                // Reached when response_code is not "200", meaning the date request failed, so no
                // numbers are shown.
                Toast.makeText(PredictionScreen.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
