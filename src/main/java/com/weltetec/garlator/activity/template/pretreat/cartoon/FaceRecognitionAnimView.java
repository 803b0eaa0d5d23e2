/*
 * Draws a white rounded outline with a soft shadow around each detected face. Each face rectangle
 * is shifted by offsetX/offsetY and scaled about its own center by scaleFactor. Drawing happens
 * only when drawEnabled is true and the face list is non-empty.
 */
package com.weltetec.garlator.activity.template.pretreat.cartoon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.accordion.perfectme.bean.FaceInfoBean;

import app.thumb.SystemUtils;

import java.util.List;

import app.dispatch3.CropUtils;

public class FaceRecognitionAnimView extends View {

   public static final int DEFAULT_VALUE;

   public Paint paint;
   public List<FaceInfoBean> faceInfoList;
   public float scaleFactor;
   public float cornerRadius;
   public float offsetX;
   public float offsetY;
   public boolean drawEnabled = false;

   static {
      DEFAULT_VALUE = 0;
   }

   public FaceRecognitionAnimView(Context context, AttributeSet attrs) {
      super(context, attrs);
      paint = new Paint();
      paint.setColor(Color.WHITE);
      // Stroke width and corner radius are given in dp and converted, so the outline keeps the
      // same look across screen densities.
      paint.setStrokeWidth(SystemUtils.dpToPx(3f));
      paint.setAlpha(255);
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);
      paint.setShadowLayer(10, 2, 2, Color.parseColor("#818897"));
      cornerRadius = SystemUtils.dpToPx(10f);
   }

   @Override
   public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Both guards return before anything is drawn, so a null or empty list leaves the view
      // blank.
      if (!drawEnabled) return;
      if (faceInfoList == null || faceInfoList.size() == DEFAULT_VALUE) return;
      paint.setColor(Color.WHITE);
      for (int i = 0; i < faceInfoList.size(); i++) {
         FaceInfoBean faceInfoBean = faceInfoList.get(i);
         RectF faceRect = CropUtils.getFaceRect(faceInfoBean, true);
         float left = faceRect.left + offsetX;
         float top = faceRect.top + offsetY;
         float right = faceRect.right + offsetX;
         float bottom = faceRect.bottom + offsetY;
         RectF newRect = new RectF(left, top, right, bottom);

         // scale from center
         float adjustLeft = newRect.centerX() - newRect.width() * scaleFactor / 2;
         float adjustTop = newRect.centerY() - newRect.height() * scaleFactor / 2;
         float adjustRight = newRect.centerX() + newRect.width() * scaleFactor / 2;
         float adjustBottom = newRect.centerY() + newRect.height() * scaleFactor / 2;

         RectF adjustRect = new RectF(adjustLeft, adjustTop, adjustRight, adjustBottom);
         canvas.drawRoundRect(adjustRect, cornerRadius, cornerRadius, paint);
      }
   }

   public void setFaceInfoBeanList(List<FaceInfoBean> faceInfoBeanList) {
      // Only the reference is stored; nothing here triggers a redraw, so callers must invalidate
      // the view.
      this.faceInfoList = faceInfoBeanList;
   }

}
