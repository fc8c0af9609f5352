// Stand-in for BadgeView's (q.rorbin:badgeview, not on Maven Central) q.rorbin.badgeview.Badge: the badge a
// QBadgeView draws on the view it is bound to, with the members the tree calls.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View targetView);

    Badge setShowShadow(boolean showShadow);

    Badge stroke(int color, float width, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** An empty text shows a plain dot; null hides the badge. */
    Badge setBadgeText(String badgeText);

    void hide(boolean animate);
}
