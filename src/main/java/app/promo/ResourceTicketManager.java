/*
 * Tracks a count of resource tickets and a list of per-item unlocks that each last one day,
 * persisting every value to KvStore and reading it back lazily into the fields of one shared
 * instance. getTicketAmount, hasValidTicket and acquireTicket call loadFromPrefs on first use.
 * isDailyAcquireLimitReached and recordItemAcquire read the fields directly without loading. The
 * unlock list is stored as a JSON array of ResItemTicketModel, each holding a category, an id and
 * an expiry time in milliseconds, and expired entries are pruned when the list is scanned or
 * extended.
 */
package app.promo;

import com.weltetec.garlator.entity.ResItemTicketModel;

import app.helper.AppHelper;
import app.thumb.KvStore;
import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ResourceTicketManager {
    public static ResourceTicketManager instance;

    public static ResourceTicketManager getInstance() {
        if (instance == null) {
            instance = new ResourceTicketManager();
        }
        return instance;
    }

    /**
     * Set by loadFromPrefs; until then the fields hold Java defaults, not stored values.
     */
    public boolean loaded = false;
    public int ticketAmount = 0;
    public long lastAcquireTimeMs;
    public int acquireCount;

    public List<ResItemTicketModel> ticketItems;
    public long lastItemAcquireTimeMs;
    public int itemAcquireCount;

    public int getTicketAmount() {
        if (!loaded) {
            loadFromPrefs();
        }
        return ticketAmount;
    }

    public void loadFromPrefs() {
        ticketAmount = KvStore.getInstance().getInt("KEY_RESOURCE_TICKET_AMOUNT", 0);

        lastAcquireTimeMs = KvStore.getInstance().getLong("KEY_RESOURCE_LAST_ACQUIRE_TIME_MS");
        acquireCount = KvStore.getInstance().getIntegerOrNull("KEY_RESOURCE_LAST_ACQUIRE_TIMES");
        ticketItems = JsonUtil.fromJson(KvStore.getInstance().getString("KEY_RESOURCE_TICKET_ITEM_MODEL_LIST", ""), ArrayList.class, ResItemTicketModel.class);
        if (ticketItems == null) {
            ticketItems = new ArrayList<>();
        }
        lastItemAcquireTimeMs = KvStore.getInstance().getLong("KEY_RESOURCE_LAST_ITEM_ACQUIRE_TIME_MS");
        itemAcquireCount = KvStore.getInstance().getIntegerOrNull("KEY_RESOURCE_LAST_ITEM_ACQUIRE_TIMES");

        loaded = true;
    }

    /**
     * Reached once two or more acquisitions were counted on the current day. A stored time later
     * than now never counts as reached.
     */
    public boolean isDailyAcquireLimitReached() {
        long now = System.currentTimeMillis();
        return lastAcquireTimeMs <= now && AppHelper.isSameDay(lastAcquireTimeMs, now) && acquireCount >= 2;
    }

    /**
     * Returns at the first unexpired entry matching both category and id. Expired entries passed
     * on the way are removed in place, and i is stepped back so the element shifted into slot i is
     * still checked. This pruning is not written to storage. An entry expiring exactly at now
     * still counts as valid.
     */
    public boolean hasValidTicket(int categoryId, long id) {
        if (!loaded) {
            loadFromPrefs();
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < ticketItems.size(); i++) {
            ResItemTicketModel item = ticketItems.get(i);
            if (item.resCate == categoryId && item.id == id && now <= item.useTicketEndTime) {
                return true;
            } else if (item.useTicketEndTime < now) {
                ticketItems.remove(i);
                i--;
            }
        }

        return false;
    }


    /**
     * Counts acquisitions per day as judged by AppHelper.isSameDay. A call on the same day as the
     * last one increments the count; otherwise the count restarts at 1. Both values are stored
     * immediately.
     */
    public void recordItemAcquire() {
        long now = System.currentTimeMillis();
        boolean sameDay = AppHelper.isSameDay(lastItemAcquireTimeMs, System.currentTimeMillis());
        if (sameDay) {
            lastItemAcquireTimeMs = now;
            itemAcquireCount++;
        } else {
            lastItemAcquireTimeMs = now;
            itemAcquireCount = 1;
        }

        KvStore.getInstance().putLong("KEY_RESOURCE_LAST_ITEM_ACQUIRE_TIME_MS", lastItemAcquireTimeMs);
        KvStore.getInstance().putInt("KEY_RESOURCE_LAST_ITEM_ACQUIRE_TIMES", itemAcquireCount);
    }

    /**
     * With justUnlock set, the ticket balance drops by one and is stored. Expired entries are then
     * dropped, and a new entry is appended that expires one day later (now + 86,400,000 ms). An
     * existing entry for the same item is not replaced, so the saved JSON list can hold
     * duplicates.
     */
    public void acquireTicket(int categoryId, long id, boolean justUnlock) {
        if (!loaded) {
            loadFromPrefs();
        }

        if (justUnlock) {
            ticketAmount--;
            KvStore.getInstance().putInt("KEY_RESOURCE_TICKET_AMOUNT", ticketAmount);
        }

        long now = System.currentTimeMillis();
        for (int i = 0; i < ticketItems.size(); i++) {
            ResItemTicketModel item = ticketItems.get(i);
            if (item.useTicketEndTime < now) {
                ticketItems.remove(i);
                i--;
            }
        }

        ResItemTicketModel resItemTicketModel = new ResItemTicketModel(categoryId, id, now + TimeUnit.DAYS.toMillis(1));
        ticketItems.add(resItemTicketModel);

        if (!loaded) {
            loadFromPrefs();
        }

        String listJsonStr = JsonUtil.toJson(ticketItems);
        KvStore.getInstance().putString("KEY_RESOURCE_TICKET_ITEM_MODEL_LIST", listJsonStr);
    }
}
