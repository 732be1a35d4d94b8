/*
 * Caches each child view of a row by id, so findViewById runs once per id per holder. Typed
 * getters and setText work on top of that cache.
 */
package com.telvitra.jhzdoctor.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView 通用 ViewHolder，缓存找到的子 view
 */
public class MyRecylerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();

    public MyRecylerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = mViews.get(id);
        // An id that is not found is cached as null, so it is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public void setText(int id, String text) {
        getTextView(id).setText(text);
    }
}
