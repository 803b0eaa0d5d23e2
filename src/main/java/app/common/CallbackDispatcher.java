/*
 * Routes several unrelated callback interfaces through one class, where the integer kind chosen at
 * construction decides what each callback method does. The shared constants cover kinds 0 to 7 and
 * 9. Each interface method switches on kind separately, so one instance answers every interface,
 * but only some kinds have a dedicated branch in a given method. Player completion restarts
 * playback, player initialisation is announced on the app event bus, and the consumer path runs
 * tasks or dismiss listeners.
 */
package app.common;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.VideoPlayerInitedSuccessedEvent;
import com.weltetec.garlator.activity.splash.SplashVideoPager;
import com.weltetec.garlator.view.SimpleVideoView;

import app.mapper.Mapper;

import app.bramevik.GlRenderer;

import androidx.core.util.Consumer;

import app.dialog.PromptDialog;

import app.dialog.BaseDialogFragment;

import app.player2.SimpleVideoPlayer;

public final class CallbackDispatcher implements Mapper, GlRenderer.Listener, SimpleVideoView.OnCompletionListener, Consumer, PromptDialog.Listener {
   public static final CallbackDispatcher INSTANCE_PLAYER_START = new CallbackDispatcher(0);
   public static final CallbackDispatcher INSTANCE_PLAYER_PAUSE = new CallbackDispatcher(1);
   public static final CallbackDispatcher INSTANCE_PLAYER_EVENT = new CallbackDispatcher(2);
   public static final CallbackDispatcher INSTANCE_PLAYER_RELEASE = new CallbackDispatcher(3);
   public static final CallbackDispatcher INSTANCE_PLAYER_RESET = new CallbackDispatcher(4);
   public static final CallbackDispatcher INSTANCE_TASK_RUNNABLE = new CallbackDispatcher(5);
   public static final CallbackDispatcher INSTANCE_TASK_POST = new CallbackDispatcher(6);
   public static final CallbackDispatcher INSTANCE_LONG_CAST = new CallbackDispatcher(7);
   public static final CallbackDispatcher INSTANCE_BOOLEAN_CAST = new CallbackDispatcher(9);
   /**
    * Fixed at construction; every method below switches on it, and values without a matching case
    * fall to that method's default branch.
    */
   public final int kind;

   public CallbackDispatcher(int kind) {
      this.kind = kind;
   }

   /**
    * Kinds 0 and 7 cast the value to Long and all others cast it to Boolean; a value of another
    * type throws ClassCastException, while null passes through unchanged.
    */
   @Override
   public final Object map(Object value) {
      switch(this.kind) {
      case 0:
      case 7:
         return (Long)value;
      default:
         return (Boolean)value;
      }
   }

   /**
    * Kinds 5 and 6 run the value as a Runnable on the calling thread; any other kind expects a
    * DismissListener and calls onDismiss on it.
    */
   @Override
   public final void accept(Object value) {
      switch(this.kind) {
      case 5:
         ((Runnable)value).run();
         return;
      case 6:
         ((Runnable)value).run();
         return;
      default:
         ((BaseDialogFragment.DismissListener)value).onDismiss();
      }
   }

   /**
    * Kind 2 loops the video by playing again from position 0 and skips a null player; other kinds
    * hand the player to SplashVideoPager.restartPlayer.
    */
   @Override
   public final void onCompletion(SimpleVideoPlayer player) {
      switch(this.kind) {
      case 2:
         if (player != null) {
            player.play(0L);
         }
         break;
      default:
         SplashVideoPager.restartPlayer(player);
      }

   }

   /**
    * Every kind posts the same VideoPlayerInitedSuccessedEvent carrying i to the default event
    * bus.
    */
   public final void onPlayerInited(int i) {
      switch(this.kind) {
      case 1:
         App.eventBusDef().post(new VideoPlayerInitedSuccessedEvent(i));
         return;
      default:
         App.eventBusDef().post(new VideoPlayerInitedSuccessedEvent(i));
      }
   }
}
