package com.valsaren.android.base.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that reports taps on itself to a ClickListener with its adapter position.
 */
public abstract class BaseClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ClickListener clickListener;

    public BaseClickableViewHolder(View itemView, ClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    /** Shows the item at position; rows that are bound another way (the store's) leave it as it is. */
    public void onBindView(int position) {
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (clickListener != null && position != RecyclerView.NO_POSITION) {
            clickListener.onItemClick(position);
        }
    }

    public interface ClickListener {
        void onItemClick(int position);
    }
}
