package app.guess;

import com.bralazo.guess.customview.wheelView.WheelView;

/**
 * Wheel item select listener interface.
 */
public interface WheelSelectListener 
{

	/**
	 * Callback method to be invoked when the item selected
	 * @param wheel the wheel view
	 * @param index item index
	 */
    void onItemSelected(WheelView wheel, int index);
}
