/*
 * Lottie content model for one animatable shape path with a name and an index. toContent builds a
 * new ShapeContent from this model for the given drawable and layer. The index has no getter and
 * appears only in toString.
 */
package shape;

/**
 * A named, indexed shape path model.
 */
public class ShapePath implements com.airbnb.lottie.model.content.ContentModel {
  private final String name;
  private final int index;
  private final com.airbnb.lottie.model.animatable.AnimatableShapeValue path;
  private final boolean hidden;

  public ShapePath(String name, int index, com.airbnb.lottie.model.animatable.AnimatableShapeValue path, boolean hidden) {
    this.name = name;
    this.index = index;
    this.path = path;
    this.hidden = hidden;
  }

  @Override public com.airbnb.lottie.animation.content.Content toContent(
      com.airbnb.lottie.LottieDrawable drawable, com.airbnb.lottie.model.layer.BaseLayer layer) {
    return new com.airbnb.lottie.animation.content.ShapeContent(drawable, layer, this);
  }

  public String getName() {
    return name;
  }

  public com.airbnb.lottie.model.animatable.AnimatableShapeValue getPath() {
    return path;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public String toString() {
    return "ShapePath{" + "name=" + name + ", index=" + index + '}';
  }
}
