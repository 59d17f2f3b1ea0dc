/*
 * Binds each displayed chat entry from Utils' shared list to a card, and sets the pace of the
 * story. An output not yet typed first binds as "typing" and schedules a delayed step on the main
 * looper; that step marks it typed and rebinds it. The next bind shows the text and, once per
 * entry, posts Utils.ProcessDBEntry with its follow-ups. That call can append more outputs, which
 * repeat the cycle. Inputs show their text at once.
 */
package com.calvevel.crisisresponse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvevel.crisisresponse.Models.DBEntry;

/**
 * ChatAdapter is the RecyclerView.Adapter that populates rvChat with the displayed chat entries.
 * It also moves the story on: an output shows as typing for its pause, and once typed, its
 * follow-up entries are processed.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Precondition: the constructor's context must be a MainActivity, or the cast throws
     * ClassCastException.
     */
    private final MainActivity mainActivity;
    // Story steps are posted, since the chat list must not change while it is being bound.
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ChatAdapter(Context context) {
        this.mainActivity = (MainActivity) context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_chat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The position indexes Utils' list directly, and getItemCount reads the same list. Every
        // change to that list must therefore be followed by a matching notify call.
        final DBEntry entry = Utils.getDisplayedChatEntries().get(position);
        // Any type other than "output" (case-insensitive) is drawn as input and is never typed or
        // processed here.
        boolean output = entry.getType().equalsIgnoreCase("output");
        Styler.style(viewHolder.cvChat, entry.getType());
        Styler.style(viewHolder.tvChat_text, output ? Styler.TextType.output : Styler.TextType.input);

        if (output && !entry.isTyped()) {
            // Typing: the text shows once the entry's pause has passed.
            viewHolder.tvChat_text.setText(R.string.typing);
            // The delay is in milliseconds, while DetermineDelay returns seconds. For example, a
            // pause of 30 in "faster" mode gives 3, so the wait is 3000 ms. In arcade mode it is
            // 0, and the step runs on a later looper turn.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    entry.setTyped(true);
                    // The entry is gone when the game was reset meanwhile.
                    int index = Utils.getDisplayedChatEntries().indexOf(entry);
                    if (index >= 0) {
                        notifyItemChanged(index);
                        mainActivity.ScrollChat();
                    }
                }
            }, Utils.DetermineDelay(entry.getPause_duration()) * 1000L);
            // Returning here keeps the follow-ups from running while the entry still shows as
            // typing; they wait for the rebind after setTyped.
            return;
        }
        viewHolder.tvChat_text.setText(entry.getText());
        if (output && !entry.isProcessed()) {
            // The flag is set before the post, so rebinding the same card (scrolling or
            // notifyItemChanged) never queues the follow-ups a second time.
            entry.setProcessed(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.ProcessDBEntry(entry.getResponse_ids());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return Utils.getDisplayedChatEntries().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvChat_text;
        private final CardView cvChat;

        ViewHolder(View view) {
            super(view);
            tvChat_text = view.findViewById(R.id.tvChat_text);
            cvChat = view.findViewById(R.id.cvChat);
        }
    }
}
