/*
 * Lets the user share a link by email with one or more typed addresses and an optional message,
 * and sends the emails off the main thread. A tap on the send button passes the field text to
 * parseRecipients, which fills the shared recipients list. sendEmails then creates a fresh
 * progress dialog, shows it and starts SendEmailTask with visitUrl. The task builds an EmailSender
 * from the stored username, that list and the message field. onPostExecute shows a result toast
 * and hides the dialog. The progress dialog has to exist before showProgressDialog runs, because
 * that method uses it without a null check.
 */
package np.com.harati.tendernotice.ui.emailactivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefsStore;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.helper.EmailSender;
import np.com.harati.tendernotice.helper.InviteRecipient;

public class EmailActivity extends AppCompatActivity {
    private EditText emailAddressField;
    private EditText messageField;

    private ProgressDialog progressDialog;
    private PrefsStore session;

    private String visitUrl;

    private List<InviteRecipient> recipients = new ArrayList<>();

    /**
     * progressDialog is only assigned in sendEmails, so the null check covers a call before any
     * send was started.
     */
    private void hideProgressDialog() {
        Log.i("", "hideProgressDialog");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Empty or null input is rejected before the pattern runs, so a blank entry between two commas
     * fails.
     */
    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    private void sendEmails() {
        // A new dialog is made for each send and assigned before showProgressDialog, which
        // dereferences it directly.
        progressDialog = new ProgressDialog(this);
        showProgressDialog("Sending Emails...");
        // visitUrl is the task's only parameter and is read back as tenderVisitUrl[0].
        new SendEmailTask().execute(visitUrl);
    }


    private void showProgressDialog(String message) {
        Log.i("", "showProgressDialog");
        // If the dialog is already up, it is left as it is rather than set up again.
        if (!progressDialog.isShowing()) {
            SpannableString title = new SpannableString("Processing");
            // The span colours the whole title, from 0 to its length, black.
            title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            // Not cancellable, so it stays up until onPostExecute hides it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    // Fills the recipient list from a comma separated string; an invalid address empties it again.
    private boolean parseRecipients(String emailRecipients) {
        recipients.clear();
        String[] emailStrings = emailRecipients.split(",");
        for (String e : emailStrings) {
            if (!isValidEmail(e.trim())) {
                recipients.clear();
                return false;
            } else {
                // Only the address is filled in; the other two constructor arguments are empty
                // strings.
                recipients.add(new InviteRecipient("", e.trim(), ""));
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_email_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // task.
        visitUrl = getIntent().getStringExtra("visitUrl");

        emailAddressField = findViewById(R.id.emailAddressField);
        messageField = findViewById(R.id.messageField);

        View sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(view -> {
            String emailRecipients = emailAddressField.getText().toString().trim();
            if (parseRecipients(emailRecipients)) {
                sendEmails();
            } else {
                emailAddressField.setError("Error");
                Toast.makeText(this, "Please check your email addresses", Toast.LENGTH_LONG).show();
            }
        });

        // session is first read by SendEmailTask, which can only run after a tap, so it is set by
        // then.
        session = new PrefsStore(this,false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * As an inner class, the task reads the activity's session, recipients and messageField
     * directly.
     */
    @SuppressLint("StaticFieldLeak")
    class SendEmailTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... tenderVisitUrl) {

            // The username fills both the sender argument and the start of the subject line; the
            // link comes from the task parameter.
            EmailSender sender = new EmailSender(session.getUsername(), recipients, session.getUsername() + " has shared and recommended to register TenderNotice.com.np", tenderVisitUrl[0]);
            sender.setHeader(messageField.getText().toString().trim());
            // Only a return value of exactly 1 counts as success; any other value gives false.
            if (sender.sendInvites() == 1) return true;
            else return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success) {
                Toast.makeText(EmailActivity.this, "Emails Sent", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(EmailActivity.this, "Could not send emails", Toast.LENGTH_SHORT).show();
            }
            // The dialog is hidden after the toast in both outcomes.
            hideProgressDialog();
        }
    }
}
