/*
 * Supplies the two pages of the lead detail screen. Position 0 is a ViewLeadDetailsFragment that
 * gets leadId and the serialized lead, and position 1 is a TaskListFragment that gets only leadId.
 * Page titles come only from addTitles, which must be called with at least two titles before the
 * pager asks for one. Creating the task page also registers a sort listener on the activity, which
 * hands sorted cards to the task fragments.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallafen.lead.ViewLeadDetailsActivity;

import app.lead.data.ViewLeadDetailsFragment;
import app.model.ContactCard;
import app.model.MenuNode;
import app.task.TaskListFragment;

import java.util.ArrayList;

public class LeadPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

	FragmentManager fragmentManager;
	int leadId;
	ViewLeadDetailsActivity activity;
	MenuNode lead;
	ArrayList<String> titles=new ArrayList<>();

	public LeadPagerAdapter(FragmentManager fm, int leadId, ViewLeadDetailsActivity activity,MenuNode lead) {
		super(fm);
		fragmentManager = fm;
		this.leadId = leadId;
		this.activity = activity;
		this.lead=lead;
	}

	@Override
	public int getCount() {
		// The count is fixed, so getPageTitle reads titles at indexes 0 and 1 and throws if
		// addTitles supplied fewer.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		Bundle bundle;
		switch (position) {
			case 1:
				bundle = new Bundle();
				bundle.putInt("leadId", leadId);
				fragment = new TaskListFragment();
				fragment.setArguments((bundle));
				if (activity != null) {
					// The listener is registered each time the task page is built; without an
					// activity, sort results are not delivered.
					activity.setSortListener(new ViewLeadDetailsActivity.OnSortListener() {
						@Override
						public void onSortResult(int sortIndex, ArrayList<ContactCard>  cards, int totalCount, String label) {
							// The listener searches the fragments the manager holds now instead of
							// keeping the new instance, which the state pager may destroy and
							// rebuild. Each TaskListFragment found gets the result.
							for (Fragment f : fragmentManager.getFragments()) {
								if (f instanceof TaskListFragment) {
									TaskListFragment fragment = (TaskListFragment) f;
									fragment.loadTasks(sortIndex,cards,leadId,label);
								}
							}
						}
					});
				}
				return fragment;
			case 0:
				bundle = new Bundle();
				bundle.putInt("leadId", leadId);
				bundle.putSerializable("leadVo",lead);
				fragment = new ViewLeadDetailsFragment();
				fragment.setArguments((bundle));
				return fragment;
			// Only reached for positions above 1; this detail page gets no lead object in its
			// arguments.
			default:
				bundle = new Bundle();
				bundle.putInt("leadId", leadId);
				fragment = new ViewLeadDetailsFragment();
				fragment.setArguments((bundle));
				return fragment;
		}
	}

	/**
	 * Titles are appended, so a second call adds after the first set instead of replacing it.
	 */
	public void addTitles(String[] titles) {
		for(String title:titles){
			this.titles.add(title);
		}
	}
}
