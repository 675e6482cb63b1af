package shape;

import java.util.Arrays;
import java.util.List;

/**
 * A named group of shape models.
 */
public class ShapeGroup implements r1.b_2 {
  private final String name;
  private final List<r1.b_2> items;
  private final boolean hidden;

  public ShapeGroup(String name, List<r1.b_2> items, boolean hidden) {
    this.name = name;
    // The list is stored as given, so changes the caller makes to it later show up in this group.
    this.items = items;
    this.hidden = hidden;
  }

  @Override public m1.c_2 a(
      com.airbnb.lottie.a_2 drawable, s1.b_2 layer) {
    // Group content is built from this model, so the item list is read through getItems rather
    // than copied here.
    return new m1.d_2(drawable, layer, this);
  }

  public List<r1.b_2> getItems() {
    return items;
  }

  public String getName() {
    return name;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public String toString() {
    return "ShapeGroup{" + "name='" + name + "' Shapes: " + Arrays.toString(items.toArray()) + '}';
  }
}
