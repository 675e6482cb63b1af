/*
 * Describes one node of a category tree: its own fields, a list of child Category nodes and a
 * nesting level. All values are stored as given. Nothing here links a child back to its parent or
 * derives counts from the children list.
 */
package app.model;

import java.util.ArrayList;

public class Category {


    int parentId;
    String name;
    String description;
    int count;
    /**
     * childCount is kept apart from children, so the two disagree unless whoever builds the tree
     * sets both.
     */
    int childCount;
    int sortOrder;
    String icon;
    String title;
    ArrayList<String> tags;
    /**
     * tags and children start null, not empty, so check for null before iterating.
     */
    ArrayList<Category> children;
    String code;
    /**
     * Starts at 0, and setLevel touches only this node, so each nested node needs its own level
     * set.
     */
    int level = 0;

    public int getLevel() {
        return level;
    }

    /**
     * Returns the stored list itself, so edits made through it change this node's children.
     */
    public ArrayList<Category> getChildren() {
        return children;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public int getParentId() {
        return parentId;
    }

    public String getDescription() {
        return description;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getIcon() {
        return icon;
    }

    public int getChildCount() {
        return childCount;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setChildren(ArrayList<Category> children) {
        this.children = children;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
