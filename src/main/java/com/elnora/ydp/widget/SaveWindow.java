/*
 * A full-screen popup that shows an image and lets the user save it to the gallery or share it to
 * one of two WeChat targets. Call init first: it sizes the window, inflates the layout, wires the
 * four buttons and starts the one-time background blur. Then show puts the popup up and has Glide
 * load the image, either from a decoded base64 data URI or from the given string. The bitmap Glide
 * delivers is kept in loadedBitmap, and every save or share action reads it from there. Dismissing
 * the popup clears the image view.
 */
package com.elnora.ydp.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.util.Utils;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.util.WXShareHelper;
import com.elnora.ydp.web.interaction.HybridPlugin;

import io.alterac.blurkit.BlurLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaveWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
   private static final String TAG = "ShareWindow";
   private BlurLayout blurLayout;
   /**
    * Starts false and is set true at the end of init; blur clears it, so the blur layout is
    * started and locked at most once per true.
    */
   private boolean isNeedToBlur = false;
   private ViewGroup mContainer;
   private List<View> viewList;
   private ImageView imageView;
   private Activity mContext;

   public SaveWindow(Activity context ) {
      mContext=context;
   }

   /**
    * The contentView argument is not read; the layout is inflated fresh each call. This must run
    * before show, because show and the click handlers use imageView and loadedBitmap, which this
    * method and the Glide listener set up.
    */
   public void init(View contentView) {

      initWindow();
      ViewGroup container = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_share3,null);
      setContentView(container);

      viewList = new ArrayList<>(0x0b);
      viewList.add(setOnClickListener(container, R.id.saveView));
      viewList.add(setOnClickListener(container, R.id.wechatView));
      viewList.add(setOnClickListener(container, R.id.friendView));
      viewList.add(setOnClickListener(container, R.id.cancel));
      mContainer = (ViewGroup) container.findViewById(R.id.constraintLayout);
      blurLayout = (BlurLayout) container.findViewById(R.id.blurLayout);
      imageView =   container.findViewById(R.id.imageView);

      container.setFocusable(true);
      container.setFocusableInTouchMode(true);
      isNeedToBlur = true;



      // Clipping is turned off so the window may be taller than the reported display height that
      // initWindow adds to.
      setOutsideTouchable(false);
      setFocusable(false);
      setClippingEnabled(false);

      setAnimationStyle(R.style.base_dialog_animation);

      blur();
   }


   // Looks for the system navigation bar background among the decor view's children
   private static boolean checkDeviceHasNavigationBar2(Activity activity) {
      boolean hasNavigationBar = false;
      ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
      if (viewGroup !=null){
         for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).getContext().getPackageName();
            // View.NO_ID is -1, and getResourceEntryName throws for it, so children without an id
            // are skipped.
            if (viewGroup.getChildAt(i).getId() != -1) {
               String entryName = activity.getResources().getResourceEntryName(viewGroup.getChildAt(i).getId());
               if ("navigationBarBackground".equals(entryName)) {
                  hasNavigationBar = true;
                  break;
               }
            }

         }
      }
      return hasNavigationBar;
   }

   private void initWindow() {
      boolean navigation = checkDeviceHasNavigationBar2(mContext);


      DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

      int w = dm.widthPixels;
      int h = dm.heightPixels;

      setWidth(w);
      // With a navigation bar the height is display height plus status bar height. Without one it
      // adds the gap between real and reported display height; for example, a real height of 2400
      // and a reported 2200 gives 2200 + 200 = 2400.
      setHeight(navigation?h+ Utils.getStatusBarHeight(mContext): h+getBottomKeyboardHeight(mContext) );
      setOnDismissListener(this);
   }

   private static int getBottomKeyboardHeight(Activity activity){
      int[] mContentSize = getAccurateScreenDpi(activity);
      DisplayMetrics displayMetric = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetric);
      // If the reflective lookup in getAccurateScreenDpi failed, mContentSize[1] is 0 and this
      // result is negative.
      return mContentSize[1] - displayMetric.heightPixels;
   }

   /**
    * 获取全部尺寸，即使被遮盖
    */
   public static int[] getAccurateScreenDpi(Activity activity) {
      int[] size = new int[2];
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      Class c;
      // Display.getRealMetrics is called through reflection. If any step throws, the trace is
      // printed and both entries stay 0.
      try {
         c = Class.forName("android.view.Display");
         Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
         method.invoke(display, dm);
         size[0] = dm.widthPixels;
         size[1] = dm.heightPixels;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return size;

   }

   private View setOnClickListener(View itemView, int viewId) {
      View view = getViewById(itemView,viewId);
      view.setOnClickListener(this);
      return view;
   }

   private View getViewById(View v, int id) {
      return v.findViewById(id);
   }

   private void blur() {
      if (isNeedToBlur) {
         if (this.blurLayout != null) {
            // The flag is cleared before starting, so a later call does nothing.
            isNeedToBlur = false;
            this.blurLayout.startBlur();
            this.blurLayout.lockView();
         }
      }
   }

   public void show(View parent,HybridPlugin.ShareContent shareContent) {
      // The popup is pinned to the top-left corner at offset 0,0 and spans the size set in
      // initWindow.
      showAtLocation(parent, Gravity.TOP | Gravity.START, 0,0);

      String image = shareContent.getImage();

      Log.d(TAG, "imageView: base64:"+image);
      Log.d(TAG, "imageView: "+Thread.currentThread().getId()+","+Looper.getMainLooper().getThread().getId());
      if (!TextUtils.isEmpty(image))
         loadImageForTarget(image,imageView);
   }

   public void loadImageForTarget(String url, ImageView imageView) {

      byte[] decode=null;
      // For a recognised data URI, only the text after the first comma is base64-decoded. Glide
      // then loads those bytes; any other string is passed to Glide unchanged as its model.
      if (isBase64Img(url)) {
         String split = url.split(",")[1];
         url= split;

         decode = Base64.decode(url, Base64.DEFAULT);
      }
      if (decode != null)
      Log.d(TAG, "loadImageForTarget: decode:"+ Arrays.toString(decode));

      RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
         @Override
         public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            Log.d(TAG, "onLoadFailed: ");
            // A failed load drops any bitmap from an earlier load, so saveImage then does nothing
            // until a later load succeeds.
            if (loadedBitmap != null) loadedBitmap.recycle();
            loadedBitmap = null;
            return false;
         }

         @Override
         public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            Log.d(TAG, "onResourceReady: ");
            loadedBitmap = resource;
            imageView.setImageBitmap(resource);
            // Returning true tells Glide the listener handled the result, so the bitmap is set on
            // the view here rather than by the target.
            return true;
         }
      };

      // Both caches are skipped, so each show decodes or fetches the image again.
      RequestOptions requestOptions = new RequestOptions()
              .skipMemoryCache(true)
              .diskCacheStrategy(DiskCacheStrategy.NONE);

      RequestOptions transforms = requestOptions.transform(new RoundedCorners(mContext.getResources().getDimensionPixelOffset(R.dimen.common_dp_6)));


      Glide.with(imageView.getContext())
              .asBitmap()
              .load( decode!=null?decode:url)
              .apply(transforms)
              .listener(listener)
              .into(imageView);


   }

   /**
    * Only these three exact prefixes count; other data URI types such as jpeg or webp go to Glide
    * as plain strings.
    */
   public static boolean isBase64Img(String base64) {
      return !TextUtils.isEmpty(base64) && (base64.startsWith("data:image/png;base64,") || base64.startsWith("data:image/*;base64,") || base64.startsWith("data:image/jpg;base64,"));
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.saveView) {
         // The flag pairs map as follows: false,false saves to the gallery; true,false shares to
         // the timeline; true,true shares through shareBitmapToWechat.
         saveImage(imageView,false, false);
      } else if (v.getId() == R.id.friendView) {
         saveImage(imageView,true, false);
      } else if (v.getId() == R.id.wechatView) {
         saveImage(imageView,true, true);
      } else if (v.getId() == R.id.cancel) {
         dismiss();
      }
   }


   Bitmap loadedBitmap;
   public void saveImage(ImageView imageView, boolean isShare, boolean shareImage) {

      try {
         // With no loaded bitmap the method returns without dismissing the popup.
         if (loadedBitmap == null) return;

         Bitmap bitmap = Bitmap.createBitmap(loadedBitmap);

         if (isShare) {
               if (shareImage){
                  WXShareHelper.shareBitmapToWechat(bitmap);

               }else {
                  WXShareHelper.shareBitmapToTimeline(bitmap);
               }
         } else {
           // The file name is the current epoch milliseconds plus .jpg, for example
           // 1700000000000.jpg.
           saveBitmap(System.currentTimeMillis()+".jpg",bitmap);
         }

         dismiss();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void saveBitmap(String bitName, Bitmap mBitmap) {
      String filePath = DownloadHelper.getGalleryPath();
      File file = new File(filePath);
      if (!file.exists()) {
         // mkdir creates only the last directory level and its result is ignored.
         file.mkdir();
      }
      File t = new File(file, bitName);
      String fileName = t.getAbsolutePath();
      ByteArrayOutputStream baos = null;
      FileOutputStream fos = null;
      try {
         baos = new ByteArrayOutputStream();
         // The bitmap is compressed to JPEG at quality 100 in memory, then written to the file in
         // one call.
         mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
         fos = new FileOutputStream(fileName);
         fos.write(baos.toByteArray());
         fos.flush();
      } catch (IOException e) {
         e.printStackTrace();
         if (baos != null) {
            try {
               baos.close();
            } catch (IOException ex) {
               ex.printStackTrace();
            }

         }
         if (fos != null) {
            try {
               fos.close();
            } catch (IOException ex) {
               ex.printStackTrace();

            }
         }
         // On an IOException the method returns here, after the finally block closes the streams,
         // so the media scan and success toast are skipped.
         return;
      } finally {
         if (baos != null) {
            try {
               baos.close();
            } catch (IOException ex) {
               ex.printStackTrace();

            }

         }
         if (fos != null) {
            try {
               fos.close();
            } catch (IOException ex) {
               ex.printStackTrace();

            }
         }

      }
      // The scan is given the bare file name, not the full path built above.
      DownloadHelper.scanPhotos(bitName, mContext);
      ToastUtil.toast(MyApplication.getContext().getString(R.string.common_success_save_image));
   }

   @Override
   public void onDismiss() {
      Log.d(TAG, "onDismiss: onDestroy");
      // Only the view is cleared; loadedBitmap keeps its reference until the next failed or
      // successful load replaces it.
      imageView.setImageBitmap(null);
   }

}
