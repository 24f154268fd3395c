/*
 * Shows the stored history in a RecyclerView whose only data is the in-memory history list, filled
 * from historyDB once in onCreate. A tap on a row returns that word to the caller. A long press
 * asks to delete that row, and the clear view asks to wipe the whole history. Both confirmations
 * go through confirm, which runs the store change and list update and then refreshes the empty
 * notice. The closing flag stops new picks and dialogs once the screen is leaving.
 */
package com.drabetia.dictionary.korean;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The words the user opened, newest first, from SharedClass.historyDB. Picking one returns
 * RESULT_OK with the String extras "id" and "word", and the caller opens its word page. Leaving,
 * by a pick or by back, goes through AdsExitActivity with type 1.
 */
public class History extends AdsExitActivity {

    public static Handler finish_handler;

    RecyclerView history_list;
    TextView empty_view;
    View clear_view;
    /**
     * Every change to this list must be followed by an adapter notify call, because the adapter
     * reads it directly for counts and rows.
     */
    ArrayList<SearchResultList> history = new ArrayList<SearchResultList>();
    HistoryAdapter adapter;

    public History() {
        super(1, R.layout.history, R.string.home_history);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        history_list = (RecyclerView) findViewById(R.id.history_list);
        empty_view = (TextView) findViewById(R.id.history_empty);
        clear_view = findViewById(R.id.history_clear);

        adapter = new HistoryAdapter();
        history_list.setLayoutManager(new LinearLayoutManager(this));
        history_list.setAdapter(adapter);

        clear_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });

        // Runs after the adapter is attached, because loadHistory notifies it and toggles the
        // empty views.
        loadHistory();
    }

    /**
     * Reads the history, newest first (empty while the store is not open).
     */
    private void loadHistory() {
        if (SharedClass.historyDB != null) {
            // addAll appends, so this must run only once per screen; a second call would show
            // every row twice.
            history.addAll(SharedClass.historyDB.getHistory(SharedClass.HISTORY_LIMIT));
        }
        adapter.notifyDataSetChanged();
        updateEmpty();
    }

    private void updateEmpty() {
        // Exactly one of the two shows: the empty notice when there are no rows, the clear button
        // otherwise.
        empty_view.setVisibility(history.size() == 0 ? View.VISIBLE : View.GONE);
        clear_view.setVisibility(history.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Hands the chosen word to the caller and leaves.
     */
    private void pickWord(SearchResultList item) {
        // Ignores further taps once the screen is already leaving, so only one result is set.
        if (closing) return;
        Intent intent = new Intent();
        // The id is sent as a String, so id 42 becomes "42".
        intent.putExtra("id", "" + item.getId());
        intent.putExtra("word", item.getDisplayWord());
        setResult(RESULT_OK, intent);
        closeScreen();
    }

    private void confirmDelete(final SearchResultList item) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Every "%" in the message is replaced by the word, so a message "Delete %?" for the word
        // apple reads "Delete apple?".
        alert.setMessage(getString(R.string.history_delete_msg).replace("%", item.getDisplayWord()));
        confirm(alert, new Runnable() {
            @Override
            public void run() {
                SharedClass.historyDB.deleteHistory(item.getId());
                // The item is looked up again because the list may have changed since the row was
                // bound; after a clear, indexOf gives -1 and nothing is removed.
                int position = history.indexOf(item);
                if (position >= 0) {
                    history.remove(position);
                    // Only this row is removed and the rows below shift up, without rebinding the
                    // whole list.
                    adapter.notifyItemRemoved(position);
                }
            }
        });
    }

    private void confirmClear() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.history_clear);
        alert.setMessage(R.string.history_clear_msg);
        confirm(alert, new Runnable() {
            @Override
            public void run() {
                // The store is cleared first and then the list, so the screen matches what is
                // stored.
                SharedClass.historyDB.clearHistory();
                history.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows alert with yes and no, unless this screen is leaving; yes runs change and updates the
     * empty notice.
     */
    private void confirm(AlertDialog.Builder alert, final Runnable change) {
        if (closing) return;
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                change.run();
                // Runs after the change, so deleting the last row shows the empty notice and hides
                // the clear button.
                updateEmpty();
            }
        });
        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Binds rows straight from the outer history list; each row calls back into pickWord or
     * confirmDelete.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView word_view, def_view;

            ViewHolder(View v) {
                super(v);
                word_view = (TextView) v.findViewById(R.id.history_word);
                def_view = (TextView) v.findViewById(R.id.history_def);
                // resized once per view, because the resize methods compound
                SharedClass.resizePadding(v, History.this);
                SharedClass.resizeTextView(word_view, History.this);
                SharedClass.resizeTextView(def_view, History.this);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final SearchResultList item = history.get(position);
            holder.word_view.setText(item.getDisplayWord());
            String def = item.getTranslate();
            holder.def_view.setText(def);
            // An empty definition hides the second line, so the row shows the word alone.
            holder.def_view.setVisibility(def.length() > 0 ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind, because holders are reused and each must
            // capture the item now at this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickWord(item);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(item);
                    // Returning true consumes the long press, so the tap listener does not also
                    // pick the word.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return history.size();
        }
    }
}
