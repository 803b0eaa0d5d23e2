/*
 * Binds a list of CrashLog records to RecyclerView rows. Each row shows the last crash time, the
 * crash count and the resolved state, plus either the exception class and trace or the ANR
 * activity and trace. setLogs swaps the list and triggers a full rebind. onBindViewHolder fills
 * each row and attaches two click listeners, which reach back through ViewHolder.adapter to the
 * adapter's LogClickListener.
 */
package app.crash.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.crash.bean.AnrLog;
import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crash.bean.ExceptionLog;

import gammamath.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class CrashLogAdapter extends RecyclerView.Adapter {

    /**
     * Shared by every row and reached via ViewHolder.adapter; it shows only month, day, hour and
     * minute, so the year is dropped.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Held by reference, not copied; null until setLogs runs, which getItemCount reports as zero
     * rows.
     */
    public List<CrashLog> logs;
    /**
     * Read only when a row is clicked, so one set after binding still receives clicks; while null,
     * clicks do nothing.
     */
    public LogClickListener listener;

    public CrashLogAdapter() {
    }

    /**
     * Replaces the whole list and rebinds every row, even if only one entry changed.
     */
    public void setLogs(List<CrashLog> logs) {
        this.logs = logs;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Strings.inflate(parent, R.layout.item_crash_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        CrashLog crashLog = this.logs.get(position);
        Date date = new Date(crashLog.lastCrashTime);

        String timeText = h.adapter.dateFormat.format(date);
        h.timeView.setText(timeText);

        // 设置次数
        String countText = "" + crashLog.crashCount;
        h.countView.setText(countText);

        // 设置解决状态
        h.resolvedBox.setChecked(crashLog.resolved);

        // 设置异常信息
        // Any type other than 0 is shown as an ANR, not just one specific value.
        if (crashLog.type == 0) {
            // 异常日志
            ExceptionLog exception = crashLog.exception;
            // Text is always set, with an empty string when the record is null, so a recycled
            // holder never keeps the previous row's text.
            String className = "";
            if (exception != null) {
                className = exception.exceptionClass;
            }
            h.exceptionNameView.setText(className);

            ExceptionLog exception2 = crashLog.exception;
            String trace = "";
            if (exception2 != null) {
                trace = exception2.getStackTraceContent();
            }
            h.exceptionTraceView.setText(trace);
        } else {
            // ANR 日志
            AnrLog anr = crashLog.anr;
            String activity = "";
            if (anr != null) {
                activity = anr.activity;
            }
            h.exceptionNameView.setText(activity);

            AnrLog anr2 = crashLog.anr;
            String trace2 = "";
            if (anr2 != null) {
                trace2 = anr2.getStackTraceContent();
            }
            h.exceptionTraceView.setText(trace2);
        }

        // 设置删除线
        int flags;
        // 16 is Paint.STRIKE_THRU_FLAG, so resolved logs are struck through and 0 removes it; the
        // trace view below gets the same choice.
        if (crashLog.resolved) {
            flags = 16;
        } else {
            flags = 0;
        }
        h.exceptionNameView.setPaintFlags(flags);

        int flags2;
        if (crashLog.resolved) {
            flags2 = 16;
        } else {
            flags2 = 0;
        }
        h.exceptionTraceView.setPaintFlags(flags2);

        // 设置点击监听器
        ItemClickListener itemClickListener = new ItemClickListener(h, position, crashLog);
        // Fresh listeners are made on every bind and capture this row's CrashLog, so they replace
        // any left from the holder's previous item.
        h.timeView.setOnClickListener(itemClickListener);
        h.exceptionNameView.setOnClickListener(itemClickListener);
        h.exceptionContent.setOnClickListener(itemClickListener);

        ResolveClickListener resolveClickListener = new ResolveClickListener(h, crashLog, position);
        h.resolvedBox.setOnClickListener(resolveClickListener);
    }

    @Override
    public int getItemCount() {
        int result;
        if (logs != null) {
            result = logs.size();
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * onLogClicked receives the tapped record; onResolveToggled is called after the record's
     * resolved flag has already been flipped.
     */
    public interface LogClickListener {
        void onLogClicked(CrashLog crashLog);

        void onResolveToggled();
    }

    // ==================== ViewHolder ====================
    public final class ViewHolder extends RecyclerView.ViewHolder {

        // 所属适配器，供点击监听器访问
        final CrashLogAdapter adapter = CrashLogAdapter.this;

        public TextView timeView;
        public TextView countView;
        public TextView exceptionNameView;
        public TextView exceptionTraceView;
        public CheckBox resolvedBox;
        public LinearLayout exceptionContent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.timeView = itemView.findViewById(R.id.tv_time);
            this.countView = itemView.findViewById(R.id.tv_count);
            this.resolvedBox = itemView.findViewById(R.id.cb_resolve);
            this.exceptionNameView = itemView.findViewById(R.id.tv_exception_name);
            this.exceptionTraceView = itemView.findViewById(R.id.tv_exception_trace);
            this.exceptionContent = itemView.findViewById(R.id.ll_exception_content);
        }
    }
}
