package com.fenrebex.personneltreasure.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 可拖动悬浮按钮
 */
public class AsideFloatButton extends RelativeLayout {

    /** 屏幕宽高 */
    private int screenWidth, screenHeight;

    private int buttonSize;


    /** 滑动相关属性 */
    private float downX, downY, rawX, rawY;
    private boolean draggable;
    private boolean docked = true;
    // 移动标识
    private boolean moved;
    private boolean isDynamicIcon;
    //touch时起始位置
    private int touchStartX, touchStartY;
    //是否拖动
    private boolean dragging;
    /** 坐标 */
    private WindowManager.LayoutParams layoutParams;

    private WindowManager windowManager;
    private ImageView iconView;
    private TextView badgeView;

    public AsideFloatButton(Activity context) {
        super(context);
        initView(context);
    }

    /**
     * Docks the button on whichever horizontal edge its current left coordinate is nearer. Only
     * edge ids 0 (left) and 1 (right) are ever used from here.
     */
    private void snapToNearestEdge() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int x = location[0];

        // The midpoint test subtracts half the view width so the choice follows the button's
        // centre, not its left edge.
        if (x < screenWidth / 2 - getWidth() / 2) {
            moveToEdge(0);
        } else {
            moveToEdge(1);
        }

    }

    /**
     * Runs once per instance. A second call returns early because windowManager is already set, so
     * the view is never added to the window twice.
     */
    private void initView(Activity context) {
        if (windowManager != null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View ll = LayoutInflater.from(context).inflate(R.layout.float_button_content, this);
        ShadowCircleLayout circleLayout = ll.findViewById(R.id.layout_icon_background);
        circleLayout.setShadowColor(CommonUtil.getColor(R.color.shadowColor));
        circleLayout.setBackground(CommonUtil.getDrawable(R.drawable.textview_point));
        badgeView = findViewById(R.id.view_badge);
        iconView = findViewById(R.id.img_float_btn);
        buttonSize = DeviceUtil.dp2px(context, 70);
        // Screen size is read once here. Later positions all use these cached values, so a
        // rotation is not reflected.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // 设置窗口管理器属性
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = buttonSize;
        layoutParams.height = buttonSize;
        // Starts half off the right edge. For example, with buttonSize 210 px on a 1080 px wide
        // screen, x = 1080 - 105 = 975.
        layoutParams.x = screenWidth - layoutParams.width / 2;
        layoutParams.y = screenHeight - layoutParams.height * 3;
        // The view must be added before collapseToEdge, because that calls updateViewLayout, which
        // needs a view already attached to the window manager.
        windowManager.addView(this, layoutParams);
        collapseToEdge();
    }


    /**
     * Moves the window so the finger keeps the same offset inside the button. The y offset of
     * screenHeight / 25 is subtracted on top of the touch offset.
     */
    private void updatePosition() {
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY - screenHeight / 25);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Edge ids: 0 left, 1 right, 3 top, 4 bottom. Case 2 and unknown ids change nothing but still
     * push the current params to the window.
     */
    private void moveToEdge(int edgeId) {

        switch (edgeId) {
            case 0:
                layoutParams.x = 0;
                break;
            case 1:
                layoutParams.x = screenWidth - this.buttonSize;
                break;
            case 2:
                break;
            case 3:
                layoutParams.y = 0;
                break;
            case 4:
                layoutParams.y = screenHeight - this.buttonSize;
                break;
            default:
                break;

        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * After this the instance is detached. The layout calls in other methods need the view
     * attached to the window manager.
     */
    public void removeFloatButton() {
        setVisibility(GONE);
        windowManager.removeViewImmediate(this);
    }


    /**
     * Parks the button half off the right edge and hides it. docked is set true so that
     * collapseAnimated can run once the button is shown again.
     */
    public void collapseToEdge() {
        docked = true;
        layoutParams.x = screenWidth - buttonSize / 2;
        windowManager.updateViewLayout(this, layoutParams);
        setVisibility(GONE);
    }

    public boolean isDocked() {
        return docked;
    }

    /**
     * Only the dynamic icon (see setImageResource) shows an unread badge. For any other icon, no
     * request is made. A failed request leaves the badge as it was.
     */
    public void loadUnreadStat() {
        if (!isDynamicIcon) {
            return;
        }
        H5ApiClient.createInstance().post("info_flow/api/dynamic/user_stat", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {

                String data = HttpParseUtil.parseString(response, "data");
                boolean hasNew = HttpParseUtil.parseBooleanValue(data, "totalHasNew");
                if (badgeView != null) {
                    badgeView.setVisibility(hasNew ? View.VISIBLE : GONE);
                }

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Slides from the peeked position back to half off the right edge. It does nothing while
     * hidden or already docked.
     */
    public void expandAnimated() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (docked) {
            return;
        }
        // The flag is flipped before the animation starts, so a repeated call during the 500 ms is
        // ignored.
        docked = true;
        // For example, with buttonSize 210 on a 1080 wide screen, x runs from 828 to 975.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(screenWidth - buttonSize * 6 / 5, screenWidth - buttonSize / 2);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int leftMargin = (Integer) animation.getAnimatedValue();
                layoutParams.x = leftMargin;
                windowManager.updateViewLayout(AsideFloatButton.this, layoutParams);
            }
        });
    }

    /**
     * The reverse of expandAnimated: it pulls the button out to screenWidth - 1.2 * buttonSize, so
     * the whole button is on screen.
     */
    public void collapseAnimated() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (!docked) {
            return;
        }
        docked = false;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(screenWidth - buttonSize / 2,
                screenWidth - buttonSize * 6 / 5);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int leftMargin = (Integer) animation.getAnimatedValue();
                layoutParams.x = leftMargin;
                windowManager.updateViewLayout(AsideFloatButton.this, layoutParams);
            }
        });
    }


    /**
     * The unread status is refreshed on every call, even when the button is already shown.
     */
    public void showFloatButton() {
        loadUnreadStat();
        if (isShown()) {
            return;
        }
        docked = true;
        layoutParams.x = screenWidth - buttonSize / 2;
        windowManager.updateViewLayout(this, layoutParams);
        setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging is disabled unless draggable is set. Nothing in this class sets it, so by
        // default touches fall through to the normal RelativeLayout handling.
        if (!draggable) {
            return super.onTouchEvent(event);
        }
        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                moved = false;
                // This keeps the parent from intercepting the touch stream while a drag may start.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                touchStartX = (int) rawX;
                touchStartY = (int) rawY;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, any nonzero movement from the touch start moves the window.
                if (dragging) {
                    int dx = (int) (rawX - touchStartX);
                    int dy = (int) (rawY - touchStartY);
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    moved = distance > 0;
                    if (moved) {
                        updatePosition();
                        dragging = true;
                    }
                } else {
                    // A drag starts only after the finger moves more than a third of the button
                    // size inside the view, so small jitters still count as a tap.
                    if (Math.abs(downX - event.getX()) > buttonSize / 3 || Math.abs(downY - event.getY()) > buttonSize / 3) {
                        updatePosition();
                        dragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // After a real move, the pressed state is cleared. The button then snaps to
                    // the nearer side edge.
                    setPressed(!moved);
                    snapToNearestEdge();
                }
                dragging = false;
                downY = 0;
                downX = 0;
                break;
            default:
                break;
        }
        // Returning true after a move consumes the event, so a drag does not also fire a click.
        return moved || super.onTouchEvent(event);

    }

    /**
     * 设置悬浮按钮显示图标
     * @param drawable：按钮图标
     */
    public void setImageResource(@DrawableRes int drawable){
        // This stays false for any other drawable, which turns off loadUnreadStat.
        if (CheckUtils.isNotEmpty(iconView)){
            iconView.setImageResource(drawable);
        }
        isDynamicIcon =  (drawable == R.drawable.icon_float_btn);
    }

    /**
     * 设置悬浮按钮显示网络图片
     * @param url：图片url
     */
    public void setImageUrl(String url){
        // Empty urls are ignored, and the current icon is kept.
        if (CheckUtils.isNotEmpty(iconView) && CheckUtils.isNotEmpty(url)){
            ImageLoader.getInstance().displayImage(url,iconView);
        }
    }
}
