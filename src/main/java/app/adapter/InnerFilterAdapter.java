/*
 * Feeds an expandable list at the lower levels of an organization filter: each group is a Category
 * shown by its icon text and each child a Category shown by its description, both with a radio
 * button. The constructor receives the higher-level selection (group id, name, sub id, code)
 * already made by the enclosing list, so one tap here writes the full path. A tap sets the
 * selection ids on the ListOrganizationsActivity, copies the labels into the activity's filter
 * ContactCard and into SessionManager, saves the four ids, reloads and refreshes the organization
 * list, and dismisses the filter dialog. Expand and collapse taps also write static fields of
 * OrganizationFilterAdapter and OrganizationFilterAdapter2, so the expansion can be restored when
 * the outer list rebuilds this nested list.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallafen.R;
import com.vallafen.organization.ListOrganizationsActivity;

import app.model.Category;
import app.model.ContactCard;
import app.util.ExpandableHeightListView;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.Map;

public class InnerFilterAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<Category> groups;
    /**
     * Maps each group Category to its children; a group with no key or a null list has no
     * children.
     */
    Map<Category, ArrayList<Category>> childrenMap;
    /**
     * Labels of the higher-level selection this list sits under; they are written into the filter
     * card on every pick.
     */
    private String selectedName, selectedCode;
    public boolean enabled = true;
    /**
     * Higher-level ids from the constructor; restoreIndex is this list's position in the enclosing
     * list and is handed back through OrganizationFilterAdapter2.restoreGroupIndex.
     */
    private int selectedGroupId, selectedSubId, restoreIndex;

    SessionManager preferences;

    ListOrganizationsActivity activity;

    public InnerFilterAdapter(Context context, ArrayList<Category> groups, Map<Category, ArrayList<Category>> childrenMap, int selectedGroupId, String selectedName, int selectedSubId, String selectedCode, int restoreIndex) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
        this.selectedGroupId = selectedGroupId;
        this.selectedSubId = selectedSubId;
        this.selectedName = selectedName;
        this.selectedCode = selectedCode;
        preferences = new SessionManager(context);
        this.restoreIndex = restoreIndex;
        // The context must be a ListOrganizationsActivity, or this cast throws ClassCastException;
        // the activity holds the current selection read during binding.
        activity = ((ListOrganizationsActivity) context);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when either position is out of range or the group has
        // no child list.
        if (groups.size() > groupPosition) {
            Category categoryItem = groups.get(groupPosition);
            if (childrenMap.containsKey(categoryItem)) {
                ArrayList<Category> levelTwo = this.childrenMap.get(categoryItem);
                if (levelTwo != null && levelTwo.size() > childPosition) {
                    return levelTwo.get(childPosition);
                }
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, unique only within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Category parentItem = (Category) getGroup(groupPosition), childItem = (Category) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.new_filter_item_layout, null);
        }
        TextView filterText = convertView.findViewById(R.id.filterText);
        ImageView expandList = convertView.findViewById(R.id.expandList);
        ImageView minimizeList = convertView.findViewById(R.id.minimizeList);
        RadioButton selectFilter = convertView.findViewById(R.id.selectFilter);
        filterText.setText(childItem.getDescription());
        filterText.setTextColor(Color.MAGENTA);
        expandList.setVisibility(View.GONE);
        minimizeList.setVisibility(View.GONE);

        // A group is identified by its sort order and a child by its parent id. A child's radio is
        // checked only when both match the activity's selectedOrgId and selectedChildId, and every
        // child of another group is unchecked.
        if (parentItem.getSortOrder() == activity.selectedOrgId) {
            selectFilter.setChecked(activity.selectedChildId == childItem.getParentId());
        } else {
            selectFilter.setChecked(false);
        }
        // A recycled row may still carry its previous listener when setChecked runs above; the
        // isPressed test limits the handler to real user taps.
        selectFilter.setOnCheckedChangeListener((b, isChecked) -> {
            if (b.isPressed() && isChecked) {
                ContactCard card = activity.getFilterState();
                // A child with parent id -1 clears the grade filter instead of storing its
                // description.
                if (childItem.getParentId() == -1) {
                    card.setWebsite("");
                    preferences.setGradeValue("");
                } else {
                    card.setWebsite(childItem.getDescription());
                    preferences.setGradeValue(childItem.getDescription());
                }
                // The two higher levels are copied from the constructor values, so picking here
                // also fixes the enclosing selections.
                activity.selectedGroupId = selectedGroupId;
                card.setFax(selectedName);
                preferences.setManValue(selectedName);

                activity.selectedSubId = selectedSubId;
                card.setEmail(selectedCode);
                preferences.setChanelValue(selectedCode);

                activity.selectedOrgId = parentItem.getSortOrder();
                card.setMiddleName(parentItem.getIcon());
                preferences.setLevelValue(parentItem.getIcon());

                activity.selectedChildId = childItem.getParentId();
                // Ids are saved in the order group, sub, org, child. For example, a child with
                // parent id 12 under a group with sort order 4, inside group 2 and sub 7, saves 2,
                // 7, 4, 12.
                preferences.saveIds(selectedGroupId, selectedSubId, parentItem.getSortOrder(), childItem.getParentId());
                activity.reloadOrganizations();
                activity.refreshOrganizationAdapter();
                activity.filterDialog.dismiss();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups.size() > groupPosition) {
            Category categoryItem = groups.get(groupPosition);
            if (childrenMap.containsKey(categoryItem)) {
                ArrayList<Category> levelTwo = this.childrenMap.get(categoryItem);
                if (levelTwo != null) {
                    return levelTwo.size();
                }
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for a position past the end.
        if (groups.size() > groupPosition) {
            return groups.get(groupPosition);
        }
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The parent must be an ExpandableHeightListView; it is captured for the expand and
        // collapse handlers.
        ExpandableHeightListView expandableList = (ExpandableHeightListView) parent;

        Category parentItem = (Category) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.new_filter_item_layout, null);
        }
        TextView filterText = convertView.findViewById(R.id.filterText);
        ImageView expandList = convertView.findViewById(R.id.expandList);
        ImageView minimizeList = convertView.findViewById(R.id.minimizeList);
        RadioButton selectFilter = convertView.findViewById(R.id.selectFilter);
        filterText.setText(parentItem.getIcon());
        // The radio is checked when this list's group and sub ids both match the activity's and
        // the group's sort order equals selectedOrgId; a different group id unchecks it.
        if (this.selectedGroupId == activity.selectedGroupId) {
            if (selectedSubId == activity.selectedSubId) {
                selectFilter.setChecked(activity.selectedOrgId == parentItem.getSortOrder());
            }
        } else {
            selectFilter.setChecked(false);
        }
        selectFilter.setOnCheckedChangeListener((b, isChecked) -> {
            if (b.isPressed() && isChecked) {
                ContactCard card = activity.getFilterState();
                // Picking a group means no child is chosen, so the grade filter is cleared and
                // selectedChildId becomes -1 below.
                card.setWebsite("");
                preferences.setGradeValue("");
                activity.selectedGroupId = selectedGroupId;
                card.setFax(selectedName);
                preferences.setManValue(selectedName);
                activity.selectedSubId = selectedSubId;
                card.setEmail(selectedCode);
                preferences.setChanelValue(selectedCode);
                activity.selectedOrgId = parentItem.getSortOrder();
                // Sort order -1 clears the level label rather than storing the icon text.
                if (parentItem.getSortOrder() == -1) {
                    card.setMiddleName("");
                    preferences.setLevelValue("");
                } else {
                    card.setMiddleName(parentItem.getIcon());
                    preferences.setLevelValue(parentItem.getIcon());
                }
                activity.selectedChildId = -1;
                preferences.saveIds(selectedGroupId, selectedSubId, activity.selectedOrgId, activity.selectedChildId);
                activity.reloadOrganizations();
                activity.refreshOrganizationAdapter();
                activity.filterDialog.dismiss();
            }
        });
        filterText.setText(parentItem.getIcon());
        // Group text is green and child text magenta, so the two levels can be told apart in the
        // shared row layout.
        filterText.setTextColor(Color.GREEN);
        expandList.setOnClickListener(v -> onGroupExpandClick(groupPosition, expandableList, v));
        minimizeList.setOnClickListener(v -> onGroupCollapseClick(groupPosition, expandableList, v));
        // Only one of the two buttons is visible, matching the current expansion.
        if (isExpanded) {
            expandList.setVisibility(View.GONE);
            minimizeList.setVisibility(View.VISIBLE);
        } else {
            expandList.setVisibility(View.VISIBLE);
            minimizeList.setVisibility(View.GONE);
        }
        // Groups without children, and the group with sort order -1, show neither button, so they
        // cannot be expanded here.
        if (getChildrenCount(groupPosition) == 0 || parentItem.getSortOrder() == -1) {
            expandList.setVisibility(View.GONE);
            minimizeList.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void onGroupExpandClick(int groupPosition, ExpandableHeightListView expandableListView, View view) {
        // Turns off automatic expansion and records which group here was opened, so the nested
        // adapters keep it open when rebuilt.
        OrganizationFilterAdapter.autoExpandSelected = false;
        OrganizationFilterAdapter.expandedState = true;
        OrganizationFilterAdapter.expandedGroupIndex = groupPosition;

        // restoreChildIndex gets this group's position and restoreGroupIndex this list's position
        // in the enclosing list; OrganizationFilterAdapter2.getChildView replays them while
        // restoreExpansion is set.
        OrganizationFilterAdapter2.autoExpand = false;
        OrganizationFilterAdapter2.restoreExpansion = true;
        OrganizationFilterAdapter2.restoreChildIndex = groupPosition;
        OrganizationFilterAdapter2.restoreGroupIndex = this.restoreIndex;
        expandableListView.expandGroup(groupPosition);
    }

    private void onGroupCollapseClick(int groupPosition, ExpandableHeightListView expandableListView, View view) {
        // Same bookkeeping as an expand, except that expandedState false records the group as
        // collapsed.
        OrganizationFilterAdapter.autoExpandSelected = false;
        OrganizationFilterAdapter.expandedState = false;
        OrganizationFilterAdapter.expandedGroupIndex = groupPosition;

        OrganizationFilterAdapter2.autoExpand = false;
        OrganizationFilterAdapter2.restoreExpansion = true;
        OrganizationFilterAdapter2.restoreChildIndex = groupPosition;
        OrganizationFilterAdapter2.restoreGroupIndex = restoreIndex;
        expandableListView.collapseGroup(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
