/*
 * Immutable Lottie content model for a fill, holding a name, fill rule, animatable colour and
 * opacity, an enabled flag and a hidden flag, all fixed at construction. toContent passes the
 * model itself to a new FillContent bound to the given drawable and layer. The fill-enabled flag
 * has no getter and is read only by toString.
 */
package shape;

import android.graphics.Path;

/**
 * Model of a shape fill that creates its drawing content.
 */
public class ShapeFill implements com.airbnb.lottie.model.content.ContentModel {
  private final String name;
  private final boolean fillEnabled;
  private final Path.FillType fillType;
  private final com.airbnb.lottie.model.animatable.AnimatableColorValue color;
  private final com.airbnb.lottie.model.animatable.AnimatableIntegerValue opacity;
  private final boolean hidden;

  public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType,
      com.airbnb.lottie.model.animatable.AnimatableColorValue color, com.airbnb.lottie.model.animatable.AnimatableIntegerValue opacity, boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;
  }

  /**
   * A new FillContent is created on every call; this class caches nothing.
   */
  @Override public com.airbnb.lottie.animation.content.Content toContent(
      com.airbnb.lottie.LottieDrawable drawable, com.airbnb.lottie.model.layer.BaseLayer layer) {
    return new com.airbnb.lottie.animation.content.FillContent(drawable, layer, this);
  }

  public com.airbnb.lottie.model.animatable.AnimatableColorValue getColor() {
    return color;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public String getName() {
    return name;
  }

  public com.airbnb.lottie.model.animatable.AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public String toString() {
    return "ShapeFill{" + "color=" + ", fillEnabled=" + fillEnabled + '}';
  }
}
