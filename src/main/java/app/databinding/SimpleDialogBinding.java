/*
 * Wires a two-button message dialog, R.layout.simple_dialog_fragment_helper, to typed fields for
 * its title, message and buttons. inflate builds the tree and passes its root to bind. bind checks
 * each view by id in order and throws a NullPointerException naming the first absent one, so a
 * built instance has all four fields set. Its dialog ids match those used by
 * MultipleChoiceDialogBinding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.vallafen.R;

public final class SimpleDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final Button dialogNegativeButton;

  @NonNull
  public final Button dialogPositiveButton;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Only bind calls this, once every view has been found.
   */
  private SimpleDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dialogMessage,
      @NonNull Button dialogNegativeButton, @NonNull Button dialogPositiveButton,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogMessage = dialogMessage;
    this.dialogNegativeButton = dialogNegativeButton;
    this.dialogPositiveButton = dialogPositiveButton;
    this.dialogTitle = dialogTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.simple_dialog_fragment_helper, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. The root is added before bind, so it
      // remains attached if bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups stop at the first null. If dialog_message is missing, none of the buttons or the
      // title are checked.
      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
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

      // A root that is not a ConstraintLayout fails here with a ClassCastException.
      return new SimpleDialogBinding((ConstraintLayout) rootView, dialogMessage,
          dialogNegativeButton, dialogPositiveButton, dialogTitle);
    }
    // Converts the failed id into a package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
