/*
 * Turns a stream of MotionEvents into gesture callbacks: tap start, one-finger drag, two-finger
 * pan with scale and rotation, pointer change, and touch up with a click flag. Current and
 * previous positions are kept for up to two pointers, and at the end of every event the current
 * values are copied into the previous ones. Each move therefore reports deltas against the last
 * event. The callback hooks throw in this class, so a subclass overrides the ones its events
 * reach.
 */
package app.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import geometry.GeometryUtil;

public class TouchGestureDetector {

    /**
     * Position of the first pointer at ACTION_DOWN, used by the click test on ACTION_UP.
     */
    public final float[] downPos = new float[2];

    /**
     * 上一个事件的位置,对应prevPos2<br>
     * prevPos1为第一个指针的位置,prevPos2为第二个指针的位置
     */
    public final float[] prevPos1 = new float[2];
    public final float[] prevPos2 = new float[2];

    /**
     * 当前事件的位置,对应curPos2<br>
     * curPos1为第一个指针的位置,curPos2为第二个指针的位置
     */
    public final float[] curPos1 = new float[2];
    public final float[] curPos2 = new float[2];

    /**
     * A value of -1 means unassigned. ACTION_MOVE then reassigns these ids from the event's first
     * one or two pointers.
     */
    public int activePointerId;
    public int secondPointerId;

