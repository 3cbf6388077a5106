/*
 * Base RecyclerView adapter whose bind step only tags the row's child views with the row position
 * as a string, through AppUtils.setListIndexingOnChildren.
 */
package com.i2c.mobile.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.base.util.AppUtils;

/**
 * Base class for all adapters
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        AppUtils.setListIndexingOnChildren((ViewGroup) holder.itemView, String.valueOf(position));
    }
}
