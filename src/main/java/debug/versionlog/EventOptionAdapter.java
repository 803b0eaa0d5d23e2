/*
 * Lists one version's events as rows showing the event name, a color indicator for whether the
 * event is active, and a divider on the last row only. The owning version row assigns events and
 * selectListener. Each bind attaches an EventOptionClickListener, which toggles the event and
 * reaches back through the holder to this adapter and its listener.
 */
package debug.versionlog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;

import gammamath.Strings;

import java.util.List;

public final class EventOptionAdapter extends RecyclerView.Adapter {

    /**
     * A null list counts as empty: getItemCount returns 0 and no row is bound.
     */
    public List<VersionEvent> events;

    public EventSelectListener selectListener;

    public EventOptionAdapter() {

    }

    public final class EventOptionViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder keeps its outer adapter so click listeners can reach events and
         * selectListener through the holder alone.
         */
        EventOptionAdapter adapter = EventOptionAdapter.this;
        public TextView eventText;

        public View indicator;

        public View bottomLine;


        public EventOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            eventText = itemView.findViewById(R.id.tv_event);
            indicator = itemView.findViewById(R.id.view_select);
            bottomLine = itemView.findViewById(R.id.view_line_bottom);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = Strings.inflate(parent, R.layout.item_event_option, parent, false);
        return new EventOptionViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EventOptionViewHolder eventHolder = (EventOptionViewHolder) holder;
        VersionEvent versionEvent = events.get(position);
        eventHolder.eventText.setText(versionEvent.event);
        // Green marks an active event and grey an inactive one, and the color is re-read from the
        // flag on every bind.
        eventHolder.indicator.setBackgroundColor(Color
                .parseColor(
                        versionEvent.active ? "#06B106" : "#838282")
        );
        List<VersionEvent> holderEvents = eventHolder.adapter.events;
        // Only the last position shows the divider; with 4 events, only position 3 does, and a
        // null list hides it.
        boolean showBottomLine = holderEvents != null && holderEvents.size() - 1 == position;
        eventHolder.bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        // Each bind installs a new listener holding the current event and position, which replaces
        // any listener left from an earlier bind.
        eventHolder.itemView.setOnClickListener(new EventOptionClickListener(eventHolder, versionEvent, position));
    }

    @Override
    public int getItemCount() {
        return events != null ? events.size() : 0;
    }

    /**
     * This interface has no methods, and the click listener casts it to VersionEventsBinder to
     * read the version.
     */
    public interface EventSelectListener {

    }
}
