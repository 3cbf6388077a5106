/*
 * Builds a day of half-hour time slots and shows them in a RecyclerView inside a given layout.
 * buildSlots first creates 48 slots, an on-the-hour slot followed by a half-past slot for each
 * hour. It then applies the caller's filled slots: each one's model goes onto its first index, and
 * when it spans several indices their times are merged into that first slot and the rest are
 * dropped. The resulting list goes to TimeRestrictionAdapter with the tag and callback.
 */
package com.i2c.mobile.base.util;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.base.adapter.TimeRestrictionAdapter;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.TimeRestrictionSlotCallBack;
import com.i2c.mobile.base.model.TimeRestrictionWidgetFilledSlots;
import com.i2c.mobile.base.model.TimeRestrictionWidgetSlots;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimeRestrictionViews {

    public static void addTimeRestrictionWidget(LinearLayout parent, BaseFragment fragment, List<TimeRestrictionWidgetFilledSlots> filledSlots, String tag, TimeRestrictionSlotCallBack slotCallBack){
        // Earlier content is removed first, so repeated calls leave a single list in the parent.
        parent.removeAllViews();
        RecyclerView recyclerView = new RecyclerView(fragment.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        recyclerView.setLayoutParams(params);
        // The list is always built in 12-hour format here.
        TimeRestrictionAdapter adapter = new TimeRestrictionAdapter(fragment, buildSlots(true,filledSlots),tag,slotCallBack);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        recyclerView.setAdapter(adapter);
        parent.addView(recyclerView);
    }

    private static List<TimeRestrictionWidgetSlots> buildSlots(boolean twelveHoursFormat,List<TimeRestrictionWidgetFilledSlots> filledSlots) {

        List<TimeRestrictionWidgetSlots> timeSlots = new ArrayList<>();
        // Only the hour of day and AM/PM fields are read from this calendar; minutes are fixed
        // text, so the current date and time do not affect the labels.
        Calendar calendarStartTime = Calendar.getInstance();
        String startTime = null;
        String endTime = null;
        for (int hour = 0; hour < 24; hour++) {
            calendarStartTime.set(Calendar.HOUR_OF_DAY, hour);
            if (twelveHoursFormat) {
                // Calendar.HOUR runs 0 to 11, so midnight and noon show as 12: hour 0 gives "12:00
                // AM" and hour 13 gives "1:00 PM", with the marker in the default locale's short
                // form.
                startTime = (calendarStartTime.get(Calendar.HOUR) == 0 ? "12" : calendarStartTime.get(Calendar.HOUR)) + ":" + "00" + " " + calendarStartTime.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
                endTime = (calendarStartTime.get(Calendar.HOUR) == 0 ? "12" : calendarStartTime.get(Calendar.HOUR)) + ":" + "30" + " " + calendarStartTime.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
            } else {
                startTime = calendarStartTime.get(Calendar.HOUR_OF_DAY) + ":" + "00";
            }

            List<String> slotsTime = new ArrayList<>();
            slotsTime.add(startTime);
            List<String> slotsBetweenTime = new ArrayList<>();
            slotsBetweenTime.add(endTime);

            // Slot 2h holds hour h on the hour and slot 2h+1 its half-past label, so filled-slot
            // indices 0 to 47 address this list; index 27 is 1:30 PM.
            timeSlots.add(new TimeRestrictionWidgetSlots(null, slotsTime));
            timeSlots.add(new TimeRestrictionWidgetSlots(null, slotsBetweenTime));
        }
        if (filledSlots != null && !filledSlots.isEmpty()){
            List<TimeRestrictionWidgetSlots> mergeSlots = new ArrayList<>();
            for (TimeRestrictionWidgetFilledSlots filledSlot : filledSlots){
                if (filledSlot.getSlotsIndex().size() == 1){
                    timeSlots.get(filledSlot.getSlotsIndex().get(0)).setTimeRestrictionModel(filledSlot.getTimeRestrictionModel());
                }else if (filledSlot.getSlotsIndex().size() > 1){
                    timeSlots.get(filledSlot.getSlotsIndex().get(0)).setTimeRestrictionModel(filledSlot.getTimeRestrictionModel());
                    List<String> mergeSlotTime = new ArrayList<>();
                    for (Integer index : filledSlot.getSlotsIndex()){
                        mergeSlotTime.add(timeSlots.get(index).getSlotsTime().get(0));
                    }
                    // Example: indices [4, 5, 6] give slot 4 the model and the times "2:00 AM",
                    // "2:30 AM" and "3:00 AM", and slots 5 and 6 are queued for removal.
                    timeSlots.get(filledSlot.getSlotsIndex().get(0)).setSlotsTime(mergeSlotTime);
                    for (int i = 1; i < filledSlot.getSlotsIndex().size(); i++) {
                        mergeSlots.add(timeSlots.get(filledSlot.getSlotsIndex().get(i)));
                    }
                }
            }
            // Removal waits until every filled slot has been applied, so indices in later filled
            // slots still point at the original 48 positions.
            if (!mergeSlots.isEmpty()){
                for (TimeRestrictionWidgetSlots slots : mergeSlots){
                    timeSlots.remove(slots);
                }
            }
        }
        return timeSlots;
    }
}
