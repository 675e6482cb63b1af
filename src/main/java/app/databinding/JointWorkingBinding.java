/*
 * Wires the joint-working screen, inflated from R.layout.activity_joint_working, to typed fields.
 * The same steps apply: inflate builds the tree and passes its root to bind, which looks up each
 * child by id in order. bind throws a NullPointerException naming the first absent id, and
 * otherwise builds an instance whose fields are all non-null. The views come in matching pairs for
 * the first and second employee, each with a container, a name and a remove image, beside a
 * spinner, a select button and status texts.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.vallafen.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Built only through bind. Each field refers directly to a view inside the tree whose root getRoot
 * returns.
 */
public final class JointWorkingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This container, jointWorkingEmployeeOneName and removeEmployeeOne form the first employee's
   * set. The fields ending in Two mirror them for the second employee.
   */
  @NonNull
  public final ConstraintLayout jointWorkingEmployeeOne;

  @NonNull
  public final TextView jointWorkingEmployeeOneName;

  @NonNull
  public final ConstraintLayout jointWorkingEmployeeTwo;

  @NonNull
  public final TextView jointWorkingEmployeeTwoName;

  @NonNull
  public final TextView jointWorkingStatusMessage;

  /**
   * Despite its name this is the AppBarLayout from R.id.mainToolbar. The Toolbar itself is the
   * separate toolbar field.
   */
  @NonNull
  public final AppBarLayout mainToolbar;

  @NonNull
  public final ImageView removeEmployeeOne;

  @NonNull
  public final ImageView removeEmployeeTwo;

  @NonNull
  public final Button selectButton;

  /**
   * Typed as AppCompatSpinner, so adapter and selection calls go through the Spinner API it
   * extends.
   */
  @NonNull
  public final AppCompatSpinner selectJointWorkingEmployees;

  @NonNull
  public final TextView selectMessage;

  /**
   * A LinearLayoutCompat, typed as a container rather than as a text view.
   */
  @NonNull
  public final LinearLayoutCompat statusContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Called only from bind once every lookup has succeeded.
   */
  private JointWorkingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout jointWorkingEmployeeOne,
      @NonNull TextView jointWorkingEmployeeOneName,
      @NonNull ConstraintLayout jointWorkingEmployeeTwo,
      @NonNull TextView jointWorkingEmployeeTwoName,
      @NonNull TextView jointWorkingStatusMessage, @NonNull AppBarLayout mainToolbar,
      @NonNull ImageView removeEmployeeOne, @NonNull ImageView removeEmployeeTwo,
      @NonNull Button selectButton, @NonNull AppCompatSpinner selectJointWorkingEmployees,
      @NonNull TextView selectMessage, @NonNull LinearLayoutCompat statusContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.jointWorkingEmployeeOne = jointWorkingEmployeeOne;
    this.jointWorkingEmployeeOneName = jointWorkingEmployeeOneName;
    this.jointWorkingEmployeeTwo = jointWorkingEmployeeTwo;
    this.jointWorkingEmployeeTwoName = jointWorkingEmployeeTwoName;
    this.jointWorkingStatusMessage = jointWorkingStatusMessage;
    this.mainToolbar = mainToolbar;
    this.removeEmployeeOne = removeEmployeeOne;
    this.removeEmployeeTwo = removeEmployeeTwo;
    this.selectButton = selectButton;
    this.selectJointWorkingEmployees = selectJointWorkingEmployees;
    this.selectMessage = selectMessage;
    this.statusContainer = statusContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JointWorkingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JointWorkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, is returned and bound. A
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_joint_working, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. The root is added before bind, so it
      // remains attached even if bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JointWorkingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return and reaches the error code, with id holding the
    // lookup that failed.
    missingId: {
      id = R.id.joint_working_employee_one;
      // Lookups search the children of rootView and run in this order. If, say,
      // joint_working_employee_two_name is missing, the first three checks pass and that id is the
      // one reported.
      ConstraintLayout jointWorkingEmployeeOne = ViewBindings.findChildViewById(rootView, id);
      if (jointWorkingEmployeeOne == null) {
        break missingId;
      }

      id = R.id.joint_working_employee_one_name;
      TextView jointWorkingEmployeeOneName = ViewBindings.findChildViewById(rootView, id);
      if (jointWorkingEmployeeOneName == null) {
        break missingId;
      }

      id = R.id.joint_working_employee_two;
      ConstraintLayout jointWorkingEmployeeTwo = ViewBindings.findChildViewById(rootView, id);
      if (jointWorkingEmployeeTwo == null) {
        break missingId;
      }

      id = R.id.joint_working_employee_two_name;
      TextView jointWorkingEmployeeTwoName = ViewBindings.findChildViewById(rootView, id);
      if (jointWorkingEmployeeTwoName == null) {
        break missingId;
      }

      id = R.id.joint_working_status_message;
      TextView jointWorkingStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (jointWorkingStatusMessage == null) {
        break missingId;
      }

      id = R.id.mainToolbar;
      AppBarLayout mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.remove_employee_one;
      ImageView removeEmployeeOne = ViewBindings.findChildViewById(rootView, id);
      if (removeEmployeeOne == null) {
        break missingId;
      }

      id = R.id.remove_employee_two;
      ImageView removeEmployeeTwo = ViewBindings.findChildViewById(rootView, id);
      if (removeEmployeeTwo == null) {
        break missingId;
      }

      id = R.id.select_button;
      Button selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.select_joint_working_employees;
      AppCompatSpinner selectJointWorkingEmployees = ViewBindings.findChildViewById(rootView, id);
      if (selectJointWorkingEmployees == null) {
        break missingId;
      }

      id = R.id.select_message;
      TextView selectMessage = ViewBindings.findChildViewById(rootView, id);
      if (selectMessage == null) {
        break missingId;
      }

      id = R.id.status_container;
      LinearLayoutCompat statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws a ClassCastException when the root is not a ConstraintLayout, even if
      // every child was found.
      return new JointWorkingBinding((ConstraintLayout) rootView, jointWorkingEmployeeOne,
          jointWorkingEmployeeOneName, jointWorkingEmployeeTwo, jointWorkingEmployeeTwoName,
          jointWorkingStatusMessage, mainToolbar, removeEmployeeOne, removeEmployeeTwo,
          selectButton, selectJointWorkingEmployees, selectMessage, statusContainer, toolbar);
    }
    // Turns the failing id into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
