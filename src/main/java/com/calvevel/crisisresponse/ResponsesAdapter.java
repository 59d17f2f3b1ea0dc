package com.calvevel.crisisresponse;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvevel.crisisresponse.Models.DBEntry;

import java.util.Calendar;

/**
 * ResponsesAdapter is that RecyclerView.Adapter that populates rvResponses with response options
 * for the player.
 */
public class ResponsesAdapter extends RecyclerView.Adapter<ResponsesAdapter.ViewHolder> {

    private static final String TAG = "ResponsesAdapter";
    private MainActivity mainActivity;

    /**
     * Creates the adapter for the given MainActivity.
     * @param context: the MainActivity hosting the responses list
     */
    public ResponsesAdapter(Context context){
        // This adapter works only when created with a MainActivity; any other Context throws
        // ClassCastException.
        this.mainActivity = (MainActivity)context;
    }

    // Inflate layout via view holder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_response, parent, false);
        return new ViewHolder(view);
    }

    // Populate views with each item's data.
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // Set text
        viewHolder.tvResponse_text.setText(Utils.getDisplayedResponses().get(position).getText());
        // Style elements
        Styler.style(viewHolder.cvResponse, "response");
        Styler.style(viewHolder.tvResponse_text, Styler.TextType.response);

        // Add onClickListener for choosing a response
        viewHolder.cvResponse.setOnClickListener(new View.OnClickListener() {
            // The delay has three tiers. Under 2 seconds waits a fixed 3 s, 2 to 19 seconds waits
            // in an AsyncTask, and 20 or more sets an alarm. For example, 45 seconds sets an alarm
            // 45000 ms after now.
            @Override
            public void onClick(View view) {
                // Process chosen response
                Utils.AddToDisplayedChatEntries(Utils.getDisplayedResponses().get(position));
                // Only the first id of the follow-up string is used. Every get(position) in this
                // listener must run before ClearDisplayedResponses empties the list.
                String new_followup = Utils.ProcessFollowupString(
                        Utils.getDisplayedResponses().get(position).getResponse_ids()
                                                ).get(0);

                // Wait through an asynctask or set an alarm, depending on the delay
                int seconds = Utils.DetermineDelay(
                        Utils.getDisplayedResponses().get(position).getPause_duration());

                // If duration is very short or rounds to 0, default to 3 secs to give flavor to
                // the whole thing, and to avoid over-usage of alarms that last less than 1 second.
                if (seconds < 2){
                    // Use AsyncDelaySimulator for very short waits, for efficiency.
                    new AsyncDelaySimulator(new_followup, 3).execute();
                } else if (seconds < 20){
                    // Use AsyncDelaySimulator for short waits, for efficiency.
                    new AsyncDelaySimulator(new_followup, seconds).execute();
                } else {
                    // Use Alarm for longer pauses, for battery efficiency.
                    Utils.SetAlarm(mainActivity, Calendar.getInstance().getTimeInMillis() +
                            (seconds * 1000));
                }
                // Now that responses have been chosen, clear them.
                Utils.ClearDisplayedResponses();
                // Scroll chat to bottom
                mainActivity.ScrollChat();
            }
        });
        // Every bind scrolls the chat to its last entry, so the chat stays at the bottom while new
        // responses appear.
        mainActivity.ScrollChat();
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list in Utils, which the adapter doesn't keep itself.
        // Changes to that list show only after a notify call.
        return Utils.getDisplayedResponses().size();
    }

    /**
     * ViewHolder defines the way each item's views are retrieved.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvResponse_text;
        private CardView cvResponse;

        ViewHolder(View view){
            super(view);
            // Initialize UI
            tvResponse_text = view.findViewById(R.id.tvResponse_text);
            cvResponse = view.findViewById(R.id.cvResponse);
        }
    }

    /**
     * AsyncDelaySimulator is a subclass of AsyncTask which is used when real world delay needs to
     * be simulated. It sleeps for the given number of seconds, and in onPostExecute
     * it calls {@link Utils#ProcessDBEntry(String)}, which immediately continues game events.
     */
    private static class AsyncDelaySimulator extends AsyncTask<Void, Void, Integer>{
        /**
         * A static nested class, so the task holds no reference to the adapter or activity while
         * it sleeps.
         */
        String response_id;
        int delaySeconds;

        /**
         * Constructor that takes the db 'responses' entry's _id to process upon completion, and the
         * duration the task should last for.
         * @param response_id the db 'responses' entry's _id.
         * @param delaySeconds number of seconds for which the task should be active.
         */
        public AsyncDelaySimulator(String response_id, int delaySeconds) {
            this.response_id = response_id;
            this.delaySeconds = delaySeconds;
        }

        /**
         * While a savegame is loading, this returns at once. onPostExecute still runs, so the
         * follow-up is processed with no wait.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            // Do NOT execute long process if we're loading savegame
            if (Utils.isLoadingSavegame)
                return null;

            try {
                // Sleeps on the background thread; for example, 3 seconds is 3000 ms. An interrupt
                // ends the wait early, and the follow-up still runs.
                Thread.sleep(delaySeconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * onPostExecute runs on the main thread, so ProcessDBEntry is called from there.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            // This section will be executed when doInBackground has finished executing
            // And this is where the desired processes are executed (trigger game events)
            Utils.ProcessDBEntry(response_id);
            super.onPostExecute(integer);
        }
    }
}
