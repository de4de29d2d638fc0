// Stand-in for the unserved q.rorbin:badgeview library: a badge that shows a number or a text over
// a target view. Only the members the app calls.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** Shows this badge over the target's top end corner; returns the badge. */
    Badge bindTarget(View targetView);

    /** Shows the number; 0 hides the badge. */
    void setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    /** Shows the text; null or empty hides the badge. */
    void setBadgeText(String badgeText);
}
