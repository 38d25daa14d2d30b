package app.guess;

/**
 * Tells WheelItemRecycler whether the item with a given number is inside the wheel's visible
 * range; items outside it are recycled.
 */
public interface ItemVisibilityChecker {
    boolean isVisible(int index);
}
