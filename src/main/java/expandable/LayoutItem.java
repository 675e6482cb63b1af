package expandable;

/**
 * Content of a tree row: names the layout whose ItemBinder draws it.
 */
public interface LayoutItem {
    int getLayoutId();
}
