package app.guess;

import com.bralazo.guess.customview.wheelView.WheelView;

/**
 * Wheel scrolled listener interface.
 */
public interface WheelScrollListener 
{

   /**
    * Callback method to be invoked when scrolling started
    * @param wheel the wheel view
    */
   void onScrollStarted(WheelView wheel);
   
   /**
    * Callback method to be invoked when scrolling finished
    * @param wheel the wheel view
    */
   void onScrollFinished(WheelView wheel);
}
