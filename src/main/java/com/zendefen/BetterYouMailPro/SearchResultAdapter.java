package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * List of the search screen. The filter keeps the results whose name or number contains the
 * filter text; a null filter text shows them all. With the header visible, position 0 is a header
 * row and the results follow it. Positions given to the listeners are adapter positions.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchRowHolder> implements Filterable {

    public interface OnRowClickListener {
        void onRowClick(int position, SearchRowHolder holder, SearchResult result);
    }

    public interface OnRowActionListener {
        void onRowAction(View view, int position);
    }

    public interface OnRowInnerClickListener {
        void onRowInnerClick(View view, int position);
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public class SearchRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView nameView;
        final TextView numberView;
        final TextView dateView;

        SearchRowHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvFrom);
            numberView = (TextView) view.findViewById(R.id.tvSource);
            dateView = (TextView) view.findViewById(R.id.tvDate);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            if (numberView != null)
                numberView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (getResult(position) == null)
                return;
            // A tap on the number is handed to the row.
            if (v != itemView) {
                if (rowInnerClickListener != null)
                    rowInnerClickListener.onRowInnerClick(itemView, position);
            } else {
                selectedPosition = position;
                if (rowClickListener != null)
                    rowClickListener.onRowClick(position, this, getResult(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (getResult(position) == null || rowActionListener == null)
                return false;
            rowActionListener.onRowAction(v, position);
            return true;
        }
    }

    private final Context context;
    private final int layoutId;
    private ArrayList<SearchResult> results;
    private ArrayList<SearchResult> shown;
    private String filterText = null;
    private boolean headerVisible = false;
    private int selectedPosition = -1;
    private OnRowClickListener rowClickListener;
    private OnRowActionListener rowActionListener;
    private OnRowInnerClickListener rowInnerClickListener;
    private OnDataChangedListener dataChangedListener;

    public SearchResultAdapter(Context context, ArrayList<SearchResult> results, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        setResults(results);
    }

    public void setResults(ArrayList<SearchResult> results) {
        this.results = results == null ? new ArrayList<SearchResult>() : results;
        selectedPosition = -1;
        setFilterText(filterText);
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void removeRow(int position) {
        SearchResult result = getResult(position);
        if (result != null) {
            shown.remove(result);
            synchronized (results) {
                results.remove(result);
            }
            selectedPosition = -1;
            notifyItemRemoved(position);
            dataChanged();
        }
    }

    public String getFilterText() {
        return filterText;
    }

    /**
     * Filters at once, on the calling thread. Null or empty text shows every result.
     */
    public void setFilterText(String text) {
        filterText = TextUtils.isEmpty(text) ? null : text;
        shown = matching(filterText);
        notifyDataSetChanged();
        dataChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filtered = new FilterResults();
                ArrayList<SearchResult> list = matching(TextUtils.isEmpty(constraint) ? null : constraint.toString());
                filtered.values = list;
                filtered.count = list.size();
                return filtered;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults filtered) {
                filterText = TextUtils.isEmpty(constraint) ? null : constraint.toString();
                shown = (ArrayList<SearchResult>) filtered.values;
                selectedPosition = -1;
                notifyDataSetChanged();
                dataChanged();
            }
        };
    }

    public void setOnRowClickListener(OnRowClickListener listener) {
        rowClickListener = listener;
    }

    public void setOnRowActionListener(OnRowActionListener listener) {
        rowActionListener = listener;
    }

    public void setOnRowInnerClickListener(OnRowInnerClickListener listener) {
        rowInnerClickListener = listener;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        dataChangedListener = listener;
    }

    @Override
    public SearchRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchRowHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchRowHolder holder, int position) {
        SearchResult result = getResult(position);
        if (result == null) {
            setText(holder.nameView, "New Messages");
            setText(holder.numberView, "");
            setText(holder.dateView, "");
        } else {
            setText(holder.nameView, result.name);
            setText(holder.numberView, result.number);
            String date;
            try {
                date = DateFormatter.reformatDate(result.created, null, "MM/dd/yyyy " + DateFormatter.getTimePattern());
            } catch (Exception e) {
                date = "";
            }
            setText(holder.dateView, date);
        }
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return shown.size() + (headerVisible ? 1 : 0);
    }

    /**
     * Null for the header row and for positions outside the list.
     */
    private SearchResult getResult(int position) {
        int index = position - (headerVisible ? 1 : 0);
        return index >= 0 && index < shown.size() ? shown.get(index) : null;
    }

    private ArrayList<SearchResult> matching(String text) {
        ArrayList<SearchResult> list = new ArrayList<SearchResult>();
        String find = text == null ? null : text.toLowerCase(Locale.getDefault());
        ArrayList<SearchResult> source = results;
        ArrayList<SearchResult> copy;
        synchronized (source) {
            copy = new ArrayList<SearchResult>(source);
        }
        for (SearchResult result : copy) {
            if (find == null || contains(result.name, find) || contains(result.number, find))
                list.add(result);
        }
        return list;
    }

    private static boolean contains(String value, String find) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(find);
    }

    private static void setText(TextView view, String text) {
        if (view != null)
            view.setText(text);
    }

    private void dataChanged() {
        if (dataChangedListener != null)
            dataChangedListener.onDataChanged();
    }
}
