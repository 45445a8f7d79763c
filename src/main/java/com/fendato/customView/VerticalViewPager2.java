/*
 * Turns a horizontal ViewPager into a vertical one by swapping each touch event's axes before the
 * base pager sees it, and by a page transformer that moves pages along Y instead of X.
 * onInterceptTouchEvent records the down position in swapped coordinates. onTouchEvent compares
 * the release with it and moves one page itself for a drag of more than 50 swapped pixels,
 * otherwise passing the event on. When a DetailActionListener is set, it also gets click,
 * move-start and move-end callbacks.
 */
package com.fendato.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.core.listener.DetailActionListener;

public class VerticalViewPager2 extends ViewPager {

    /**
     * Raw down coordinates, used only for click detection.
     */
    public float downX;
    public float downY;
    /**
     * Down position in swapped coordinates, that is the vertical touch position scaled to the
     * view's width.
     */
    public float interceptDownX = 0;
    /**
     * Release position in swapped coordinates, compared against interceptDownX.
     */
    public float releasedX = 0;

    /**
     * A gesture counts as a click while it moves no more than 200 pixels on either axis.
     */
    public int touchSlop = 200;

    /**
     * Optional; when it is null, the click and move callbacks are skipped but paging still works.
     */
    public DetailActionListener touchListener;

    public VerticalViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);

        /*
         * The majority of the work in making this view pager vertical
         * is done by the following transformer class, combined with the
         * overridden onInterceptTouchEvent and onTouchEvent methods.
         */

        setPageTransformer(true, new VerticalPageTransformer());

        // Disable the over scroll effect.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Let the base pager see the event with swapped axes, then swap back.
            swapAxes(event);
            // The base pager decides interception from swapped coordinates, so a vertical drag
            // reads as a horizontal one.
            final boolean intercepted = super.onInterceptTouchEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Recorded while still swapped: in a view 1080 wide and 1920 high, a touch at
                    // y=960 gives 960/1920*1080 = 540.
                    interceptDownX = event.getX();
                }

                default: {
                }
            }
            swapAxes(event);
            return intercepted;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // A failure in the base pager is logged and treated as no interception.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (touchListener != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        downY = ev.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // This local shadows the releasedX field only within this switch.
                        float releasedX = ev.getX();
                        float releasedY = ev.getY();

                        float deltaX = Math.abs(downX - releasedX);
                        float deltaY = Math.abs(downY - releasedY);

                        // Example: a down at (100,100) and an up at (250,120) give deltas of 150
                        // and 20, both within 200, so onClick fires.
                        boolean isClick = !(deltaX > touchSlop || deltaY > touchSlop);
                        if (isClick) {
                            touchListener.onClick();
                        }
                        break;
                }

                // A gesture ends with an up, or with a cancel when a parent takes it over.
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchListener.onMoveEnd();
                } else {
                    // Every other event, such as a down or a move, reports the gesture as ongoing.
                    touchListener.onMoveStart();
                }
            }

            // Without an adapter there are no pages to move between, so the event is not consumed.
            if (getAdapter() == null) {
                return false;
            }

            if (getCurrentItem() < 0 && getCurrentItem() >= getAdapter().getCount()) {
                releasedX = 0;
            } else {
                swapAxes(ev);

                // A swipe of more than 50 pixels along the swapped axis moves to the neighbouring page.
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_UP: {
                        releasedX = ev.getX();

                        // A larger swapped x means the finger moved down the screen, so the
                        // previous page is shown; a down at 300 and an up at 400 is a 100-pixel
                        // drag. Returning true consumes the up before the base pager sees it.
                        if (interceptDownX < releasedX && releasedX - interceptDownX > 50) {
                            if (getCurrentItem() > 0) {
                                Log.i("VerticalViewPager", "down " + interceptDownX + " : " + releasedX + " : " + (releasedX - interceptDownX));
                                setCurrentItem(getCurrentItem() - 1, true);

                                return true;
                            }
                        } else if (interceptDownX > releasedX && interceptDownX - releasedX > 50) {
                            // A drag up the screen advances, but never past the last page.
                            if (getCurrentItem() < getAdapter().getCount() - 1) {
                                Log.i("VerticalViewPager", "up " + interceptDownX + " : " + releasedX + " : " + (interceptDownX - releasedX));
                                releasedX = 0;
                                setCurrentItem(getCurrentItem() + 1, true);

                                return true;
                            }

                        }

                        break;
                    }
                    default:

                        break;
                }
            }

            // Two swaps in a row cancel out, so the base pager gets the event as the switch left
            // it: swapped.
            swapAxes(ev);
            swapAxes(ev);
            boolean handled = super.onTouchEvent(ev);

            return handled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps y onto the x range and x onto the y range by scaling with the view's width and height.
     * It changes the event in place and returns the same object; applying it twice restores the
     * original position.
     */
    public final MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

    /**
     * Pages within one position of the current one are shifted back across and then down by their
     * height times position, and pages farther away are hidden.
     */
    public class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position < -1) { // [-INFINITY, -1)
                // This page is off-screen.
                page.setAlpha(0f);


            } else if (position <= 1) { // [-1,1]

                page.setAlpha(1f);

                // Counteract the default slide transition
                page.setTranslationX(page.getWidth() * -position);
                //set Y position to swipe in from top
                float yPosition = position * page.getHeight();
                // At position 0.5 a page sits half its height below the top; at -1 it sits one
                // full height above.
                page.setTranslationY(yPosition);


            } else { // (1,+INFINITY]
                // This page is off-screen.
                page.setAlpha(0f);

            }
        }
    }
}
