/*
 * Draws a horizontal bar that fills in proportion to value over maxValue. setValue and setMaxValue
 * recompute the fill width in pixels and repaint only when it changes. paint draws the outline,
 * the filled part and the cleared remainder. A maxValue of -1, the initial value, means there is
 * no scale, and the interior is just cleared.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class ProgressBar extends Canvas {

    private Color color;
    private int width;
    private int height;
    private int fillWidth;
    private long maxValue = -1;
    private long value;
    /**
     * Mirror the size last set through setSize; paint and updateFill use these rather than width
     * and height.
     */
    private int innerWidth;
    private int innerHeight;

    public ProgressBar() {
        this(0xff000000, 101, 4);
    }

    public ProgressBar(int color, int width, int height) {
        this.color = new Color(color);
        this.width = width;
        this.height = height;
        setSize(width, height);
    }

    public Dimension getMinimumSize() {
        return new Dimension(3, 4);
    }

    public Dimension getPreferredSize() {
        return new Dimension(width, height);
    }

    public void paint(Graphics g) {
        g.setColor(color);
        g.drawRect(0, 0, innerWidth - 1, innerHeight - 1);

        if (maxValue != -1) {

            g.fillRect(1, 1, fillWidth, innerHeight - 2);
            g.setColor(getBackground());
            g.fillRect(fillWidth + 1, 1, innerWidth - 3 - fillWidth, innerHeight - 2);

        } else {
            g.setColor(getBackground());
            g.fillRect(1, 1, innerWidth - 3, innerHeight - 2);
        }
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        updateFill();
    }

    private void updateFill() {
        if (maxValue != -1) {

            // The interior is innerWidth - 2 pixels, and values at or past maxValue fill it
            // completely. At 101 wide, a value of 25 out of 100 gives 99 × 25 / 100 = 24 with
            // integer division.
            int newFillWidth = innerWidth - 2;
            if (value < maxValue) {
                newFillWidth = (int) ((innerWidth - 2) * (value) / maxValue);
            }

            if (newFillWidth != fillWidth) {
                fillWidth = newFillWidth;
                repaint();
            }

        }
    }

    /**
     * Overridden so that the constructor's setSize call also sets innerWidth and innerHeight.
     */
    public void setSize(int width, int height) {
        super.setSize(width, height);

        innerWidth = getSize().width;
        innerHeight = getSize().height;
    }

    public void setValue(long value) {
        this.value = value;
        updateFill();
    }

    /**
     * Skips the default background clear, because paint covers the interior itself.
     */
    public void update(Graphics g) {
        paint(g);
    }

}
