/*
 * Draws a 3x3 dot grid and records the dots a single touch stroke passes over as an ordered
 * pattern. Touch events feed handleTouchPoint, which hit-tests each point through detectAndAdd and
 * addCell; these keep the pattern list and the drawn grid in step. The first dot taken fires
 * onPatternStart, and lifting the finger hands a copy of the pattern to onPatternComplete. onDraw
 * reads the same shared state to paint connecting lines, a trailing line to the finger, and the
 * rings. Geometry is worked out from the current view size on every call, so nothing needs caching
 * after a resize.
 */
package com.quaralia.ui.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots the user joins with one finger stroke. The cells touched, in order, make the
 * pattern; a straight stroke over a dot not yet taken (e.g. corner to corner) takes it too. When
 * the finger lifts, the listener gets the pattern, which stays drawn until setPattern(DEFAULT) or
 * the next stroke.
 */
public class LockPatternView extends View {

    public static final int SIZE = 3;

    public static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    public static final int COLOR_SELECTED = Color.parseColor("#2E7BF6");
    public static final int COLOR_WRONG = Color.parseColor("#F5484A");

    /**
     * One dot of the grid.
     */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * How the drawn pattern is coloured.
     */
    public enum DisplayMode {
        /**
         * Being drawn, or the empty grid.
         */
        DEFAULT,
        /**
         * CORRECT is painted in the same blue as DEFAULT, because onDraw only gives WRONG its own
         * color.
         */
        CORRECT,
        WRONG
    }

    public interface OnPatternListener {
        /**
         * The stroke reached its first dot.
         */
        void onPatternStart();

        /**
         * The finger lifted; the pattern has at least one cell.
         */
        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * Invariant: drawn[r][c] is true exactly when a cell at (r, c) is in pattern. addCell sets
     * both and clearCells resets both, so a dot can appear in the pattern at most once.
     */
    public final List<Cell> pattern = new ArrayList<>();
    public final boolean[][] drawn = new boolean[SIZE][SIZE];
    public DisplayMode displayMode = DisplayMode.DEFAULT;
    /**
     * Set when the first dot of a stroke is taken and cleared on lift or cancel. onDraw draws the
     * line to the finger only while it is set.
     */
    public boolean inProgress;
    /**
     * The latest finger position, used as the loose end of the trailing line.
     */
    public float touchX;
    public float touchY;
    public OnPatternListener onPatternListener;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.onPatternListener = listener;
    }

    /**
     * Shows the drawn pattern in the given mode; DEFAULT clears it back to the empty grid.
     */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        // Any other mode keeps the cells, so the finished pattern is repainted in that mode's
        // color.
        if (mode == DisplayMode.DEFAULT) {
            clearCells();
        }
        invalidate();
    }

    private void clearCells() {
        pattern.clear();
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                drawn[r][c] = false;
            }
        }
        inProgress = false;
    }

    /**
     * Side of one grid cell; the grid is the largest square inside the padding.
     */
    private float cellSize() {
        // Example: a 300x400 view with no padding gives min(300, 400) / 3 = 100 per cell, so the
        // radius is 30.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(w, h) / (float) SIZE;
    }

    private float centerX(int column) {
        float side = cellSize() * SIZE;
        // The grid is centered in the spare space. For 300x400 with no padding, left = 0 and top =
        // (400 - 300) / 2 = 50, so column 1 is centered at x = 150 and row 0 at y = 100.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
        return left + cellSize() * column + cellSize() / 2;
    }

    private float centerY(int row) {
        float side = cellSize() * SIZE;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2;
        return top + cellSize() * row + cellSize() / 2;
    }

    private float radius() {
        // Dots are hit-tested with this radius. Touches in the gaps between rings take nothing.
        return cellSize() * 0.3f;
    }

    /**
     * Takes the dot under (x, y) if it is free, first taking the free dot the stroke jumped over.
     * Returns the dot taken, or null.
     */
    private Cell detectAndAdd(float x, float y) {
        float radius = radius();
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                // A dot is skipped if it is already taken or if the squared distance exceeds
                // radius squared, which avoids a square root.
                if (drawn[r][c] || dx * dx + dy * dy > radius * radius) {
                    continue;
                }
                if (!pattern.isEmpty()) {
                    Cell last = pattern.get(pattern.size() - 1);
                    int dRow = r - last.getRow();
                    int dColumn = c - last.getColumn();
                    // A jump of even length on both axes has a grid dot at its midpoint. From
                    // (0,0) to (2,2) the midpoint is (1,1), and from (0,0) to (0,2) it is (0,1). A
                    // jump from (0,0) to (1,2) has an odd row step, so no dot is added. Java's %
                    // gives 0 for -2, so reverse jumps work too.
                    if (dRow % 2 == 0 && dColumn % 2 == 0) {
                        int midRow = last.getRow() + dRow / 2;
                        int midColumn = last.getColumn() + dColumn / 2;
                        // The midpoint is added before the hit dot so that the pattern order
                        // follows the stroke.
                        if (!drawn[midRow][midColumn]) {
                            addCell(new Cell(midRow, midColumn));
                        }
                    }
                }
                Cell cell = new Cell(r, c);
                addCell(cell);
                return cell;
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
    }

    private void handleTouchPoint(float x, float y) {
        Cell cell = detectAndAdd(x, y);
        // Only the first successful hit of a stroke fires onPatternStart. Later hits see
        // inProgress already set.
        if (cell != null && !inProgress) {
            inProgress = true;
            if (onPatternListener != null) {
                onPatternListener.onPatternStart();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke replaces whatever was shown.
                clearCells();
                // A new stroke always starts in DEFAULT colors, even if the previous pattern was
                // shown as WRONG.
                displayMode = DisplayMode.DEFAULT;
                handleTouchPoint(event.getX(), event.getY());
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A MOVE event can batch several samples. Feeding each one in keeps a fast swipe
                // from skipping a dot between frames.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleTouchPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleTouchPoint(event.getX(), event.getY());
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                handleTouchPoint(event.getX(), event.getY());
                // A lift that never touched a dot leaves inProgress false, so the listener is not
                // called for an empty pattern.
                if (inProgress) {
                    inProgress = false;
                    if (onPatternListener != null) {
                        // The listener gets a copy, so clearing the view later does not empty the
                        // list it holds. The pattern itself stays drawn.
                        onPatternListener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is discarded without notifying the listener.
                clearCells();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radius();
        // Both lines and taken dots use this one color.
        int color = displayMode == DisplayMode.WRONG ? COLOR_WRONG : COLOR_SELECTED;

        linePaint.setColor(color);
        linePaint.setStrokeWidth(radius * 0.15f);
        // Lines are drawn before the rings so that the rings paint over the line ends.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }

        // Stroke sizes scale with the radius. With radius 30, the line is 4.5px wide, the ring is
        // 2.4px, and the filled dot has a radius of 10.5.
        circlePaint.setStrokeWidth(radius * 0.08f);
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                circlePaint.setColor(drawn[r][c] ? color : COLOR_NORMAL);
                canvas.drawCircle(centerX(c), centerY(r), radius, circlePaint);
                if (drawn[r][c]) {
                    dotPaint.setColor(color);
                    canvas.drawCircle(centerX(c), centerY(r), radius * 0.35f, dotPaint);
                }
            }
        }
    }
}
