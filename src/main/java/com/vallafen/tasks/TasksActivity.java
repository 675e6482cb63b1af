package com.vallafen.tasks;

import app.adapter.FilterMenuAdapter;
import app.adapter.TaskListAdapter;
import app.model.ContactCard;
import app.model.Shipment;
import app.task.TaskDatabase;
import app.task.TaskPresenter;
import app.util.MiscUtil;
import base.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallafen.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The user's tasks on the day picked in the calendar (today at first), created by or assigned to
 * the user. The Sort item opens the right drawer (FilterMenuAdapter): sort by start time or by
 * name on the picked day, or list the tasks of status 3. A tap on a task opens
 * ViewTaskDetailActivity; the add button opens AddTaskActivity.
 */
public class TasksActivity extends BaseActivity {

    Context context = this;
    MiscUtil appManager;
    TaskPresenter presenter;
    TaskListAdapter tasksAdapter;
    CalendarView calendarView;
    RecyclerView tasksList;
    FloatingActionButton addTaskButton;
    /**
     * The picked day as yyyy-MM-dd, the form TaskDatabase compares with date(start) and date(end).
     */
    String selectedDate;
    /**
     * Reloads the list when a sync stores the tasks again: an uploaded task comes back under the
     * server's id.
     */
    ContentObserver tasksChanged = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            loadTasks(1, null, -1, selectedDate);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tasksList = showSortList(R.layout.rep_activity_tasks, R.string.rep_tasks_title, R.id.tasks_list);
        calendarView = (CalendarView) findViewById(R.id.rep_tasks_calendar);
        addTaskButton = (FloatingActionButton) findViewById(R.id.rep_add_task);
        appManager = new MiscUtil(context);
        presenter = new TaskPresenter(context);
        selectedDate = appManager.getDate();

        // Row 2 lists the tasks of status 3, so it is labelled with that status's name.
        String[] labels = new String[]{appManager.getLocalizedString(R.string.date),
                appManager.getLocalizedString(R.string.name), new TaskDatabase(context).getStatusName(3)};
        int[] icons = new int[]{R.drawable.ic_calendar_white_24dp, R.drawable.ic_alphabetical_white_24dp,
                R.drawable.ic_check};
        drawerList.setAdapter(new FilterMenuAdapter(this, labels, icons, null, "tasks", sortDrawer));

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                selectedDate = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                loadTasks(1, null, -1, selectedDate);
            }
        });
        addTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AddTaskActivity.class));
            }
        });
        getContentResolver().registerContentObserver(TaskDatabase.TASKS_URI, false, tasksChanged);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(tasksChanged);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also reloads after a task was added or edited.
        loadTasks(1, null, -1, selectedDate);
    }

    /**
     * Lists the tasks through TaskPresenter.filterTasks: status 3 keeps only tasks of that status,
     * sort holds the ORDER BY tail chosen in the drawer (null for newest start first), buyerId is
     * the lead to keep (-1 for all) and date the day to show (null for every day).
     */
    public void loadTasks(int status, ArrayList<ContactCard> sort, int buyerId, String date) {
        ArrayList<Shipment> tasks = presenter.filterTasks(status, sort, buyerId, date, null);
        if (tasksAdapter == null) {
            tasksAdapter = new TaskListAdapter(context, tasks, "OutSide");
            tasksList.setAdapter(tasksAdapter);
        } else {
            tasksAdapter.setTasks(tasks);
        }
        showEmpty(tasks);
    }

    public String getSelectedDateString() {
        return selectedDate;
    }
}
