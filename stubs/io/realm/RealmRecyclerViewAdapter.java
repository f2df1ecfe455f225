// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a Realm collection. With autoUpdate and RealmResults data, it calls
 * notifyDataSetChanged() after every commit while attached to a RecyclerView.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmModel, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private final boolean autoUpdate;
    private final RealmChangeListener<RealmResults<T>> listener = results -> notifyDataSetChanged();
    private OrderedRealmCollection<T> data;
    private boolean attached;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached = true;
        addListener(data);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        attached = false;
        removeListener(data);
    }

    /** Item count, or 0 when there is no data or it is no longer valid (its Realm closed). */
    @Override
    public int getItemCount() {
        return isDataValid() ? data.size() : 0;
    }

    /** The item at index, or null when the index is out of range or the data is not valid. */
    public T getItem(int index) {
        return isDataValid() && index >= 0 && index < data.size() ? data.get(index) : null;
    }

    public OrderedRealmCollection<T> getData() {
        return data;
    }

    public void updateData(OrderedRealmCollection<T> data) {
        if (attached) {
            removeListener(this.data);
            addListener(data);
        }
        this.data = data;
        notifyDataSetChanged();
    }

    private boolean isDataValid() {
        return data != null && data.isValid();
    }

    private void addListener(OrderedRealmCollection<T> collection) {
        if (autoUpdate && collection instanceof RealmResults && collection.isValid()) {
            ((RealmResults<T>) collection).addChangeListener(listener);
        }
    }

    private void removeListener(OrderedRealmCollection<T> collection) {
        if (collection instanceof RealmResults) ((RealmResults<T>) collection).removeChangeListener(listener);
    }
}
