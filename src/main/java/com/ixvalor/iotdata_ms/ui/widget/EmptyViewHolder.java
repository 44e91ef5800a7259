/*
 * RecyclerView holder that only wraps an item view, for rows with no bound data.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
