package journeymap.client.api.model;

/** Stand-in for JourneyMap's label style. */
public class TextProperties {
    public int color;
    public float opacity;
    public int backgroundColor;
    public float backgroundOpacity;
    public boolean fontShadow;
    public int minZoom;

    public TextProperties setColor(int color) {
        this.color = color;
        return this;
    }

    public TextProperties setOpacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public TextProperties setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TextProperties setBackgroundOpacity(float backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
        return this;
    }

    public TextProperties setFontShadow(boolean fontShadow) {
        this.fontShadow = fontShadow;
        return this;
    }

    public TextProperties setMinZoom(int minZoom) {
        this.minZoom = minZoom;
        return this;
    }
}
