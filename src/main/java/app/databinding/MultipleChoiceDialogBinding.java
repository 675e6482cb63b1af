/*
 * Wires a dialog layout, R.layout.multiple_choice_dialog_helper, holding a title, two buttons and
 * a container for the choices. inflate builds the tree and bind resolves each view by id in order,
 * throwing a NullPointerException that names the first absent one. The dialog ids here are the
 * same names that SimpleDialogBinding looks up, but each binding searches only under the root it
 * is given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.vallafen.R;

public final class MultipleChoiceDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A LinearLayoutCompat container. The layout supplies the container, and the choice views placed
   * inside it are not among these fields.
   */
  @NonNull
  public final LinearLayoutCompat choicesLayout;

  @NonNull
  public final Button dialogNegativeButton;

  @NonNull
  public final Button dialogPositiveButton;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Reached only from bind after all four lookups returned views.
   */
  private MultipleChoiceDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat choicesLayout, @NonNull Button dialogNegativeButton,
      @NonNull Button dialogPositiveButton, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.choicesLayout = choicesLayout;
    this.dialogNegativeButton = dialogNegativeButton;
    this.dialogPositiveButton = dialogPositiveButton;
    this.dialogTitle = dialogTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultipleChoiceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by hand below, so the
    // returned root is the one bound.
    View root = inflater.inflate(R.layout.multiple_choice_dialog_helper, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. The root is attached before bind and
      // stays attached if bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultipleChoiceDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.choices_layout;
      LinearLayoutCompat choicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (choicesLayout == null) {
        break missingId;
      }

      id = R.id.dialog_negative_button;
      Button dialogNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogNegativeButton == null) {
        break missingId;
      }

      id = R.id.dialog_positive_button;
      Button dialogPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogPositiveButton == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Throws a ClassCastException when the root is not a ConstraintLayout.
      return new MultipleChoiceDialogBinding((ConstraintLayout) rootView, choicesLayout,
          dialogNegativeButton, dialogPositiveButton, dialogTitle);
    }
    // id is still the first lookup that returned null, for example R.id.dialog_positive_button
    // when only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
