package shape;

import android.graphics.Path;

/**
 * Model of a shape fill that creates its drawing content.
 */
public class ShapeFill implements r1.b_2 {
  private final String name;
  private final boolean fillEnabled;
  private final Path.FillType fillType;
  private final q1.a_2 color;
  private final q1.d_2 opacity;
  private final boolean hidden;

  public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType,
      q1.a_2 color, q1.d_2 opacity, boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;
  }

  @Override public m1.c_2 a(
      com.airbnb.lottie.a_2 drawable, s1.b_2 layer) {
    // Each call builds a new content object bound to this model, so one fill model can back
    // content in several layers.
    return new m1.g_2(drawable, layer, this);
  }

  public q1.a_2 getColor() {
    return color;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public String getName() {
    return name;
  }

  public q1.d_2 getOpacity() {
    return opacity;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public String toString() {
    // The color label is followed by no value, and the name, fill type, opacity and hidden flag
    // are left out.
    return "ShapeFill{" + "color=" + ", fillEnabled=" + fillEnabled + '}';
  }
}
