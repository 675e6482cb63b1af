package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import app.model.PageWindow;
import app.model.Product;
import app.organization.CatalogueFragment;
import app.util.CartManager;
import app.util.MiscUtil;

import com.vallafen.R;
import com.vallafen.organization.OrganizationTabNavigationActivity;

class ProductListQuantityConfirmListener implements DialogInterface.OnClickListener {

    final ProductListQuantityDialogListener dialogListener;
    final EditText input;

    ProductListQuantityConfirmListener(ProductListQuantityDialogListener dialogListener, EditText input
    ) {

        this.dialogListener = dialogListener;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value;

        dialogListener.adapter.quantities.get(dialogListener.position).length();

        if (input.getText().toString().length() > 0) {
            //Validating is numeric
            if (dialogListener.adapter.formatter.isNumeric(input.getText().toString())) {
                value = input.getText().toString();
            } else {
                value = "0";
                Toast.makeText(
                        dialogListener.adapter.context, dialogListener.adapter.formatter.getLocalizedString(R.string.please_enter_valid_quantity),
                        Toast.LENGTH_SHORT).show();

            }
        } else {
            value = "0";
        }

        //Validating Quantity Limit 4 digits

        float availableQuantity = Float.valueOf(value);
        if (availableQuantity < 9999) {
            availableQuantity = Float.parseFloat(value);
        } else {

            CatalogueFragment c = new CatalogueFragment();
            c.showToast(dialogListener.adapter.context, dialogListener.adapter.formatter.getLocalizedString(R.string.quantity_limit_4_digits));
            input.setError(dialogListener.adapter.formatter.getLocalizedString(R.string.quantity_limit_4_digits));
            return;
        }

        Product product = dialogListener.adapter.getItem(dialogListener.position);
        product.setEditOrderQuantity(
                MiscUtil.formatFloatValue(Float.parseFloat(value)));

        if (dialogListener.adapter.isSpinnerPresent(dialogListener.holder.unitSpinner)) {
            int pos = dialogListener.holder.unitSpinner.getSelectedItemPosition();

            // The check uses <= size, so pos == size would still reach get(pos) and throw.
            if (pos != AdapterView.INVALID_POSITION && pos <= dialogListener.unitNames.size()
                    && dialogListener.unitNames.size() != 0) {
                PageWindow uObj = new PageWindow();
                uObj.setTotal(dialogListener.adapter.products.get(dialogListener.position).getProductId());
                uObj.setLabel((String) dialogListener.unitNames.get(pos));
                uObj.setStart((Integer) dialogListener.unitIds.get(pos));
                uObj.setLimit((Integer) dialogListener.unitValues.get(pos));
                dialogListener.adapter.products.get(dialogListener.position).setAppliedTimes((Integer) dialogListener.unitIds.get(pos));
                dialogListener.adapter.products.get(dialogListener.position).setUnitVo(uObj);
                product.setUnitVo(uObj);
                CartManager.updateUnitQuantity(product, dialogListener.adapter.cartMode);
                dialogListener.adapter.setUnitId(dialogListener.position, (Integer) dialogListener.unitIds.get(pos));
            }
        }

        // Unlike the adapter buttons, these checks do not trim, so a label of only spaces opens
        // the custom fields dialog here.
        if (product.getCustomField1().length() <= 0
                && product.getCustomField2().length() <= 0
                && product.getCustomField3().length() <= 0
                && product.getCustomField4().length() <= 0
                && product.getCustomField5().length() <= 0) {

            //Assign quantity
            try {

                dialogListener.adapter.quantities.set(dialogListener.position,
                        MiscUtil.formatFloatValue(Float.parseFloat(value)));

            } catch (Exception e) {

                e.printStackTrace();
            }

            // Both branches do the same update. Zero goes through updateItem so the line is
            // cleared.
            if (availableQuantity == 0) {

                Log.d("ProductListAdapter", "Quantity must be grater than 0");
                product.setEditOrderQuantity(String.valueOf(availableQuantity));
                CartManager.updateItem(product, availableQuantity, dialogListener.adapter.cartMode);
                product.setEditOrderQuantity(String.valueOf(0));

            } else {

                product.setEditOrderQuantity(String.valueOf(availableQuantity));
                CartManager.updateItem(product, availableQuantity, dialogListener.adapter.cartMode);
                product.setEditOrderQuantity(String.valueOf(0));
            }

        } else {

            try {

                Bundle quantityDialogBundle = new Bundle();
                quantityDialogBundle.putString("name", product.getProductName());
                quantityDialogBundle.putInt("product_id", product.getProductId());
                Log.d("ProductListAdapter", "product id is " + product.getProductId());
                quantityDialogBundle.putInt("manufacturer_id", dialogListener.adapter.manufacturerId);
                quantityDialogBundle.putInt("buyer_id", dialogListener.adapter.organizationId);
                quantityDialogBundle.putString("sp", product.getSellingPrice());
                quantityDialogBundle.putString("price", product.getSellingPrice());
                quantityDialogBundle.putString("mrp", product.getMrpDisplay());
                quantityDialogBundle.putString("priceWithoutTax", product.getPriceWithoutTax());
                quantityDialogBundle.putFloat("tax", product.getTaxRate());

                quantityDialogBundle.putString("image", product.getProductCodeValue());
                quantityDialogBundle.putString("path", (product.getPath()));
                quantityDialogBundle.putString("quantity", product.getQuantityValue());
                quantityDialogBundle.putString("variant", product.getVariantName());
                Log.d("ProductListAdapter", "Variant is " + product.getVariantName());
                // various feild
                quantityDialogBundle.putString("field1", product.getField1());
                quantityDialogBundle.putString("field2", product.getField2());
                quantityDialogBundle.putString("field3", product.getField3());
                quantityDialogBundle.putString("field4", product.getField4());
                quantityDialogBundle.putString("field5", product.getField5());
                // required feilds
                quantityDialogBundle.putInt("required_field1", Integer
                        .parseInt(product.getRequiredField1()));
                quantityDialogBundle.putInt("required_field2", Integer
                        .parseInt(product.getRequiredField2()));
                quantityDialogBundle.putInt("required_field3", Integer
                        .parseInt(product.getRequiredField3()));
                // This key contains a space, unlike the other required_field keys.
                quantityDialogBundle.putInt("required _field4", Integer
                        .parseInt(product.getRequiredField4()));
                quantityDialogBundle.putInt("required_field5", Integer
                        .parseInt(product.getRequiredField5()));
                // labels
                quantityDialogBundle.putString("custom_field1_label", product.getCustomField1());
                quantityDialogBundle.putString("custom_field2_label", product.getCustomField2());
                quantityDialogBundle.putString("custom_field3_label", product.getCustomField3());
                quantityDialogBundle.putString("custom_field4_label", product.getCustomField4());
                quantityDialogBundle.putString("custom_field5_label", product.getCustomField5());

                if (dialogListener.adapter.isSpinnerPresent(dialogListener.holder.unitSpinner)) {
                    int pos = dialogListener.holder.unitSpinner.getSelectedItemPosition();
                    //setting unit_id,selected unit and value to bundle
                    quantityDialogBundle.putInt("unit_id", dialogListener.adapter.products
                            .get(dialogListener.position).getProductId());
                    quantityDialogBundle.putString("unit", (String) dialogListener.unitNames.get(pos));
                    quantityDialogBundle.putInt("unit_id", (Integer) dialogListener.unitIds.get(pos));
                    quantityDialogBundle.putInt("unit_value", (Integer) dialogListener.unitValues.get(pos));
                }

                if (product.getSchemeVo() != null) {

                    quantityDialogBundle.putSerializable("schemeVo", product.getSchemeVo());
                }

                if (availableQuantity == 0) {

                    Log.d("ProductListAdapter", "Quantity must be grater than 0");
                    CatalogueFragment c = new CatalogueFragment();
                    c.showToast(dialogListener.adapter.context, dialogListener.adapter.formatter.getLocalizedString(R.string.quantity_greater_0));

                } else {

                    product.setEditOrderQuantity(String.valueOf(availableQuantity));
                    product.applyScheme(String.valueOf(availableQuantity));
                    quantityDialogBundle.putString("orderquantity", product.getOrderQuantity());
                    quantityDialogBundle.putString("editorderquantity", product.getEditOrderQuantity());

                    ((CatalogueFragment) dialogListener.adapter.fragment).openCustomFieldsDialog(dialogListener.adapter.fragmentManager, quantityDialogBundle, dialogListener.position, dialogListener.adapter, dialogListener.adapter.fragment);
                    // Records that the custom dialog was opened from typed entry, not from a plus
                    // or minus button.
                    dialogListener.adapter.settings.setFromEditText(true);
                    Log.d("ProductListAdapter", "details are" + product.getOrderQuantity() + " " + product.getEditOrderQuantity());
                    product.setEditOrderQuantity(String.valueOf(0));
                }

            } catch (ClassCastException e) {

                throw new ClassCastException("Must implement OnArticleSelectedListener");
            }
        }

        ((OrganizationTabNavigationActivity) dialogListener.adapter.context).updateCartCount("Custom EditQuantity ");
        dialogListener.adapter.notifyDataSetChanged();
        InputMethodManager inputMethodManager = (InputMethodManager) dialogListener.adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
