/*
 * Wires the add-task screen's layout to typed fields. inflate builds the view tree from
 * R.layout.activity_add_task and passes its root to bind. bind looks up each required child by id
 * in a fixed order and hands the views to the private constructor. The first view that cannot be
 * found stops the lookups, and its id is turned into a resource name for a NullPointerException.
 * As a result, a finished instance never holds a null field, and it keeps no state beyond these
 * view references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.vallafen.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Instances come only from bind, because the constructor is private. The public final fields point
 * at the views themselves, so anything set through them acts on the inflated tree directly.
 */
public final class ActivityAddTaskBinding {
  /**
   * Kept private and exposed through getRoot. Its RelativeLayout type rests on the cast in bind,
   * not on a check made beforehand.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addAssignLabel;

  @NonNull
  public final TextView addDescriptionLabel;

  @NonNull
  public final TextView addNameLabel;

  /**
   * Filled from R.id.addTask, an id spelled differently from this field, so renaming one does not
   * rename the other.
   */
  @NonNull
  public final Button addTaskButton;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Filled from R.id.assig_to_spinner, yet typed as a LinearLayout, so Spinner methods are not
   * available on it without a cast.
   */
  @NonNull
  public final LinearLayout assigToSpinnerLayout;

  @NonNull
  public final LinearLayout buyerSearchLayout;

  @NonNull
  public final AutoCompleteTextView buyerSearchView;

  @NonNull
  public final LinearLayout dueDateLayout;

  @NonNull
  public final LinearLayout endDateLayout;

  /**
   * Filled from R.id.lead_Search_label. Resource ids are case-sensitive, so the layout must keep
   * that exact capital S.
   */
  @NonNull
  public final TextView leadSearchLabel;

  @NonNull
  public final LinearLayout leadSearchLayout;

  @NonNull
  public final AutoCompleteTextView leadSearchView;

  /**
   * Filled from R.id.priority_spinnerlayout, and statusSpinnerLayout from
   * R.id.status_spinnerlayout. Both ids run spinner and layout together, unlike
   * R.id.task_type_spinnerLayout.
   */
  @NonNull
  public final LinearLayout prioritySpinnerLayout;

  @NonNull
  public final LinearLayout startDateLayout;

  @NonNull
  public final LinearLayout statusSpinnerLayout;

  @NonNull
  public final LinearLayout taskAddDetailsData;

  @NonNull
  public final ScrollView taskAddScrollingForm;

  @NonNull
  public final EditText taskDescriptionEd;

  @NonNull
  public final EditText taskDueDate;

  @NonNull
  public final EditText taskDurationEd;

  @NonNull
  public final Spinner taskEmployeeSp;

  @NonNull
  public final EditText taskEndDateTime;

  @NonNull
  public final EditText taskNameEd;

  @NonNull
  public final Spinner taskPrioritySp;

  @NonNull
  public final EditText taskStartDateTime;

  @NonNull
  public final Spinner taskStatusSp;

  /**
   * Typed as a LinearLayout rather than a TextView, so text cannot be set on it directly without
   * reaching its children.
   */
  @NonNull
  public final LinearLayout taskTypeLabel;

  @NonNull
  public final Spinner taskTypeSpinner;

