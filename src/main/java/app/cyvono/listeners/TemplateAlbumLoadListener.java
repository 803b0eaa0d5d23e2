/*
 * Splits media loaded per path key into image and video maps stored on the activity. Once both
 * maps are built, it posts a follow-up action to the UI thread.
 */
package app.cyvono.listeners;

import app.dispatch3.ActionRunnable;

import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.activity.templatemediaselector.MediaQuery;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectAlbumView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TemplateAlbumLoadListener implements CyvoNoSelectAlbumView.AlbumViewListener, MediaQuery.MediaQueryCallback {
    public final CyvoNoSelectActivity activity;

    public TemplateAlbumLoadListener(CyvoNoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaLoaded(HashMap medias) {
        CyvoNoSelectActivity selectActivity = this.activity;
        // A finishing or destroyed activity gets nothing: no map is changed and no action is
        // posted.
        if (!selectActivity.isFinishing() &&
          !selectActivity.isDestroyed()) {
            selectActivity.allMediaMap = medias;
            selectActivity.imageMediaMap = new HashMap<>();
            selectActivity.videoMediaMap = new HashMap<>();
            // These casts are unchecked. A key that is not a String or a value that is not a List
            // throws ClassCastException, and a null list throws NullPointerException.
            for (Map.Entry entry : (Set<Map.Entry>) medias.entrySet()) {
                String path = (String)entry.getKey();
                List<PhoneMedia> imageItems = new ArrayList<>();
                List<PhoneMedia> videoItems = new ArrayList<>();
                for (PhoneMedia phoneMedia : (List<PhoneMedia>)entry.getValue()) {
                    // Type 2 goes to videos and 1 to images. Other types land in neither list. A
                    // folder with none of a kind still gets an empty list.
                    if (phoneMedia.type == 2) {
                        videoItems.add(phoneMedia);
                        continue;
                    }
                    if (phoneMedia.type == 1) {
                        imageItems.add(phoneMedia);
                    }
                }
                // Each key goes into both maps, so both end with exactly the input's keys. For
                // example, a list with types 2, 1 and 1 gives one video and two images.
                selectActivity.imageMediaMap.put(path, imageItems);
                selectActivity.videoMediaMap.put(path, videoItems);
            }
            // Posted only after both maps are complete. The loop above runs on whichever thread
            // called this method.
            selectActivity.runOnUiThread(new ActionRunnable(selectActivity, 1));
        }
    }
}
