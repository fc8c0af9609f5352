// Stand-in for BadgeView's (q.rorbin:badgeview, not on Maven Central) q.rorbin.badgeview.QBadgeView: bindTarget
// wraps the target in a container (in the target's place, with its layout params; the id carried over only for a
// RelativeLayout parent) and lays this view over it; it draws a red badge, the text or a dot for "", at the top end
// corner, moved in by the gravity offset, with an optional stroke and shadow. hide draws nothing more (no animation).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class QBadgeView extends View implements Badge {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String badgeText;
    private float offsetX, offsetY;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(0xFFE84E40);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        offsetX = offsetY = dp(1);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * The library throws IllegalStateException for a null target, first detaches this badge from
     * any earlier parent, and joins a container the target already sits in; this stub does none of
     * these, so a null target fails with a NullPointerException and binding the same badge a
     * second time fails in addView.
     */
    @Override
    public Badge bindTarget(View targetView) {
        if (!(targetView.getParent() instanceof ViewGroup)) {
            throw new IllegalStateException("targetView must have a parent");
        }
        ViewGroup parent = (ViewGroup) targetView.getParent();
        int index = parent.indexOfChild(targetView);
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        parent.removeView(targetView);
        FrameLayout container = new FrameLayout(getContext());
        if (parent instanceof RelativeLayout) container.setId(targetView.getId());
        parent.addView(container, index, params);
        container.addView(targetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) background.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        else background.clearShadowLayer();
        invalidate();
        return this;
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(isDpValue ? dp(width) : width);
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setBadgeText(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeText == null) return;
        float half = badgeText.isEmpty() ? dp(4) : Math.max(dp(8), textPaint.measureText(badgeText) / 2 + dp(4));
        float radius = badgeText.isEmpty() ? dp(4) : dp(8);
        float cx = getWidth() - offsetX - half, cy = offsetY + radius;
        canvas.drawRoundRect(cx - half, cy - radius, cx + half, cy + radius, radius, radius, background);
        if (strokePaint.getStrokeWidth() > 0) {
            canvas.drawRoundRect(cx - half, cy - radius, cx + half, cy + radius, radius, radius, strokePaint);
        }
        if (!badgeText.isEmpty()) {
            canvas.drawText(badgeText, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
