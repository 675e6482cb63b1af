package app.autocomplete;

import app.adapter.ProductAutoCompleteAdapter;
import app.model.Cart;
import app.model.Product;
import app.product.ProductInteractor;

import android.content.Context;

import com.vallafen.R;

/**
 * A product question: typing offers the products by name, and the answer is the name of the
 * product picked from the list; text not picked from the list gives no answer (""). questionIndex
 * is the question's position in the form's question list; the question key is its question id.
 */
public class ProductAutocompleteQuestionView extends AutocompleteQuestionView {

    public ProductAutocompleteQuestionView(Context context, int type, int questionIndex, Cart question, String defaultAnswer) {
        // An empty name matches every product.
        super(context, type, questionIndex, question, defaultAnswer, new ProductAutoCompleteAdapter(context,
                R.layout.auto_complete_form_dropdown, new ProductInteractor(context).findProductsByName(0, "")),
                Product::getProductName);
    }
}
