/*
 * A two-state slide switch drawn from three bitmaps: a track for each state and a thumb painted
 * over it. The two- and three-argument constructors read the drawables from styled attributes and
 * cache their bitmaps, so the one-argument constructor leaves them null. Touch events move
 * currentX during a drag and, on release, snap toggled to one side and notify the listener on a
 * change, while onClick flips toggled without notifying. onDraw then picks the track and thumb
 * position from touching, clicked, toggled and currentX.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvafen.tyikan.StyleableIds;

public class SlipButton extends View implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Called from onTouch only when a release or cancel changes toggled; onClick changes the state
     * without calling it.
     */
    public interface OnToggleListener {
        public abstract void onToggle(boolean on);
    }

    private Bitmap offBitmap;

    private Bitmap onBitmap;

    private Bitmap thumbBitmap;

    private Rect leftRect;

    private Rect rightRect;

    private float downX;

    /**
     * Raw touch x while dragging; on release it is rewritten to a thumb-offset value, and onDraw
     * compares it with half the track width to choose a track.
     */
    private float currentX;

    private boolean touching = false;

    private boolean toggled = false;

    private OnToggleListener toggleListener;

    private boolean hasListener = false;

    /**
     * True from onClick until the next ACTION_DOWN; while set, onDraw places the thumb from
     * toggled alone.
     */
    private boolean clicked = false;

    private Drawable backDrawable = null;

    private Drawable onDrawable = null;

    private Drawable thumbDrawable = null;

    private boolean checked;
    
    public SlipButton(Context context) {
        super(context);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the background track, 1 the second track and 2 the thumb; each must be a
        // BitmapDrawable or the casts in initBitmaps throw.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.silpinfo);
        backDrawable = typedArray.getDrawable(0);
        onDrawable = typedArray.getDrawable(1);
        thumbDrawable = typedArray.getDrawable(2);
        typedArray.recycle();
        initBitmaps(backDrawable, onDrawable, thumbDrawable);
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.silpinfo);
        backDrawable = typedArray.getDrawable(0);
        onDrawable = typedArray.getDrawable(1);
        thumbDrawable = typedArray.getDrawable(2);
        typedArray.recycle();
        initBitmaps(backDrawable, onDrawable, thumbDrawable);
    }

    private void initBitmaps(Drawable background, Drawable on,
            Drawable thumb) {
        BitmapDrawable backDraw = (BitmapDrawable) background;
        BitmapDrawable onDraw = (BitmapDrawable) on;
        BitmapDrawable thuDraw = (BitmapDrawable) thumb;
        offBitmap = backDraw.getBitmap();
        onBitmap = onDraw.getBitmap();
        thumbBitmap = thuDraw.getBitmap();
        System.out.println(thumb.getIntrinsicWidth()+"---------------"+thumbBitmap.getWidth());
        leftRect = new Rect(0, 0, thumbBitmap.getWidth(),
                thumbBitmap.getHeight());
        // rightRect.left is the thumb's resting x at the far end: a 100-px track and a 40-px thumb
        // give 60, while leftRect.left is always 0.
        rightRect = new Rect(onBitmap.getWidth() - thumbBitmap.getWidth(), 0,
                onBitmap.getWidth(), thumbBitmap.getHeight());
        this.setOnTouchListener(this);
        this.setOnClickListener(this);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x;
        // Integer division sets the split point: a 101-px track gives 50, so currentX 30 draws
        // onBitmap with a 40-px thumb at 30 - 20 = 10.
        if (currentX < offBitmap.getWidth() / 2) {
            x = currentX - thumbBitmap.getWidth() / 2;
            canvas.drawBitmap(onBitmap, matrix, paint);
        } else {
            x = offBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            canvas.drawBitmap(offBitmap, matrix, paint);
        }
        // During a drag the thumb is centred on the finger; a finger past the right edge parks it
        // at track width minus half the thumb before the final clamp.
        if (touching) {
            if (currentX >= offBitmap.getWidth()) {
                x = offBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            } else if (currentX < 0) {
                x = 0;
            } else {
                x = currentX - thumbBitmap.getWidth() / 2;
            }
        } else {
            // At rest a second track is drawn over the first, so toggled rather than currentX
            // decides what is shown.
            if (!clicked) {
                if (toggled) {
                    x = rightRect.left;
                    canvas.drawBitmap(offBitmap, matrix, paint);
                } else {
                    x = leftRect.left;
                    canvas.drawBitmap(onBitmap, matrix, paint);
                }
            }
        }
        // clicked is set by onClick and cleared when a new press starts. Until then this block also
        // wins over the drag position.
        if (clicked) {
            if (toggled) {
                x = rightRect.left;
                canvas.drawBitmap(offBitmap, matrix, paint);
            } else {
                x = leftRect.left;
                canvas.drawBitmap(onBitmap, matrix, paint);
            }
        }
        // The final clamp keeps the thumb inside the track: with widths 100 and 40, x stays within
        // 0..60.
        if (x < 0){
            x = 0;
        } 
        else if (x > offBitmap.getWidth() - thumbBitmap.getWidth()){
            x = offBitmap.getWidth() - thumbBitmap.getWidth();
        }
        canvas.drawBitmap(thumbBitmap, x, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * EXACTLY takes the parent's size; otherwise intrinsic width plus horizontal padding is used,
     * capped under AT_MOST, so 100 + 8 + 8 = 116 against a 110 limit gives 110.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = backDrawable.getIntrinsicWidth();
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result += getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = backDrawable.getIntrinsicHeight();
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result += getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public boolean onTouch(View v, MotionEvent event) {
    	
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A press right of or below the track returns false without changing state or
                // redrawing.
                if (event.getX() > offBitmap.getWidth()
                        || event.getY() > offBitmap.getHeight()) {
                    return false;
                }
                touching = true;
                clicked = false;
                downX = event.getX();
                currentX = downX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentX = event.getX();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touching = false;
                boolean lastState = toggled;

                // On cancel the last drag position decides the side; the on side snaps currentX to
                // track width minus half the thumb.
                if (currentX >= offBitmap.getWidth() / 2) {
                    currentX = offBitmap.getWidth() - thumbBitmap.getWidth()
                            / 2;
                    toggled = true;
                } else {
                    currentX = currentX - thumbBitmap.getWidth() / 2;
                    toggled = false;
                }
                if (hasListener && (lastState != toggled)) {
                    toggleListener.onToggle(toggled);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                touching = false;
                boolean lastState = toggled;

                // On release the lift point, not currentX, decides the side: lifting at 70 on a
                // 100-px track with a 40-px thumb sets toggled and currentX 80.
                if (event.getX() >= offBitmap.getWidth() / 2) {
                    currentX = offBitmap.getWidth() - thumbBitmap.getWidth()
                            / 2;
                    toggled = true;
                } else {
                    currentX = currentX - thumbBitmap.getWidth() / 2;
                    toggled = false;
                }
                if (hasListener && (lastState != toggled)) {
                    toggleListener.onToggle(toggled);
                }
                break;
            }
        }
        invalidate();
        return true;
    }

    
    public void setOnToggleListener(OnToggleListener listener) {
        // hasListener gates the callback in onTouch; it is set here and never cleared.
        hasListener = true;
        this.toggleListener = listener;
    }
    
    /**
     * Changes the state without invalidating, so the switch shows it only on the next redraw.
     */
    public void setCheck(boolean checked){
    	this.checked = checked;
    	toggled = checked;
    }

    public void onClick(View v) {
        // invalidate only schedules a draw, so the flip below is already in place when onDraw
        // runs.
        clicked = true;
        invalidate();
        if (toggled) {
            toggled = false;
        } else {
            toggled = true;
        }
        
    }
    
}
