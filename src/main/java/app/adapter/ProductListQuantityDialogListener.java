package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.vallafen.R;

import java.util.ArrayList;

//Opens a dialog to edit the quantity of a product
class ProductListQuantityDialogListener implements View.OnClickListener {
    final ProductListAdapter adapter;
    final int position;
    final ProductListAdapter.ViewHolder holder;
    final ArrayList unitNames;
    final ArrayList unitIds;
    final ArrayList unitValues;

    ProductListQuantityDialogListener(ProductListAdapter adapter, int position, ProductListAdapter.ViewHolder holder, ArrayList unitNames, ArrayList unitIds, ArrayList unitValues
    ) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.unitNames = unitNames;
        this.unitIds = unitIds;
        this.unitValues = unitValues;
    }

    @Override
    public void onClick(View v) {
        //custom edittextDialog implemented here
        AlertDialog.Builder adb = new AlertDialog.Builder(adapter.context);
        adb.setTitle(adapter.formatter.getLocalizedString(R.string.enter_quantity));
        //Create and edittext.
        final EditText input = new EditText(adapter.context);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(40, 20, 10, 10);
        input.setLayoutParams(lp);
        //Set background color.
        input.setBackgroundColor(Color.parseColor("#D8D8D8"));
        //Set edittext in dialog.
        adb.setView(input);

        if (adapter.quantities.get(position).equals("0")) {
            input.setText("");
        } else {
            input.setText(adapter.quantities.get(position));
        }

        //Set input type of edittext, that input is number
        input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setSelection(input.getText().length());
        input.requestFocus();
        input.setRawInputType(3);
        //----- number type field

        InputMethodManager inputMethodManager = (InputMethodManager) adapter.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open. The confirm and cancel listeners hide it again.
        inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        try {
            input.setOnKeyListener(new ProductListEnterKeyListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

        adb.setPositiveButton(adapter.formatter.getLocalizedString(R.string.ok),
                new ProductListQuantityConfirmListener(this, input));
        adb.setNegativeButton(adapter.formatter.getLocalizedString(R.string.cancel),
                new ProductListQuantityCancelListener(this, input)
        );
        // Stored on the adapter so EnterKeyListener can reach its positive button.
        adapter.quantityDialog = adb.show();
    }
}
