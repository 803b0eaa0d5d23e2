/*
 * Backs the top level of the version log: each row shows a version label, an active indicator and
 * a nested list of that version's events. Every bind wires three objects into the row. A title
 * click is forwarded to the indicator, an indicator click toggles the whole version, and a
 * VersionEventsBinder lets event clicks see their version. The click listeners only test
 * eventListener for null, and that test gates their VersionNotifier calls.
 */
package debug.versionlog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import gammamath.Strings;

import java.util.List;

public final class VersionOptionAdapter extends RecyclerView.Adapter {

    public List<VersionRecord> versions;
    /**
     * When this is null, clicks still toggle flags and redraw rows, but nothing reaches
     * VersionNotifier.
     */
    public VersionSelectListener eventListener;

    public VersionOptionAdapter() {

    }

    public final class VersionViewHolder extends RecyclerView.ViewHolder {
        VersionOptionAdapter adapter = VersionOptionAdapter.this;
        public TextView versionText;

        public View selectView;

        public RecyclerView eventList;

        public EventOptionAdapter eventAdapter;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            versionText = itemView.findViewById(R.id.tv_version);
            selectView = itemView.findViewById(R.id.view_select);
            eventList = itemView.findViewById(R.id.rv_events);
            // Each holder owns one nested event adapter for its lifetime, and binds only swap that
            // adapter's event list.
            eventAdapter = new EventOptionAdapter();
            eventList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
            ((DefaultItemAnimator) eventList.getItemAnimator()).setSupportsChangeAnimations(false);
            eventList.setAdapter(eventAdapter);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = Strings.inflate(parent, R.layout.item_version_option, parent, false);
        return new VersionViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VersionViewHolder item = (VersionViewHolder) holder;
        VersionRecord versionRecord = versions.get(position);
        // "old_version" is shown as it is, and any other version gets a "v" prefix, so "2.3"
        // becomes "v2.3".
        String versionName = "old_version".equals(versionRecord.version) ? versionRecord.version
                : Strings.newBuilder("v").append(versionRecord.version).toString();
        item.versionText.setText(versionName);
        item.selectView.setBackgroundColor(Color
                .parseColor(
                        versionRecord.active ? "#06B106" : "#838282")
        );
        // The record's own list is shared, so toggling an event in the nested adapter changes the
        // record's event objects directly.
        item.eventAdapter.events = versionRecord.eventList;
        item.eventAdapter.notifyDataSetChanged();
        item.versionText.setOnClickListener(new VersionTitleClickListener(item));
        item.selectView.setOnClickListener(new VersionSelectClickListener(item, versionRecord, position));
        // The binder is replaced on every bind, so nested event clicks always see the record
        // currently shown in this row.
        item.eventAdapter.selectListener = new VersionEventsBinder(item, versionRecord);
    }

    @Override
    public int getItemCount() {
        return versions != null ? versions.size() : 0;
    }

    public interface VersionSelectListener {

    }
}