  @NonNull
  public final LinearLayout taskTypeSpinnerLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAddTaskBinding(@NonNull RelativeLayout rootView, @NonNull TextView addAssignLabel,
      @NonNull TextView addDescriptionLabel, @NonNull TextView addNameLabel,
      @NonNull Button addTaskButton, @NonNull AppBarLayout appBarLayout,
      @NonNull LinearLayout assigToSpinnerLayout, @NonNull LinearLayout buyerSearchLayout,
      @NonNull AutoCompleteTextView buyerSearchView, @NonNull LinearLayout dueDateLayout,
      @NonNull LinearLayout endDateLayout, @NonNull TextView leadSearchLabel,
      @NonNull LinearLayout leadSearchLayout, @NonNull AutoCompleteTextView leadSearchView,
      @NonNull LinearLayout prioritySpinnerLayout, @NonNull LinearLayout startDateLayout,
      @NonNull LinearLayout statusSpinnerLayout, @NonNull LinearLayout taskAddDetailsData,
      @NonNull ScrollView taskAddScrollingForm, @NonNull EditText taskDescriptionEd,
      @NonNull EditText taskDueDate, @NonNull EditText taskDurationEd,
      @NonNull Spinner taskEmployeeSp, @NonNull EditText taskEndDateTime,
      @NonNull EditText taskNameEd, @NonNull Spinner taskPrioritySp,
      @NonNull EditText taskStartDateTime, @NonNull Spinner taskStatusSp,
      @NonNull LinearLayout taskTypeLabel, @NonNull Spinner taskTypeSpinner,
      @NonNull LinearLayout taskTypeSpinnerLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addAssignLabel = addAssignLabel;
    this.addDescriptionLabel = addDescriptionLabel;
    this.addNameLabel = addNameLabel;
    this.addTaskButton = addTaskButton;
    this.appBarLayout = appBarLayout;
    this.assigToSpinnerLayout = assigToSpinnerLayout;
    this.buyerSearchLayout = buyerSearchLayout;
    this.buyerSearchView = buyerSearchView;
    this.dueDateLayout = dueDateLayout;
    this.endDateLayout = endDateLayout;
    this.leadSearchLabel = leadSearchLabel;
    this.leadSearchLayout = leadSearchLayout;
    this.leadSearchView = leadSearchView;
    this.prioritySpinnerLayout = prioritySpinnerLayout;
    this.startDateLayout = startDateLayout;
    this.statusSpinnerLayout = statusSpinnerLayout;
    this.taskAddDetailsData = taskAddDetailsData;
    this.taskAddScrollingForm = taskAddScrollingForm;
    this.taskDescriptionEd = taskDescriptionEd;
    this.taskDueDate = taskDueDate;
    this.taskDurationEd = taskDurationEd;
    this.taskEmployeeSp = taskEmployeeSp;
    this.taskEndDateTime = taskEndDateTime;
    this.taskNameEd = taskNameEd;
    this.taskPrioritySp = taskPrioritySp;
    this.taskStartDateTime = taskStartDateTime;
    this.taskStatusSp = taskStatusSp;
    this.taskTypeLabel = taskTypeLabel;
    this.taskTypeSpinner = taskTypeSpinner;
    this.taskTypeSpinnerLayout = taskTypeSpinnerLayout;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same view that inflate created or that was passed to bind, already typed as the
   * layout's root class.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params are taken from a container, and attaching is skipped, so
    // the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater would otherwise return the parent
    // instead of the new root, and bind would then search and cast the wrong view. The parent,
    // when given, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_add_task, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    // The root is attached before bind runs. If bind then throws for a missing view, the root
    // stays inside the parent.
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout whose descendants include every id below. Any tree that
   * meets this works, not only one made by inflate.
   */
  @NonNull
  public static ActivityAddTaskBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labelled block lets each failed lookup skip both the remaining lookups and the return,
    // landing on the error code after the block with id still set.
    missingId: {
      id = R.id.add_assign_label;
      // findChildViewById searches the children of rootView, so an id on rootView itself would not
      // match. Lookups stop at the first null, and later ids are never checked.
      TextView addAssignLabel = ViewBindings.findChildViewById(rootView, id);
      if (addAssignLabel == null) {
        break missingId;
      }

      id = R.id.add_description_label;
      TextView addDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (addDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.add_name_label;
      TextView addNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (addNameLabel == null) {
        break missingId;
      }

      id = R.id.addTask;
      Button addTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (addTaskButton == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.assig_to_spinner;
      LinearLayout assigToSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (assigToSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.buyer_search_layout;
      LinearLayout buyerSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (buyerSearchLayout == null) {
        break missingId;
      }

      id = R.id.buyerSearchView;
      AutoCompleteTextView buyerSearchView = ViewBindings.findChildViewById(rootView, id);
      if (buyerSearchView == null) {
        break missingId;
      }

      id = R.id.due_date_layout;
      LinearLayout dueDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dueDateLayout == null) {
        break missingId;
      }

      id = R.id.end_date_layout;
      LinearLayout endDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (endDateLayout == null) {
        break missingId;
      }

      id = R.id.lead_Search_label;
      TextView leadSearchLabel = ViewBindings.findChildViewById(rootView, id);
      if (leadSearchLabel == null) {
        break missingId;
      }

      id = R.id.lead_search_layout;
      LinearLayout leadSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (leadSearchLayout == null) {
        break missingId;
      }

      id = R.id.leadSearchView;
      AutoCompleteTextView leadSearchView = ViewBindings.findChildViewById(rootView, id);
      if (leadSearchView == null) {
        break missingId;
      }

      id = R.id.priority_spinnerlayout;
      LinearLayout prioritySpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (prioritySpinnerLayout == null) {
        break missingId;
      }

      id = R.id.start_date_layout;
      LinearLayout startDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (startDateLayout == null) {
        break missingId;
      }

      id = R.id.status_spinnerlayout;
      LinearLayout statusSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.task_add_details_data;
      LinearLayout taskAddDetailsData = ViewBindings.findChildViewById(rootView, id);
      if (taskAddDetailsData == null) {
        break missingId;
      }

      id = R.id.task_add_scrolling_form;
      ScrollView taskAddScrollingForm = ViewBindings.findChildViewById(rootView, id);
      if (taskAddScrollingForm == null) {
        break missingId;
      }

      id = R.id.task_description_ed;
      EditText taskDescriptionEd = ViewBindings.findChildViewById(rootView, id);
      if (taskDescriptionEd == null) {
        break missingId;
      }

      id = R.id.task_due_date;
      EditText taskDueDate = ViewBindings.findChildViewById(rootView, id);
      if (taskDueDate == null) {
        break missingId;
      }

      id = R.id.task_duration_ed;
      EditText taskDurationEd = ViewBindings.findChildViewById(rootView, id);
      if (taskDurationEd == null) {
        break missingId;
      }

      id = R.id.task_employee_sp;
      Spinner taskEmployeeSp = ViewBindings.findChildViewById(rootView, id);
      if (taskEmployeeSp == null) {
        break missingId;
      }

      id = R.id.task_end_date_time;
      EditText taskEndDateTime = ViewBindings.findChildViewById(rootView, id);
      if (taskEndDateTime == null) {
        break missingId;
      }

      id = R.id.task_name_ed;
      EditText taskNameEd = ViewBindings.findChildViewById(rootView, id);
      if (taskNameEd == null) {
        break missingId;
      }

      id = R.id.task_priority_sp;
      Spinner taskPrioritySp = ViewBindings.findChildViewById(rootView, id);
      if (taskPrioritySp == null) {
        break missingId;
      }

      id = R.id.task_start_date_time;
      EditText taskStartDateTime = ViewBindings.findChildViewById(rootView, id);
      if (taskStartDateTime == null) {
        break missingId;
      }

      id = R.id.task_status_sp;
      Spinner taskStatusSp = ViewBindings.findChildViewById(rootView, id);
      if (taskStatusSp == null) {
        break missingId;
      }

      id = R.id.task_type_label;
      LinearLayout taskTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (taskTypeLabel == null) {
        break missingId;
      }

      id = R.id.task_type_spinner;
      Spinner taskTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (taskTypeSpinner == null) {
        break missingId;
      }

      id = R.id.task_type_spinnerLayout;
      LinearLayout taskTypeSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (taskTypeSpinnerLayout == null) {
        break missingId;
      }

      // The last check. Reaching the return below means all earlier lookups found their views.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with a ClassCastException, not with the
      // missing-view error.
      return new ActivityAddTaskBinding((RelativeLayout) rootView, addAssignLabel,
          addDescriptionLabel, addNameLabel, addTaskButton, appBarLayout, assigToSpinnerLayout,
          buyerSearchLayout, buyerSearchView, dueDateLayout, endDateLayout, leadSearchLabel,
          leadSearchLayout, leadSearchView, prioritySpinnerLayout, startDateLayout,
          statusSpinnerLayout, taskAddDetailsData, taskAddScrollingForm, taskDescriptionEd,
          taskDueDate, taskDurationEd, taskEmployeeSp, taskEndDateTime, taskNameEd, taskPrioritySp,
          taskStartDateTime, taskStatusSp, taskTypeLabel, taskTypeSpinner, taskTypeSpinnerLayout,
          toolbar);
    }
    // id holds the first id that was not found. For example, if only task_due_date is absent, the
    // checks through task_description_ed pass, the block breaks there, and the name comes back in
    // the form package:id/task_due_date.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, with the view's name, puts the error at bind time instead of at a later use of
    // a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
