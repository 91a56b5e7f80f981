/*
 * Shows a fixed list of payment accounts in a RecyclerView, one row per entry, each with a logo, a
 * name and three text lines. The constructor fills the list once and nothing changes it
 * afterwards. onCreateViewHolder inflates the row, builds a holder that looks up its five views,
 * and records the parent's Context. onBindViewHolder then uses that Context to load the logo with
 * Picasso and copies the entry's text fields into the holder.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.model.NoticeItem;

import java.util.ArrayList;

import np.com.harati.tendernotice.R;

public class BankAccountAdapter extends RecyclerView.Adapter<BankAccountAdapter.BankViewHolder> {

    /**
     * Filled once in the constructor and never changed, so getItemCount always returns the 16
     * entries added there.
     */
    private ArrayList<NoticeItem> banks;
    /**
     * Taken from the parent in onCreateViewHolder. RecyclerView creates a holder before binding
     * it, so onBindViewHolder finds this set.
     */
    private Context context;

    public BankAccountAdapter(){
        banks = new ArrayList<>();
        // Each entry reuses NoticeItem's slots in this order: a drawable resource id for the logo,
        // the display name, the account-name line, the account-number line and the branch line.
        // onBindViewHolder reads them back through getNoticeId, getTitle, getProvider,
        // getPublishDate and getRemark.
        banks.add(new NoticeItem(R.drawable.machapuchre, "MACHHAPUCHHARE BANK",
                "A/C NAME  :Sample Trading Company", "A/C No  :51-01-524-198620-01-9", "Branch: Kantipath"));
        banks.add(new NoticeItem(R.drawable.sunrise, "SUNRISE BANK",
                "A/C NAME  :Sample Trading Company", "A/C No  :010 10192594013", "Branch: Putalisadak"));
        banks.add(new NoticeItem(R.drawable.rastriyabanijyabank, "RASTRIYA BANIJYA BANK",
                "A/C NAME  :Sample Trading Company", "A/C No  :109006665001", "Branch: Putalisadak"));
        banks.add(new NoticeItem(R.drawable.krishi_bb, "AGRICULTURAL DEVELOPMENT BANK",
                "A/C NAME  :Sample Trading Company", "A/C No  :0209500150520010", "Branch: Putalisadak"));
        banks.add(new NoticeItem(R.drawable.nicasia, "NIC ASIA",
                "A/C NAME  :Sample Trading Company", "A/C No  :3241157540524001", "Branch: Putalisadak"));
        banks.add(new NoticeItem(R.drawable.janata_bank, "JANATA BANK",
                "A/C NAME  :Sample Trading Company", "A/C No  :003002015897901", "Branch: Putalisadak"));
        banks.add(new NoticeItem(R.drawable.prabhu, "PRABHU BANK",
                "A/C NAME  :Sample Trading Company", "A/C No  :028-116-0076-2355-000001", "Branch: Putalisadak"));
        banks.add(new NoticeItem(R.drawable.citizen_bank, "CITIZENS BANK",
                "A/C NAME  :Sample Trading Company", "A/C No  :007-0000750CA", "Branch: Putalisadak"));
        banks.add(new NoticeItem(R.drawable.global_ime, "GLOBAL IME BANK",
                "A/C NAME  :Sample Trading Company", "A/C No  :0201010001928", "Branch: Putalisadak"));
        banks.add(new NoticeItem(R.drawable.nibl, "NEPAL INVESTMENT BANK LTD",
                "A/C NAME  :Sample Trading Company", "A/C No  :036-010-4025-8081", "Branch: Putalisadak"));
        banks.add(new NoticeItem(R.drawable.hbl, "HIMALAYAN BANK LIMITED",
                "A/C NAME  :Sample Trading Company", "A/C No  : 003-0609234-0017", "Branch: Putalisadak"));
        banks.add(new NoticeItem(R.drawable.nabil, "NABIL BANK",
                "A/C NAME  :Sample Trading Company","A/C No  : 0201017500408", "Branch: Putalisadak"));
        // This entry and the three after it pass an empty branch string, so their branch TextView
        // is set to empty text.
        banks.add(new NoticeItem(R.drawable.img_bokl, "BANK OF KATHMANDU",
                "A/C NAME  :Sample Trading Company","A/C No  : 010000060275524", ""));
        banks.add(new NoticeItem(R.drawable.img_esewa, "e-Sewa",
                "A/C NAME  :Sample Trading Company","A/C No  : 9800000000", ""));
        banks.add(new NoticeItem(R.drawable.img_prime_bank, "PRIME BANK",
                "A/C NAME  :Sample Trading Company","A/C No  : 001 00105896CA", ""));
        banks.add(new NoticeItem(R.drawable.img_standard_chartered, "STANDARD CHARTERED BANK",
                "A/C NAME  :Sample Trading Company","A/C No  : NPR 01-2121611-01", ""));
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, final int position) {
        // Picasso gets the drawable resource id from getNoticeId, so the logo comes from the app's
        // own resources.
        Picasso.with(context)
                .load(banks.get(position).getNoticeId())
                .into(holder.bankLogo);
        holder.bankName.setText(banks.get(position).getTitle());
        holder.bankAcctName.setText(banks.get(position).getProvider());
        holder.bankAcctNo.setText(banks.get(position).getPublishDate());
        holder.bankBranch.setText(banks.get(position).getRemark());
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.pay_period_banks_row, parent, false);
        return new BankViewHolder(itemView);
    }

    /**
     * Looks up the five row views once per inflated row, so binding only has to set their content.
     */
    class BankViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView bankLogo;
        private TextView bankName;
        private TextView bankAcctName;
        private TextView bankAcctNo;
        private TextView bankBranch;
        public BankViewHolder(View itemView) {
            super(itemView);
            bankLogo = itemView.findViewById(R.id.bankLogo);
            bankName = itemView.findViewById(R.id.bankName);
            bankAcctName = itemView.findViewById(R.id.bankAcctName);
            bankAcctNo = itemView.findViewById(R.id.bankAcctNo);
            bankBranch = itemView.findViewById(R.id.bankBranch);
        }
    }

}
