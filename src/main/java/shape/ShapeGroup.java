/*
 * Lottie content model for a named group of nested content models. toContent wraps this model in a
 * new ContentGroup for the given drawable and layer. The items list is stored by reference, so
 * later changes to the caller's list show through getItems and toString.
 */
package shape;

import java.util.Arrays;
import java.util.List;

/**
 * A named group of shape models.
 */
public class ShapeGroup implements com.airbnb.lottie.model.content.ContentModel {
  private final String name;
  private final List<com.airbnb.lottie.model.content.ContentModel> items;
  private final boolean hidden;

  public ShapeGroup(String name, List<com.airbnb.lottie.model.content.ContentModel> items, boolean hidden) {
    this.name = name;
    this.items = items;
    this.hidden = hidden;
  }

  @Override public com.airbnb.lottie.animation.content.Content toContent(
      com.airbnb.lottie.LottieDrawable drawable, com.airbnb.lottie.model.layer.BaseLayer layer) {
    return new com.airbnb.lottie.animation.content.ContentGroup(drawable, layer, this);
  }

  public List<com.airbnb.lottie.model.content.ContentModel> getItems() {
    return items;
  }

  public String getName() {
    return name;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public String toString() {
    // Relies on each item's own toString, and throws if items is null.
    return "ShapeGroup{" + "name='" + name + "' Shapes: " + Arrays.toString(items.toArray()) + '}';
  }
}
