/*
 * Runnable that applies a list to the player according to kind. Kind 0 refreshes each effect in
 * engine2, kind 1 stops audio and passes the list to updateClips, and kind 2 passes it to
 * addClips. Any other kind appends each effect to effectList and then refreshes it.
 */
package app.tasks2;

import com.weltetec.garlator.entity.raltaRio.RaltaRio;

import java.util.List;

/**
 * Applies a list of hl effects or clips to the player, chosen by kind.
 */
public final class PlayerTask implements Runnable {

    public final RaltaRioPreviewPlayer player;
    public final List list;
    public final int kind;

    public PlayerTask(RaltaRioPreviewPlayer player, List list, int kind) {
        this.kind = kind;
        this.player = player;
        this.list = list;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 and the default case cast elements to RaltaRio, so a list of any other
                // type throws ClassCastException here.
                for (RaltaRio effect : (List<RaltaRio>) list) {
                    player.engine2.refreshEffect(effect);
                }
                break;
            case 1:
                player.audioPlayer.stop();
                // Kinds 1 and 2 hand the raw list to the audio player without casting it.
                player.audioPlayer.updateClips(list);
                break;
            case 2:
                player.audioPlayer.addClips(list);
                break;
            default:
                for (RaltaRio effect : (List<RaltaRio>) list) {
                    TimelineSyncer engine = player.engine2;
                    engine.effectList.add(effect);
                    engine.refreshEffect(effect);
                }
        }
    }
}
