/*
 * Draws an hours:minutes:seconds clock on an AWT canvas from prebuilt bitmap images. The
 * constructor turns each glyph table into a 12-pixel-high image once. setTime splits a millisecond
 * count into six indices into digitImages, and paint copies those images side by side into an
 * off-screen buffer and then onto the screen. setDashes fills every slot with one placeholder
 * glyph instead. The digits array and the two flags are the state that setTime, paint and
 * computeWidth share, and showHours must be set before the size is taken.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

public class ClockDisplay extends Canvas {

    /**
     * createGlyphImage reads each row entry from the highest of glyphWidth bits down to bit 0, one
     * pixel per bit, so a zero entry paints a row of only the clear colour.
     */
    public static final byte[] digit0Glyph = {14, 17, 19, 21, 25, 17, 14, 0};
    public static final byte[] digit1Glyph = {4, 12, 4, 4, 4, 4, 14, 0};
    public static final byte[] digit2Glyph = {14, 17, 1, 2, 4, 8, 31, 0};
    public static final byte[] digit3Glyph = {31, 2, 4, 2, 1, 17, 14, 0};
    public static final byte[] digit4Glyph = {2, 6, 10, 18, 31, 2, 2, 0};
    public static final byte[] digit5Glyph = {31, 16, 30, 1, 1, 17, 14, 0};
    public static final byte[] digit6Glyph = {6, 8, 16, 30, 17, 17, 14, 0};
    public static final byte[] digit7Glyph = {31, 1, 2, 4, 8, 8, 8, 0};
    public static final byte[] digit8Glyph = {14, 17, 17, 14, 17, 17, 14, 0};
    public static final byte[] digit9Glyph = {14, 17, 17, 15, 1, 2, 12, 0};

    public static final byte[] emptyGlyph = new byte[8];
    public static final byte[] dashGlyph = new byte[] {0, 0, 0, 0, 31, 0, 0, 0};
    public static final byte[] questionGlyph = new byte[] {14, 17, 17, 2, 4, 4, 0, 4};
    public static final byte[] colonGlyph = new byte[] {0, 0, 2, 2, 0, 2, 2, 0};

    /**
     * Indexed by the values in digits: slots 0 to 9 hold the images built from digit0Glyph to
     * digit9Glyph, 10 the all-clear glyph that setTime uses when leading zeros are off, 11 the
     * dash and 12 the question glyph used by setDashes.
     */
    public Image[] digitImages = new Image[13];
    public Image separatorImage;
    public Color foreground;

    /**
     * Six image indices, two each for hours, minutes and seconds, written by setTime or setDashes
     * and read by paint; every entry must stay within 0 to 12 or paint indexes past digitImages.
     */
    public int[] digits = new int[6];

    public boolean showLeadingZeros = true;
    public boolean showHours = true;
    public Image buffer;
    /**
     * Second last shown by setTime; -1 forces the next call to recompute, since a millisecond
     * count of zero or more never yields it.
     */
    public long lastSecond = -1;

    public ClockDisplay() {
        this(true, true);
    }

    public ClockDisplay(boolean showHours, boolean showLeadingZeros) {
        this(0xff000000, 0xffffff00, showHours, showLeadingZeros);
    }

    /**
     * Builds all thirteen digit images at width 6 and the separator at width 4 before sizing, so
     * paint never finds an empty slot. The flags are stored before setSize because
     * getPreferredSize reads showHours.
     */
    public ClockDisplay(final int fore, final int back, final boolean showHours, final boolean showLeadingZeros) {
        digitImages[0] = createGlyphImage(digit0Glyph, 6, fore, back);
        digitImages[1] = createGlyphImage(digit1Glyph, 6, fore, back);
        digitImages[2] = createGlyphImage(digit2Glyph, 6, fore, back);
        digitImages[3] = createGlyphImage(digit3Glyph, 6, fore, back);
        digitImages[4] = createGlyphImage(digit4Glyph, 6, fore, back);
        digitImages[5] = createGlyphImage(digit5Glyph, 6, fore, back);
        digitImages[6] = createGlyphImage(digit6Glyph, 6, fore, back);
        digitImages[7] = createGlyphImage(digit7Glyph, 6, fore, back);
        digitImages[8] = createGlyphImage(digit8Glyph, 6, fore, back);
        digitImages[9] = createGlyphImage(digit9Glyph, 6, fore, back);
        digitImages[10] = createGlyphImage(emptyGlyph, 6, fore, back);
        digitImages[11] = createGlyphImage(dashGlyph, 6, fore, back);
        digitImages[12] = createGlyphImage(questionGlyph, 6, fore, back);
        separatorImage = createGlyphImage(colonGlyph, 4, fore, back);
        foreground = new Color(fore);
        this.showHours = showHours;
        this.showLeadingZeros = showLeadingZeros;
        setSize(getPreferredSize().width,
                getPreferredSize().height);
    }

    /**
     * Returns a glyphWidth by 12 image: two clear rows, one row per glyph entry, then two clear
     * rows, so it expects eight entries (2 + 8 + 2 = 12). Clear bits take the third argument's
     * colour and set bits the fourth.
     */
    public static final Image createGlyphImage(
            final byte[] glyph, final int glyphWidth, final int back,
            final int fore) {
        // Sized with room to spare: for width 6 and eight rows it holds 80 ints while the image
        // reads only 6 × 12 = 72.
        final int[] pixels = new int[(glyphWidth + 2 + 2) * glyph.length];
        // Tests the highest of the glyphWidth bits, and each step shifts the row left, so pixels
        // run from that bit down to bit 0. With width 6 the mask is 32, and a row of 31 (011111)
        // gives one clear pixel followed by five set ones.
        int bitmask = 1 << (glyphWidth - 1);

        int pixIndex = 0;
        // Top padding of two rows; pixIndex carries on into the glyph loop and then into the
        // bottom padding, so the three loops must stay in this order.
        for (int x = 0; x < 2; x++) {
            for (int pixX = 0; pixX < glyphWidth; pixX++, pixIndex++) {
                pixels[pixIndex] = back;
            }
        }

        for (int y = 0; y < glyph.length; y++) {
            int glyph_value = glyph[y];

            for (int x = 0; x < glyphWidth; x++, pixIndex++) {
                pixels[pixIndex] = (glyph_value & bitmask) == 0 ? back : fore;
                glyph_value = glyph_value << 1;
            }

        }

        for (int x = 0; x < 2; x++) {
            for (int pixX = 0; pixX < glyphWidth; pixX++, pixIndex++) {
                pixels[pixIndex] = back;
            }
        }

        // The scan length equals glyphWidth, so rows sit back to back in pixels starting at offset
        // 0.
        final MemoryImageSource source = new MemoryImageSource(glyphWidth, 12,
                pixels, 0, glyphWidth);

        final Image image = Toolkit.getDefaultToolkit().createImage(source);

        // Starts producing the image data now, at its natural size and with no observer to notify.
        Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, null);

        return image;
    }

    /**
     * Returns the maximum size.
     *
     * @return maximum size Dimension
     *
     * @see Component#getMaximumSize
     * @see LayoutManager
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /**
     * Returns the minimum size.
     *
     * @return minimum size Dimension
     *
     * @see Component#getMinimumSize
     * @see LayoutManager
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Returns the preferred size.
     *
     * @return preferred size Dimension
     *
     * @see Component#getPreferredSize
     * @see LayoutManager
     */
    public Dimension getPreferredSize() {
        return new Dimension(computeWidth(), 12);
    }

    /**
     * Left margin 2, six or four 6-pixel glyphs, two or one 4-pixel colons and a right margin of
     * 3: 2 + 36 + 8 + 3 = 49 pixels with hours, 2 + 24 + 4 + 3 = 33 without.
     */
    private final int computeWidth() {

        final int S_WIDTH = 2;
        final int CHAR_WIDTH = 6;
        final int CHAR_COUNT = showHours ? 6 : 4;
        final int C_WIDTH = 4;
        final int C_COUNT = showHours ? 2 : 1;
        final int E_WIDTH = 3;

        return (S_WIDTH) + (CHAR_WIDTH * CHAR_COUNT) + (C_WIDTH * C_COUNT) + E_WIDTH;
    }

    /**
     * Paint method for this Component. Called when screen real estate has been
     * allocated for this Component on the display.<br>
     *
     * @param g graphics context
     *
     */
    public void paint(final Graphics g) {
        // Component.createImage returns null until the canvas is displayable, so the buffer is
        // made on the first paint, and the null check below skips drawing until then.
        if (buffer == null) {
            buffer = createImage(getPreferredSize().width, getPreferredSize().height);
        }

        if (buffer != null) {
            final Graphics imageGraphics = buffer.getGraphics();
            if (imageGraphics != null) {
                final int S_WIDTH = 2;
                final int CHAR_WIDTH = 6;
                final int C_WIDTH = 4;

                int x = 0;

                // Left margin in the buffer graphics' current colour. It is 3 wide but x moves by
                // only 2, so the first glyph covers its last column; heights of 13 reach past the
                // 12-pixel buffer and are clipped.
                imageGraphics.fillRect(x, 0, 3, 13);
                x += S_WIDTH;

                if (showHours) {
                    imageGraphics.drawImage(digitImages[digits[0]], x, 0, this);
                    x += CHAR_WIDTH;

                    imageGraphics.drawImage(digitImages[digits[1]], x, 0, this);
                    x += CHAR_WIDTH;

                    // A blank hour-units slot (10) comes only from setTime with leading zeros off
                    // and under an hour, so the colon is covered with a filled block instead of
                    // being drawn.
                    if (digits[1] != 10) {
                        imageGraphics.drawImage(separatorImage, x, 0, this);
                    } else {
                        imageGraphics.fillRect(x, 0, 5, 13);
                    }
                    x += C_WIDTH;
                }

                imageGraphics.drawImage(digitImages[digits[2]], x, 0, this);
                x += CHAR_WIDTH;

                imageGraphics.drawImage(digitImages[digits[3]], x, 0, this);
                x += CHAR_WIDTH;

                // The minutes-seconds colon is always drawn, even when the minute slots are blank.
                imageGraphics.drawImage(separatorImage, x, 0, this);
                x += C_WIDTH;

                imageGraphics.drawImage(digitImages[digits[4]], x, 0, this);
                x += CHAR_WIDTH;

                imageGraphics.drawImage(digitImages[digits[5]], x, 0, this);
                x += CHAR_WIDTH;

                imageGraphics.fillRect(x, 0, 4, 13);

                // Copies the finished frame in one call, so the visible canvas never shows a
                // half-drawn clock.
                g.drawImage(buffer, 0, 0, this);
                imageGraphics.dispose();
            }
        }
    }

    /**
     * Takes a duration in milliseconds and only rebuilds digits and repaints when the whole second
     * changes, so calling it many times within one second is cheap.
     */
    public void setTime(final long time) {
        final long second = time / 1000L;

        if (second != lastSecond) {
            lastSecond = second;

            int i = 0;

            // Hours are capped at 99 to fit two slots, while minutes and seconds still come from
            // the remainder of the full count.
            int intLH = (int) (second / 3600L);

            if (intLH > 99) {
                intLH = 99;
            }

            final int intL = (int) second % 3600;
            int intLM = intL / 60;
            final int intLS = intL % 60;

            // With leading zeros off, a slot becomes 10 (blank) only while every slot to its left
            // is blank. For 125 seconds the slots are 10,10,10,2,0,5, drawn as blanks then 2:05;
            // for 3725 seconds they are 10,1,0,2,0,5, drawn as a blank then 1:02:05.
            if (intLH >= 10) {
                digits[i++] = intLH / 10;
                intLH = intLH % 10;
            } else {
                digits[i++] = showLeadingZeros ? 0 : 10;
            }

            // digits[0] was just written, so this tests whether the tens slot went blank; intLH
            // now holds only the hour units.
            if (digits[0] == 10 && intLH <= 0) {
                digits[i++] = showLeadingZeros ? 0 : 10;
            } else {
                digits[i++] = intLH;
            }

            if (digits[1] == 10 && intLM < 10) {
                digits[i++] = showLeadingZeros ? 0 : 10;
            } else {
                digits[i++] = intLM / 10;
                intLM = intLM % 10;
            }

            // The minutes units and both seconds digits are always shown, whatever the flags.
            digits[i++] = intLM;
            digits[i++] = intLS / 10;
            digits[i++] = intLS % 10;

            repaint();
        }

    }

    /**
     * unknown selects index 12, otherwise 11 is used. Resetting lastSecond makes the next setTime
     * redraw the time even within the same second.
     */
    public void setDashes(final boolean unknown) {
        lastSecond = -1;
        for (int i = 0; i < digits.length; i++) {
            digits[i] = unknown ? 12 : 11;
        }
        repaint();
    }

    /**
     * Skips the default background clear before paint, which would flash the canvas, since paint
     * redraws the whole area from the buffer.
     */
    public void update(final Graphics g) {
        paint(g);
    }

}
