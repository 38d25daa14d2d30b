package app.guess;

/**
 * Account state shown on the "me" page. reset() drops what is shown for the server's current
 * values by refreshing the user info (logged-in users only).
 */
public class StateManager {
    public static void reset() {
        if (UserAccount.getInstance().isLoggedIn()) {
            UserAccount.getInstance().refreshUserInfo();
        }
    }
}
