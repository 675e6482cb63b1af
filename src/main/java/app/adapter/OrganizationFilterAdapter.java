/*
 * Builds the outer expandable list of the organization filter dialog. Each group is one
 * radio-selectable filter row, and its single child row is a nested ExpandableHeightListView
 * backed by InnerFilterAdapter for that group's children and grandchildren. The constructor prunes
 * groups whose children add nothing and may drop the only group. Expansion is steered by static
 * flags that this adapter, its icon handlers and OrganizationFilterAdapter2 read and write across
 * instances, so clicks change how later binds expand rows. Checking a group's radio button writes
 * the choice into the host ListOrganizationsActivity, its filter ContactCard and SessionManager,
 * then reloads the organizations and dismisses the dialog.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallafen.R;
import com.vallafen.organization.ListOrganizationsActivity;

import app.model.Category;
import app.model.ContactCard;
import app.organization.OrganizationInteractor;
import app.util.ExpandableHeightListView;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.Map;

public class OrganizationFilterAdapter extends BaseExpandableListAdapter  {

	Context context;
	ArrayList<Category> groups;
    Map<Category, ArrayList<Category>> childrenByGroup;
    Map<Category, ArrayList<Category>> grandChildrenByGroup;
    /**
     * Static and shared: getGroupView expands a row once while this is true and then clears it;
     * getChildView and the icon handlers set it again.
     */
    public static boolean autoExpand = true;
    /**
     * While true and no explicit nested index is set, getChildView opens the nested entry matching
     * the activity's selected sort order; both icon handlers turn it off.
     */
    public static boolean autoExpandSelected = true;
    public static boolean expandedState = false;
    /**
     * -1 means no explicit nested expansion; otherwise getChildView expands or collapses this
     * nested index depending on expandedState.
     */
    public static int expandedGroupIndex = -1;
    ListOrganizationsActivity activity;
    /**
     * Static and overwritten on every getChildView call, so it holds only the most recently built
     * nested list.
     */
    public static ExpandableHeightListView expandableList;
    private int filterType;
    private String filterTag;
    SessionManager appPrefs;
    int organizationId;
    OrganizationInteractor organizationHelper;

	public OrganizationFilterAdapter(Context context, ArrayList<Category> groups,
    Map<Category, ArrayList<Category>> childrenByGroup, Map<Category, ArrayList<Category>> grandChildrenByGroup,
    int filterType, String filterTag) {
		super();
		this.context = context;
		this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        this.grandChildrenByGroup = grandChildrenByGroup;
        this.filterType = filterType;
        this.filterTag = filterTag;
        this.appPrefs = new SessionManager(context);
        // The stored id must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and construction fails.
        this.organizationId =Integer.parseInt(appPrefs.getStringByKey("organization_Id"));
        this.organizationHelper = new OrganizationInteractor(context);
        // The context must be a ListOrganizationsActivity, or this cast throws; the adapter reads
        // and writes its selection fields throughout.
        this.activity = (ListOrganizationsActivity) context;
        // Drop the children of groups whose single child has at most one grandchild
        for (Category group: groups)
            if (childrenByGroup.containsKey(group)) {
                // The maps and the groups list are the caller's own objects, so this pruning is
                // visible to the caller. Example: group A with children [B], where B maps to [X],
                // loses its children entry; so does A with [B] when B has no grandchildren entry;
                // A with [B, C] keeps its children.
                ArrayList<Category> children = childrenByGroup.get(group);
                if (children != null && children.size() == 1) {
                    if (grandChildrenByGroup.containsKey(children.get(0))) {
                        ArrayList<Category> grandChildren = grandChildrenByGroup.get(children.get(0));
                        if (grandChildren != null && grandChildren.size() <= 1)
                            childrenByGroup.remove(group);
                    } else
                        childrenByGroup.remove(group);
                }
            }
        // If pruning leaves the single group without children, that group is removed, the list
        // becomes empty and getGroupCount returns zero.
        if (groups.size() == 1 && !childrenByGroup.containsKey(groups.get(0)))
            groups.remove(0);   // remove group
	}

    /**
     * Returns the position of the first child whose sort order equals the activity's selected one,
     * or children.size() when none matches. E.g. sort orders [3, 7] give 1 when 7 is selected and
     * 2 when 5 is selected; callers test index < size before expanding.
     */
    private int indexOfSelected(ArrayList<Category> children) {
        int index = 0;
        for (Category child: children) {
            if (child.getSortOrder() == activity.selectedSortOrder)
                return index;
            index++;
        }
        return index;
    }

	@Override
    public Object getChild(int groupPosition, int childPosititon) {
        Category group = groups.get(groupPosition);
        // Returns null when the group has no children entry, which includes groups pruned in the
        // constructor.
        if (childrenByGroup.containsKey(group)) {
            ArrayList<Category> children = childrenByGroup.get(group);
            if (children != null)
                return children.get(childPosititon);
        }
        return null;
    }

	@Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

	@Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // A new nested list is built on every call instead of reusing convertView, so its
        // expansion is reapplied from the static flags each time.
        expandableList = new ExpandableHeightListView(context);
        Category group = (Category) getGroup(groupPosition);
        if (childrenByGroup.containsKey(group)) {
            ArrayList<Category> children = childrenByGroup.get(group);
            if (children != null) {
                InnerFilterAdapter otherFilterAdapter = new InnerFilterAdapter(context, children,
                        grandChildrenByGroup, filterType, filterTag, group.getLevel(), group.getCode(), groupPosition);
                expandableList.setAdapter(otherFilterAdapter);
                expandableList.setGroupIndicator(null);
                // Returning true consumes taps on nested group headers, so ExpandableListView does
                // not toggle them itself; expansion comes only from the code below.
                expandableList.setOnGroupClickListener((ExpandableListView parentView, View v, int groupPos, long rowId) -> {
                    return onGroupClick(parentView, v, groupPos, rowId);
                });
                expandableList.setExpanded(true);

                // An explicit index takes precedence: expandedState decides between expanding and
                // collapsing it, and autoExpand follows that choice.
                if (expandedGroupIndex != -1) {
                    if (expandedState) {
                        autoExpand = true;
                        expandableList.expandGroup(expandedGroupIndex);
                    } else {
                        autoExpand = false;
                        expandableList.collapseGroup(expandedGroupIndex);
                    }
                } else {
                    // Otherwise, for the group at the selected level, the nested entry matching
                    // the selected sort order is opened; when none matches, indexOfSelected
                    // returns the size and nothing is expanded.
                    if (group.getLevel() == activity.selectedLevel && autoExpandSelected) {
                        int index = indexOfSelected(children);
                        autoExpand = true;
                        if (index < children.size())
                            expandableList.expandGroup(index);
                    }
                }
            }
        }
        return expandableList;
    }

	@Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child: the nested list view built in getChildView.
        return 1;
    }

	@Override
    public Object getGroup(int groupPosition) {
        // Out-of-range positions yield null, and getGroupView then returns the row without filling
        // it.
        if (groupPosition < groups.size())
            return groups.get(groupPosition);
        return null;
    }

	@Override
    public int getGroupCount() {
        return groups.size();
    }

	@Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

	@Override
    public View getGroupView(int groupPosition, boolean isExpanded, View parentView,
            ViewGroup parent) {
        // The parent must be an ExpandableHeightListView; the icon handlers expand and collapse
        // groups on it.
        ExpandableHeightListView elv = (ExpandableHeightListView) parent;
        Category group = (Category) getGroup(groupPosition);

        if(parentView == null) {
            LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            parentView = inf.inflate(R.layout.new_filter_item_layout, null);
        }
        if (group == null)
            return parentView;

        TextView filterTypeText = (TextView) parentView.findViewById(R.id.filterText);
        ImageView collapseIcon = (ImageView) parentView.findViewById(R.id.expandList);
        ImageView extendIcon = (ImageView) parentView.findViewById(R.id.minimizeList);
        RadioButton radioButton = (RadioButton) parentView.findViewById(R.id.selectFilter);

        // A group's radio is checked only if its filter type is the one the activity currently
        // uses and its level is the selected level.
        if (filterType == activity.selectedFilterType) {
            radioButton.setChecked(activity.selectedLevel == group.getLevel());
            // One-shot expansion: the first bind while autoExpand is set expands this group and
            // clears the flag, and isExpanded is forced so the icons below match in this same
            // pass.
            if (autoExpand) {
                ((ExpandableListView)parent).expandGroup(groupPosition, true);
                autoExpand = false;
                isExpanded = true;
            }
        } else
            radioButton.setChecked(false);
        // A recycled row keeps its earlier listener until it is replaced here, so the setChecked
        // calls above can fire the old one; onFilterChecked ignores changes that are not user
        // presses.
        radioButton.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            onFilterChecked(group, buttonView, isChecked);
        });

        filterTypeText.setText(group.getCode());
        filterTypeText.setTextColor(Color.BLUE);
        collapseIcon.setOnClickListener((View v) -> {
            expandGroupAt(groupPosition, elv, v);
        });
        extendIcon.setOnClickListener((View v) -> {
            collapseGroupAt(elv, groupPosition, v);
        });
        // The expand icon shows while collapsed and the collapse icon while expanded; a level of
        // -1 hides both.
        if (isExpanded) {
            collapseIcon.setVisibility(View.GONE);
            extendIcon.setVisibility(View.VISIBLE);
        } else {
            collapseIcon.setVisibility(View.VISIBLE);
            extendIcon.setVisibility(View.GONE);
        }
        if (getChildrenCount(groupPosition) == 0 || group.getLevel() == -1) {
            collapseIcon.setVisibility(View.GONE);
            extendIcon.setVisibility(View.GONE);
        }

        return parentView;
    }

	@Override
    public boolean hasStableIds() {
        return true;
    }

	@Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static boolean onGroupClick(ExpandableListView parent, View v, int groupPos, long rowId) {
        return true;
    }

    private void onFilterChecked(Category group, CompoundButton buttonView, boolean isChecked) {
        // isPressed separates real taps from programmatic setChecked calls, and unchecking does
        // nothing.
        if (buttonView.isPressed() && isChecked) {
            ContactCard contactCard = activity.getFilterState();
            activity.selectedFilterType = filterType;
            contactCard.setFax(filterTag);
            appPrefs.setManValue(filterTag);
            // Level -1 clears the channel value; other levels store the group code and derive the
            // sort order from the group's children.
            if (group.getLevel() == -1) {
                contactCard.setEmail("");
                appPrefs.setChanelValue("");
            } else {
                contactCard.setEmail(group.getCode());
                appPrefs.setChanelValue(group.getCode());
                // This reads the clicked group's children when choosing the sort order.
                ArrayList<Category> children = childrenByGroup.get(group);
                // Only a single child fixes the sort order and the icon-based level value. Zero or
                // several children, or a group whose children were pruned in the constructor (get
                // returns null), reset them to -1 and empty.
                if (children != null && children.size() == 1) {
                    activity.selectedSortOrder = children.get(0).getSortOrder();
                    contactCard.setMiddleName(children.get(0).getIcon());
                    appPrefs.setLevelValue(children.get(0).getIcon());
                } else {
                    activity.selectedSortOrder = -1;
                    contactCard.setMiddleName("");
                    appPrefs.setLevelValue("");
                }
            }
            // The sub index is reset to -1 and the grade cleared whenever a group is chosen, so
            // deeper selections do not carry over to the new group.
            activity.selectedLevel = group.getLevel();
            activity.selectedSubIndex = -1;
            contactCard.setWebsite("");
            appPrefs.setGradeValue("");

            // The selection is persisted before the reload, and the dialog is dismissed last.
            appPrefs.saveIds(filterType, group.getLevel(), activity.selectedSortOrder, -1);
            activity.reloadOrganizations();
            activity.refreshOrganizationAdapter();

            activity.filterDialog.dismiss();
        }
    }

    /**
     * Tells OrganizationFilterAdapter2 to restore this group's expansion, re-arms this adapter's
     * one-shot autoExpand and turns off the selected-sort expansion before expanding the row.
     */
    private static void expandGroupAt(int groupPos, ExpandableHeightListView elv, View v) {
        OrganizationFilterAdapter2.autoExpand = false;
        OrganizationFilterAdapter2.restoreExpansion  = true;
        OrganizationFilterAdapter2.restoreGroupIndex = groupPos;
        OrganizationFilterAdapter.autoExpand = true;
        OrganizationFilterAdapter.autoExpandSelected = false;
        OrganizationFilterAdapter.expandedState = false;
        elv.expandGroup(groupPos);
    }

    /**
     * Clears the expansion flags in both adapters so the next bind does not reopen the row, then
     * collapses it.
     */
    private static void collapseGroupAt(ExpandableHeightListView elv, int groupPos, View v) {
        OrganizationFilterAdapter2.autoExpand = false;
        OrganizationFilterAdapter2.restoreExpansion  = false;
        OrganizationFilterAdapter.autoExpand = false;
        OrganizationFilterAdapter.autoExpandSelected = false;
        OrganizationFilterAdapter.expandedState = false;
        elv.collapseGroup(groupPos);
    }
}
