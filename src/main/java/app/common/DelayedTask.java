package app.common;

import app.adapter.ItemCallback;

/**
 * Runs one queued callback of its owner's listener, chosen by kind. The listener must be an
 * ItemCallback or the cast throws.
 */
public final class DelayedTask implements Runnable {
   public final int kind;
   public final ResourceManager.DownloadTask owner;

   public DelayedTask(ResourceManager.DownloadTask owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void run() {
      ResourceManager.DownloadTask downloadTask = this.owner;
      switch(this.kind) {
      case 0:
         ItemCallback callback = (ItemCallback)downloadTask.listener;
         // Only refresh the list while the hosting activity is still alive
         if (!callback.task.adapter.activity.isFinishing() && !callback.task.adapter.activity.isDestroyed()) {
            callback.task.adapter.notifyDataSetChanged();
         }
         return;
      // Kind 1 reports state 0. Every other kind except 0 reports state 2.
      case 1:
         ((ItemCallback)downloadTask.listener).onStateChanged(0);
         return;
      default:
         ((ItemCallback)downloadTask.listener).onStateChanged(2);
      }

   }
}
