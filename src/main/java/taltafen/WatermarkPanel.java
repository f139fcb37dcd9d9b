/*
 * Paints the site name in translucent blue monospaced text, with its baseline 10 pixels down,
 * sized for the 15-pixel-high bounds that TaltaFen.start gives it.
 */
package taltafen;

final class WatermarkPanel extends javax.swing.JComponent {
    WatermarkPanel(TaltaFen applet) {
        super();
    }

    protected final void paintComponent(java.awt.Graphics g) {
        java.awt.Color fontColor = new java.awt.Color(0.2f, 0.4f, 1.0f, 0.65f);
        g.setFont(new java.awt.Font("MONOSPACED", java.awt.Font.PLAIN, 14));
        g.setColor(fontColor);
        String jlit = "www.vocabsite.example";
        g.drawString(jlit, 0, 10);
    }
}
