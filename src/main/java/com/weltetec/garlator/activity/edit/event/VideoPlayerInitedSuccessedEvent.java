package com.weltetec.garlator.activity.edit.event;

/**
 * Posted once a video player has started decoding: decodeType 1 is hardware decoding, 2 software.
 */
public class VideoPlayerInitedSuccessedEvent {
    public final int decodeType;

    public VideoPlayerInitedSuccessedEvent(int decodeType) {
        this.decodeType = decodeType;
    }
}
