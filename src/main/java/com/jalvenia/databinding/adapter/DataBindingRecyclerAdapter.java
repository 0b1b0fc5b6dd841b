/*
 * Turns a list of DatabindingRecyclerItem rows into RecyclerView rows built from data-binding
 * layouts. getItemViewType reads each item's view type. onCreateViewHolder maps that type through
 * ViewInfo to a layout and inflates its binding. onBindViewHolder then copies the item's BR-keyed
 * variables onto that binding. The adapter holds the list it is given by reference, and setItems
 * swaps it and redraws every row.
 */
package com.jalvenia.databinding.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter whose rows are data-binding layouts: each item's view type picks the layout,
 * and the item's variables are set on the row's binding.
 */
public class DataBindingRecyclerAdapter extends RecyclerView.Adapter<DataBindingRecyclerAdapter.BindingViewHolder> {

    /**
     * Pairs each view type with the layout inflated for it.
     */
    public static class ViewInfo {
        /**
         * viewTypes and layoutIds are parallel arrays: viewTypes[i] is inflated as layoutIds[i],
         * so layoutIds must be at least as long as viewTypes or a lookup can index past its end.
         */
        private final int[] viewTypes;
        private final int[] layoutIds;

        public ViewInfo(int[] viewTypes, int[] layoutIds) {
            this.viewTypes = viewTypes;
            this.layoutIds = layoutIds;
        }

        /**
         * This is a linear search in which the first match wins, so a repeated view type always
         * gets its first layout. For example, with viewTypes {0, 5} and layoutIds {A, B}, type 5
         * returns B and type 3 throws.
         */
        int getLayoutId(int viewType) {
            for (int i = 0; i < viewTypes.length; i++) {
                if (viewTypes[i] == viewType) {
                    return layoutIds[i];
                }
            }
            throw new IllegalArgumentException("no layout for view type " + viewType);
        }
    }

    /**
     * Keeps the row's binding so onBindViewHolder can set variables on it without looking up any
     * views.
     */
    static class BindingViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private List<DatabindingRecyclerItem> items;
    private final ViewInfo viewInfo;

    public DataBindingRecyclerAdapter(List<DatabindingRecyclerItem> items, ViewInfo viewInfo) {
        this.items = items;
        this.viewInfo = viewInfo;
    }

    public void setItems(List<DatabindingRecyclerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself, but parent is
        // still passed so the layout's params are resolved against it.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                viewInfo.getLayoutId(viewType), parent, false);
        return new BindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        // Variables are set in SparseArray key order, and a layout that does not declare an id
        // simply ignores it, since setVariable returns false for unknown ids.
        SparseArray<DatabindingRecyclerItem.Variable> variables = items.get(position).getVariables();
        for (int i = 0; i < variables.size(); i++) {
            holder.binding.setVariable(variables.keyAt(i), variables.valueAt(i));
        }
        // Runs the bindings now rather than on the next frame, so a recycled row never briefly
        // shows the previous item's values and is measured with its new content.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
