package shape;

/**
 * A named, indexed shape path model.
 */
public class ShapePath implements r1.b_2 {
  private final String name;
  /**
   * The index appears only in toString; no getter exposes it.
   */
  private final int index;
  private final q1.h_2 path;
  private final boolean hidden;

  public ShapePath(String name, int index, q1.h_2 path, boolean hidden) {
    this.name = name;
    this.index = index;
    this.path = path;
    this.hidden = hidden;
  }

  @Override public m1.c_2 a(
      com.airbnb.lottie.a_2 drawable, s1.b_2 layer) {
    // Each call builds fresh path content tied to the given drawable and layer.
    return new m1.q_2(drawable, layer, this);
  }

  public String getName() {
    return name;
  }

  public q1.h_2 getPath() {
    return path;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public String toString() {
    return "ShapePath{" + "name=" + name + ", index=" + index + '}';
  }
}
