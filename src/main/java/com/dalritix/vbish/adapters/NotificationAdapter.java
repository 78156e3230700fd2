/*
 * Shows a list of Notification.DataBean items in row_notification rows, each with its message and
 * date. The list is kept by reference, so the count and every bind read the caller's current list.
 * Tapping a row opens a cancelable dialog that holds the full message and a Dismiss button.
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
import com.dalritix.vbish.ws.models.Notification;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private Activity mContext;

    private TinyDB tinyDB;

    private List<Notification.DataBean> notificationList;

    public NotificationAdapter(Activity mContext, List<Notification.DataBean> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
        tinyDB = new TinyDB(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Both texts come from the item at the bound position.
        holder.txt_Notification.setText(notificationList.get(position).getMessage());
        holder.txt_NotificationDate.setText(notificationList.get(position).getNoti_date());

        // A new listener is attached on every bind; when tapped, it reads the message at the
        // position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFinalDialog(notificationList.get(position).getMessage());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reflects the list size at the moment it is asked, so the caller must notify the adapter
        // after changing the list.
        return notificationList.size();
    }

    /**
     * Builds an untitled dialog with the given text; setCancelable(true) also lets Back or an
     * outside tap close it.
     */
    private void showFinalDialog(String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        builder.setCancelable(true);
        builder.setMessage(Message);
        builder.create();
        // The button is added before show(), which builds and displays the dialog with it.
        builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Looks up both text views once per inflated row so binds only set text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_Notification, txt_NotificationDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_Notification = (TextView) itemView.findViewById(R.id.txt_Notification);
            txt_NotificationDate = (TextView) itemView.findViewById(R.id.txt_NotificationDate);
        }
    }
}
