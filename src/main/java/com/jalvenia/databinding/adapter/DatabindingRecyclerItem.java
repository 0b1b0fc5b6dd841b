package com.jalvenia.databinding.adapter;

import android.util.SparseArray;

/**
 * One row of a DataBindingRecyclerAdapter: its view type and the binding variables (by BR id) to
 * set on the row's binding.
 */
public class DatabindingRecyclerItem {
    /**
     * Marker for objects that may be set as a row variable.
     */
    public interface Variable {
    }

    private final int viewType;
    private final SparseArray<Variable> variables = new SparseArray<>();

    public DatabindingRecyclerItem() {
        this(0);
    }

    public DatabindingRecyclerItem(int viewType) {
        this.viewType = viewType;
    }

    public void setVariable(int variableId, Variable variable) {
        variables.put(variableId, variable);
    }

    public int getViewType() {
        return viewType;
    }

    public SparseArray<Variable> getVariables() {
        return variables;
    }
}
