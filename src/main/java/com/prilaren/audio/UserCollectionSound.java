package com.prilaren.audio;

/**
 * One entry of the user's collected sounds or music, saved as JSON and sorted newest first by
 * collectionTime.
 */
public class UserCollectionSound {
    public String fileName;
    // Milliseconds since the epoch when the entry was collected
    public long collectionTime;
}
