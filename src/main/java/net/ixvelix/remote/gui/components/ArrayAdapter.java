package net.ixvelix.remote.gui.components;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; the item id is its position, which the context menus use to
 * look rows up. Each change refreshes the list.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

	protected final Context context;
	private List<T> items;

	public ArrayAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the current position, so it changes whenever rows are re-sorted, replaced or
		// removed.
		return position;
	}

	/**
	 * Returns the live list. Changing it directly does not refresh the view.
	 */
	public List<T> getAllItems() {
		return items;
	}

	/**
	 * Shows the given items; the adapter's own list may be handed back.
	 */
	public void replace(List<T> newItems) {
		// The copy lets a caller pass getAllItems() back, or change its list later, without
		// touching the rows shown.
		items = new ArrayList<T>(newItems);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		// Removes the first equal element only. Before the first replace, this is the caller's own
		// list.
		items.remove(item);
		notifyDataSetChanged();
	}
}
