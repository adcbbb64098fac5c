/*
 * Stand-in for MPAndroidChart's Transformer (obfuscated d5.e_2): turns chart values into pixels of
 * the view port, for the visible x window and the y range of the last drawing.
 */
package d5;

public class e_2 {
    final g_2 viewPort;
    public float lowX, spanX, minY, maxY;

    public e_2(g_2 viewPort) {
        this.viewPort = viewPort;
    }

    public float px(float x) {
        return viewPort.content.left + (x - lowX) / spanX * viewPort.content.width();
    }

    public float py(float y) {
        return viewPort.content.bottom - (y - minY) / (maxY - minY) * viewPort.content.height();
    }
}
