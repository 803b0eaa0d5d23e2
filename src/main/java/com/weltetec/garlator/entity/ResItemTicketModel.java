package com.weltetec.garlator.entity;

/**
 * One resource unlocked with a ticket: its category, its id and the time until which it stays
 * unlocked. Kept as JSON in the key-value store.
 */
public class ResItemTicketModel {
    public int resCate;
    public long id;
    public long useTicketEndTime;

    public ResItemTicketModel() {
    }

    public ResItemTicketModel(int resCate, long id, long useTicketEndTime) {
        this.resCate = resCate;
        this.id = id;
        this.useTicketEndTime = useTicketEndTime;
    }
}
