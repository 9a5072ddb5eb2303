/*
 * Displays a server-generated PDF report for a date handed over by the launching screen. onCreate
 * reads the "date" and "tracker" extras and starts LoadPdfTask. The task shows a flip progress
 * dialog and posts to the report endpoint. It treats the reply body either as a "Result Not
 * Updated!" notice or as the PDF's URL, opens that URL and hands the stream to the PDFView on the
 * UI thread. The fields fpd, responseString and inputStream carry results between the background
 * and UI-thread steps.
 */
package com.norlerio.lotteryapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.snackbar.Snackbar;
import com.taishi.flipprogressdialog.FlipProgressDialog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PdfFileLayout extends AppCompatActivity {
    /**
     * Frames for the flip progress dialog; onCreate adds the logo before onPreExecute hands the
     * list to the dialog.
     */
    List<Integer> imageList = new ArrayList<>();
    FlipProgressDialog fpd;
    InputStream inputStream;
    PDFView pdfView;
    /**
     * Raw reply body, written in doInBackground and read in onPostExecute to pick the outcome; it
     * stays null if the request throws before a reply is read.
     */
    String responseString;
    RelativeLayout mainLayout;
    String API_CALL_TIME = "http://lottery-api.example/api/Report/GeneratePdf/get";
    String tracker, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_file_layout);
        mainLayout = findViewById(R.id.mainLayout);
        pdfView = findViewById(R.id.pdfviewer);
        imageList.add(R.drawable.logo);
        // Kept in a field because onBackPressed passes it back to TimeResultLayout and the Retry
        // action reuses it.
        tracker = getIntent().getStringExtra("tracker");
        date = getIntent().getStringExtra("date");
        // Argument order matters: doInBackground sends strings[0] as the date query parameter and
        // strings[1], the tracker, as dateTime.
        new LoadPdfTask().execute(date, tracker);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity first, then TimeResultLayout is started with
        // the same tracker.
        startActivity(new Intent(PdfFileLayout.this, TimeResultLayout.class).putExtra("tracker", tracker));
    }

    /**
     * Fetches off the UI thread and returns the PDF stream, or null when no PDF could be opened.
     */
    public class LoadPdfTask extends AsyncTask<String, Void, InputStream> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fpd = new FlipProgressDialog();
            fpd.setImageList(imageList);
            fpd.setCanceledOnTouchOutside(true);
            fpd.setDimAmount(0.0f);
            fpd.setImageSize(200);
            fpd.setImageMargin(10);
            // The dialog stays up until onPostExecute dismisses it in the null-stream or success
            // branch.
            fpd.show(getFragmentManager(), "");


            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            // Only a warning is raised offline; the task is not cancelled, so doInBackground still
            // attempts the request.
            if (isConnected) {

            } else {
                Snackbar.make(mainLayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each retry builds a new task because an AsyncTask instance can
                                // execute only once.
                                new LoadPdfTask().execute(date, tracker);
                            }
                        }).show();
            }
        }

        @Override
        protected InputStream doInBackground(String... strings) {
            try {

                HttpClient httpClient = new DefaultHttpClient();
                // Date and tracker travel in the query string; the JSON body built below is an
                // empty object and carries no fields.
                HttpPost httpPost = new HttpPost(API_CALL_TIME + "?date=" + strings[0] + "&dateTime=" + strings[1]);
                httpPost.setHeader("content-type", "application/json");

                JSONObject jsonObject = new JSONObject();

                String json = jsonObject.toString();

                StringEntity stringEntity = new StringEntity(json, "UTF-8");

                httpPost.setEntity(stringEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                responseString = EntityUtils.toString(httpResponse.getEntity());
                // A reply equal to the notice text means no report exists yet; onPostExecute
                // checks the same text.
                if (responseString.equals("Result Not Updated!")) {
                } else {
                    // the response body is the URL of the generated PDF
                    Log.e("WEBBY", responseString);
                    // Reset so a failed download below yields null rather than an earlier stream.
                    inputStream = null;
                    try {
                        URL url = new URL(responseString);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        // Any status other than 200 leaves the stream null, which onPostExecute
                        // reports as a connection problem.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            inputStream = new BufferedInputStream(urlConnection.getInputStream());
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return inputStream;
        }


        @Override
        protected void onPostExecute(InputStream inputStream) {

            // Checked first because the stream does not matter here; the user is sent back to
            // TimeResultLayout and shown the notice.
            if ("Result Not Updated!".equals(responseString)) {
                onBackPressed();
                Toast.makeText(PdfFileLayout.this, responseString, Toast.LENGTH_SHORT).show();
            } else if (inputStream == null) {
                fpd.dismiss();
                Toast.makeText(PdfFileLayout.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            } else {

                // The PDFView reads the stream itself; the dialog is dismissed once loading has
                // been started.
                pdfView.fromStream(inputStream).load();
                fpd.dismiss();
            }

        }
    }
}
