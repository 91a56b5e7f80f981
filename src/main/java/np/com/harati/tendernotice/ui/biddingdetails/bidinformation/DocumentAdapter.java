/*
 * Shows a bid's uploaded documents as rows with a "name(type)" label. It chooses a view action or
 * a download action from the file extension in the URL. Either action passes the URL and name to
 * the registered DocumentClickListener, with a flag telling which one was tapped. Clicks do
 * nothing until setListener has supplied a listener.
 */
package np.com.harati.tendernotice.ui.biddingdetails.bidinformation;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import np.com.harati.tendernotice.R;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    /**
     * The caller's list is stored as given, not copied.
     */
    private List<BidInformationFragment.UploadedDocument> items;
    private DocumentClickListener listener;

    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        public TextView fileDescription, viewImageText;
        public ImageView downloadView;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            fileDescription = itemView.findViewById(R.id.txvFileDescription);
            viewImageText = itemView.findViewById(R.id.txViewImage);
            downloadView = itemView.findViewById(R.id.docDownloadView);

        }
    }

    //Constructor of this class
    public DocumentAdapter(List<BidInformationFragment.UploadedDocument> items, Activity activity) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {

        BidInformationFragment.UploadedDocument document = items.get(position);
        // For example, a document named "Drawing" of type "PDF" is labelled "Drawing(PDF)".
        holder.fileDescription.setText(document.getName() + "(" + document.getType() + ")");

        final String url = document.getUrl();
        final String name = document.getName();

        // The extension is everything from the last dot. For "scan.JPG" it is ".JPG", which
        // matches below because the comparison ignores case.
        String extension = url.substring(url.lastIndexOf("."));

        // Images can be viewed in place, other documents are downloaded
        if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".png")) {
            holder.downloadView.setVisibility(View.GONE);
            holder.viewImageText.setVisibility(View.VISIBLE);
        } else {
            holder.downloadView.setVisibility(View.VISIBLE);
            holder.viewImageText.setVisibility(View.GONE);
        }

        // Both listeners are reset on every bind, since rows are recycled across positions. The
        // listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.viewImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("===>", "doc Url : " + url);
                if (listener != null) {
                    listener.onDocumentClick(url, name, true);
                }
            }
        });

        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDocumentClick(url, name, false);
                }
            }
        });
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_bidding_document, parent, false);
        return new DocumentViewHolder(view);
    }

    public interface DocumentClickListener {
        /**
         * viewImage is true when the "view image" text was tapped and false when the download icon
         * was tapped.
         */
        public void onDocumentClick(String url, String name, boolean viewImage);
    }

    public void setListener(DocumentClickListener listener) {
        this.listener = listener;
    }

}
