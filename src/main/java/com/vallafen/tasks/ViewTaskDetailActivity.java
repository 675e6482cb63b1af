package com.vallafen.tasks;

import app.model.MenuNode;
import app.model.Organization;
import app.model.Shipment;
import app.organization.OrganizationInteractor;
import app.task.TaskDatabase;
import app.task.TaskPresenter;
import app.util.MiscUtil;
import base.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;


import com.vallafen.R;

/**
 * Shows the task given by the extra "taskId", with the lead or buyer it is for. The edit item opens
 * EditTaskActivity for the same task; the details are read again on return.
 */
public class ViewTaskDetailActivity extends BaseActivity {

    Context context = this;
    MiscUtil appManager;
    TaskPresenter presenter;
    int taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rep_activity_view_task_detail);
        appManager = new MiscUtil(context);
        presenter = new TaskPresenter(context);
        taskId = getIntent().getIntExtra("taskId", 0);

        showToolbar(R.string.rep_task_details_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Shipment task = presenter.getTaskById(taskId);
        if (task != null) {
            showTask(task);
        }
    }

    /**
     * Field use follows TaskDatabase: carrier is the name, destination the description, barcode the
     * priority name, priority the status id, depth the assignee, recipient/sender/origin the start,
     * end and due date-times, retries the duration and memo the owner.
     */
    void showTask(Shipment task) {
        ((TextView) findViewById(R.id.rep_task_name)).setText(task.getCarrier());
        ((TextView) findViewById(R.id.rep_task_description)).setText(task.getDestination());
        ((TextView) findViewById(R.id.rep_task_status)).setText(new TaskDatabase(context).getStatusName(task.getPriority()));
        ((TextView) findViewById(R.id.rep_task_priority)).setText(task.getBarcode());
        if (task.getDepth() != 0) {
            ((TextView) findViewById(R.id.rep_task_assigned_to)).setText(new OrganizationInteractor(context).getEmployeeName(task.getDepth()));
        } else {
            ((TextView) findViewById(R.id.rep_task_assigned_to)).setText("");
        }
        ((TextView) findViewById(R.id.rep_task_owner)).setText(task.getMemo());
        ((TextView) findViewById(R.id.rep_task_start)).setText(task.getRecipient());
        ((TextView) findViewById(R.id.rep_task_end)).setText(task.getSender());
        ((TextView) findViewById(R.id.rep_task_due)).setText(task.getOrigin());
        ((TextView) findViewById(R.id.rep_task_duration)).setText(String.valueOf(task.getRetries()));
        String taskFor = "";
        MenuNode lead = presenter.getProject(task);
        Organization buyer = presenter.getTaskOwner(task);
        if (lead != null) {
            taskFor = lead.getNote() + lead.getHref();
        } else if (buyer != null) {
            taskFor = buyer.getOfficeAddress();
        }
        ((TextView) findViewById(R.id.rep_task_for)).setText(taskFor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rep_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.rep_action_edit) {
            Intent intent = new Intent(context, EditTaskActivity.class);
            intent.putExtra("taskId", taskId);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
