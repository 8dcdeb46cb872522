/*
 * Draws a ring with up to three coloured arcs and centred lines of text, and keeps the same text
 * as its content description. Callers set the two boundaries in degrees and set the labels; each
 * setter triggers a redraw. All sizes come from the view's smaller side, so the wheel scales with
 * its layout.
 */
package net.cytenix.museon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wheel of the vote split: the first answer's arc runs from the top to progress (degrees), the
 * second's from there to redProgress, and a third answer's from there to the full circle. The first
 * words of the answers and their percentages stand in the centre; they are also the wheel's
 * content description.
 */
public class ProgressWheel extends View {
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    private int mYesColor = Color.GREEN;
    private int mNoColor = Color.RED;
    private int mOtherColor = Color.GRAY;
    private int mRimColor = Color.LTGRAY;
    private int mBarColor = Color.BLUE;
    /**
     * Both boundaries count degrees clockwise from the top and are cumulative, so redProgress
     * should be at least progress; an arc whose end is not past its start is not drawn.
     */
    private int mProgress;
    private int mRedProgress;
    private final String[] mWords = new String[3];
    private final String[] mPercentages = new String[3];

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setYesColor(int color) {
        mYesColor = color;
    }

    public void setNoColor(int color) {
        mNoColor = color;
    }

    public void setOtherColor(int color) {
        mOtherColor = color;
    }

    public void setRimColor(int color) {
        mRimColor = color;
    }

    public void setBarColor(int color) {
        mBarColor = color;
    }

    public void setProgress(int degrees) {
        mProgress = degrees;
        invalidate();
    }

    public void setRedProgress(int degrees) {
        mRedProgress = degrees;
        invalidate();
    }

    public void setCenterTexts(String first, String second, String third) {
        mWords[0] = first;
        mWords[1] = second;
        mWords[2] = third;
        updateDescription();
    }

    public void setTextPercentages(String first, String second, String third) {
        mPercentages[0] = first;
        mPercentages[1] = second;
        mPercentages[2] = third;
        updateDescription();
    }

    private void updateDescription() {
        StringBuilder description = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // A slot without a percentage is left out here and in the drawn text.
            if (mPercentages[i] == null) continue;
            if (description.length() > 0) description.append(", ");
            // With words Yes, No and none and percentages 60% and 40%, the description becomes
            // "Yes 60%, No 40%".
            description.append(mWords[i]).append(' ').append(mPercentages[i]);
        }
        setContentDescription(description.toString());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 400 by 300 view gives a stroke of 30, used both as the ring width and as the text
        // size.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mArcPaint.setStrokeWidth(stroke);
        // The stroke is centred on the path, so insetting the oval by a full stroke leaves half a
        // stroke of margin at each edge.
        mBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);

        mArcPaint.setColor(mRimColor);
        canvas.drawArc(mBounds, 0, 360, false, mArcPaint);
        drawArc(canvas, 0, mProgress, mYesColor);
        drawArc(canvas, mProgress, mRedProgress, mNoColor);
        // The third arc closes the circle only when a third percentage is set; otherwise it runs
        // from redProgress to itself and is skipped.
        drawArc(canvas, mRedProgress, mPercentages[2] != null ? 360 : mRedProgress, mOtherColor);

        mTextPaint.setTextSize(stroke);
        mTextPaint.setColor(mBarColor);
        float y = getHeight() / 2f - stroke;
        for (int i = 0; i < 3; i++) {
            if (mPercentages[i] == null) continue;
            canvas.drawText(mWords[i] + " " + mPercentages[i], getWidth() / 2f, y, mTextPaint);
            y += stroke * 1.2f;
        }
    }

    private void drawArc(Canvas canvas, int from, int to, int color) {
        if (to <= from) return;
        mArcPaint.setColor(color);
        // Canvas angles start at three o'clock, so subtracting 90 moves the start to the top;
        // progress 216 and redProgress 360 draw the first arc from -90 sweeping 216 and the second
        // from 126 sweeping 144.
        canvas.drawArc(mBounds, from - 90, to - from, false, mArcPaint);
    }
}
