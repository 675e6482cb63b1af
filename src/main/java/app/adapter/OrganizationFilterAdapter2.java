/*
 * Top level of a nested filter for the organization list: each group row is a first-level Category
 * with a radio button. Each group's single child row is a freshly built ExpandableHeightListView,
 * driven by OrganizationFilterAdapter over the second-level entries. The constructor loads the
 * whole four-level tree from OrganizationInteractor up front into maps keyed by parent Category,
 * then prunes groups whose tree is a single chain so they show no expand button. Picking a group
 * writes the selection to the ListOrganizationsActivity fields, its filter ContactCard and
 * SessionManager, then reloads the list and closes the dialog. Public static flags, also written
 * by InnerFilterAdapter and by the button handlers here, decide how the nested list is expanded
 * each time getChildView rebuilds it.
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
import java.util.HashMap;
import java.util.Map;

public class OrganizationFilterAdapter2 extends BaseExpandableListAdapter {
    private final String logTag = "ParentExpandableListAdapter";
    /**
     * These statics are shared with InnerFilterAdapter and OrganizationFilterAdapter, so expansion state
     * survives getChildView rebuilding the nested list on each call.
     */
    public static boolean autoExpand = true; // Whether the selected group's children expand automatically
    public static boolean restoreExpansion; // Restores the expanded group after a click
    /**
     * restoreChildIndex is passed on as OrganizationFilterAdapter.expandedGroupIndex, and
     * restoreGroupIndex is the second-level position re-expanded in the rebuilt nested list.
     */
    public static int restoreChildIndex = -1, restoreGroupIndex;
    /**
     * Holds the nested list most recently built by getChildView; each call replaces it.
     */
    public static ExpandableHeightListView sharedExpandableList;

    // Parent group data
    private final ArrayList<Category> groups;
    // Children data: Map to associate each group with its children
    private final Map<Category, ArrayList<Category>> groupChildren;
    // Every loaded second-level list, including those of groups pruned as single chains
    private final Map<Category, ArrayList<Category>> loadedChildren;
    /**
     * childLists maps each second-level entry to its third-level list, and grandchildLists maps
     * each third-level entry to its fourth-level list; both are handed to every
     * OrganizationFilterAdapter.
     */
    private final Map<Category, ArrayList<Category>> childLists, grandchildLists;
    private final Context context;

    /**
     * An instance flag, so only the first getGroupView of the selected group auto-expands it for
     * this adapter.
     */
    public boolean initialExpand = true; // Flag to handle initial expansion, should be true initially

    OrganizationInteractor filterRepository;
    int organizationId;
    SessionManager preferences;
    ListOrganizationsActivity activity;

    // Constructor to initialize parent groups and children data
    public OrganizationFilterAdapter2(Context context, ArrayList<Category> groups) {
        this.context = context;
        this.groups = groups;
        filterRepository = new OrganizationInteractor(context);
        preferences = new SessionManager(context);
        // The stored organization_Id must be a decimal integer string, otherwise Integer.parseInt
        // throws and construction fails.
        organizationId = Integer.parseInt(preferences.getStringByKey("organization_Id"));

        // Fetching child data for each group
        groupChildren = new HashMap<>();
        childLists = new HashMap<>();
        grandchildLists = new HashMap<>();
        // The context must be a ListOrganizationsActivity.
        activity = ((ListOrganizationsActivity) context);
        // With more than one group, position 0 is skipped and gets no entry in groupChildren, so
        // it never has children; with exactly one group, that group is loaded.
        int levelOneLength = groups.size(), startIndex = 0;
        if (levelOneLength == 1) startIndex = 0;
        else startIndex = 1;
        for (int i = startIndex; i < levelOneLength; i++) {
            // Each level's query key comes from a different getter: the group's getChildCount, the
            // second level's getLevel and the third level's getSortOrder, with -1 meaning no lower
            // level.
            int secondLevel = getGroup(i).getChildCount();
            ArrayList<Category> levelTwo = new ArrayList<>();
            if (secondLevel != -1) {
                // For example, a group with key 3 calls getChannelFilters(3, org); a returned
                // entry with level 8 calls getSubcategoryOptions(3, 8, org); an entry there with
                // sort order 5 calls loadOptions(3, 8, 5, org).
                levelTwo = filterRepository.getChannelFilters(secondLevel, organizationId);
                for (int j = 0; j < levelTwo.size(); j++) {
                    int thirdLevel = levelTwo.get(j).getLevel();
                    ArrayList<Category> levelThree = new ArrayList<>();
                    if (thirdLevel != -1) {
                        levelThree = filterRepository.getSubcategoryOptions(secondLevel, thirdLevel, organizationId);
                        for (int k = 0; k < levelThree.size(); k++) {
                            int fourthLevel = levelThree.get(k).getSortOrder();
                            ArrayList<Category> levelFour = new ArrayList<>();
                            if (fourthLevel != -1) {
                                levelFour = filterRepository.loadOptions(secondLevel, thirdLevel, fourthLevel, organizationId);
                            }
                            // An empty list is stored even when the key is -1, so every loaded
                            // third-level entry has a map entry.
                            grandchildLists.put(levelThree.get(k), levelFour);
                        }
                    }
                    childLists.put(levelTwo.get(j), levelThree);
                }
            }
            // Likewise every loaded group gets an entry, empty when its key is -1.
            groupChildren.put(getGroup(i), levelTwo);
        }
        // The copy is taken before pruning, so a group's click handler can still fill in its
        // single chain after the group loses its expand button.
        loadedChildren = new HashMap<>(groupChildren);
        // Removes a group from groupChildren when it has exactly one second-level entry, and that
        // entry either has no third-level mapping or has exactly one third-level entry with no
        // fourth-level mapping or at most one fourth-level entry. For example, one channel with
        // one subcategory and zero options is pruned, while one channel with two subcategories is
        // kept.
        for (Category category : groups) {
            if (groupChildren.containsKey(category)) {
                ArrayList<Category> secondLevel = groupChildren.get(category);
                if (secondLevel != null && secondLevel.size() == 1) {
                    if (childLists.containsKey(secondLevel.get(0))) {
                        ArrayList<Category> thirdLevel = childLists.get(secondLevel.get(0));
                        if (thirdLevel != null && thirdLevel.size() == 1) {
                            if (grandchildLists.containsKey(thirdLevel.get(0))) {
                                ArrayList<Category> fourthLevel = grandchildLists.get(thirdLevel.get(0));
                                if (fourthLevel != null && fourthLevel.size() <= 1) {
                                    groupChildren.remove(category);
                                }
                            } else {
                                groupChildren.remove(category);
                            }
                        }
                    } else {
                        groupChildren.remove(category);
                    }
                }
            }
        }

        // A lone group that was pruned is removed from the list itself, leaving nothing to show;
        // this changes the caller's list.
        if (groups.size() == 1 && !groupChildren.containsKey(groups.get(0))) {
            groups.remove(0);
        }
        // The activity is told how many first-level groups remain.
        activity.levelFilterCount = groups.size();
    }


    /**
     * Returns the position of the first second-level entry whose level equals the activity's
     * selectedSubId, or the list size when none does. For example, levels 5, 7, 9 give 1 for
     * selectedSubId 7 and 3 for 8, which the caller rejects.
     */
    private int getIndex(ArrayList<Category> levelTwo) {
        int index = 0;
        for (Category category : levelTwo) {
            if (category.getLevel() == activity.selectedSubId) {
                return index;
            }
            index++;
        }
        return index;
    }

    // Consumes group clicks so tapping a row does not toggle it
    private static boolean consumeGroupClick(ExpandableListView listView, View clickedView, int position, long id) {
        // Returning true tells ExpandableListView the click is handled, so groups open only
        // through the expand and collapse buttons.
        return true;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child row, the nested list, even without second-level data;
        // that row is then an empty list.
        return 1;
    }

    @Override
    public Category getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the pruned map; getChildView does not use this and builds its row from
        // groupChildren directly.
        Category categoryItem = getGroup(groupPosition);
        if (groupChildren.containsKey(categoryItem)) {
            ArrayList<Category> levelTwo = groupChildren.get(categoryItem);
            if (levelTwo != null) {
                return levelTwo.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;  // Return the position as the ID
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Return the childPosition as the ID, ensuring that IDs are unique and stable
        return childPosition;  // Can use childPosition directly as it is unique within each group
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new nested list is made on every call and convertView is never reused, so its
        // expansion has to come from the static flags each time.
        sharedExpandableList = new ExpandableHeightListView(context);
        Category parentItem = getGroup(groupPosition);
        if (groupChildren.containsKey(parentItem)) {
            ArrayList<Category> levelTwo = groupChildren.get(parentItem);
            if (levelTwo != null) {
                // The sub-adapter gets this group's id and title so its own picks carry the
                // first-level selection.
                OrganizationFilterAdapter subAdapter = new OrganizationFilterAdapter(context, levelTwo, childLists, grandchildLists, parentItem.getChildCount(), parentItem.getTitle());
                sharedExpandableList.setAdapter(subAdapter);
                sharedExpandableList.setGroupIndicator(null);
                sharedExpandableList.setOnGroupClickListener((listView, clickedView, position, id) -> consumeGroupClick(listView, clickedView, position, id));
                sharedExpandableList.setExpanded(true);
                // On the first display of the selected group, OrganizationFilterAdapter is
                // switched to auto-selection, and the second-level entry matching selectedSubId is
                // expanded if getIndex finds one.
                if (parentItem.getChildCount() == activity.selectedGroupId && autoExpand) {
                    // First display: expand the second-level item matching the current selection
                    OrganizationFilterAdapter.autoExpand = true;
                    OrganizationFilterAdapter.expandedGroupIndex = -1;
                    OrganizationFilterAdapter.autoExpandSelected = true;
                    OrganizationFilterAdapter.expandedState = false;
                    int index = getIndex(levelTwo);
                    if (index < levelTwo.size())
                        sharedExpandableList.expandGroup(index);
                } else if (restoreExpansion) {
                    // After an expand or collapse inside InnerFilterAdapter, the stored indices
                    // are replayed instead.
                    OrganizationFilterAdapter.autoExpand = false;
                    OrganizationFilterAdapter.expandedGroupIndex = restoreChildIndex;
                    OrganizationFilterAdapter.autoExpandSelected = false;
                    sharedExpandableList.expandGroup(restoreGroupIndex);
                }
            }
        }
        return sharedExpandableList;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Category parentItem = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.new_filter_item_layout, null);
        }
        TextView filterText = convertView.findViewById(R.id.filterText);
        ImageView expandList = convertView.findViewById(R.id.expandList);
        ImageView minimizeList = convertView.findViewById(R.id.minimizeList);
        RadioButton selectFilter = convertView.findViewById(R.id.selectFilter);
        // A group's id is its getChildCount value. The matching group is checked, and on its first
        // bind it is also expanded with animation and treated as expanded when choosing buttons
        // below.
        if (activity.selectedGroupId == parentItem.getChildCount()) {
            selectFilter.setChecked(true);
            if (initialExpand) {
                // Expand the selected group on first display
                ((ExpandableListView) parent).expandGroup(groupPosition,true);
                initialExpand = false; // Prevent auto-expansion from happening again
                isExpanded = true; // Set the expanded state to true
            }
        } else {
            selectFilter.setChecked(false);
        }
        selectFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                // Only user presses act, not setChecked calls made while binding a recycled row.
                if (b.isPressed() && isChecked) {
                    ContactCard card = activity.getFilterState();
                    // Id -1 clears the group label instead of storing the title.
                    if (parentItem.getChildCount() == -1) {
                        card.setFax("");
                        preferences.setManValue("");
                    } else {
                        card.setFax(parentItem.getTitle());
                        preferences.setManValue(parentItem.getTitle());
                    }
                    activity.selectedGroupId = parentItem.getChildCount();
                    // Reads the unpruned copy. When the group has exactly one second-level entry,
                    // its level and code become the sub selection, and a single third-level entry
                    // under it also becomes the org selection; otherwise these reset to -1 and
                    // empty labels.
                    ArrayList<Category> secondLevel = loadedChildren.get(parentItem);
                    if (secondLevel != null && secondLevel.size() == 1) {
                        activity.selectedSubId = secondLevel.get(0).getLevel();
                        card.setEmail(secondLevel.get(0).getCode());
                        preferences.setChanelValue(card.getEmail());
                        ArrayList<Category> thirdLevel = childLists.get(secondLevel.get(0));
                        if (thirdLevel != null && thirdLevel.size() == 1) {
                            activity.selectedOrgId = thirdLevel.get(0).getSortOrder();
                            card.setMiddleName(thirdLevel.get(0).getIcon());
                            preferences.setLevelValue(card.getMiddleName());
                        } else {
                            activity.selectedOrgId = -1;
                            card.setMiddleName("");
                            preferences.setLevelValue("");
                        }
                    } else {
                        activity.selectedSubId = -1;
                        card.setEmail("");
                        preferences.setChanelValue("");
                        activity.selectedOrgId = -1;
                        card.setMiddleName("");
                        preferences.setLevelValue("");
                    }
                    // A group pick never selects a fourth-level entry, so the child id and website
                    // filter are cleared.
                    activity.selectedChildId = -1;
                    card.setWebsite("");

                    preferences.setGradeValue("");
                    // Saved in the order group, sub, org, child.
                    preferences.saveIds(parentItem.getChildCount(), activity.selectedSubId, activity.selectedOrgId, -1);
                    activity.reloadOrganizations();
                    activity.refreshOrganizationAdapter();
                    activity.filterDialog.dismiss();
                }
            }
        });
        filterText.setText(parentItem.getTitle());
        filterText.setTextColor(Color.RED);

        // Set listeners for expand and collapse buttons
        expandList.setOnClickListener(v->expandGroupAt(parent, groupPosition, v));

        minimizeList.setOnClickListener(v-> collapseGroupAt(parent, groupPosition, v));

        // Show or hide the expand/collapse buttons based on the group's state
        if (isExpanded) {
            expandList.setVisibility(View.GONE);  // Hide expand button when group is expanded
            minimizeList.setVisibility(View.VISIBLE);  // Show collapse button when group is expanded
        } else {
            expandList.setVisibility(View.VISIBLE);  // Show expand button when group is collapsed
            minimizeList.setVisibility(View.GONE);  // Hide collapse button when group is collapsed
        }

        // Uses the pruned map, so single-chain groups, and position 0 when there are several
        // groups, show no buttons.
        ArrayList<Category> hasChild = groupChildren.get(getGroup(groupPosition));

        if ((hasChild != null ? hasChild.size() : 0) == 0 || parentItem.getChildCount() == -1) {
            expandList.setVisibility(View.GONE);  // Hide expand button when group is empty
            minimizeList.setVisibility(View.GONE);  // Hide collapse button when group is empty
        }

        return convertView;
    }

    /**
     * Clearing the flags stops the next rebuild of the nested list from re-expanding anything, and
     * initialExpand false keeps getGroupView from reopening the selected group.
     */
    private void collapseGroupAt(ViewGroup parent, int groupPosition, View v) {
        autoExpand = false;
        restoreExpansion = false;
        initialExpand = false;
        ((ExpandableListView) parent).collapseGroup(groupPosition);  // Collapse the group when the collapse button is clicked
    }

    /**
     * Being static, this cannot clear initialExpand; it clears only the shared flags before
     * expanding.
     */
    private static void expandGroupAt(ViewGroup parent, int groupPosition, View v) {
        autoExpand = false;
        restoreExpansion = false;
        ((ExpandableListView) parent).expandGroup(groupPosition);  // Expand the group when the expand button is clicked

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
