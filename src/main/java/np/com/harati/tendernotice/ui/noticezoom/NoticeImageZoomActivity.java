/*
 * Shows one notice image full screen so it can be zoomed: the URL comes from the "imageUrl" intent
 * extra, Picasso loads it, and the decoded bitmap is handed to a ZoomableImageView through a
 * Target. The on-screen back arrow and the system back key both leave through onBackPressed.
 */
package np.com.harati.tendernotice.ui.noticezoom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.helper.ZoomableImageView;

public class NoticeImageZoomActivity extends AppCompatActivity {
    private ZoomableImageView zoomImageView;
    // Picasso holds its targets only weakly, so this field keeps the target until the image arrives.
    private Target imageTarget;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_image_zoom);

        // Hides the status bar so the image can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        zoomImageView = findViewById(R.id.zoom_notice_image);
        ImageView back = findViewById(R.id.img_back);

        Intent intent = getIntent();
        if (intent != null) {

            RequestCreator creator = Picasso.with(this).load(intent.getStringExtra("imageUrl"));
            creator.placeholder(R.drawable.tender_notice_default_image);
            creator.error(R.drawable.tender_notice_default_image);
            // Loaded into a Target so the bitmap can be handed to the zoomable view
            imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    zoomImageView.setImageBitmap(bitmap);
                }
                // With a Target, the placeholder and error drawables set above are delivered to
                // these two callbacks, which leave the view unchanged.
                @Override
                public void onPrepareLoad(Drawable drawable) {}
                @Override
                public void onBitmapFailed(Drawable drawable) {}
            };
            creator.into(imageTarget);
        }

        // The back arrow reuses the system back handling, which finishes the activity.
        back.setOnClickListener(view -> onBackPressed());
    }
}
