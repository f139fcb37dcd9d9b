/*
 * Replaces the basic slider painting: paintTrack draws a grey bar 6 pixels high through the middle
 * of the track and overlays green from its left edge to the thumb's centre, while paintThumb draws
 * the turtle inside the 26 by 16 thumb rectangle. paintFocus draws nothing, so no focus mark
 * appears.
 */
package taltafen.ui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The score slider: the track fills up to the value and a turtle walks along it as the thumb,
 * also when the slider is disabled.
 */
public final class CustomSliderUI extends BasicSliderUI {

    public CustomSliderUI(JSlider slider) {
        super(slider);
    }

    public static ComponentUI createUI(JComponent c) {
        return new CustomSliderUI((JSlider) c);
    }

    protected Dimension getThumbSize() {
        return new Dimension(26, 16);
    }

    public void paintTrack(Graphics g) {
        Rectangle t = trackRect;
        int y = t.y + t.height / 2 - 3;
        g.setColor(Color.lightGray);
        g.fillRect(t.x, y, t.width, 6);
        g.setColor(new Color(0, 150, 0));
        // The green width runs to the thumb's centre: with the track at x 10 and the thumb at x
        // 50, width 26, it is 50 + 13 - 10 = 53 pixels.
        g.fillRect(t.x, y, thumbRect.x + thumbRect.width / 2 - t.x, 6);
    }

    public void paintThumb(Graphics g) {
        Rectangle r = thumbRect;
        g.setColor(new Color(60, 120, 40));
        g.fillOval(r.x + r.width - 8, r.y + 4, 8, 7);
        g.fillOval(r.x + 3, r.y + r.height - 5, 5, 5);
        g.fillOval(r.x + r.width - 12, r.y + r.height - 5, 5, 5);
        g.setColor(new Color(120, 80, 30));
        // The shell is the upper half of an oval 22 pixels high for a 16-pixel thumb, reaching 3
        // pixels above the bottom, and is painted last so it covers the tops of the feet and the
        // back of the head.
        g.fillArc(r.x, r.y + 2, r.width - 6, 2 * (r.height - 5), 0, 180);
    }

    public void paintFocus(Graphics g) {
    }
}
