/*
 * Fills list_item_message rows from Message entries. Every row gets the same fixed heading, the
 * message's title as body text, and its date formatted by DateTime.
 */
package com.melnefen.oto.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnefen.oto.R;
import com.melnefen.oto.entity.Message;
import com.melnefen.oto.tool.DateTime;

public class MessageAdapter extends AdapterBase<Message, MessageAdapter.Holder> {

    @Override
    public MessageAdapter.Holder bindViewHolder(int position, View view) {
        return new MessageAdapter.Holder(view);
    }

    @Override
    public int getConvertView(int position) {
        return R.layout.list_item_message;
    }

    @Override
    public void setView(MessageAdapter.Holder holder, int position, ViewGroup parent) {
        Message stay = getItem(position);
        // The heading is a constant for every row and is not taken from the message.
        holder.messageTitle.setText("系统消息");
        // When the date is null the date view is cleared, so a reused row shows no earlier date.
        if (stay.getMessageDate() != null) {
            holder.messageDate.setText(DateTime.getStrTime(stay.getMessageDate()));
        } else {
            holder.messageDate.setText("");
        }
        // The message title fills the details view, not the title view.
        holder.messageText.setText(stay.getMessageTitle());

    }

    class Holder extends ViewHolder {
        private TextView messageTitle, messageText, messageDate;

        public Holder(View itemView) {
            super(itemView);
            messageTitle = (TextView) itemView.findViewById(R.id.messageTitle);
            // messageText is bound to the messageDatails id, and messageDate to messageData.
            messageText = (TextView) itemView.findViewById(R.id.messageDatails);
            messageDate = (TextView) itemView.findViewById(R.id.messageData);
        }
    }
}
