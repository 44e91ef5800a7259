/*
 * A generic RecyclerView adapter that inflates the same layout for every row and passes each row's
 * holder, item and position to the subclass's convert. It keeps its own item list. setDatas
 * replaces that list, while addDatas and delData change it in place. Each of them then makes the
 * matching RecyclerView notify call, so the rows stay in step with the list.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout per item; the subclass binds each item's views in convert.
 */
public abstract class RecycleViewAdapter<T> extends RecyclerView.Adapter<RecycleViewHolder> {
    private final int layoutId;
    private List<T> datas;

    public RecycleViewAdapter(int layoutId, List<T> datas) {
        this.layoutId = layoutId;
        // A null list becomes an empty one, so getItemCount and the add and remove calls never
        // meet null.
        this.datas = datas == null ? new ArrayList<>() : datas;
    }

    public abstract void convert(RecycleViewHolder holder, T t, int position);

    @NonNull
    @Override
    public RecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecycleViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleViewHolder holder, int position) {
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<T> more) {
        // start is the old size, so adding 3 items to a list of 5 reports an insertion at
        // positions 5 to 7.
        int start = datas.size();
        // datas is the list that was passed in, not a copy, so the caller's own list grows too.
        datas.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void delData(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        // The rows after the removed one move up one place and are rebound to get their new
        // positions. Removing position 1 of 5 rebinds positions 1 to 3.
        notifyItemRangeChanged(position, datas.size() - position);
    }
}
