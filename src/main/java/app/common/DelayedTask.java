/*
 * Wraps one download callback in a Runnable so it can run later, reading the listener from the
 * owning task only when run.
 */
package app.common;

/**
 * Runs one queued callback of its owner's listener, chosen by kind.
 */
public final class DelayedTask implements Runnable {
   public final int kind;
   public final ResourceManager.DownloadTask owner;

   public DelayedTask(ResourceManager.DownloadTask owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   /**
    * Kind 0 reports progress, kind 1 ends with code 0 and any other kind ends with code 2.
    */
   @Override
   public final void run() {
      ResourceManager.DownloadTask downloadTask = this.owner;
      switch(this.kind) {
      case 0:
         downloadTask.listener.onProgress();
         return;
      case 1:
         downloadTask.listener.onDownloadEnd(0);
         return;
      default:
         downloadTask.listener.onDownloadEnd(2);
      }

   }
}
