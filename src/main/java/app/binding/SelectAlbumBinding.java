/*
 * Holds the views of one screen in three layout shapes, each made by a ten-argument constructor
 * that fixes variant at 1, 0 or 2. Seven fields keep the same type in every shape; playIcon,
 * seekHandle and surfaceView change class between shapes and are therefore typed as View. Callers
 * read variant before casting those three.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.compatibility.view.CMSelectAlbumView;
import com.weltetec.garlator.view.PlayIconView;

public final class SelectAlbumBinding {
   // Identifies which layout this binding was created for.
   public final int variant;
   public final RelativeLayout root;
   public final RelativeLayout albumLayout;
   public final ImageView thumbnail;
   public final ImageView checkIcon;
   public final TextView titleLabel;
   /**
    * PlayIconView in variants 1 and 2, RecyclerView in variant 0.
    */
   public final View playIcon;
   /**
    * ImageView in variants 0 and 1, SeekBar in variant 2.
    */
   public final View seekHandle;
   public final RelativeLayout headerLayout;
   public final RelativeLayout footerLayout;
   /**
    * SurfaceView in variants 1 and 2, CMSelectAlbumView in variant 0, so SurfaceView-specific
    * calls need a variant check.
    */
   public final View surfaceView;

   public SelectAlbumBinding(RelativeLayout root, RelativeLayout albumLayout, ImageView thumbnail, ImageView checkIcon, TextView titleLabel, PlayIconView playIcon, ImageView seekHandle, RelativeLayout headerLayout, RelativeLayout footerLayout, SurfaceView surfaceView) {
      this.variant = 1;
      this.root = root;
      this.albumLayout = albumLayout;
      this.thumbnail = thumbnail;
      this.checkIcon = checkIcon;
      this.titleLabel = titleLabel;
      this.playIcon = playIcon;
      this.seekHandle = seekHandle;
      this.headerLayout = headerLayout;
      this.footerLayout = footerLayout;
      this.surfaceView = surfaceView;
   }

   /**
    * Variant 0, the only constructor taking a RecyclerView and a CMSelectAlbumView, which is how
    * overload resolution routes a call here.
    */
   public SelectAlbumBinding(RelativeLayout root, RelativeLayout albumLayout, TextView titleLabel, RelativeLayout headerLayout, RecyclerView playIcon, ImageView thumbnail, ImageView checkIcon, RelativeLayout footerLayout, ImageView seekHandle, CMSelectAlbumView surfaceView) {
      this.variant = 0;
      this.root = root;
      this.albumLayout = albumLayout;
      this.titleLabel = titleLabel;
      this.headerLayout = headerLayout;
      this.playIcon = playIcon;
      this.thumbnail = thumbnail;
      this.checkIcon = checkIcon;
      this.footerLayout = footerLayout;
      this.seekHandle = seekHandle;
      this.surfaceView = surfaceView;
   }

   /**
    * Variant 2, selected by its SeekBar parameter.
    */
   public SelectAlbumBinding(RelativeLayout root, ImageView thumbnail, PlayIconView playIcon, ImageView checkIcon, RelativeLayout albumLayout, RelativeLayout headerLayout, SeekBar seekHandle, RelativeLayout footerLayout, SurfaceView surfaceView, TextView titleLabel) {
      this.variant = 2;
      this.root = root;
      this.thumbnail = thumbnail;
      this.playIcon = playIcon;
      this.checkIcon = checkIcon;
      this.albumLayout = albumLayout;
      this.headerLayout = headerLayout;
      this.seekHandle = seekHandle;
      this.footerLayout = footerLayout;
      this.surfaceView = surfaceView;
      this.titleLabel = titleLabel;
   }

   /**
    * All three branches return root.
    */
   public final RelativeLayout getRoot() {
      switch (this.variant) {
         case 0:
            return this.root;
         case 1:
            return this.root;
         default:
            return this.root;
      }
   }
}
