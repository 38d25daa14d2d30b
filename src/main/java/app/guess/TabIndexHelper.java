/*
 * Maps a tab position or a tab entry's key to the fully qualified class name of the fragment to
 * show, falling back to HappyFragment for anything unmatched. In both methods the third page is
 * PersonFragment2 when RemoteConfig.reviewing is 1 and PersonFragment otherwise, and the Bundle
 * argument is never read.
 */
package app.guess;

import android.os.Bundle;

import com.bralazo.guess.home.guess.HappyFragment;
import com.bralazo.guess.home.me.PersonFragment;
import com.bralazo.guess.home.me.PersonFragment2;
import com.bralazo.guess.home.task.TaskFragment;

import java.util.List;

public class TabIndexHelper {

    /**
     * Position 0 gives HappyFragment, 1 TaskFragment and 2 a person fragment; any other value,
     * such as 3 or -1, falls to the default and gives HappyFragment.
     */
    public static String getFragmentClassName(int i, Bundle bundle) {
        String className = HappyFragment.class.getName();
        switch (i) {
            case 0:
                return HappyFragment.class.getName();
            case 1:
                return TaskFragment.class.getName();
            case 2:
                if (RemoteConfig.reviewing == 1) {
                    return PersonFragment2.class.getName();
                } else {

                    return PersonFragment.class.getName();
                }
            default:
                return className;
        }
    }


    /**
     * Chooses by the entry's key rather than by position, so reordering navList changes which
     * fragment each position shows; a null or empty list returns HappyFragment without reading i.
     */
    public static String getTabClassName(List<TabConfig.TabEntry> navList, int i, Bundle bundle) {
        String fallbackPage = HappyFragment.class.getName();
        if (navList == null || navList.size() == 0) {
            return fallbackPage;
        }
        Logger.log("TabIndexHelperTag", "position--" + i + "--getTabName " + navList.get(i).title);
        String pageName = navList.get(i).key;

        switch (pageName) {
            case "key_answer_page":
                return HappyFragment.class.getName();

            case "key_task_page":
                return TaskFragment.class.getName();

            case "key_my_page":
                if (RemoteConfig.reviewing == 1) {
                    return PersonFragment2.class.getName();
                } else {

                    return PersonFragment.class.getName();
                }

            // A key with no case here, for example a newly added tab, opens the fallback page.
            default:
                return fallbackPage;
        }
    }
}