    public long downTime;
    /**
     * The system tap timeout in milliseconds. It delays movement handling and bounds the click
     * test.
     */
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public boolean tapEnabled = true;

    
    public final void onTouchEvent(MotionEvent event) {
        final int pointerCount = event.getPointerCount();
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // All three positions start at the down point, so the first reported drag is
                // measured from where the finger landed.
                activePointerId = event.getPointerId(0);
                downTime = System.currentTimeMillis();

                curPos1[0] = prevPos1[0] = downPos[0] = event.getX(0);
                curPos1[1] = prevPos1[1] = downPos[1] = event.getY(0);
                onTapStart();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Clearing both ids makes the next ACTION_MOVE pick the two pointers afresh and
                // reset the previous positions, so a pinch does not start with a jump.
                activePointerId = secondPointerId = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // Assume the first pointer down is still active
                curPos1[0] = event.getX(0);
                curPos1[1] = event.getY(0);

                // while a tap is still possible, movement is not handled
                if (tapEnabled && System.currentTimeMillis() - downTime <= tapTimeout) {
                    break;
                }
                // If either tracked id is absent, the first two pointers are adopted and the
                // previous positions are set to the current ones. That event then gives dx = dy =
                // 0, scale 1 and rotation 0, and so fires no callback.
                if (event.getPointerCount() >= 2) {
                    int index1 = event.findPointerIndex(activePointerId);
                    int index2 = event.findPointerIndex(secondPointerId);
                    if (index1 < 0 || index2 < 0) {
                        activePointerId = event.getPointerId(0);
                        secondPointerId = event.getPointerId(1);
                        prevPos1[0] = event.getX(0);
                        prevPos1[1] = event.getY(0);
                        prevPos2[0] = event.getX(1);
                        prevPos2[1] = event.getY(1);
                    }
                } else {
                    int activePointerIndex = event.findPointerIndex(activePointerId);
                    // A lost primary pointer is replaced by pointer 0, and its previous position
                    // is reset to where it is now, so no drag fires for this event.
                    if (activePointerIndex < 0) {
                        activePointerId = event.getPointerId(0);

                        prevPos1[0] = event.getX(0);
                        prevPos1[1] = event.getY(0);
                    }
                    // Clearing the second id makes a finger added later get picked up again by the
                    // reassignment above.
                    secondPointerId = -1;
                }

                if (pointerCount > 1) {
                    curPos2[0] = event.getX(1);
                    curPos2[1] = event.getY(1);

                    // Calculate the center coordinates of the two pointers
                    float prevFocusX = (prevPos1[0] + prevPos2[0]) / 2;
                    float prevFocusY = (prevPos1[1] + prevPos2[1]) / 2;
                    float focusX = (curPos1[0] + curPos2[0]) / 2;
                    float focusY = (curPos1[1] + curPos2[1]) / 2;

                    // Calculate the difference between the two points in the current event and the last event
                    float dx = focusX - prevFocusX;
                    float dy = focusY - prevFocusY;

                    float prevDistance = GeometryUtil.distance(prevPos1[0], prevPos1[1], prevPos2[0], prevPos2[1]);
                    // The scale is the ratio of current to previous finger spacing. For example, a
                    // spacing that grows from 100 to 150 pixels gives 1.5.
                    float scaleFactor = GeometryUtil.distance(curPos1[0], curPos1[1], curPos2[0], curPos2[1]) / prevDistance;

                    // atan2 returns angles in the range -180 to 180 degrees, so crossing that
                    // boundary makes the value jump by 360.
                    float prevAngle = (float) Math.toDegrees(Math.atan2(prevPos2[1] - prevPos1[1], prevPos2[0] - prevPos1[0]));
                    float curAngle = (float) Math.toDegrees(Math.atan2(curPos2[1] - curPos1[1], curPos2[0] - curPos1[0]));

                    // 2个手指纵向交换位置,约定角度值有跳变时, 需 手动 调整一下
                    // ensure the angle change is continuous
                    // increase
                    if (prevAngle > 90 && curAngle < -90) {
                        curAngle += 360;
                    }
                    // decrease
                    else if (prevAngle < -90 && curAngle > 90) {
                        curAngle -= 360;
                    }
                    float rotateAngle = curAngle - prevAngle;

                    // Tiny tolerances on scale and rotation filter out float noise, so a
                    // motionless two-finger event fires nothing.
                    if (dx != 0 || dy != 0 || Math.abs(scaleFactor - 1) > 1e-6f || Math.abs(rotateAngle) > 1e-6f) {
                        onTwoFingerMove(dx, dy, scaleFactor, rotateAngle);
                    }
                } else {
                    // One-finger delta measured from the previous event's position, not from the
                    // down point.
                    float dx = curPos1[0] - prevPos1[0];
                    float dy = curPos1[1] - prevPos1[1];
                    if (dx != 0 || dy != 0) {
                        // 单手滑动
                        onDrag(dx, dy);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // A count of two means one finger remains after this up. If the active finger
                // lifts, the remaining finger's position moves into slot 1 and it becomes active.
                // The final copy into prevPos1 then lets later drags continue from it without a
                // jump.
                if (pointerCount == 2) {
                    if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                        // 主手 (设计上提前的手)
                        float remainX = curPos2[0];
                        float remainY = curPos2[1];
                        float upX = curPos1[0];
                        float upY = curPos1[1];
                        System.arraycopy(curPos2, 0, curPos1, 0, 2);
                        activePointerId = secondPointerId;
                        onPointerChanged();
                    } else {
                        float remainX = curPos1[0];
                        float remainY = curPos1[1];
                        float upX = curPos2[0];
                        float upY = curPos2[0];
                        onPointerChanged();
                    }
                } else {
                    // With more than two fingers, both ids are cleared so the next move re-picks
                    // them.
                    activePointerId = secondPointerId = -1;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                event.getX();
                event.getY();
                break;

            case MotionEvent.ACTION_UP:
                boolean isClick = false;

                // A click needs the up to come within twice the tap timeout of the down. The last
                // tracked position must also be within 10 pixels of the down point on each axis;
                // for example, from (50,50) to (58,45) still counts. curPos1 holds the last move
                // position, not the up event's coordinates.
                if (System.currentTimeMillis() - downTime <= 2 * tapTimeout) {
                    if (tapEnabled && System.currentTimeMillis() - downTime <= 2 * tapTimeout) {
                        if (Math.abs(curPos1[0] - downPos[0]) <= 10 &&
                                Math.abs(curPos1[1] - downPos[1]) <= 10) {
                            isClick = true;
                        }
                    }
                }
                onTouchUp(isClick);
                break;
        }

        final float[] dst = prevPos1;
        // The second slot is copied only while two or more pointers exist, so prevPos2 keeps its
        // old value during one-finger moves.
        if (pointerCount > 1) {
            System.arraycopy(curPos2, 0, prevPos2, 0, 2);
        }
        System.arraycopy(curPos1, 0, dst, 0, 2);
    }
    

    /**
     * Called on ACTION_DOWN. It throws NullPointerException unless a subclass overrides it.
     */
    public void onTapStart() {
        throw null;
    }

    /**
     * Called on every ACTION_UP with the click result. It throws here unless overridden.
     */
    public void onTouchUp(boolean isClick) {
        throw null;
    }

    /**
     * Receives the one-finger movement since the last event. It throws here unless overridden.
     */
    public void onDrag(float dx, float dy) {
        throw null;
    }

    /**
     * Called when one of two fingers lifts. It throws here unless overridden.
     */
    public void onPointerChanged(){
        throw null;
    }

    /**
     * Receives the focus-point shift, the spacing ratio and the rotation in degrees since the last
     * event. It throws here unless overridden.
     */
    public void onTwoFingerMove(float dx, float dy, float scaleFactor, float rotateAngle) {
        throw null;
    }
}
