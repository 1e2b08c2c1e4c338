/*
 * Backs a RecyclerView with an in-memory list of items: each new holder wraps a view from the
 * subclass's getLayoutView, and each bind passes the item at that position to the subclass's
 * convert. The list methods change only the data and make no notify call, so callers must refresh
 * the adapter themselves. A page index (starting at 1) and a page size (10) are stored alongside
 * for callers to read and set.
 */
package com.velrotor.ezviz.timebar.view.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class DataAdapter<T> extends RecyclerView.Adapter<DataAdapter.VH> {

    private int mPageIndex = 1;
    private int mPageSize = 10;
    private List<T> mDatas = new ArrayList<>();

    @NonNull
    @Override
    public DataAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getLayoutView runs once per new holder, so it must return a fresh view that is not
        // attached to any parent; the parent is not used to inflate it here.
        return DataAdapter.VH.get(parent, getLayoutView());
    }

    @Override
    public void onBindViewHolder(@NonNull DataAdapter.VH holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Copies the entries into the adapter's own list; passing getDatas() itself leaves the adapter
     * empty, since the clear runs first.
     */
    public void setDatas(List<T> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
    }

    public void addDatas(List<T> data){
        mDatas.addAll(data);
    }

    public void addData(T data){
        mDatas.add(data);
    }

    public abstract void convert(DataAdapter.VH holder, T data, int position);

    /**
     * Returns the live list, so changes made through it show up on the next bind.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public abstract View getLayoutView();

    public int getPageIndex() {
        return mPageIndex;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public static class VH extends RecyclerView.ViewHolder {

        private View mConvertView;
        private SparseArray<View> mViews;

        private VH(View convertView) {
            super(convertView);
            mConvertView = convertView;
            mViews = new SparseArray<>();
        }

        public static VH get(ViewGroup parent, View itemView) {
            return new VH(itemView);
        }

        public View getConvertView() {
            return mConvertView;
        }

    }
}
