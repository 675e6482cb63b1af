package app.feed;

import app.model.Batch;
import app.util.MiscUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.adapter.FeedsListAdapter;

import java.util.ArrayList;

/**
 * Feed tab 1: the feeds sent for tab 1 (FeedPresenter.getFeeds(true)), newest first.
 * It is reloaded whenever it shows again, so likes and comments made on a feed are counted on return.
 */
public class LikeFeedFragment extends Fragment {

    RecyclerView feedList;
    TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_fragment_list, container, false);
        feedList = view.findViewById(R.id.form_fragment_list);
        emptyView = view.findViewById(R.id.form_fragment_empty);
        emptyView.setText(new MiscUtil(getActivity()).getLocalizedString(R.string.form_no_feeds));
        feedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<Batch> feeds = new FeedPresenter(getActivity()).getFeeds(firstTab());
        feedList.setAdapter(new FeedsListAdapter(getActivity(), feeds));
        emptyView.setVisibility(feeds.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /** Whether this is tab 1; NoLikeFeedFragment, tab 2, answers false. */
    boolean firstTab() {
        return true;
    }
}
