/*
 * Shows a notice to a user who is not signed in and invites them to log in or register. The Notice
 * arrives as a Serializable intent extra under "NoticeDetails"; onCreate binds the views and reads
 * it, then populateNotice fills the text fields and image and, only when the notice is present,
 * adds the clickable sign-in text and the button and image listeners. Without a notice the
 * activity finishes. Tapping the image opens NoticeImageZoomActivity with the notice's image URL.
 */
package np.com.harati.tendernotice.ui.notloggedinnoticedetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.login.LoginActivity;
import np.com.harati.tendernotice.ui.noticezoom.NoticeImageZoomActivity;
import np.com.harati.tendernotice.ui.register.RegisterActivity;

public class NotLoggedNoticeDetailsActivity extends AppCompatActivity {
    private CircleImageView imageView;
    private TextView providerText;
    private TextView descriptionText;
    private TextView publishDateText;
    private TextView submissionDateText;
    private TextView newspaperText;
    private TextView classificationText;
    private TextView categoryText;
    private TextView industryText;
    private Notice noticeDetails;
    private Button signUpButton;
    private Button loginButton;
    private TextView totalNoticeText;

    private void bindViews() {
        imageView = findViewById(R.id.notice_imageDetails);
        providerText = findViewById(R.id.notice_provider);
        descriptionText = findViewById(R.id.notice_description);
        publishDateText = findViewById(R.id.notice_publishDate);
        submissionDateText = findViewById(R.id.notice_submissionDate);
        newspaperText = findViewById(R.id.notice_newspaper);
        classificationText = findViewById(R.id.notice_classification);
        categoryText = findViewById(R.id.notice_category);
        industryText = findViewById(R.id.notice_industry);
        totalNoticeText = findViewById(R.id.totalPublishedNotice);
        loginButton = findViewById(R.id.loginBtn);
        signUpButton = findViewById(R.id.signUpBtn);

        // The notice is read here, so populateNotice must run after bindViews; it is null when the
        // extra is absent.
        noticeDetails = (Notice) getIntent().getSerializableExtra("NoticeDetails");
    }

    private void populateNotice() {
        if(noticeDetails != null){
            providerText.setText(noticeDetails.getPublisher());
            descriptionText.setText(noticeDetails.getDescription());
            publishDateText.setText(noticeDetails.getPublishedDate());
            submissionDateText.setText(noticeDetails.getSubmissionDate());
            newspaperText.setText(noticeDetails.getNewspaper());
            classificationText.setText(noticeDetails.getClassification());
            categoryText.setText(noticeDetails.getCategory());
            industryText.setText(noticeDetails.getIndustry());

            // Picasso shows the default tender image while loading and again if the URL fails to
            // load.
            RequestCreator creator = Picasso.with(this).load(noticeDetails.getImage());
            creator.placeholder(R.drawable.tender_notice_default_image);
            creator.error(R.drawable.tender_notice_default_image);
            creator.into(imageView);
            // Listeners are attached only on this branch because the image listener reads
            // noticeDetails, which is known to be non-null here.
            setupSignInSpan();
            setClickListeners();

        } else {
            // With nothing to show, the screen closes rather than staying empty.
            finish();
        }
    }

    private void setClickListeners() {
        imageView.setOnClickListener(view -> {
            Intent intent = new Intent(NotLoggedNoticeDetailsActivity.this, NoticeImageZoomActivity.class);
            // Uses the "imageUrl" key, the one NoticeImageZoomActivity reads its URL from.
            intent.putExtra("imageUrl", noticeDetails.getImage());
            startActivity(intent);
        });

        loginButton.setOnClickListener(view -> startActivity(new Intent(NotLoggedNoticeDetailsActivity.this, LoginActivity.class)));

        signUpButton.setOnClickListener(view -> startActivity(new Intent(NotLoggedNoticeDetailsActivity.this, RegisterActivity.class)));
    }

    private void setupSignInSpan() {
        // The span offsets below are character positions in this exact sentence; changing its
        // wording means recounting them, or the links land on the wrong words.
        SpannableString ss = new SpannableString("For more details please Register. If you are already registered, you can Sign in here.");
        ClickableSpan signIn = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotLoggedNoticeDetailsActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        };

        ClickableSpan register = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotLoggedNoticeDetailsActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        };

        // 73..80 covers "Sign in", 24..32 covers "Register"
        ss.setSpan(signIn, 73, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a word out of its link.
        ss.setSpan(register, 24, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        totalNoticeText.setText(ss);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans, so both links
        // would do nothing.
        totalNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_logged_notice_detail);

        // Shows the up arrow in the action bar; its taps arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();
        populateNotice();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled like the back key.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
