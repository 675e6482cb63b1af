/*
 * Describes one node of a menu tree: display text such as label, title, caption and tooltip, link
 * data such as href, url and target, layout numbers, and a map of child nodes keyed by Integer.
 * Almost every method reads or writes a single field. equals and hashCode depend only on number,
 * so number alone identifies a node in hash-based collections. alt, prefix and extra start as
 * empty strings and state starts at the NONE attachment source code, while the other strings start
 * null and the other ints start at 0.
 */
package app.model;

import app.db.AppConstants;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class MenuNode implements Serializable {

    /**
     * children maps an Integer key to a child node, so nodes can nest to any depth. setChildren
     * stores the given map itself, so changes made through getChildren or through the caller's
     * reference show up in both. The map is null until set, and nothing in this class ties
     * childCount to its size.
     */
    private Map<Integer, MenuNode> children;
    /**
     * alt, prefix and extra default to "" rather than null, so callers can concatenate them or
     * call length() on them before any setter runs; a setter can still store null.
     */
    private String alt = "";
    private String tag;
    private String icon;
    private String key;
    /**
     * level, depth, order, sortIndex, rank, priority, position and sequence are independent ints,
     * and this class holds no ordering logic over any of them.
     */
    private int rank;
    private String note;
    private String path;
    private int depth;
    private String help;
    private String prefix = "";
    private String caption;
    private String owner;
    private String cssClass;
    /**
     * Package-private and initialised from the NONE attachment source, so a new node already carries
     * that type code and not 0.
     */
    int state = AppConstants.AttachmentSource.NONE.getType();
    private int version;
    private String target;
    private String name;
    private String slug;
    private String extra = "";
    private int level;
    private int sortIndex;
    private int sequence;
    private String hint;
    private int order;
    private String href;
    private String sortKey;
    private String summary;
    private int position;
    /**
     * items is package-private like state, so classes in app.model can assign it directly;
     * setItems and getItems share the same list reference.
     */
    ArrayList<Product3> items;
    private int priority;
    private String subtitle;
    private String description;
    private int flags;
    private int childCount;
    /**
     * group keeps the AttendanceSnapshot exactly as passed to setGroup, and getGroup returns that
     * same object.
     */
    private AttendanceSnapshot group;
    private String iconPath;
    private int width;
    /**
     * tooltip and sequence have setters but no getters in this class, so values stored there
     * cannot be read back through its public methods.
     */
    private String tooltip;
    private String title;
    /**
     * No method here assigns count, so a node built with these setters reports 0 from getCount.
     */
    private int count;
    private String heading;
    private int height;
    private int number;
    private String badge;
    private String label;
    private String url;


    public int getDepth() {
        return depth;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public int getFlags() {
        return flags;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getUrl() {
        return url;
    }
    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
    public int getWidth() {
        return width;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public int getHeight() {
        return height;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public String getTarget() {
        return target;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setBadge(String badge) {
        this.badge = badge;
    }
    public int getPosition() {
        return position;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public String getLabel() {
        return label;
    }
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
    public int getChildCount() {
        return childCount;
    }
    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }
    public String getKey() {
        return key;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public int getLevel() {
        return level;
    }
    public void setGroup(AttendanceSnapshot group) {
        this.group = group;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public String getBadge() {
        return badge;
    }
    /**
     * setState accepts any int; nothing checks it against the attachment source type codes.
     */
    public void setState(int state) {
        this.state = state;
    }
    public int getVersion() {
        return version;
    }
    public String getCssClass() {
        return cssClass;
    }
    public String getSummary() {
        return summary;
    }
    public AttendanceSnapshot getGroup() {
        return group;
    }
    public int getOrder() {
        return order;
    }
    public int getState() {
        return state;
    }
    public void setAlt(String alt) {
        this.alt = alt;
    }
    public void setChildren(Map<Integer, MenuNode> children) {
        this.children = children;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setSlug(String slug) {
        this.slug = slug;
    }
    public void setHref(String href) {
        this.href = href;
    }
    public String getAlt() {
        return alt;
    }
    public void setHint(String hint) {
        this.hint = hint;
    }
    public Map<Integer, MenuNode> getChildren() {
        return children;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public String getName() {
        return name;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getPath() {
        return path;
    }
    public void setOwner(String owner) {
        this.owner = owner;
    }
    public String getSlug() {
        return slug;
    }
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Nodes are equal when their numbers match, regardless of label, path or children. hashCode is
     * derived from the number as well, so hash-based collections treat equal nodes as one.
     */
    @Override
    public boolean equals(Object object) {
        // For example, two nodes both numbered 3, one labelled "Home" with children and one empty,
        // are equal, so adding both to a HashSet keeps only the first.
        if (object == null) return false;
        if (!(object instanceof MenuNode)) return false;
        MenuNode otherNode = (MenuNode) object;
        return this.number == otherNode.number;
    }

    @Override
    public int hashCode() {
        // Returning number itself keeps hashCode consistent with equals, since equal nodes share a
        // number; negative or large numbers work as hash codes unchanged.
        return number;
    }

    public String getHref() {
        return href;
    }
    public void setHeading(String heading) {
        this.heading = heading;
    }
    public String getHint() {
        return hint;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getPriority() {
        return priority;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public String getDescription() {
        return description;
    }
    public void setHelp(String help) {
        this.help = help;
    }
    public String getOwner() {
        return owner;
    }
    public void setItems(ArrayList<Product3> items) {
        this.items = items;
    }
    public String getSortKey() {
        return sortKey;
    }
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
    public String getHeading() {
        return heading;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getTitle() {
        return title;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }
    public String getNote() {
        return note;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public String getHelp() {
        return help;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
    public ArrayList<Product3> getItems() {
        return items;
    }
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    public int getCount() {
        return count;
    }
    /**
     * Changing number on a node already stored in a HashSet or used as a HashMap key leaves it
     * filed under its old hash, so contains and get can then miss it.
     */
    public void setNumber(int number) {
        this.number = number;
    }
    public String getIconPath() {
        return iconPath;
    }
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
    public String getIcon() {
        return icon;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public int getRank() {
        return rank;
    }
    public void setDepth(int depth) {
        this.depth = depth;
    }
    public String getCaption() {
        return caption;
    }
    public void setFlags(int flags) {
        this.flags = flags;
    }
    public String getExtra() {
        return extra;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getPrefix() {
        return prefix;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getNumber() {
        return number;
    }
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
    public int getSortIndex() {
        return sortIndex;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public String getTag() {
        return tag;
    }
    public void setTarget(String target) {
        this.target = target;
    }
}
