/*
 * Sits between task screens and storage. Task reads, writes, option lists, filtering and date
 * holders are passed to a TaskDatabase built from the given context. Links stored on a Shipment
 * are resolved to a lead through LeadRepository and to an organization through
 * OrganizationInteractor. It also compares two shipments field by field and checks the task form.
 * Errors on that form are shown through AddTaskActivity or EditTaskActivity helpers, chosen by a
 * flag.
 */
package app.task;

import app.exception.DataException;
import app.model.ContactCard;
import app.model.Organization;
import app.model.MenuNode;
import app.model.Option;
import app.model.Shipment;
import app.lead.data.LeadRepository;
import app.organization.OrganizationInteractor;
import app.util.MiscUtil;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.vallafen.R;
import com.vallafen.tasks.AddTaskActivity;
import com.vallafen.tasks.EditTaskActivity;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TaskPresenter {

    Context context;
    TaskDatabase taskDb;
    MiscUtil stringResolver;
    /**
     * These two instances are used only in validateTaskForm, to call their error-display methods.
     */
    AddTaskActivity addTaskActivity = new AddTaskActivity();
    EditTaskActivity editTaskActivity = new EditTaskActivity();

    public TaskPresenter(Context context) {
        this.context = context;
        this.taskDb = new TaskDatabase(context);
        stringResolver = new MiscUtil(context);
    }

    public void saveTask(Shipment task, int syncStatus) throws DataException {
        taskDb.addTask(task, 0);
    }

    public void updateTask(Shipment task, int taskId) {
        taskDb.editTask(task, taskId);
    }

    public ArrayList<Option> getPriorities(int id) {
        return taskDb.getPriorities(id);
    }

    public ArrayList<Option> getStatuses(int id) {
        return taskDb.getStatuses(id);
    }

    public ArrayList<Option> getEmployees(int id) {
        return taskDb.getEmployees(id);
    }

    /**
     * The new list is replaced at once by whatever the database returns. The status, card list,
     * buyer id, type and search string are all forwarded unchanged.
     */
    public ArrayList<Shipment> filterTasks(int status, ArrayList<ContactCard> allTasks, int buyerId, String taskType, String searchString) {
        ArrayList<Shipment> filteredTasks = new ArrayList<>();
        filteredTasks = taskDb.getFilteredTasks(status, allTasks, buyerId, taskType, searchString);
        return filteredTasks;
    }

    public Shipment getTaskById(int taskId) {
        return taskDb.getTaskById(taskId);
    }

    public ArrayList<Shipment> getTasksByBuyer(int i) {
        ArrayList<Shipment> filteredTasks = new ArrayList<>();
        filteredTasks = taskDb.getTasksByBuyer(i);
        return filteredTasks;
    }


    /**
     * Returns null when the task is null or its parcels value is 0. Otherwise it looks up the lead
     * with that value as the id, and may throw DataException from that lookup.
     */
    public MenuNode getProject(Shipment task) throws DataException {

        LeadRepository leadRepository = new LeadRepository(context);
        if (task == null) {
            return null;
        }
        MenuNode project = null;
        if (task.getParcels() != 0) {
            project = leadRepository.getLead(task.getParcels());
        }
        return project;
    }

    /**
     * Same pattern as getProject: a volume of 0 means there is no owner and null comes back.
     * Otherwise the organization with that id is looked up.
     */
    public Organization getTaskOwner(Shipment task) {
        OrganizationInteractor organizationInteractor = new OrganizationInteractor(context);
        if (task == null) {
            return null;
        }
        Organization taskOwner = null;
        if (task.getVolume() != 0) {
            taskOwner = organizationInteractor.getOrganizationById(task.getVolume());
        }
        return taskOwner;
    }

    /**
     * Each holder turns its stored long into a LocalDate when the calendar asks for it.
     */
    public ArrayList<TaskIdHolder> getTaskIds() {
        return taskDb.getTaskDates();
    }


    /**
     * Both shipments are logged as JSON before they are compared. Strings are compared after
     * trimming, so "abc " equals "abc". Numeric fields use ==. If both arguments are null, the
     * result is false. Any exception, such as one null argument or a null string field, is caught
     * and also gives false.
     */
    public boolean isTaskEqual(Shipment TaskToEdit, Shipment TaskToCompare) {
        if (TaskToEdit == null && TaskToCompare == null) {
            return false;
        }
        try {
            Log.e("Reached here", "yup");
            Gson gson = new Gson();
            Log.e("TaskToEdit ", "" + gson.toJson(TaskToEdit));
            Log.e("TaskToCompare ", "" + gson.toJson(TaskToCompare));
            return (TaskToEdit.getCarrier().trim().equals(TaskToCompare.getCarrier().trim()) &&
                    TaskToEdit.getDestination().trim().equals(TaskToCompare.getDestination().trim()) &&
                    TaskToEdit.getPriority() == TaskToCompare.getPriority() &&
                    TaskToEdit.getPieces() == TaskToCompare.getPieces() &&
                    TaskToEdit.getDepth() == TaskToCompare.getDepth() &&
                    TaskToEdit.getOrigin().trim().equals(TaskToCompare.getOrigin().trim()) &&
                    TaskToEdit.getRecipient().trim().equals(TaskToCompare.getRecipient().trim()) &&
                    TaskToEdit.getSender().trim().equals(TaskToCompare.getSender().trim()) &&
                    TaskToEdit.getParcels() == TaskToCompare.getParcels()
            );

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A flag of 0 routes errors through AddTaskActivity, and any other value through
     * EditTaskActivity. The result is false if any check fails.
     */
    public boolean validateTaskForm(EditText etTaskName, EditText etTaskDescription, TextView tvDueDate, TextView tvStartDate, TextView tvEndDate, EditText etProgress, Context context, int flag) {

        boolean allOK = true;
        boolean isAdd;
        if (flag == 0) {
            isAdd = true;
        } else {
            isAdd = false;
        }
        // Only the first empty field is reported; both dates are then checked for a valid format
        if (etTaskName.getText().toString().trim().length() <= 0 || etTaskName.getText().toString().trim().equals("")) {
            allOK = false;
            if (isAdd) {
                addTaskActivity.showEditTextError(etTaskName, stringResolver.getLocalizedString(R.string.please_fill_name));
            } else {
                editTaskActivity.showEditTextError(etTaskName, stringResolver.getLocalizedString(R.string.please_fill_name));
            }
        } else if (etTaskDescription.getText().toString().trim().length() <= 0 || etTaskDescription.getText().toString().trim().equals("")) {
            allOK = false;
            if (isAdd) {
                addTaskActivity.showEditTextError(etTaskDescription, stringResolver.getLocalizedString(R.string.please_fill_description));
            } else {
                editTaskActivity.showEditTextError(etTaskDescription, stringResolver.getLocalizedString(R.string.please_fill_description));
            }
        } else if (tvDueDate.getText().toString().trim().length() <= 0 || tvDueDate.getText().toString().trim().equals("")) {
            allOK = false;
            if (isAdd) {
                addTaskActivity.showTextViewError(tvDueDate, stringResolver.getLocalizedString(R.string.please_select_due_date), context);
            } else {
                editTaskActivity.showTextViewError(tvDueDate, stringResolver.getLocalizedString(R.string.please_select_due_date), context);
            }
        } else if (tvStartDate.getText().toString().trim().length() <= 0 || tvStartDate.getText().toString().trim().equals("")) {
            allOK = false;
            if (isAdd) {
                addTaskActivity.showTextViewError(tvStartDate, stringResolver.getLocalizedString(R.string.please_select_start_date), context);
            } else {
                editTaskActivity.showTextViewError(tvDueDate, stringResolver.getLocalizedString(R.string.please_select_start_date), context);
            }
        } else if (tvEndDate.getText().toString().trim().length() <= 0 || tvEndDate.getText().toString().trim().equals("")) {
            allOK = false;
            if (isAdd) {
                addTaskActivity.showTextViewError(tvEndDate, stringResolver.getLocalizedString(R.string.please_select_end_date), context);
            } else {
                editTaskActivity.showTextViewError(tvDueDate, stringResolver.getLocalizedString(R.string.please_select_end_date), context);
            }
        }
        // This runs even after an empty field was reported, so an empty start date fails both
        // checks and gets a second error call. The text must begin with the full date-and-time
        // pattern; a date with no time part throws ParseException.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.parse(tvStartDate.getText().toString().trim());
        } catch (ParseException e) {
            e.printStackTrace();
            allOK = false;
            if (isAdd) {
                addTaskActivity.showTextViewError(tvStartDate, stringResolver.getLocalizedString(R.string.please_select_start_date), context);
            } else {
                editTaskActivity.showTextViewError(tvDueDate, stringResolver.getLocalizedString(R.string.please_select_start_date), context);
            }
        }
        // Same format check for the end date, with its own error message.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.parse(tvEndDate.getText().toString().trim());

        } catch (ParseException e) {
            e.printStackTrace();
            allOK = false;
            if (isAdd) {
                addTaskActivity.showTextViewError(tvEndDate, stringResolver.getLocalizedString(R.string.please_select_end_date), context);
            } else {
                editTaskActivity.showTextViewError(tvEndDate, stringResolver.getLocalizedString(R.string.please_select_end_date), context);
            }
        }

        return allOK;
    }

    /**
     * Returns lead suggestions that match the search string for the user, and logs how many were
     * found.
     */
    public ArrayList<Option> getTasks(String searchString, int userId) {
        ArrayList<Option> filteredTasks = new ArrayList<>();
        LeadRepository leadRepository = new LeadRepository(context);
        filteredTasks = leadRepository.searchLeadSuggestions(searchString, userId);
        Log.e("PRESENTER TSK", "" + filteredTasks.size());
        return filteredTasks;
    }

    /**
     * Same as getTasks, but searches buyers instead of leads.
     */
    public ArrayList<Option> getBuyerTasks(String searchString, int userId) {
        ArrayList<Option> filteredTasks = new ArrayList<>();
        LeadRepository leadRepository = new LeadRepository(context);
        filteredTasks = leadRepository.searchBuyers(searchString, userId);
        Log.e("PRESENTER TSKBuyer", "" + filteredTasks.size());
        return filteredTasks;
    }
}
