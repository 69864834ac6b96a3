/*
 * Binds a list of quote strings into rows inflated from quote_item. Tapping a row sets the owning
 * activity's result and closes that activity, so the chosen text goes back to whoever started the
 * screen. The adapter keeps a reference to the list it was given rather than a copy, so
 * getItemCount and binding read that list as it is at the time of the call.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrovex.textoon.R;
import com.lanrovex.textoon.quotes_browser_online;

import java.util.ArrayList;

/**
 * The quotes of a section. A tapped quote is the screen's result for the editor: result code 12
 * with the text in "quoteExported".
 */
public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.QuoteHolder> {

    public final quotes_browser_online activity;
    /**
     * This is the same list object that the success listener filled, not a copy of it.
     */
    public final ArrayList<String> quotes;

    public QuotesAdapter(quotes_browser_online activity, ArrayList<String> quotes) {
        this.activity = activity;
        this.quotes = quotes;
    }

    public static class QuoteHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public QuoteHolder(View view) {
            super(view);
            text = view.findViewById(R.id.quote_text);
        }
    }

    @Override
    public QuoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuoteHolder holder, int position) {
        // Captured as final so the click handler sends the text bound for this position; a reused
        // holder gets a new handler on each bind.
        final String quote = quotes.get(position);
        holder.text.setText(quote);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setResult(12, new Intent().putExtra("quoteExported", quote));
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }
}
