/*
 * Fills an attendance grid in a RecyclerView. Row 0 is a header showing eight dates from the
 * ReportData headers, and every later row shows one Selection with eight day cells marked P, U or
 * A from its include list. The constructor takes both lists from the source once. onBindViewHolder
 * maps adapter position p to record p-1 because the header occupies position 0. Tapping a day cell
 * passes that day's date, the record's query text and the matching include and exclude strings to
 * showDetailDialog. That method turns them into 12-hour in and out times through convertTime and a
 * length of stay through formatDuration.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import app.model.ReportData;
import app.model.Selection;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Both view types inflate the same row layout; getItemViewType alone decides whether a row is
 * bound as the date header or as a record.
 */
public class AttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to AlertDialog.Builder and Toast by the cell click listeners, so it needs to be a
     * context that can show a dialog, such as an Activity.
     */
    Context context;
    /**
     * Column labels: the header reads indexes 0 to 7, so it needs at least eight entries, and a
     * tap on cell i reads index i.
     */
    ArrayList<String> dates = new ArrayList<>();
    /**
     * One entry per record row; these initial empty lists are replaced in the constructor by the
     * lists from source.
     */
    ArrayList<Selection> records = new ArrayList<>();
    ReportData source;

    public AttendanceAdapter(Context context, ReportData source) {
        this.source = source;
        this.context = context;
        // Both lists are taken once here, so the rows reflect what the source returned at
        // construction time.
        this.dates = source.getHeaders();
        this.records = source.getOffers();
    }
    /**
     * Builds and shows the popup for one day cell. markedIn is "-1" for not marked, "0" for
     * absent, or otherwise a value whose text after the first space starts with HH:mm, such as the
     * part "14:05:30". msg is the out value in the same form, or "0" when there is none.
     */
    public void showDetailDialog(Context applicationContext, String date, String query, String markedIn, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(applicationContext, R.style.DialogRoundTheme);
        LayoutInflater inflater = LayoutInflater.from(applicationContext);
        View dialog = inflater.inflate(R.layout.dasborad_attendence_dialog, null);
        dialogBuilder.setView(dialog);
        // "--/--" marks a missing time; the status checks further down compare against this exact
        // string.
        String inTime = "--/--";
        String outTime = "--/--";

        // The status starts as the unmarked or absent label and is replaced below only when an in
        // time was parsed.
        String present = (markedIn.equals("-1"))? "Not marked":"Absent";
        if(!(markedIn.equals("0")) && !markedIn.equals("-1")){
            // Only a real timestamp reaches this line. For "... 14:05:30" the second
            // space-separated token is split on colons and hours and minutes are rejoined as
            // "14:05". A value without a space or colon throws ArrayIndexOutOfBoundsException
            // here.
            String[] in = markedIn.split(" ")[1].split(":");
            try {
                inTime = convertTime(in[0]+":"+in[1]);
            } catch (ParseException e) {
                // A ParseException from convertTime is rethrown unchecked, so the tap ends in an
                // exception instead of a dialog.
                throw new RuntimeException(e);
            }

        }
        // The out time comes from msg, but only when the day is not unmarked; "0" means no out
        // time was recorded.
        if(!(msg.equals("0")) && !(markedIn.equals("-1"))){
            String[] out = msg.split(" ")[1].split(":");
            try {
                outTime = convertTime(out[0]+":"+out[1]);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
        // With both times, the label carries the length of stay. For example, 09:15 AM to 05:45 PM
        // gives "Present(8 hrs 30 mins)".
        if(!inTime.equals("--/--") && !outTime.equals("--/--")){
            present = "Present("+formatDuration(inTime,outTime)+")";
        }
        // With an in time but no out time, the day counts as present and shows no duration.
        if(!inTime.equals("--/--") && outTime.equals("--/--")){
            present = "Present";
        }

        TextView txtname = (TextView) dialog.findViewById(R.id.txtname);
        TextView txtdate = (TextView) dialog.findViewById(R.id.txtdate);
        TextView present_label = (TextView) dialog.findViewById(R.id.present);
        TextView rinTime = (TextView) dialog.findViewById(R.id.rinTime);
        TextView routTime = (TextView) dialog.findViewById(R.id.routTime);

        LinearLayout inTimeLayout = (LinearLayout)dialog.findViewById(R.id.inTimeLayout);
        LinearLayout outTimeLayout = (LinearLayout)dialog.findViewById(R.id.outTimeLayout);
        View lineView = (View)dialog.findViewById(R.id.lineView);

        txtname.setText(query);
        txtdate.setText(date);
        present_label.setText(present);

        rinTime.setText(inTime);
        routTime.setText(outTime);
        // Absent and not-marked days hide both time rows and the divider and show a 20 sp status
        // in red for absent or olive for not marked. Every present form keeps its times and is
        // shown in green.
        if(present.equals("Absent") || present.equals("Not marked")){
            present_label.setTextColor((present.equals("Absent"))? Color.RED: Color.parseColor("#94920F"));
            present_label.setTextSize(20);
            inTimeLayout.setVisibility(LinearLayout.GONE);
            outTimeLayout.setVisibility(LinearLayout.GONE);
            lineView.setVisibility(View.GONE);
        }else{
            present_label.setTextColor(Color.parseColor("#07C825"));
        }
        // The OK button only dismisses the dialog; nothing else depends on the choice.
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns the gap between two "hh:mm a" strings as "H hrs M mins". Both strings are parsed
     * onto the same base day, so the difference is simply the clock gap in milliseconds.
     */
    public String formatDuration(String startTime, String endTime) {
        DateFormat inFormat = new SimpleDateFormat("hh:mm a");
        Date beginTime = null;
        Date finalTime = null;
        try {
            beginTime = inFormat.parse(startTime);
            finalTime = inFormat.parse(endTime);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // Example: 09:15 AM parses to 33,300,000 ms and 05:45 PM to 63,900,000 ms after the base
        // midnight, so duration is 30,600,000.
        long duration = finalTime.getTime() - beginTime.getTime();

        // drop whole days, keep the remaining hours and minutes
        long dayRemainder = duration - (int) (duration / 86400000L) * 86400000;
        // Integer division keeps whole hours: 30,600,000 / 3,600,000 = 8, and the leftover
        // 1,800,000 ms becomes 30 minutes on the next line.
        int hours = (int) (dayRemainder / 3600000L);
        // The int cast applies to the millisecond remainder before it is divided by 60000, and the
        // division truncates toward zero.
        int minutes = (int) (dayRemainder - (3600000 * hours)) / 60000;
        // A negative hour count, which comes from an out time earlier than the in time, is made
        // positive.
        if(hours<0) hours = hours *(-1);
        Log.i("======= Hours", " :: " + hours);
        String hoursText = hours+" hrs "+minutes+" mins";
       return hoursText;
    }

    /**
     * Converts a 24-hour "HH:mm" string to 12-hour form with an AM/PM marker; for example, "14:05"
     * becomes "02:05 PM" in an English locale. Both formats use the default locale and time zone,
     * which matches the pattern that formatDuration parses. Text that does not match "HH:mm"
     * throws ParseException.
     */
    public String convertTime(String time) throws ParseException {
        DateFormat inFormat = new SimpleDateFormat("HH:mm");
        DateFormat outFormat = new SimpleDateFormat("hh:mm a");
        Date date = inFormat.parse(time);
        String formatedTime = outFormat.format(date);
        return formatedTime;
    }

    @Override
    public int getItemCount() {
        // With null or no records the count is 0, so even the header row is not shown.
        return (records != null && !records.isEmpty()) ? records.size() + 1 : 0; // +1 for the header

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1; // 0 for header, 1 for main record
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, selects the binding path; onCreateViewHolder
        // creates a DateHeaderHolder only for view type 0.
        if (holder instanceof DateHeaderHolder) {
            DateHeaderHolder dateHeaderHolder = (DateHeaderHolder) holder;
            // On every bind, the header's layout params are replaced with full width, wrap-content
            // height and zero margins, overriding whatever the inflated layout set.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            layoutParams.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);
            dateHeaderHolder.bindDates(dates);
        } else {
            RecordHolder recordHolder = (RecordHolder) holder;
            // position - 1 skips the header, so adapter position 1 shows records.get(0).
            recordHolder.bindRecord(records.get(position - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.combine_attendence_item, parent, false);
            // Nested scrolling is switched off on the header row only; record rows keep the
            // layout's setting.
            view.stopNestedScroll();
            view.setNestedScrollingEnabled(false);
            return new DateHeaderHolder(view);
        } else {
            View view = inflater.inflate(R.layout.combine_attendence_item, parent, false);
            return new RecordHolder(view);
        }
    }

    /**
     * Holds the name cell and eight day cells of the shared row layout and fills the day cells
     * with the date labels.
     */
    public class DateHeaderHolder extends RecyclerView.ViewHolder {
        TextView nameView, day1View, day2View, day3View, day4View, day5View, day6View, day7View, day8View;

        public DateHeaderHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            day1View = itemView.findViewById(R.id.txtDay1);
            day2View = itemView.findViewById(R.id.txtDay2);
            day3View = itemView.findViewById(R.id.txtDay3);
            day4View = itemView.findViewById(R.id.txtDay4);
            day5View = itemView.findViewById(R.id.txtDay5);
            day6View = itemView.findViewById(R.id.txtDay6);
            day7View = itemView.findViewById(R.id.txtDay7);
            day8View = itemView.findViewById(R.id.txtDay8);
        }

        /**
         * Writes dates 0 to 7 into the eight cells in bold 7 sp text, with the default typeface
         * for the first cell and sans serif for the rest. setHeight fixes each cell at 7 pixels,
         * and the name cell gets only that height and no text.
         */
        public void bindDates(ArrayList<String> dates) {
            nameView.setHeight(7);
            day1View.setText(dates.get(0).toString());
            day1View.setTextSize(7);
            day1View.setHeight(7);
            day1View.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            day2View.setText(dates.get(1).toString());
            day2View.setTextSize(7);
            day2View.setHeight(7);
            day2View.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            day3View.setText(dates.get(2).toString());
            day3View.setTextSize(7);
            day3View.setHeight(7);
            day3View.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            day4View.setText(dates.get(3).toString());
            day4View.setTextSize(7);
            day4View.setHeight(7);
            day4View.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            day5View.setText(dates.get(4).toString());
            day5View.setTextSize(7);
            day5View.setHeight(7);
            day5View.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            day6View.setText(dates.get(5).toString());
            day6View.setTextSize(7);
            day6View.setHeight(7);
            day6View.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            day7View.setText(dates.get(6).toString());
            day7View.setTextSize(7);
            day7View.setHeight(7);
            day7View.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            day8View.setText(dates.get(7).toString());
            day8View.setTextSize(7);
            day8View.setHeight(7);
            day8View.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }

    }

    /**
     * Holds the same nine cells as the header and binds one Selection into them.
     */
    public class RecordHolder extends RecyclerView.ViewHolder {
        TextView nameView, day1View, day2View, day3View, day4View, day5View, day6View, day7View, day8View;

        public RecordHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            day1View = itemView.findViewById(R.id.txtDay1);
            day2View = itemView.findViewById(R.id.txtDay2);
            day3View = itemView.findViewById(R.id.txtDay3);
            day4View = itemView.findViewById(R.id.txtDay4);
            day5View = itemView.findViewById(R.id.txtDay5);
            day6View = itemView.findViewById(R.id.txtDay6);
            day7View = itemView.findViewById(R.id.txtDay7);
            day8View = itemView.findViewById(R.id.txtDay8);
        }

        /**
         * Puts the record's query text in the name cell in bold, then sets each day cell i (0 to
         * 7) from include value i. A trimmed "0" shows a red "A" on the absent background, "-1" an
         * olive "U" on the not-marked background, and any other value a green "P" on the present
         * background. When the include list has fewer than i+1 entries, the cell gets the absent
         * background and a blank label.
         */
        public void bindRecord(Selection record) {
            nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
            nameView.setTextSize(12.4f);
            nameView.setText(record.getQuery());

            // The same three-way test repeats for each of the eight cells below, changing only the
            // index and the view.
            if (record.getInclude().size() >= 1) {
                if (!record.getInclude().get(0).toString().trim().equals("0")) {
                    // The value is trimmed before the comparison, so " -1 " still counts as not
                    // marked.
                    boolean notMarked = record.getInclude().get(0).toString().trim().equals("-1")? true:false;
                    day1View.setBackgroundResource(notMarked?R.drawable.table_content_not_marked_cell:R.drawable.table_content_present_cell);
                    day1View.setText(notMarked?"U":"P");
                    day1View.setTextColor((notMarked)?Color.parseColor("#94920F"):Color.parseColor("#0F9414"));
                } else {
                    day1View.setBackgroundResource(R.drawable.table_content_abst_cell);
                    day1View.setText("A");
                    day1View.setTextColor(Color.parseColor("#DB5669"));
                }
            } else {
                day1View.setBackgroundResource(R.drawable.table_content_abst_cell);
                day1View.setText(" ");

            }

            if (record.getInclude().size() >= 2) {
                if (!record.getInclude().get(1).toString().trim().equals("0")) {
                    boolean notMarked = record.getInclude().get(1).toString().trim().equals("-1")? true:false;
                    day2View.setBackgroundResource(notMarked?R.drawable.table_content_not_marked_cell:R.drawable.table_content_present_cell);
                    day2View.setText(notMarked?"U":"P");
                    day2View.setTextColor((notMarked)?Color.parseColor("#94920F"):Color.parseColor("#0F9414"));
                } else {
                    day2View.setBackgroundResource(R.drawable.table_content_abst_cell);
                    day2View.setText("A");
                    day2View.setTextColor(Color.parseColor("#DB5669"));
                }
            } else {
                day2View.setBackgroundResource(R.drawable.table_content_abst_cell);
                day2View.setText(" ");
            }

            if (record.getInclude().size() >= 3) {
                if (!record.getInclude().get(2).toString().trim().equals("0")) {
                    boolean notMarked = record.getInclude().get(2).toString().trim().equals("-1")? true:false;
                    day3View.setBackgroundResource(notMarked?R.drawable.table_content_not_marked_cell:R.drawable.table_content_present_cell);
                    day3View.setText(notMarked?"U":"P");
                    day3View.setTextColor((notMarked)?Color.parseColor("#94920F"):Color.parseColor("#0F9414"));
                } else {
                    day3View.setBackgroundResource(R.drawable.table_content_abst_cell);
                    day3View.setText("A");
                    day3View.setTextColor(Color.parseColor("#DB5669"));
                }
            } else {
                day3View.setBackgroundResource(R.drawable.table_content_abst_cell);
                day3View.setText(" ");
            }

            if (record.getInclude().size() >= 4) {
                if (!record.getInclude().get(3).toString().trim().equals("0")) {
                    boolean notMarked = record.getInclude().get(3).toString().trim().equals("-1")? true:false;
                    day4View.setBackgroundResource(notMarked?R.drawable.table_content_not_marked_cell:R.drawable.table_content_present_cell);
                    day4View.setText(notMarked?"U":"P");
                    day4View.setTextColor((notMarked)?Color.parseColor("#94920F"):Color.parseColor("#0F9414"));
                } else {
                    day4View.setBackgroundResource(R.drawable.table_content_abst_cell);
                    day4View.setText("A");
                    day4View.setTextColor(Color.parseColor("#DB5669"));
                }
            } else {
                day4View.setBackgroundResource(R.drawable.table_content_abst_cell);
                day4View.setText(" ");
            }

            if (record.getInclude().size() >= 5) {
                if (!record.getInclude().get(4).toString().trim().equals("0")) {
                    boolean notMarked = record.getInclude().get(4).toString().trim().equals("-1")? true:false;
                    day5View.setBackgroundResource(notMarked?R.drawable.table_content_not_marked_cell:R.drawable.table_content_present_cell);
                    day5View.setText(notMarked?"U":"P");
                    day5View.setTextColor((notMarked)?Color.parseColor("#94920F"):Color.parseColor("#0F9414"));
                } else {
                    day5View.setBackgroundResource(R.drawable.table_content_abst_cell);
                    day5View.setText("A");
                    day5View.setTextColor(Color.parseColor("#DB5669"));
                }
            } else {
                day5View.setBackgroundResource(R.drawable.table_content_abst_cell);
                day5View.setText(" ");
            }

            if (record.getInclude().size() >= 6) {
                if (!record.getInclude().get(5).toString().trim().equals("0")) {
                    boolean notMarked = record.getInclude().get(5).toString().trim().equals("-1")? true:false;
                    day6View.setBackgroundResource(notMarked?R.drawable.table_content_not_marked_cell:R.drawable.table_content_present_cell);
                    day6View.setText(notMarked?"U":"P");
                    day6View.setTextColor((notMarked)?Color.parseColor("#94920F"):Color.parseColor("#0F9414"));
                } else {
                    day6View.setBackgroundResource(R.drawable.table_content_abst_cell);
                    day6View.setText("A");
                    day6View.setTextColor(Color.parseColor("#DB5669"));
                }
            } else {
                day6View.setBackgroundResource(R.drawable.table_content_abst_cell);
                day6View.setText(" ");
            }

            if (record.getInclude().size() >= 7) {
                if (!record.getInclude().get(6).toString().trim().equals("0")) {
                    boolean notMarked = record.getInclude().get(6).toString().trim().equals("-1")? true:false;
                    day7View.setBackgroundResource(notMarked?R.drawable.table_content_not_marked_cell:R.drawable.table_content_present_cell);
                    day7View.setText(notMarked?"U":"P");
                    day7View.setTextColor((notMarked)?Color.parseColor("#94920F"):Color.parseColor("#0F9414"));
                } else {
                    day7View.setBackgroundResource(R.drawable.table_content_abst_cell);
                    day7View.setText("A");
                    day7View.setTextColor(Color.parseColor("#DB5669"));
                }
            } else {
                day7View.setBackgroundResource(R.drawable.table_content_abst_cell);
                day7View.setText(" ");
            }

            if (record.getInclude().size() >= 8) {
                if (!record.getInclude().get(7).toString().trim().equals("0")) {
                    boolean notMarked = record.getInclude().get(7).toString().trim().equals("-1")? true:false;
                    day8View.setBackgroundResource(notMarked?R.drawable.table_content_not_marked_cell:R.drawable.table_content_present_cell);
                    day8View.setText(notMarked?"U":"P");
                    day8View.setTextColor((notMarked)?Color.parseColor("#94920F"):Color.parseColor("#0F9414"));
                } else {
                    day8View.setBackgroundResource(R.drawable.table_content_abst_cell);
                    day8View.setText("A");
                    day8View.setTextColor(Color.parseColor("#DB5669"));
                }
            } else {
                day8View.setBackgroundResource(R.drawable.table_content_abst_cell);
                day8View.setText(" ");
            }

            // Listeners are set on every bind and capture this record, so a recycled row opens the
            // dialog for the record it currently shows. Cell i passes dates.get(i) and the raw
            // include and exclude strings at index i as markedIn and msg. The exclude list
            // therefore needs at least as many entries as the include index being checked.
            day1View.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (record.getInclude().size() >= 1) {
                        showDetailDialog(context, dates.get(0), record.getQuery(), record.getInclude().get(0).toString(), record.getExclude().get(0));
                    } else {
                        // A tap on a cell past the end of the include list shows only a short
                        // toast.
                        Toast.makeText(context,"No data ",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            day2View.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (record.getInclude().size() >= 2) {
                        showDetailDialog(context, dates.get(1), record.getQuery(), record.getInclude().get(1).toString(), record.getExclude().get(1));
                    } else {
                        Toast.makeText(context,"No data ",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            day3View.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (record.getInclude().size() >= 3) {
                        showDetailDialog(context, dates.get(2), record.getQuery(), record.getInclude().get(2).toString(), record.getExclude().get(2));
                    } else {
                        Toast.makeText(context,"No data ",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            day4View.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (record.getInclude().size() >= 4) {
                        showDetailDialog(context, dates.get(3), record.getQuery(), record.getInclude().get(3).toString(), record.getExclude().get(3));
                    } else {
                        Toast.makeText(context,"No data ",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            day5View.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (record.getInclude().size() >= 5) {
                        showDetailDialog(context, dates.get(4), record.getQuery(), record.getInclude().get(4).toString(), record.getExclude().get(4));
                    } else {
                        Toast.makeText(context,"No data ",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            day6View.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (record.getInclude().size() >= 6) {
                        showDetailDialog(context, dates.get(5), record.getQuery(), record.getInclude().get(5).toString(), record.getExclude().get(5));
                    } else {
                        Toast.makeText(context,"No data ",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            day7View.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (record.getInclude().size() >= 7) {
                        showDetailDialog(context, dates.get(6), record.getQuery(), record.getInclude().get(6).toString(), record.getExclude().get(6));
                    } else {
                        Toast.makeText(context,"No data ",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            day8View.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (record.getInclude().size() >= 8) {
                        showDetailDialog(context, dates.get(7), record.getQuery(), record.getInclude().get(7).toString(), record.getExclude().get(7));
                    } else {
                        Toast.makeText(context,"No data ",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
