package com.valsaren.android.regular.menu.view.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A row of the menu: inflates its layout in the constructor and hands it to onCreateView (so
 * subclass fields set there must have no initialisers), keeps the item it shows and tells the
 * listener when that item is tapped.
 */
public abstract class MenuElement extends FrameLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    private MenuItem item;
    private int index;
    private OnMenuItemClickListener listener;

    public MenuElement(Context context) {
        this(context, null);
    }

    public MenuElement(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuElement(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MenuElement(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // A row spans the list.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        onCreateView(LayoutInflater.from(context).inflate(getLayoutId(), this, true));
    }

    public abstract void onCreateView(View view);

    public abstract int getLayoutId();

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setItem(MenuItem item) {
        this.item = item;
    }

    public MenuItem getItem() {
        return item;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void notifyOnMenuItemClick() {
        if (listener != null) {
            listener.onMenuItemClick(item);
        }
    }
}
