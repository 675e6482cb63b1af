/*
 * Lists Organization entries as checkboxes labeled with each summary and tracks which positions
 * are checked. checkedPositions, keyed by adapter position, restores state when rows are recycled.
 * Each user toggle also adds the organization to TodaysWork.SelectedBeats or removes it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Organization;

import com.vallafen.R;
import com.vallafen.todayswork.TodaysWork;

import java.util.ArrayList;

public class TodaysBeatAdapter extends RecyclerView.Adapter<TodaysBeatAdapter.BeatViewHolder> {

    ArrayList<Organization> beats;

    /**
     * Positions with no entry read as false, so every row starts unchecked.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();

    Context context;

    public TodaysBeatAdapter(Context context, ArrayList<Organization> beats) {
        this.context = context;
        this.beats = beats;
    }

    @Override
    public TodaysBeatAdapter.BeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(context).inflate(R.layout.todays_beat_item,null);
        TodaysBeatAdapter.BeatViewHolder holder = new TodaysBeatAdapter.BeatViewHolder(v);
        return holder;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final BeatViewHolder holder, final int position){
        holder.beatCheckBox.setText(beats.get(position).getSummary());
        // Clears the old listener before setChecked, so restoring a recycled row's state cannot
        // fire the previous row's listener and change its selection.
        holder.beatCheckBox.setOnCheckedChangeListener(null);
        holder.beatCheckBox.setChecked(checkedPositions.get(position));
        // The checked listener is attached on touch, so only user changes update the selection
        holder.beatCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch installs a new listener. Returning false lets the checkbox handle the
                // touch and toggle, which then calls this listener.
                holder.beatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // position is the value captured when this holder was bound.
                        checkedPositions.put(position, b);
                        if (b) {
                            TodaysWork.SelectedBeats.addBeat(beats.get(position));
                        }else{
                            TodaysWork.SelectedBeats.removeBeat(beats.get(position));
                        }
                    }
                });
                return false;
            }
        });
    }
    @Override
    public int getItemCount(){
        // A null list counts as empty.
        if(beats != null)
            return beats.size();
        else
            return 0;
    }

    public class BeatViewHolder extends RecyclerView.ViewHolder{
        CheckBox beatCheckBox;
        public BeatViewHolder(View itemView){
            super(itemView);
            beatCheckBox = (CheckBox)itemView.findViewById(R.id.beatName);
        }
    }
}
