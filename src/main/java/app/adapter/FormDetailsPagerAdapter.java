/*
 * Builds the pages of a fragment view pager from one Product3 object. Each page gets a new
 * fragment whose arguments hold that object under the key "formVO". Position 0 builds a
 * FormInfoFragment, position 1 a FormItemsFragment, and any later position another
 * FormInfoFragment. The titles list sets both the page count and the labels, so addTitles must run
 * before the pager asks for pages.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.Product3;
import app.widget.FormInfoFragment;
import app.widget.FormItemsFragment;

import com.vallafen.forms.FormDetailsActivity;

import java.util.ArrayList;

public class FormDetailsPagerAdapter extends FragmentStatePagerAdapter {

    FragmentManager fragmentManager;
    Product3 formVo;
    /**
     * Starts empty, so the pager shows no pages until addTitles fills it.
     */
    ArrayList<String> titles = new ArrayList<String>();
    FormDetailsActivity activity;
    public FormDetailsPagerAdapter(FragmentManager fm, Product3 formVo,FormDetailsActivity activity) {
        super(fm);
        this.fragmentManager = fm;
        this.formVo = formVo;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        if(titles != null)
            return titles.size();
        else
            return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args;
        // Each case builds its own Bundle, so no two fragments share an arguments object.
        switch (position) {
            case 0:
                args = new Bundle();
                args.putSerializable("formVO", formVo);
                Fragment FormInfoFragment = new FormInfoFragment();
                FormInfoFragment.setArguments(args);
                return FormInfoFragment;
            case 1:
                args = new Bundle();
                args.putSerializable("formVO", formVo);
                Fragment FormItemsFragment = new FormItemsFragment();
                FormItemsFragment.setArguments(args);
                return FormItemsFragment;
            default:
                args = new Bundle();
                args.putSerializable("formVO", formVo);
                Fragment FormInfoFragment2 = new FormInfoFragment();
                FormInfoFragment2.setArguments(args);
                return FormInfoFragment2;
        }
    }
    /**
     * Appends in order. A second call keeps the earlier titles and adds the new ones after them,
     * which raises the page count.
     */
    public void addTitles(String [] titles){
        for(String title : titles){
            this.titles.add(title);
        }
    }
}
