/*
 * Lists recorded events, each row showing the event name and its record time as hours, minutes and
 * seconds. The records list is assigned from outside, and a null list shows no rows.
 */
package debug.versionlog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.googleanalysis.debug.bean.EventRecord;

import gammamath.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class EventRecordAdapter extends RecyclerView.Adapter {

    public List<EventRecord> records;

    /**
     * The 24-hour pattern has a trailing space and uses the default locale and time zone; one
     * instance is shared by all binds of this adapter.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss ");

    public EventRecordAdapter() {

    }

    public final class EventRecordViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder keeps its outer adapter to reach the shared timeFormat when binding.
         */
        EventRecordAdapter adapter = EventRecordAdapter.this;
        public TextView eventText;

        public TextView timeText;


        public EventRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            eventText = itemView.findViewById(R.id.tv_event);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = Strings.inflate(parent, R.layout.item_event_record, parent, false);
        return new EventRecordViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EventRecordViewHolder eventHolder = (EventRecordViewHolder) holder;
        EventRecord record = records.get(position);
        eventHolder.eventText.setText(record.event);
        // The Date constructor reads recordTime as epoch milliseconds, so a value from 14:05:09
        // local time shows as "14:05:09 ".
        eventHolder.timeText.setText(eventHolder.adapter.timeFormat.format(new Date(record.recordTime)));
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }
}
