package com.vallafen.tasks;

import app.databinding.ActivityAddTaskBinding;
import app.model.Option;
import app.model.Shipment;
import app.task.TaskPresenter;
import app.util.MiscUtil;
import app.util.SessionManager;
import base.BaseActivity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.vallafen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Form for a new task (activity_add_task): name, description, assignee, priority, status, start,
 * end and due date-times, duration, and the lead or buyer the task is for. The task is stored
 * through TaskPresenter with the status name "Pending Server Upload", which TaskDatabase reads as
 * not yet uploaded, and with the user's last location (type 27). EditTaskActivity uses the same form.
 */
public class AddTaskActivity extends BaseActivity {

    static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    Context context = this;
    ActivityAddTaskBinding binding;
    TaskPresenter presenter;
    MiscUtil appManager;
    SessionManager session;
    ArrayList<Option> employees = new ArrayList<>();
    ArrayList<Option> priorities = new ArrayList<>();
    ArrayList<Option> statuses = new ArrayList<>();
    /**
     * The lead or buyer picked from the suggestions; 0 when none is picked.
     */
    int leadId = 0;
    int buyerId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddTaskBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        appManager = new MiscUtil(context);
        session = new SessionManager(context);
        presenter = new TaskPresenter(context);

        showToolbar(R.string.rep_add_task_title);

        setupForm();
        binding.addTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTask();
            }
        });
    }

    /**
     * Fills the spinners, wires the date-time pickers and the lead and buyer suggestions.
     */
    void setupForm() {
        int organizationId = appManager.parseIntOrZero(session.getOrganizationId());
        employees = presenter.getEmployees(organizationId);
        priorities = presenter.getPriorities(organizationId);
        statuses = presenter.getStatuses(organizationId);
        binding.taskEmployeeSp.setAdapter(optionAdapter(employees));
        binding.taskPrioritySp.setAdapter(optionAdapter(priorities));
        binding.taskStatusSp.setAdapter(optionAdapter(statuses));

        pickDateTimeOnClick(binding.taskStartDateTime);
        pickDateTimeOnClick(binding.taskEndDateTime);
        pickDateTimeOnClick(binding.taskDueDate);

        // The task is for a lead or for a buyer; the type spinner shows the matching search.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                new String[]{appManager.getLocalizedString(R.string.rep_task_type_lead), appManager.getLocalizedString(R.string.rep_task_type_buyer)});
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.taskTypeSpinner.setAdapter(typeAdapter);
        binding.taskTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                binding.leadSearchLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                binding.buyerSearchLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.leadSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing after a pick drops the pick until a suggestion is chosen again.
                leadId = 0;
                binding.leadSearchView.setAdapter(optionAdapter(presenter.getTasks(s.toString(), 0)));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.leadSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Option lead = (Option) parent.getItemAtPosition(position);
                leadId = lead.getId();
                buyerId = 0;
            }
        });
        binding.buyerSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buyerId = 0;
                binding.buyerSearchView.setAdapter(optionAdapter(presenter.getBuyerTasks(s.toString(), 0)));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.buyerSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Option buyer = (Option) parent.getItemAtPosition(position);
                buyerId = buyer.getId();
                leadId = 0;
            }
        });
    }

    ArrayAdapter<Option> optionAdapter(ArrayList<Option> options) {
        ArrayAdapter<Option> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * A tap on the field asks for a date, then a time, and writes "yyyy-MM-dd HH:mm:ss", the form
     * TaskPresenter.validateTaskForm checks.
     */
    void pickDateTimeOnClick(final EditText field) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(year, month, dayOfMonth);
                        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                calendar.set(Calendar.SECOND, 0);
                                field.setText(new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH).format(calendar.getTime()));
                                field.setError(null);
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Copies the form into the task. The status name is left to the caller, since TaskDatabase
     * keeps the upload state in it.
     */
    void readForm(Shipment task) {
        task.setCarrier(binding.taskNameEd.getText().toString().trim());
        task.setDestination(binding.taskDescriptionEd.getText().toString().trim());
        Option employee = (Option) binding.taskEmployeeSp.getSelectedItem();
        task.setDepth(employee != null ? employee.getId() : 0);
        Option priority = (Option) binding.taskPrioritySp.getSelectedItem();
        task.setPieces(priority != null ? priority.getId() : 0);
        task.setBarcode(priority != null ? priority.getName() : "");
        Option status = (Option) binding.taskStatusSp.getSelectedItem();
        task.setPriority(status != null ? status.getId() : 0);
        task.setOrigin(binding.taskDueDate.getText().toString().trim());
        task.setRecipient(binding.taskStartDateTime.getText().toString().trim());
        task.setSender(binding.taskEndDateTime.getText().toString().trim());
        task.setRetries(appManager.parseIntOrZero(binding.taskDurationEd.getText().toString().trim()));
        task.setParcels(leadId);
        task.setVolume(buyerId);
        task.setStatus(appManager.getCurrentDateTime());
        task.setAddress(appManager.lastLocationSnapshot());
    }

    void saveTask() {
        if (!presenter.validateTaskForm(binding.taskNameEd, binding.taskDescriptionEd, binding.taskDueDate,
                binding.taskStartDateTime, binding.taskEndDateTime, binding.taskDurationEd, context, 0)) {
            return;
        }
        Shipment task = new Shipment();
        int customerId = appManager.parseIntOrZero(session.getCustomerId());
        task.setWidth(appManager.parseIntOrZero(session.getOrganizationId()));
        task.setHeight(customerId);
        task.setLines(customerId);
        task.setMemo(session.getFirstName());
        readForm(task);
        task.setRemark("Pending Server Upload");
        task.setTrackingCode(task.getStatus());
        presenter.saveTask(task, 0);
        appManager.queueUploadAndSync(9);
        Toast.makeText(context, appManager.getLocalizedString(R.string.rep_task_added), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Used by TaskPresenter on an instance it builds itself, so only the view passed in is touched.
     */
    public void showEditTextError(EditText editText, String message) {
        editText.setError(message);
        editText.requestFocus();
    }

    /**
     * The date fields are not focusable, so the message is also shown as a toast.
     */
    public void showTextViewError(TextView textView, String message, Context context) {
        textView.setError(message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
