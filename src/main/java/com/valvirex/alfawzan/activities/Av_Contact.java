/*
 * A contact form screen. When Send is pressed and all four text fields hold text, a background
 * task posts them with Jsoup to the contact address, along with a fixed option value, while a
 * progress dialog is shown. The reply page is only logged. The user sees a toast only when the
 * request fails with an IOException.
 */
package com.valvirex.alfawzan.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.models.AudioResponse;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Av_Contact extends AppCompatActivity {

    private final String PARAM_NAME = "name";
    private final String PARAM_MAIL = "mail";
    private final String PARAM_SUBJECT = "subject";
    private final String PARAM_MESSAGE = "message";
    /**
     * This form field is always sent with the value "2", set in send().
     */
    private final String PARAM_OPTION = "cid";

    private String contactUrl = Constants.URL_CONTACT;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.name)
    AutoCompleteTextView mNameView;
    @Bind(R.id.email)
    AutoCompleteTextView mEmailView;
    @Bind(R.id.subject)
    AutoCompleteTextView mSubjectView;
    @Bind(R.id.message)
    AutoCompleteTextView mMessageView;

    @Bind(R.id.btn_send)
    Button mSendButton;
    /**
     * The dialog is created in each send task's onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.av_contact);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.contact_us));

        }

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                send();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        // After finish(), the item is still passed on, and the superclass's result is returned for
        // every item.
        return super.onOptionsItemSelected(item);
    }

    private void send() {

        // Sending is refused if any field is empty. Text of only spaces counts as filled; for
        // example, " " passes this check.
        if(mNameView.getText().toString().isEmpty()||
                mEmailView.getText().toString().isEmpty()||
                mSubjectView.getText().toString().isEmpty()||
                mMessageView.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(),"Please complete all fields",Toast.LENGTH_LONG).show();
        }else {
            final String name = mNameView.getText().toString();
            final String email = mEmailView.getText().toString();
            final String subject = mSubjectView.getText().toString();
            final String message = mMessageView.getText().toString();
            final String option = "2";
            // AudioResponse is used here only for its error flag; audioList is never filled.
            AsyncTask<Void, Void, AudioResponse> sendTask = new AsyncTask<Void, Void, AudioResponse>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    // The dialog is shown on the main thread before the network work begins.
                    mProgressDialog = ProgressDialog.show(Av_Contact.this,"","Sending...");
                }

                @Override
                protected AudioResponse doInBackground(Void... params) {
                    AudioResponse response = new AudioResponse();

                    try {
                        // Jsoup sends the five values as form data in a POST and parses the reply
                        // as a Document.
                        Document doc = Jsoup
                                .connect(contactUrl)
                                .data(PARAM_NAME, name)
                                .data(PARAM_MAIL, email)
                                .data(PARAM_SUBJECT, subject)
                                .data(PARAM_MESSAGE, message)
                                .data(PARAM_OPTION, option)
                                .post();
                        Log.e("IX", "res:" + doc.text());
                        Log.e("IX", "res:" + doc.title());

                        // The reply is inspected only for logging. Success here means only that
                        // the request completed without an IOException.
                        Element mainTab = doc.select("div#maintabs").first();

                        doc.select("div#mainvideo").first();

                        if(mainTab!=null)
                            Log.e("IX", "mainTab"+mainTab.getAllElements().size());



                        response.error = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("IX", "Error load audios:" + e.getMessage());
                        // Only an IOException sets error. The other two catches just log, leaving
                        // error as the new AudioResponse had it.
                        response.error = true;
                        response.audioList = null;
                    }catch (NullPointerException ex){
                        Log.e("IX","Null value:"+ex.getMessage());
                    }catch (IndexOutOfBoundsException iobe){
                        Log.e("IX","index out of bound exc:"+iobe.getMessage());
                    }
                    // onPostExecute dismisses the dialog, and tells of a message that was not sent.
                    return response;
                }

                @Override
                protected void onPostExecute(AudioResponse audioResponse) {
                    super.onPostExecute(audioResponse);
                    // The dialog is closed in every outcome before any failure toast.
                    mProgressDialog.dismiss();
                    if (audioResponse.error) {
                        Toast.makeText(getApplicationContext(), "Unable to send message", Toast.LENGTH_LONG).show();
                    }
                }
            };
            // execute() runs the task on AsyncTask's default serial executor.
            sendTask.execute();
        }


    }
}
