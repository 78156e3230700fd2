/*
 * Shows a list of Referrals.DataBean items in row_referral rows with the username and a masked
 * mobile number. The list is kept by reference, and the count reads its current size. Rows have no
 * click handling.
 */
package com.dalritix.vbish.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.vbish.R;
import com.dalritix.vbish.utils.TinyDB;
import com.dalritix.vbish.ws.models.Referrals;

import java.util.List;

public class ReferralsAdp extends RecyclerView.Adapter<ReferralsAdp.MyViewHolder> {

    private Activity mContext;

    private TinyDB tinyDB;

    private List<Referrals.DataBean> referralList;

    public ReferralsAdp(Activity mContext, List<Referrals.DataBean> referralList) {
        this.mContext = mContext;
        this.referralList = referralList;
        tinyDB = new TinyDB(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_referral, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txt_Name.setText(referralList.get(position).getUsername());

        // Only the 9th and 10th digits of the mobile number are shown
        String number = referralList.get(position).getMobile();
        // Takes the characters at index 8 and 9: "0123456789" yields "89". A null number or one
        // shorter than 10 yields "", so the row shows only the mask.
        number = number != null && number.length() >= 10 ? number.substring(8, 10) : "";
        // The mask is always eight X characters followed by the kept part, e.g. "XXXXXXXX89",
        // whatever the real length is.
        holder.txt_Number.setText(String.format("XXXXXXXX%s", number));

    }

    @Override
    public int getItemCount() {
        return referralList.size();
    }

    /**
     * Builds a cancelable, untitled dialog with the given text and a Dismiss button, shown right
     * away.
     */
    private void showFinalDialog(String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        builder.setCancelable(true);
        builder.setMessage(Message);
        builder.create();
        builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Caches the name and number views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_Name, txt_Number;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_Name = (TextView) itemView.findViewById(R.id.txt_Name);
            txt_Number = (TextView) itemView.findViewById(R.id.txt_Number);
        }
    }
}
