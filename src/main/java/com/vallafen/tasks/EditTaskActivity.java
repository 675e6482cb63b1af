package com.vallafen.tasks;

import app.model.MenuNode;
import app.model.Option;
import app.model.Organization;
import app.model.Shipment;

import android.os.Bundle;
import android.widget.Spinner;
import android.widget.Toast;

import com.vallafen.R;

import java.util.ArrayList;

/**
 * The add-task form in edit mode for the task given by the extra "taskId". Saving with no change
 * only says so; otherwise the task is updated, marked "Pending Server Edit Upload" unless its first
 * upload is still pending, and TaskDatabase attaches the user's location (type 28).
 */
public class EditTaskActivity extends AddTaskActivity {

    int taskId;
    /**
     * The task as stored when the screen opened, compared with the form on save.
     */
    Shipment task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(appManager.getLocalizedString(R.string.rep_edit_task_title));
        binding.addTaskButton.setText(appManager.getLocalizedString(R.string.rep_update_task));
        taskId = getIntent().getIntExtra("taskId", 0);
        task = presenter.getTaskById(taskId);
        if (task != null) {
            showTask(task);
        }
    }

    void showTask(Shipment task) {
        binding.taskNameEd.setText(task.getCarrier());
        binding.taskDescriptionEd.setText(task.getDestination());
        select(binding.taskEmployeeSp, employees, task.getDepth());
        select(binding.taskPrioritySp, priorities, task.getPieces());
        select(binding.taskStatusSp, statuses, task.getPriority());
        binding.taskStartDateTime.setText(task.getRecipient());
        binding.taskEndDateTime.setText(task.getSender());
        binding.taskDueDate.setText(task.getOrigin());
        binding.taskDurationEd.setText(String.valueOf(task.getRetries()));
        // Setting the search text clears the picked id, so the ids are set after the text.
        MenuNode lead = presenter.getProject(task);
        if (lead != null) {
            binding.leadSearchView.setText(lead.getNote() + lead.getHref(), false);
        }
        Organization buyer = presenter.getTaskOwner(task);
        if (buyer != null) {
            binding.buyerSearchView.setText(buyer.getOfficeAddress(), false);
            binding.taskTypeSpinner.setSelection(1);
        }
        leadId = task.getParcels();
        buyerId = task.getVolume();
    }

    void select(Spinner spinner, ArrayList<Option> options, int id) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getId() == id) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    @Override
    void saveTask() {
        if (!presenter.validateTaskForm(binding.taskNameEd, binding.taskDescriptionEd, binding.taskDueDate,
                binding.taskStartDateTime, binding.taskEndDateTime, binding.taskDurationEd, context, 1)) {
            return;
        }
        Shipment edited = presenter.getTaskById(taskId);
        if (edited == null || task == null) {
            finish();
            return;
        }
        readForm(edited);
        if (presenter.isTaskEqual(task, edited)) {
            Toast.makeText(context, appManager.getLocalizedString(R.string.no_changes_detected_in_the_form), Toast.LENGTH_SHORT).show();
            return;
        }
        edited.setRemark("Pending Server Upload".equalsIgnoreCase(task.getRemark()) ? task.getRemark() : "Pending Server Edit Upload");
        presenter.updateTask(edited, taskId);
        appManager.queueUploadAndSync(9);
        Toast.makeText(context, appManager.getLocalizedString(R.string.rep_task_updated), Toast.LENGTH_SHORT).show();
        finish();
    }
}
