/*
 * Shows a list of strings in a RecyclerView, one row per string with the string as its title, and
 * forwards taps to a listener. A tap on a row is reported through onItemClick, and a tap on its
 * delete icon through historyDeleteClick, each with the string and its current adapter position.
 * The adapter itself never changes the list.
 */
package com.wh.watermarkphoto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 记录适配器
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * The list given to the constructor or to setHistoryList is used directly, and rows are bound
     * from it by position.
     */
    private List<String> historyList;
    private OnItemClickInterface<String> onItemClickInterface;

    public HistoryAdapter(List<String> items){
        historyList=items;
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item,parent,false);
        return new HistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ViewHolder viewHolder, int position) {
        String title = historyList.get(position);
        viewHolder.titleTxt.setText(title);
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public List<String> getHistoryList() {
        return historyList;
    }

    public OnItemClickInterface<String> getOnItemClickInterface() {
        return onItemClickInterface;
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new list after a notify call on this
     * adapter.
     */
    public void setHistoryList(List<String> historyList) {
        this.historyList = historyList;
    }

    public void setOnItemClickInterface(OnItemClickInterface<String> onItemClickInterface) {
        this.onItemClickInterface = onItemClickInterface;
    }

    /**
     * An inner class, so its click handlers read the adapter's current list and listener at tap
     * time, and a listener set after rows exist still receives taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView titleTxt;
        private ImageView deleteImg;
        public ViewHolder(View itemView) {
            super(itemView);

            titleTxt=itemView.findViewById(R.id.history_title);
            deleteImg=itemView.findViewById(R.id.history_delete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onItemClickInterface must be set before the user taps a row, or this throws
                    // a NullPointerException. A row that is being removed has no adapter position.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    onItemClickInterface.onItemClick(itemView,historyList.get(position),position);
                }
            });

            // Removing the entry and notifying the adapter is left to historyDeleteClick; this
            // handler only reports which row was tapped.
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on a row that is being removed finds no adapter position and
                    // deletes nothing.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    onItemClickInterface.historyDeleteClick(historyList.get(position),position);
                }
            });

        }
    }
}
