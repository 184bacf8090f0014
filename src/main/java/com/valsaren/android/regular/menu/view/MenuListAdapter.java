/*
 * Feeds a RecyclerView from a flat list of MenuItem objects: type 0 builds a MenuHeaderView and
 * type 1 a MenuItemView. The list is edited in place. Tapping an expandable parent inserts the
 * MenuChild values that belong to it right after it, and a second tap removes them. Each edit is
 * followed by the matching notify call, so the RecyclerView positions stay in step with list
 * indexes. setItems replaces the list, marks every parent collapsed and finds the header.
 * updateListData collapses disabled parents before a full refresh. The inner ViewHolder binds
 * rows, routes clicks and reads updatesCount for the badge.
 */
package com.valsaren.android.regular.menu.view;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaren.android.regular.menu.MenuChild;
import com.valsaren.android.regular.menu.MenuParent;
import com.valsaren.android.regular.menu.view.elements.MenuElement;
import com.valsaren.android.regular.menu.view.elements.MenuHeaderView;
import com.valsaren.android.regular.menu.view.elements.MenuItem;
import com.valsaren.android.regular.menu.view.elements.MenuItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the menu list. View type 0 is the header, view type 1 is a regular item.
 */
@Deprecated(since = "This ugly adapter needs to be rewritten")
public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder> {

    /**
     * Marks that the list has no type-0 row, so updateHeader sends no change notice.
     */
    private static final int HEADER_DISABLED = -1;
    /**
     * Index where addExtraItem inserts, just after the first row. With a header at index 0, the
     * extra item lands directly below it.
     */
    private static final int EXTRA_ITEM_POSITION = 1;

    private List<MenuItem> listMenu = new ArrayList<>();
    private MenuElement.OnMenuItemClickListener listener;
    /**
     * Holds the result of the most recent expand or collapse tap only. When true, updateListData
     * runs checkAndUpdateData before refreshing.
     */
    private boolean isSomeItemExpanded = false;
    /**
     * Index of the first type-0 row found when setItems ran. Later inserts and removals do not
     * update it.
     */
    private int headerPosition = HEADER_DISABLED;
    /**
     * Number shown in the Upgrades badge. ViewHolder.setItem reads it, and zero hides the badge.
     */
    private int updatesCount;

    /**
     * setItems copies the given list, so later changes to the caller's list do not reach the
     * adapter.
     */
    public MenuListAdapter(List<MenuItem> listMenu, MenuElement.OnMenuItemClickListener listener) {
        this.listener = listener;
        setItems(listMenu);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MenuElement view = null;
        switch (viewType) {
            case 0:
                view = new MenuHeaderView(parent.getContext());
                break;
            case 1:
                view = new MenuItemView(parent.getContext());
                break;
            default:
                break;
        }

        // Any view type other than 0 or 1 leaves view null and fails here at once.
        if (view == null) {
            throw new RuntimeException("Type not found");
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MenuItem item = listMenu.get(position);

        // Type 1 rows get full-width, wrap-content params with right gravity before binding;
        // header rows keep their own params.
        if (item.getType() == 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.RIGHT;
            holder.view.setLayoutParams(params);
        }

        // Order matters. setItem stores the item that setOnMenuItemClickListener and callForUpdate
        // then read through item.getType(); calling them first on a fresh holder would find no
        // item.
        holder.setItem(item);
        holder.setOnMenuItemClickListener(listener);
        holder.callForUpdate();
    }

    @Override
    public int getItemCount() {
        return listMenu.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is taken straight from getType(), so every item must return 0 or 1 to
        // match onCreateViewHolder.
        return listMenu.get(position).getType();
    }

    /**
     * Returns -1 when the item is not in the list right now, for example a child of a collapsed
     * parent.
     */
    public int getItemPosition(MenuItem item) {
        return listMenu.indexOf(item);
    }

    public void setItems(List<MenuItem> items) {
        listMenu = new ArrayList<>(items);
        // Computed from the caller's list, whose indexes match the fresh copy at this moment.
        headerPosition = findHeaderPosition(items);
        // Every MenuParent is marked collapsed, so the next tap on an expandable parent expands
        // it.
        for (MenuItem menuItem : listMenu) {
            if (menuItem instanceof MenuParent) {
                MenuParent parent = (MenuParent) menuItem;
                if (parent.isExpended)
                    parent.isExpended = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first type-0 item, or HEADER_DISABLED if there is none. For
     * example, [header, A, B] gives 0.
     */
    private int findHeaderPosition(List<MenuItem> items) {
        for (MenuItem item : items) {
            if (item.getType() == 0) {
                return items.indexOf(item);
            }
        }
        return HEADER_DISABLED;
    }

    /**
     * A full refresh lets holders that are already bound pick up the new listener.
     */
    public void setOnMenuItemClickListener(MenuElement.OnMenuItemClickListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    private void updateHeader() {
        if (headerPosition != HEADER_DISABLED) {
            notifyItemChanged(headerPosition);
        }
    }

    public void addExtraItem(MenuItem item) {
        // Adding an item twice is ignored. The list must hold at least one row, or the insert at
        // index 1 throws.
        if (listMenu.contains(item)) return;
        listMenu.add(EXTRA_ITEM_POSITION, item);
        notifyItemRangeInserted(EXTRA_ITEM_POSITION, 1);
    }

    public void removeExtraItem(MenuItem item) {
        // The removal is reported at EXTRA_ITEM_POSITION, so the item is expected to still sit at
        // index 1.
        if (listMenu.remove(item)) {
            notifyItemRangeRemoved(EXTRA_ITEM_POSITION, 1);
        }
    }

    /**
     * When no parent is marked expanded, only the full refresh happens.
     */
    public void updateListData() {
        if (isSomeItemExpanded) {
            checkAndUpdateData();
        }
        notifyDataSetChanged();
    }

    // Collapses expanded parents that have become disabled
    private void checkAndUpdateData() {
        // Loops over a copy because remove() edits listMenu. currentIndex is the slot just after
        // the item, where its children would sit.
        for (MenuItem menuItem : new ArrayList<>(listMenu)) {
            int currentIndex = calculatePosition(menuItem);
            if (menuItem.isDisabled() && menuItem.isParent()) {
                // A parent right after the item means none of its children are shown. When the
                // item is last, the check is also false, and remove() then finds no row there and
                // only logs.
                if (!checkIsNextParent(currentIndex)) {
                    if (((MenuParent) menuItem).isExpended) {
                        List<MenuItem> childs = new ArrayList<>();
                        collectChildsForItem(menuItem, childs);
                        // No notify call here; the notifyDataSetChanged in updateListData covers
                        // these removals.
                        remove(currentIndex, childs);
                        ((MenuParent) menuItem).isExpended = false;
                    }
                }
            }
        }
    }

    /**
     * Inserting at index shifts every later row down by childs.size().
     */
    private void add(int index, List<MenuItem> childs) {
        listMenu.addAll(index, childs);
    }

    /**
     * Removes at the same index childs.size() times, since each removal shifts the next row into
     * that slot. A parent in that slot is kept, and a missing row is logged instead of thrown.
     * Example: [P, c1, c2, Q] at index 1 with two children becomes [P, Q].
     */
    private void remove(int index, List<MenuItem> childs) {
        for (int i = 0; i < childs.size(); i++) {
            MenuItem item = null;
            try {
                item = listMenu.get(index);
            } catch (Exception e) {
                Log.e("MenuListAdapter", "MenuListAdapter. error: "+e);
            }
            if (item != null && !item.isParent()) {
                listMenu.remove(index);
            }
        }
    }

    /**
     * Gives the slot just after the item, for example 3 for a parent at index 2. An item that is
     * not in the list gives 0.
     */
    private int calculatePosition(MenuItem menuItem) {
        return (listMenu.indexOf(menuItem) + 1);
    }

    private void expand(MenuParent menuParent, List<MenuItem> childs) {
        // calculatePosition is called twice but returns the same value, because inserting after
        // the parent does not move the parent.
        add(calculatePosition(menuParent), childs);
        notifyItemRangeInserted(calculatePosition(menuParent), childs.size());
    }

    private void collapse(MenuParent menuParent, List<MenuItem> childs) {
        int index = calculatePosition(menuParent);
        remove(index, childs);
        // Reports childs.size() rows removed, starting just after the parent, which matches the
        // rows that expand inserted.
        notifyItemRangeRemoved(index, childs.size());
    }

    /**
     * True only when a row exists at currentIndex and it is a parent. An empty list or an index
     * past the end gives false.
     */
    private boolean checkIsNextParent(int currentIndex) {
        if (listMenu.isEmpty()) return false;
        if (listMenu.size() <= currentIndex) return false;
        return listMenu.get(currentIndex).isParent();
    }

    /**
     * Scans every MenuChild value and keeps those whose getParent() is the very same object, in
     * declaration order.
     */
    private void collectChildsForItem(MenuItem parentItem, List<MenuItem> resultList) {
        MenuChild[] values = MenuChild.values();
        for (MenuChild value : values) {
            if(value.getParent() == parentItem) {
                resultList.add(value);
            }
        }
    }

    /**
     * The result is the last child in MenuChild declaration order, whether or not that child is
     * shown, or null when the parent has none.
     */
    public MenuItem getLastChildItemForParent(MenuParent menuItem) {
        List<MenuItem> childs = new ArrayList<>();
        collectChildsForItem(menuItem, childs);
        if (childs.size() > 0) {
            return childs.get(childs.size() - 1);
        }
        return null;
    }

    /**
     * Re-binds only the header row.
     */
    public void updateData() {
        updateHeader();
    }

    public void setUpdatesCount(int count) {
        this.updatesCount = count;
        // Re-binds just the Upgrades row, so setItem redraws its badge from the new count.
        notifyItemChanged(listMenu.indexOf(MenuParent.Upgrades));
    }

    /**
     * Inner class, so it reads updatesCount, writes isSomeItemExpanded and calls the adapter's
     * expand and collapse.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MenuElement view;
        MenuItem item;

        public ViewHolder(@NonNull MenuElement view) {
            super(view);
            this.view = view;
        }

        /**
         * Header views also get the listener for their button.
         */
        public void setOnMenuItemClickListener(MenuElement.OnMenuItemClickListener listener) {
            view.setOnMenuItemClickListener(listener);
            if (item.getType() == 0) {
                ((MenuHeaderView) view).setOnButtonClickedListener(listener);
            }
        }

        public void setItem(MenuItem item) {
            this.item = item;

            view.setItem(item);
            if (item.getType() == 1) {
                MenuItemView menuItem = ((MenuItemView) this.view);
                menuItem.setTitle(item.getTitleId());

                // The badge shows only when the count is above zero. For example, 3 shows "3" and
                // 0 hides the badge.
                if (item == MenuParent.Upgrades) {
                    menuItem.setBadgeVisibility(updatesCount > 0 ? View.VISIBLE : View.GONE);
                    menuItem.setBadge(String.valueOf(updatesCount));
                } else {
                    menuItem.setBadgeVisibility(View.GONE);
                }

                // getColor returns a pair indexed by ENABLED_COLOR (0) or DISABLED_COLOR (1).
                // setTextColor resolves the chosen entry as a color resource.
                int colorIndex = item.isDisabled() ? MenuItem.DISABLED_COLOR : MenuItem.ENABLED_COLOR;
                menuItem.setTextColor(item.getColor(menuItem.getContext())[colorIndex]);
                // Disabled rows get no click listener, so taps on them do nothing.
                view.setOnClickListener(item.isDisabled() ? null : this);
            } else if (item.getType() == 0) {
                ((MenuHeaderView) view).updateData();
            }
        }

        public void setIndex(int position) {
            view.setIndex(position);
        }

        @Override
        public void onClick(View v) {
            // Reads the item back from the view, where setItem stored it.
            MenuItem menuItem = view.getItem();
            boolean isParent = menuItem.isParent();
            List<MenuItem> childs = new ArrayList<>();

            // Taps on the header row are ignored here; its button reports through
            // setOnButtonClickedListener.
            if (menuItem.getType() == 0) {
                return;
            }

            if (isParent) {
                whenItemIsParent(menuItem, childs);
            } else {
                whenItemIsChild(menuItem, childs);
            }
        }

        /**
         * A disabled parent does nothing. An expandable parent toggles its children and then
         * notifies. Any other parent only notifies.
         */
        private void whenItemIsParent(MenuItem menuItem, List<MenuItem> childs) {
            collectChildsForItem(menuItem, childs);
            if (menuItem.isDisabled()) return;
            MenuParent item = (MenuParent) menuItem;
            if (item.isExpandable()) {

                if (!item.isExpended) {
                    MenuListAdapter.this.expand(item, childs);
                    item.isExpended = true;
                } else {
                    MenuListAdapter.this.collapse(item, childs);
                    item.isExpended= false;
                }

                // Records only this parent's new state, so one collapse clears the flag even if
                // another parent is still open.
                isSomeItemExpanded = item.isExpended;
                view.notifyOnMenuItemClick();
            } else {
                view.notifyOnMenuItemClick();
            }
        }

        /**
         * Child rows never change the list; they only forward the tap to the listener.
         */
        private void whenItemIsChild(MenuItem menuItem, List<MenuItem> childs) {
            view.notifyOnMenuItemClick();
        }

        /**
         * Only header rows refresh here; item rows are fully drawn in setItem.
         */
        public void callForUpdate() {
            if (item.getType() == 0) {
                ((MenuHeaderView) view).updateData();
            }
        }
    }
}
