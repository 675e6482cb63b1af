/*
 * Shows a searchable list of tasks for one lead. On creation it reads "leadId" from the arguments,
 * wires the views and, for a positive id, does a first load. loadTasks keeps the latest
 * ContactCard list in allTasks, filters it through TaskPresenter, and fills a TaskListAdapter that
 * is created on the first call and refilled on later ones. Each edit in the search box filters
 * allTasks again with the same leadId, and every load or search also rebuilds the sort heading
 * from the first card.
 */
package app.task;

import app.model.ContactCard;
import app.model.Shipment;
import app.adapter.TaskListAdapter;
import app.util.MiscUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import java.util.ArrayList;

public class TaskListFragment extends Fragment {
    Context context;
    EditText searchView;
    RecyclerView tasksList;
    /**
     * Stays null until the first loadTasks call; the search listener checks it so typing before
     * any load does not fail.
     */
    TaskListAdapter tasksAdapter;
    String tag = "ListTaskFragmeent";
    TaskPresenter presenter;
    /**
     * Holds the most recent filter result that was handed to the adapter.
     */
    ArrayList<Shipment> tasks;
    /**
     * Replaced by each loadTasks call, and may become null then; the search listener filters
     * whatever list is held here.
     */
    ArrayList<ContactCard> allTasks = new ArrayList<>();
    /**
     * Stays 0 when no arguments are given, and in that case no load starts on its own.
     */
    int leadId = 0;
    ImageView emptyView;
    MiscUtil stringResolver;
    LinearLayout headingLayout;
    TextView selectedItemText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The presenter and the string resolver both need this context, so it is set before they
        // are built.
        context = getActivity();
        presenter = new TaskPresenter(context);
        stringResolver = new MiscUtil(context);
        View root = inflater.inflate(R.layout.fragment_list_task, container, false);
        Bundle arg = getArguments();
        if (arg != null) {
            // Bundle.getInt gives 0 when the key is absent.
            leadId = arg.getInt("leadId");
            Log.e("Received LeadId", "" + leadId);
        }
        searchView = (EditText) root.findViewById(R.id.task_list_search_view);
        tasksList = (RecyclerView) root.findViewById(R.id.tasks_list);
        emptyView = (ImageView) root.findViewById(R.id.task_list_empty);
        headingLayout = (LinearLayout) root.findViewById(R.id.list_tasks_heading_layout);
        selectedItemText = (TextView) root.findViewById(R.id.item_selected);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Status -1 and a null type are passed here. Unlike loadTasks, the untrimmed
                    // text goes in, so a cleared box sends an empty string rather than null.
                    tasks = presenter.filterTasks(-1, allTasks, leadId, null, s.toString());
                    if (tasksAdapter != null) {
                        tasksAdapter.setTasks(tasks);
                    }
                    updateHeading(allTasks);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (leadId > 0) {
            // Loads with status 1 and no card list, so updateHeading hides the heading until a
            // later call supplies cards.
            loadTasks(1, null, leadId, null);
        }
        return root;

    }

    /**
     * Must run after onCreateView, since searchView and tasksList are read here. The presenter is
     * built lazily in case this runs before onCreateView created it. The current search text,
     * trimmed, becomes the filter string, or null when blank.
     */
    public void loadTasks(int status, ArrayList<ContactCard> allTasks, int buyerId, String type) {

        if (presenter == null) {
            presenter = new TaskPresenter(context);
        }
        if (this.tasks == null) {
            this.tasks = new ArrayList<>();
        }
        this.allTasks = allTasks;
        updateHeading(allTasks);
        if (searchView.getText().toString().trim().length() > 0) {
            tasks = presenter.filterTasks(status, allTasks, buyerId, type, searchView.getText().toString().trim());
        } else {
            tasks = presenter.filterTasks(status, allTasks, buyerId, type, null);
        }

        if (tasksAdapter == null) {
            // The first call creates the adapter and a vertical LinearLayoutManager. Later calls
            // reuse it and replace its contents with clearTasks followed by addTasks.
            this.tasksAdapter = new TaskListAdapter(context, tasks, "OutSide");
            tasksList.setAdapter(this.tasksAdapter);
            tasksList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            tasksAdapter.notifyDataSetChanged();
        } else {
            tasksAdapter.clearTasks();
            tasksAdapter.addTasks(tasks, this.allTasks);
            tasksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads only the first card. For example, a company containing "ma_name" with surname "1"
     * gives "(" + name text + "- " + ascending text + ")". Any other company uses the date text,
     * and any other surname uses the descending text. A null or empty list hides the heading
     * layout.
     */
    private void updateHeading(ArrayList<ContactCard> allTasks) {
        if (allTasks != null && allTasks.size() > 0) {
            String name = stringResolver.getLocalizedString(R.string.name);
            String date = stringResolver.getLocalizedString(R.string.date);
            String ascending = stringResolver.getLocalizedString(R.string.ascending);
            String dates = stringResolver.getLocalizedString(R.string.descending);
            ContactCard firstTask = allTasks.get(0);
            String headingText = "";
            if (firstTask.getCompany().contains("ma_name")) {
                headingText = "(" + name + "- ";
            } else {
                headingText = "(" + date + "- ";
            }

            String text = firstTask.getSurname().trim().equals("1") ? headingText + ascending + ")" : headingText + dates + ")";
            headingLayout.setVisibility(View.VISIBLE);
            selectedItemText.setText(text);
        } else {
            headingLayout.setVisibility(View.GONE);
        }
    }
}
