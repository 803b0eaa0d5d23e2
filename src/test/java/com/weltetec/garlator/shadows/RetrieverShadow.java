package com.weltetec.garlator.shadows;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Robolectric's retriever that also reads a file which {@link MuxerShadow} wrote and the app then
 * moved or copied, as a phone reads any file. Job tests list it in {@code @Config(shadows = ...)}
 * (see {@link PhoneMedia}).
 */
@Implements(MediaMetadataRetriever.class)
public class RetrieverShadow extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        MuxerShadow.readBack(path);
        super.setDataSource(path);
    }
}
