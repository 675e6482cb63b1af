package expandable;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree shown by ExpandableAdapter: its content, its children and whether they are
 * shown. A node without children is a leaf.
 */
public class ExpandableItem<T extends LayoutItem> {
    private final T content;
    private ExpandableItem parent;
    private final List<ExpandableItem> children = new ArrayList<>();
    private boolean expanded;
    private int depth;

    public ExpandableItem(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public List<ExpandableItem> getChildren() {
        return children;
    }

    public void addChild(ExpandableItem child) {
        child.parent = this;
        child.depth = depth + 1;
        children.add(child);
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    void toggle() {
        expanded = !expanded;
    }

    int getDepth() {
        return depth;
    }
}
