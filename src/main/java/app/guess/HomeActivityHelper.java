package app.guess;

import com.bralazo.guess.home.HomeActivity;

/**
 * Refreshes the home screen's account-dependent parts (tab badges and last-tab dot) from views
 * hosted in it.
 */
public class HomeActivityHelper {
    public static void refresh(HomeActivity homeActivity) {
        if (homeActivity != null && !homeActivity.isFinishing()) {
            homeActivity.updateAccountInfo();
        }
    }
}
