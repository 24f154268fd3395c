package com.drabetia.dictionary.korean;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
 * by a pick or by back, always posts type 1 to BravoDict.show_ads_handler, which releases this
 * screen through finish_handler: at once for pro users and offline, otherwise once the
 * interstitial attempt has ended.
 */
public class History extends DialogActivityClass {

    public static Handler finish_handler;

    RecyclerView history_list;
    TextView empty_view;
    View clear_view;
    ArrayList<SearchResultList> history = new ArrayList<SearchResultList>();
    HistoryAdapter adapter;

    // set once this screen has asked show_ads_handler to let it go
    boolean closing = false;
    Handler my_finish_handler;
    ProgressDialog wait_dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation pro status, the database and preferences are loaded again, as the other
        // screens do.
        if (savedInstanceState != null) {
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }

        setContentView(R.layout.history);
        setActionBar();
        setTitle(getString(R.string.home_history));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A release that comes while this screen has not asked to leave (a late answer to an
        // earlier request) is ignored.
        my_finish_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissWait();
                if (!closing || isFinishing()) return;
                finish();
                slideOutTransition();
            }
        };
        finish_handler = my_finish_handler;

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

        loadHistory();
    }

    /**
     * Reads the history, newest first, opening the history store first if it is closed.
     */
    private void loadHistory() {
        history.clear();
        try {
            if (SharedClass.historyDB != null) {
                if (!SharedClass.historyDB.isOpen()) {
                    SharedClass.historyDB.setTracker(this);
                    SharedClass.historyDB.open();
                }
                if (SharedClass.historyDB.isOpen()) {
                    history.addAll(SharedClass.historyDB.getHistory(SharedClass.HISTORY_LIMIT));
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        adapter.notifyDataSetChanged();
        updateEmpty();
    }

    private void updateEmpty() {
        if (history.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            clear_view.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            clear_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the chosen word to the caller and leaves.
     */
    private void pickWord(SearchResultList item) {
        if (closing) return;
        Intent intent = new Intent();
        intent.putExtra("id", "" + item.getId());
        intent.putExtra("word", item.getDisplayWord());
        setResult(RESULT_OK, intent);
        closeHistory();
    }

    private void confirmDelete(final SearchResultList item) {
        if (closing) return;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.history_delete_msg).replace("%", item.getDisplayWord()));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    SharedClass.historyDB.deleteHistory(item.getId());
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
                int position = history.indexOf(item);
                if (position >= 0) {
                    history.remove(position);
                    adapter.notifyItemRemoved(position);
                }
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

    private void confirmClear() {
        if (closing) return;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.history_clear);
        alert.setMessage(R.string.history_clear_msg);
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    SharedClass.historyDB.clearHistory();
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
                history.clear();
                adapter.notifyDataSetChanged();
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
     * Asks BravoDict.show_ads_handler (type 1) to release this screen. Without it the screen
     * releases itself.
     */
    private void closeHistory() {
        if (closing) return;
        closing = true;
        if (BravoDict.show_ads_handler != null) {
            // pro users are released at once, so they get no wait dialog
            if (!SharedClass.pro) showWait();
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            msg.setData(bundle);
            BravoDict.show_ads_handler.sendMessage(msg);
        } else {
            my_finish_handler.sendMessage(new Message());
        }
    }

    private void showWait() {
        try {
            wait_dialog = new ProgressDialog(this);
            wait_dialog.setMessage(getString(R.string.screens_wait));
            wait_dialog.setIndeterminate(true);
            wait_dialog.setCancelable(false);
            BravoDict.progressDialog = wait_dialog;
            wait_dialog.show();
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    private void dismissWait() {
        if (wait_dialog != null) {
            try {
                if (wait_dialog.isShowing()) wait_dialog.dismiss();
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
            if (BravoDict.progressDialog == wait_dialog) BravoDict.progressDialog = null;
            wait_dialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        closeHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        dismissWait();
        if (finish_handler == my_finish_handler) finish_handler = null;
        my_finish_handler = null;
        super.onDestroy();
    }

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
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final SearchResultList item = history.get(position);
            holder.word_view.setText(item.getDisplayWord());
            String def = item.getTranslate();
            holder.def_view.setText(def);
            holder.def_view.setVisibility(def.length() > 0 ? View.VISIBLE : View.GONE);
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
