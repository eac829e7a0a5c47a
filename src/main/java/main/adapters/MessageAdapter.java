/*
 * Renders a chat thread, with each message in a bubble aligned right for outgoing and left for
 * incoming. A time header appears where the gap from the previous message exceeds 30 minutes, and
 * outgoing messages can carry a status label. add and insert skip any message whose id is already
 * recorded in messageIds, and clear empties both that map and the list. The bubble style and the
 * status labels are chosen by scanning neighbouring or later rows, so they depend on the whole
 * list's current order. A long press on a message copies its text to the clipboard.
 */
package main.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import main.R;
import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.MessageStatus;
import main.utils.TimeUtil;

public class MessageAdapter extends ArrayAdapter<InstantMessage> {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    final int MESSAGE_GROUPING_THRESHOLD = 30 * 60 * 1000;//30 minutes
    /**
     * Ids already added; only the keys matter, the values are always true.
     */
    HashMap<Long, Boolean> messageIds = new HashMap<>();
    boolean messagesAreSending = false;

    Context context;
    int bubblePadding = 0;
    /**
     * Captured once at construction, so every row's relative time is measured against this instant
     * rather than the moment it is bound.
     */
    long timeNow;

    public MessageAdapter(Context context) {
        super(context, R.layout.instant_message_row);
        this.context = context;
        timeNow = System.currentTimeMillis();
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Margin on the side opposite the bubble, 10% of the display width, e.g. 1080 px gives
        // 108.
        bubblePadding = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R
                    .layout.instant_message_row, null);
            holder.timeHolder = (RelativeLayout) convertView.findViewById(R.id.timeHolder);
            holder.messageHolder = (RelativeLayout) convertView.findViewById(R.id.messageHolder);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.instantMessageText = (TextView) convertView.findViewById(R.id.instantMessageText);
            holder.messageStatus = (TextView) convertView.findViewById(R.id.messageStatus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InstantMessage message = getItem(position);
        holder.instantMessageText.setText(message.getContent());

        // Recreated on each bind so a recycled row copies the message it now shows.
        holder.instantMessageText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("message", message.getContent());
                clipboardManager.setPrimaryClip(clip);
                Toast.makeText(context, context.getString(R.string.message_copy_success), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        boolean showTime;
        if (position > 0) {
            InstantMessage previousMessage = getItem(position - 1);
            // getTime must hold epoch milliseconds as a decimal string; otherwise parseLong throws
            // NumberFormatException. E.g. a 45-minute gap of 2,700,000 ms shows a time, while
            // exactly 30 minutes does not.
            long diff = Long.parseLong(message.getTime()) - Long.parseLong(previousMessage.getTime());
            showTime = (diff > MESSAGE_GROUPING_THRESHOLD);
        } else {
            showTime = true;
        }
        if (showTime) {
            holder.time.setText(TimeUtil.getFormattedHumanReadableTimeForMessages(context, Long.parseLong(message.getTime()), timeNow));
            holder.timeHolder.setVisibility(View.VISIBLE);
        } else {
            holder.timeHolder.setVisibility(View.GONE);
        }
        // Fresh params on each bind, so the left or right rule from a recycled row's earlier
        // message does not carry over.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.timeHolder);
        if (message.getDirection() == Direction.OUTGOING) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.leftMargin = bubblePadding;
            // The "single" background is used on the last bubble of a run of same-direction
            // messages, and the "multiple" background on the rest.
            if (needsBubbleArrow(position)) {
                holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_out_single);
            } else {
                holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_out_multiple);
            }
            holder.instantMessageText.setTextColor(context.getResources().getColor(R.color.message_outgoing_text));
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.rightMargin = bubblePadding;
            if (needsBubbleArrow(position)) {
                holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_in_single);
            } else {
                holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_in_multiple);
            }
            holder.instantMessageText.setTextColor(context.getResources().getColor(R.color.message_incoming_text));
        }
        holder.messageHolder.setLayoutParams(layoutParams);
        if (message.getDirection() == Direction.OUTGOING) {
            // Hidden by default; SENDING takes priority, then the newest delivered row, then the
            // newest sent row, so the two labels may appear on different rows at once.
            holder.messageStatus.setVisibility(View.GONE);
            if (message.getMessageStatus() == MessageStatus.SENDING) {
                holder.messageStatus.setVisibility(View.VISIBLE);
                holder.messageStatus.setText(context.getString(R.string.message_status_sending));
            } else if (position == getLastDeliveredId()) {
                holder.messageStatus.setVisibility(View.VISIBLE);
                holder.messageStatus.setText(context.getString(R.string.message_delivered));
            } else if (position == getLastSentId()) {
                holder.messageStatus.setVisibility(View.VISIBLE);
                holder.messageStatus.setText(context.getString(R.string.message_sent));
            }
        } else {
            holder.messageStatus.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public void insert(InstantMessage message, int index) {
        // Duplicate ids are dropped silently; an id of -1 never counts as present, so such
        // messages are always added.
        if (!containsKey(message.getMessageId())) {
            messageIds.put(message.getMessageId(), true);
            super.insert(message, index);
        }
    }

    @Override
    public void add(InstantMessage message) {
        if (!containsKey(message.getMessageId())) {
            messageIds.put(message.getMessageId(), true);
            super.add(message);
        }
    }

    /**
     * Scans from the end and returns the position of the newest outgoing SENT message, or -1 when
     * there is none, which matches no row.
     */
    private int getLastSentId() {
        for (int i = getCount() - 1; i >= 0; i--) {
            if (getItem(i).getDirection() == Direction.OUTGOING) {
                if (getItem(i).getMessageStatus() == MessageStatus.SENT) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int getLastDeliveredId() {
        for (int i = getCount() - 1; i >= 0; i--) {
            if (getItem(i).getDirection() == Direction.OUTGOING) {
                if (getItem(i).getMessageStatus() == MessageStatus.DELIVERED) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Records an id without adding a message, so a later add or insert with that id is ignored.
     */
    public void updateKeyset(long id) {
        messageIds.put(id, true);
    }

    private boolean containsKey(long id) {
        return id != -1 && messageIds.containsKey(id);
    }

    @Override
    public void clear() {
        // Both are emptied together, so the same ids can be added again afterwards.
        messageIds.clear();
        super.clear();
    }

    /**
     * True for the last row or when the next message's direction differs; e.g. out, out, in gives
     * false, true, true.
     */
    public boolean needsBubbleArrow(int position) {
        if (position == getCount() - 1) {
            return true;
        }
        InstantMessage nextMessage = getItem(position + 1);
        InstantMessage currentMessage = getItem(position);
        return (nextMessage.getDirection() != currentMessage.getDirection());
    }

}
