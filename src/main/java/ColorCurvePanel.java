/*
 * Produces a colour for a position along a curve of marker positions and colour stops. When the
 * position input changes, handleEvent reads the position, the marker list and the colour list.
 * sample finds the pair of markers around the position and blends their colours through HSB, and
 * the result is set on the output field and announced with fireChange.
 */
import java.awt.Color;

public final class ColorCurvePanel extends Panel implements Target, Focusable {

    public final FloatField fraction = new FloatField(this, -1, 0, -1, null);
    public final MarkerListField keys = new MarkerListField(this, 0, 1, 0, null);
    public final ColorListField keyValues = new ColorListField(this, 1, 2, 1, null);
    public final ColorOutputField value = new ColorOutputField(this, -1, -1, 2, null);

    public boolean handleEvent(final int actionId, final Component2 elem) {

        // Only an element with inIndex 0 triggers a new sample; events from any other input return
        // true without updating the output.
        switch (elem.inIndex) {
            case 0: {

                final float position = fraction.get();

                final Marker marks[] = keys.getMarkers();
                final ColorStop colors[] = keyValues.getColors();

                final float[] interpolated = sample(position, marks, colors);

                value.setColor(interpolated);
                value.fireChange(actionId, null);

                break;
            }

        }

        return true;
    }

    /**
     * Expects positions to be non-empty and ascending, and levels to be at least as long. A
     * position at or below the first marker takes the first colour, and one at or beyond the last
     * marker takes the last. Otherwise the first marker above the position ends the span, so p1 <=
     * position < p2 and lerp never divides by zero. With markers 0, 0.5 and 1 and position 0.75,
     * the result lies halfway between the last two colours.
     */
    public float[] sample(float position, Marker[] positions, ColorStop[] levels) {

        if (position <= positions[0].getPosition()) {
            return levels[0].getRgb();

        } else {
            for (int i = 1; i < positions.length; i++) {
                if (position < positions[i].getPosition()) {

                    return interpolateHsb(position,
                            positions[i - 1].getPosition(),
                            positions[i].getPosition(),
                            levels[i - 1].getRgb(),
                            levels[i].getRgb());
                }
            }
        }

        return levels[positions.length - 1].getRgb();
    }

    private static float[] lerpVector(float position0, float position1,
            float position2, float[] color, float[] color2) {
        float[] interpolated = new float[3];

        interpolated[0] = lerp(position0, position1, position2, color[0],
                color2[0]);
        interpolated[1] = lerp(position0, position1, position2, color[1],
                color2[1]);
        interpolated[2] = lerp(position0, position1, position2, color[2],
                color2[2]);

        return interpolated;
    }

    private static float[] interpolateHsb(float position0, float position1,
            float position2, float[] normalizedRgb, float[] normalizedRgb2) {

        // Components are scaled to 0..255 and truncated, so 0.999 becomes 254.
        float[] hsb1 = Color.RGBtoHSB((int) (normalizedRgb[0] * 255),
                (int) (normalizedRgb[1] * 255), (int) (normalizedRgb[2] * 255),
                null);
        float[] hsb2 = Color.RGBtoHSB((int) (normalizedRgb2[0] * 255),
                (int) (normalizedRgb2[1] * 255),
                (int) (normalizedRgb2[2] * 255), null);
        // Hue is blended as a plain number with no wrap-around: halfway between 0.9 and 0.1 is
        // 0.5, not 0.0.
        float[] interpolated = lerpVector(position0, position1, position2, hsb1,
                hsb2);

        int rgb = Color.HSBtoRGB(interpolated[0], interpolated[1],
                interpolated[2]);

        float[] normalizedRgb3 = new float[3];

        // Unpacks the packed int from HSBtoRGB into 0..1 floats and drops the alpha byte.
        normalizedRgb3[0] = ((rgb >> 16) & 0xFF) / 255f;
        normalizedRgb3[1] = ((rgb >> 8) & 0xFF) / 255f;
        normalizedRgb3[2] = (rgb & 0xFF) / 255f;

        return normalizedRgb3;
    }

    private static float lerp(float position0, float position1, float position2,
            float value1, float value2) {
        return ((((value2 - value1) * (position0 - position1)) / (position2 - position1)) + value1);
    }
}
