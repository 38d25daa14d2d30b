package app.guess;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Supplies the item views of a WheelView. Subclasses give the item count and build (or refill a
 * cached) view per item; observers registered by the wheel hear about data changes.
 */
public abstract class BaseWheelAdapter {

    private List<DataSetObserver> observers;

    public abstract int getItemsCount();

    public abstract View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * View for the positions before the first and after the last item of a non-cyclic wheel.
     * Null means no filler view.
     */
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        return null;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<>();
        }
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    protected void notifyDataChangedEvent() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onChanged();
            }
        }
    }
}
