/*
 * Binds Shipment records as task rows showing name, status, date range and assignee, with the
 * status tinted by priority through TaskDatabase. In mode "editLead", tapping a row asks for
 * confirmation and then opens EditTaskActivity. In any other mode it opens ViewTaskDetailActivity.
 * Both pass the task's sequence as "taskId". setTasks replaces the list and refreshes, while
 * addTasks and clearTasks change the held list in place without notifying.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ContactCard;
import app.model.Shipment;
import app.organization.OrganizationInteractor;
import app.task.TaskDatabase;

import com.vallafen.R;
import com.vallafen.tasks.EditTaskActivity;
import com.vallafen.tasks.ViewTaskDetailActivity;

import java.util.ArrayList;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {
    /**
     * May be null; getItemCount treats that as empty, but addTasks and clearTasks need a non-null
     * list.
     */
    ArrayList<Shipment> tasks;
    Context context;
    /**
     * Compared with equals on every row tap, so it must be non-null by then.
     */
    String mode;
    /**
     * Supplies the date-range text and the priority colour for each row.
     */
    TaskDatabase taskHelper;

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView taskNameText, statusText, timeText, assignedToText;
        public TaskViewHolder(View itemView) {
            super(itemView);
            taskNameText = (TextView) itemView.findViewById(R.id.list_task_name);
            statusText = (TextView) itemView.findViewById(R.id.list_task_status_text);
            timeText = (TextView) itemView.findViewById(R.id.list_task_time);
            assignedToText = (TextView) itemView.findViewById(R.id.list_task_assigned_to);
        }
    }

    public TaskListAdapter(Context context, ArrayList<Shipment> tasks, String mode)
    {
        if (context != null)
        {
            Log.e("Context ", "is not null");
        }
        else
        {
            Log.e("Context ", "is null");
        }
        this.context = context;
        this.tasks = tasks;
        this.mode = mode;
        taskHelper= new TaskDatabase(context);
    }

    /**
     * Appends to the held list without notifying, so the caller must refresh the adapter.
     */
    public void addTasks(ArrayList<Shipment> tasks, ArrayList<ContactCard> users) {
        this.tasks.addAll(tasks);
    }

    public void clearTasks() {
        tasks.clear();
    }

    /**
     * Holds the bound position and looks the task up in adapter.tasks only at click time, so it
     * uses whatever record sits at that index when tapped.
     */
    static class TaskClickListener implements View.OnClickListener {
        final TaskListAdapter adapter;
        final int position;

        TaskClickListener(TaskListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only "editLead" leads to editing; any other mode, including an unknown one, opens
            // the read-only detail screen.
            if(adapter.mode.equals("editLead")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
                dialog.setMessage("Are you sure to edit this task details")
                        .setPositiveButton("OK", new EditTaskClickListener(this))
                        .setNegativeButton("Cancel", null)
                        .show();
            } else {
                Intent i = new Intent(adapter.context, ViewTaskDetailActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("taskId", adapter.tasks.get(position).getSequence());
                i.putExtras(extras);
                adapter.context.startActivity(i);
            }
        }

        /**
         * Runs only on OK; Cancel has a null listener, so the dialog just closes.
         */
        static class EditTaskClickListener implements DialogInterface.OnClickListener {
            final TaskClickListener listener;
            EditTaskClickListener(TaskClickListener listener) {
                this.listener = listener;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(listener.adapter.context, EditTaskActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("taskId", listener.adapter.tasks.get(listener.position).getSequence());
                i.putExtras(extras);
                listener.adapter.context.startActivity(i);
            }
        }
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        TaskViewHolder holder = new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.task_list_view_new, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        holder.taskNameText.setText(this.tasks.get(position).getCarrier());
        holder.statusText.setText(this.tasks.get(position).getRemark());
        holder.timeText.setText(taskHelper.getTaskDateRange(this.tasks.get(position)));
        // A depth of 0 means no assignee; the text is then cleared, so a recycled row does not
        // keep an earlier name.
        if(this.tasks.get(position).getDepth() != 0) {
            // A new OrganizationInteractor is created for each bound row with an assignee to look
            // up the name for that depth.
            holder.assignedToText.setText(new OrganizationInteractor(context).getEmployeeName(this.tasks.get(position).getDepth()));
        } else {
            holder.assignedToText.setText("");
        }
        // A failure to resolve the priority colour is logged and binding continues, leaving the
        // previous background in place.
        try {
            holder.statusText.setBackgroundColor(taskHelper.getTaskColor(this.tasks.get(position).getPriority()));
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e("TaskListAdapter", "Exception while assigning Color");
        }
        // Rebinding replaces the listener, so the stored position always matches this binding.
        holder.itemView.setOnClickListener(new TaskClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        if(this.tasks != null) {
            return this.tasks.size();
        } else return 0;
    }

    /**
     * Swaps in the given list and redraws every row; unlike addTasks it does not touch the old
     * list.
     */
    public void setTasks(ArrayList<Shipment> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }
}
