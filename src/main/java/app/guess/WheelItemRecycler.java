package app.guess;

import android.view.View;
import android.widget.LinearLayout;

import com.bralazo.guess.customview.wheelView.WheelView;

import java.util.LinkedList;
import java.util.List;

public class WheelItemRecycler 
{
	
	private WheelView wheelView;
	
	private List<View> items;
    private List<View> scrapViews;
    
    public WheelItemRecycler(WheelView wheelView) 
    {
    	this.wheelView = wheelView;
    }
	
	/**
	 * Iterates over the layout and recycles the views whose items are no longer visible.
	 * @param layout linear layout to be iterated
	 * @param firstItem number of first visible item 
	 * @param checker checks whether an item is visible
	 * @return the number of the first item after recycling
	 */
	public int recycleInvisible(LinearLayout layout, int firstItem, ItemVisibilityChecker checker) {
		// iter is the child position, and index is the item number of that child. After
		// removeViewAt the next child moves into position iter, so iter advances only when a child
		// is kept.
		int iter = 0;
        int index = firstItem;
		while (iter < layout.getChildCount()){
			if(!checker.isVisible(index))
			{
				View view = layout.getChildAt(iter);
				recycleView(view, index);
				layout.removeViewAt(iter);
				// firstItem moves only while leading children are removed. For firstItem 5 with
				// items 5 and 6 hidden and 7 shown, the result is 7; a hidden item 8 after 7 is
				// removed but leaves it at 7.
				if(iter == 0)
				{
					++firstItem;
				}
			}
			else
			{
				iter++;
			}
			index++;
		}
		return firstItem;
	}
	
	/**
	 * Returns null when no recycled view exists, and the caller must then create one.
	 */
	public View getItem()
	{
		return pollFirst(items);
	}
	
	public View getEmptyItem()
	{
		return pollFirst(scrapViews);
	}
	
    public void clearAll() 
    {
        if (items != null) 
        {
            items.clear();
        }
        if (scrapViews != null) 
        {
        	scrapViews.clear();
        }
    }
	
    /**
     * Creates the list on first use; callers must store the returned list.
     */
    private List<View> addToList(View view, List<View> cache) 
    {
        if (cache == null) 
        {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }
	
	private void recycleView(View view, int index)
	{
		int count = wheelView.getViewAdapter().getItemsCount();
	    // Out-of-range items of a non-cyclic wheel go to the scrap list (empty items); all others
	    // go to the item list.
	    if ((index < 0 || index >= count) && !wheelView.isCyclic()) 
	    {
        	scrapViews = addToList(view, scrapViews);
            return;
        }
	    else
	    {
	    	while (index < 0) 
	    	{
	            index = count + index;
	        }
	        index %= count;
	    	items = addToList(view, items);
	    }
	}
    
    private View pollFirst(List<View> list)
    {
    	View view = null;
    	if (list != null && list.size() > 0)
    	{
    		view = list.get(0);
            list.remove(0);
    	}
    	return view;
    }
}
