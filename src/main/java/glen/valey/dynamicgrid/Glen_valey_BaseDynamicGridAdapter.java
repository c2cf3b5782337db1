/*
 * Backs a draggable grid with an internal ArrayList that is filled once from the constructor's
 * list and then reordered in place. getItems and the public mItems expose that same list, not a
 * copy. Item ids are the positions, so an item's id changes whenever it moves.
 */
package glen.valey.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a Glen_valey_DynamicGridView. It keeps its own copy of the items, so the caller's
 * list changes only when the caller changes it.
 */
public abstract class Glen_valey_BaseDynamicGridAdapter extends BaseAdapter {
    private Context mContext;
    private int mColumnCount;
    public ArrayList<Object> mItems = new ArrayList<>();

    protected Glen_valey_BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        mItems.addAll(items);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<Object> getItems() {
        return mItems;
    }

    public Context getContext() {
        return mContext;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    /**
     * Moves the item at originalPosition to newPosition; the items between shift by one.
     */
    public void reorderItems(int originalPosition, int newPosition) {
        // Moving [A, B, C, D] from 0 to 2 first removes A to give [B, C, D], then inserts it at 2
        // to give [B, C, A, D]. A newPosition at or past the count does nothing.
        if (newPosition < getCount()) {
            mItems.add(newPosition, mItems.remove(originalPosition));
            notifyDataSetChanged();
        }
    }
}
