/*
 * Runs the main editor screen. onCreate builds the canvas, background effect layers, editing
 * overlays, menus, popups and the tools fragment, then posts the first document load until the
 * layout has sizes. Menu buttons, quick popups and tool fragments send numeric action codes to
 * runAction, which branches on the code and on whether a text or shape is selected. The document
 * lives in usedImage (background), canvasView (texts and shapes) and history. saveObjects and
 * saveBackgroundState flatten it into one Bundle that autosave, presets and instance state write
 * out and loadProjectState reads back. A Handler repeats the autosave while the activity is
 * started, and exportImage renders the layers on a background task before saving and sharing.
 */
package com.lanrovex.textoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;
import com.lanrovex.textoon.textoon_FOE.Activity.ShareActivity;
import com.lanrovex.textoon.textoon_Image.BackgroundImageHolder;
import com.lanrovex.textoon.textoon_controls.widgets.ZoomButton;
import com.lanrovex.textoon.textoon_controls.widgets.option_ui;
import com.lanrovex.textoon.textoon_effects.noise_bg;
import com.lanrovex.textoon.textoon_effects.stripes_bg;
import com.lanrovex.textoon.textoon_layers.LayersHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddDrawListener;
import unnamed.AddGalleryListener;
import unnamed.AddStickerListener;
import unnamed.AddTextListener;
import unnamed.AppConstants;
import unnamed.ArrowView;
import unnamed.AutosaveCountFilter;
import unnamed.BackgroundZoomHelper;
import unnamed.BarSlider;
import unnamed.BaseActivity;
import unnamed.BaseObjectView;
import unnamed.BezierEditorView;
import unnamed.BitmapUtils;
import unnamed.BmpPathMaskSet;
import unnamed.CameraBgListener;
import unnamed.CanvasView;
import unnamed.ColorPickerView;
import unnamed.ControlsHolderFragment;
import unnamed.CropInfo;
import unnamed.CropShowRunnable;
import unnamed.DateUpdateTask;
import unnamed.EditorUtils;
import unnamed.EraseBmpDialog;
import unnamed.EraseShapeView;
import unnamed.ExitListener;
import unnamed.ExportImageListener;
import unnamed.FileNameTitleUpdater;
import unnamed.FeatureFlags;
import unnamed.FontDialog;
import unnamed.FontHolder;
import unnamed.FullscreenSetListener;
import unnamed.GalleryBgListener;
import unnamed.GradientMakerDialog;
import unnamed.GuideView;
import unnamed.HistoryManager;
import unnamed.ActionType;
import unnamed.ImageCropDialog;
import unnamed.ImageSizeDialog;
import unnamed.ImageSizeListener;
import unnamed.ImageSource;
import unnamed.InterstitialLoadCallback;
import unnamed.ItemPopupWindow;
import unnamed.LayerView;
import unnamed.LayersAnimationListener;
import unnamed.LocaleUtil;
import unnamed.MainActivityDialogListener;
import unnamed.OpenAutosaveListener;
import unnamed.OpenPlpListener;
import unnamed.OutlineTextView;
import unnamed.PermissionUtil;
import unnamed.PrefsHelper;
import unnamed.PresetNameFilter;
import unnamed.ProjectBrowserDialog;
import unnamed.ReviewListener;
import unnamed.SaveDialog;
import unnamed.SaveProjectListener;
import unnamed.SaveStyleClickListener;
import unnamed.ShadowView;
import unnamed.ShapeEditView;
import unnamed.ShapeView;
import unnamed.SpanList;
import unnamed.StickerShapesListener;
import unnamed.StringUtils;
import unnamed.StyleSerializer;
import unnamed.TaskRunner;
import unnamed.TextEditorDialog;
import unnamed.TextEffectsFragment;
import unnamed.TextStyleCancelListener;
import unnamed.TextStyleDialog;
import unnamed.TextTabFragment;
import unnamed.UsedImage;
import unnamed.ValueHolder;
import unnamed.VignetteView;

public class MainActivity extends BaseActivity
        implements LayersHolder.ButtonsListener,
        HistoryManager.HistoryListener,
        CanvasView.SelectionListener,
        GuideView.ControlsListener {
  /**
   * Static helper that wraps workingArea and the zoom widget. Export, the thumbnail, quote
   * centring, image shape sizing and new-object placement all read its size or centre, so it must
   * be set before any of them runs.
   */
  public static BackgroundZoomHelper workspace;
  /**
   * Side in pixels of a new empty shape (action 21). onCreate sets it to 60dp, e.g. 180 px at
   * density 3.0.
   */
  public int objectSize;
  public ArrowView arrowView;
  /**
   * Created in onCreate. onStart and onResume post autosaveRunnable to it, and onPause, onStop and
   * onDestroy remove it through cancelAutosave.
   */
  public Handler autosaveHandler;
  public FrameLayout workingArea;
  public ImageButton layersHandle;
  public LinearLayout layersLayout;
  public RelativeLayout contentLayout;
  public BezierEditorView bezierView;
  public AdView mBannerAd;
  public ReviewInfo reviewInfo;
  public ZoomWidget zoomWidget;
  public BackgroundImageHolder backgroundHolder;
  public ZoomButton zoomButton;
  public noise_bg noiseBg;
  public stripes_bg stripesBg;
  public LayersHolder layersHolder;
  public ReviewManager reviewManager;
  public ColorPickerView colorPickerView;
  public EraseShapeView freeDrawingView;
  public File cameraFile;
  public GuideView guideView;
  public ShadowView shadowView;
  public ShapeEditView shapeDrawingView;
  public PrefsHelper prefsHelper;
  public CanvasView canvasView;
  public VignetteView vignetteView;
  public ControlsHolderFragment controlsFragment;
  public View previewView;
  public LinearLayout adContainer;
  public RelativeLayout previewPanel;
  /**
   * Set when openOptionFragment slides the layers panel aside for an editor. closeEditors checks
   * it to slide the panel back, and LayersDragListener restores full alpha on drag while it is
   * set.
   */
  public boolean layersAutoHidden;
  public boolean toggledTools;
  public boolean styleSaved;
  /**
   * Undo stack of state Bundles, each tagged with a historyType. Its hasChanges, savedKey and
   * currentKey drive autosave and the "save changes" menu item.
   */
  public HistoryManager history = new HistoryManager(this);
  public View toolsPanel = null;
  public View topBar = null;
  public View exitFullscreenButton = null;
  public UsedImage usedImage = null;
  /**
   * Weak references to each editor fragment added by openOptionFragment. closeEditors removes any
   * that are still alive and then clears the list, so the list never holds the fragments in
   * memory.
   */
  public final List<WeakReference<Fragment>> fragmentRefs = new ArrayList<>();
  /**
   * Saved instance state kept from onCreate until RestoreFinishedRunnable clears it. While it is
   * set, onSaveInstanceState passes it on unchanged instead of capturing a half-restored document.
   */
  public Bundle preparedBundle = null;
  /**
   * False until the first posted load in onCreate finishes. Before that, onSaveInstanceState
   * writes invalidBundle, so the next onCreate ignores the bundle and loads fresh.
   */
  public boolean canSave = false;
  public final View.OnTouchListener layersDragListener = new LayersDragListener();
  /**
   * Replaced in onCreate by the layers_layout_width dimension. The closed panel sits at
   * -layersWidth, and an editor pushes it to -(layersWidth - handle width).
   */
  public float layersWidth = 10.0f;
  /**
   * Read from preferences in onCreate and true when the key is absent. RestoreFinishedRunnable
   * stores false and the exit dialog stores true, so false at start means the previous session
   * ended without the exit dialog, and an autosave is offered.
   */
  public boolean exitedByUser = true;
  public String projectDir = null;
  /**
   * Last action code passed to runAction. onBackPressed uses its sign with an open editor:
   * non-negative closes the editor at once, negative asks first.
   */
  public int currentAction = 1000;
  /**
   * Base delay of 25 s between autosave checks. After a run that writes an autosave, the next
   * check waits twice as long, 50 s.
   */
  public final long autosaveDelay;
  public Runnable autosaveRunnable;
  public PopupWindow quickTextPopup;
  public PopupWindow quickShapePopup;
  public PopupWindow editPopup;
  public PopupWindow textStylePopup;
  public ItemPopupWindow mainMenu;
  public ItemPopupWindow addMenu;
  public ItemPopupWindow saveMenu;
  /**
   * Flipped by toggleFullscreen. It decides which way the next toggle goes.
   */
  public boolean fullscreen;
  /**
   * Set when a negative action code hides the top bar's controls, and cleared when closeEditors
   * shows them again. onKeyDown ignores the Menu key while it is set.
   */
  public boolean toolsHidden;

  public MainActivity() {
    autosaveDelay = 25000L;
    // Each run reschedules itself. It writes an autosave in the background only when history has
    // changes and currentKey differs from savedKey. After a write the next run is delayed 50 s;
    // otherwise it is delayed 25 s.
    autosaveRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          boolean hasChanges = MainActivity.this.history.hasChanges();
          int delayFactor = 1;
          if (hasChanges) {
            HistoryManager hm = MainActivity.this.history;
            String savedKey = hm.savedKey;
            String currentKey;
            boolean changedSinceAutosave;
            // Equal, non-null keys mean nothing changed since the last autosave. A null key on
            // either side counts as changed, so the first change after launch is always saved.
            if (savedKey != null && (currentKey = hm.currentKey) != null && currentKey.equals(savedKey)) {
              changedSinceAutosave = false;
            } else {
              changedSinceAutosave = true;
            }
            if (changedSinceAutosave) {
              TaskRunner.runInBackground(new AutosaveTask());
              delayFactor = 2;
            }
          }
          MainActivity activity = MainActivity.this;
          // The reschedule runs on the normal path, so the loop keeps going until cancelAutosave
          // removes the pending run.
          activity.autosaveHandler.postDelayed(activity.autosaveRunnable, activity.autosaveDelay * delayFactor);
        } catch (Exception e) {
          e.printStackTrace();
        } catch (Throwable t) {
          MainActivity activity = MainActivity.this;
          activity.autosaveHandler.postDelayed(activity.autosaveRunnable, activity.autosaveDelay * 1L);
        }
      }

      // Runs off the UI thread. savedKey takes currentKey only after autosave returns without
      // throwing, so a failed save is retried on the next run.
      class AutosaveTask implements TaskRunner.Task {
        @Override
        public void run() {
          try {
            MainActivity.autosave(MainActivity.this);
            HistoryManager hm = MainActivity.this.history;
            hm.savedKey = hm.currentKey;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    };
    quickTextPopup = null;
    quickShapePopup = null;
    editPopup = null;
    textStylePopup = null;
    mainMenu = null;
    addMenu = null;
    saveMenu = null;
    fullscreen = false;
    toolsHidden = false;
  }

  public static void toggleFullscreen(MainActivity activity) {
    View target;
    // Leaving fullscreen resets the zoom and brings back the top bar and tools. Entering it slides
    // the top bar up by its own height and fades the tools out.
    if (activity.fullscreen) {
      activity.exitFullscreenButton.animate().alpha(0f).setListener(null);
      activity.exitFullscreenButton.setVisibility(View.GONE);
      activity.zoomWidget.resetZoom(false);
      activity.topBar.setVisibility(View.VISIBLE);
      activity.topBar.animate().y(0f).alpha(1.0f).setListener(null);
      activity.toolsPanel.setVisibility(View.VISIBLE);
      target = activity.toolsPanel;
    } else {
      activity.topBar.animate().y(activity.topBar.getHeight() * -1).alpha(0f).setDuration(150).setListener(null);
      activity.exitFullscreenButton.setAlpha(0f);
      activity.exitFullscreenButton.setVisibility(View.VISIBLE);
      activity.toolsPanel.animate().alpha(0f).setListener(null);
      activity.topBar.setVisibility(View.GONE);
      activity.toolsPanel.setVisibility(View.GONE);
      // Zooms the working area to the largest uniform scale that fits contentLayout. E.g. content
      // 1080x1600 and area 1080x1080 give min(1.0, 1.48) = 1.0.
      activity.zoomWidget.setZoomLevel(Math.min((float) activity.contentLayout.getWidth() / activity.workingArea.getWidth(),
              (float) activity.contentLayout.getHeight() / activity.workingArea.getHeight()));
      target = activity.exitFullscreenButton;
    }
    target.animate().alpha(1f).setListener(null);
    // Flipped last so that both branches above read the state from before the toggle.
    activity.fullscreen ^= true;
  }

  /**
   * Writes a folder named after the current second under Pictures/Textoon/autosave. It holds
   * data.plab with the serialized objects and background, then an empty "valid" marker. A failed
   * write deletes the folder, so only complete saves carry the marker that the recovery lists
   * filter on.
   */
  public static void autosave(MainActivity activity) {
    // Seconds since the epoch. Names of equal length sort in time order, which the trimming below
    // and the newest-first recovery lists rely on.
    String folderTime = Long.toString(System.currentTimeMillis() / 1000L);
    StringBuilder autosaveDirBuilder = new StringBuilder();
    StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, autosaveDirBuilder);
    String separator = File.separator;
    String autosavePath = StringUtils.appendPath(autosaveDirBuilder, separator, "Textoon/autosave");
    File extStorageDirectory = new File(autosavePath);
    File saveToFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            + separator + "Textoon/autosave/" + folderTime);
    String[] autosaves = extStorageDirectory.list(new AutosaveCountFilter(activity));

    // keeping only the ten most recent autosaves
    int dirToTrim = (autosaves != null ? autosaves.length - 10 : 0);
    // With 13 listed entries, dirToTrim is 3 and the three smallest names after sorting are
    // deleted. The new folder is made afterwards, so eleven can exist right after this run.
    if (dirToTrim > 0) {
      Arrays.sort(autosaves);
      for (int i = 0; i < dirToTrim; i++) {
        deleteRecursive(new File(extStorageDirectory, autosaves[i]));
      }
    }
    StringBuilder dataPathBuilder = new StringBuilder();
    StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, dataPathBuilder);
    String separator1 = File.separator;
    File dataFile = new File(dataPathBuilder.append(separator1).append("Textoon/autosave/").append(folderTime).append("/data.plab").toString());
    // Set only after the JSON has been written and the writer closed. Any earlier exception leaves
    // it false.
    boolean vDataDone = false;
    try {
      Bundle saveBundle = new Bundle();
      activity.saveObjects(saveBundle);
      activity.saveBackgroundState(saveBundle);

      // The folder is made only after the document has been captured into the bundle.
      saveToFolder.mkdirs();
      // marks the directory so it won't show on the gallery
      BitmapUtils.addNoMedia(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
              + separator1 + "Textoon/autosave"));

      // StyleSerializer turns the Bundle into JSON. readJsonBundle and the preset loaders read the
      // same format back through fromJson.
      String outBundle = StyleSerializer.toJson(saveBundle).toString();
      FileWriter fw1 = new FileWriter(dataFile);
      BufferedWriter output = new BufferedWriter(fw1);
      output.write(outBundle);
      output.close();
      vDataDone = true;
    } catch (Exception ignored) {
    }
    // The "valid" marker is the file that ValidAutosaveFilter and AutosaveDirFilter check when
    // listing recoverable autosaves.
    if (vDataDone) {
      BitmapUtils.createFile(saveToFolder, "valid");
    } else {
      deleteRecursive(saveToFolder);
    }
  }

  /**
   * Asks the tools fragment's theme tab to recheck which presets are visible, e.g. after a preset
   * save. Does nothing when no fragment with the fragment_tools tag is attached.
   */
  public void refreshTools() {
    ControlsHolderFragment freePixTools = (ControlsHolderFragment) getSupportFragmentManager().findFragmentByTag("fragment_tools");
    if (freePixTools != null) {
      freePixTools.themeFragment.updatePresetVisibility();
    }
  }

  /**
   * Stores each text and shape child of canvasView as a sub-bundle keyed by type and child index.
   * The ordered key list lets RestoreObjectsTask recreate them in the same stacking order.
   */
  public void saveObjects(Bundle outState) {
    RelativeLayout cv = this.canvasView;
    Bundle objects = new Bundle();
    ArrayList<String> ids = new ArrayList<>();
    for (int i = 0; i < cv.getChildCount(); i++) {
      String prefix;
      // The child index, not a per-type counter, goes into the key. E.g. text, other view, shape
      // give text0 and shape2, and the other view is skipped.
      if (cv.getChildAt(i) instanceof OutlineTextView) {
        OutlineTextView child = (OutlineTextView) cv.getChildAt(i);
        prefix = "text";
        objects.putBundle(StringUtils.appendNumber("text", i), child.toBundle());
      } else {
        if (!(cv.getChildAt(i) instanceof ShapeView)) {
          continue;
        }
        ShapeView child = (ShapeView) cv.getChildAt(i);
        prefix = "shape";
        objects.putBundle(StringUtils.appendNumber("shape", i), child.toBundle());
      }
      // ids keeps child order. RestoreObjectsTask walks it to rebuild the objects and uses each
      // id's position as the insert index.
      ids.add(new StringBuilder().append(prefix).append(i).toString());
    }
    // An empty canvas is flagged explicitly in the saved bundle.
    if (ids.isEmpty()) {
      objects.putBoolean("objectsSkipEmpty", true);
    }
    outState.putBundle("objectsBundle", objects);
    outState.putStringArrayList("objectsIds", ids);
    // The selected object is saved by reference, because runtime ids are renumbered on restore
    // while references are kept.
    outState.putString("objectsSelectedReference", this.canvasView.getSelectedReference());
  }

  /**
   * Flattens usedImage, the vignette, noise and stripes overlays, the four colour adjustments and
   * the current tools tab into flat keys that restoreBackgroundState reads back.
   */
  public final void saveBackgroundState(Bundle saveBundle) {
    saveBundle.putInt("bgType", this.usedImage.type);
    saveBundle.putInt("bgWidth", this.usedImage.width);
    saveBundle.putInt("bgHeight", this.usedImage.height);
    saveBundle.putInt("bgColor", this.usedImage.color);
    saveBundle.putInt("bgActualWidth", this.usedImage.actualWidth);
    saveBundle.putInt("bgActualHeight", this.usedImage.actualHeight);
    saveBundle.putBoolean("bgPhotoForcedDim", this.usedImage.forcedDim);
    UsedImage info = this.usedImage;
    saveBundle.putBundle("bgPhotoCrop", CropInfo.toBundle(info.cropRect, info.rotation, info.keepTransparency,
            info.flipHorizontal, info.flipVertical));
    saveBundle.putBundle("bgPhotoSrc", this.usedImage.getImageSource().toBundle());
    // bgPhotoV2 tells the reader that crop and source are stored as sub-bundles, not as the older
    // bgPhotoPath string.
    saveBundle.putBoolean("bgPhotoV2", true);
    saveBundle.putString("bgGradientV2", this.usedImage.getGradient().serialize());
    saveBundle.putInt("bgRotation", this.usedImage.rotation);
    // An overlay counts as enabled exactly when its view is VISIBLE; restoreBackgroundState maps
    // the flag back to VISIBLE or GONE.
    saveBundle.putBoolean("effectVignetteEnabled", this.vignetteView.getVisibility() == View.VISIBLE);
    saveBundle.putInt("effectVignetteColor", this.vignetteView.getVignetteColor());
    saveBundle.putInt("effectVignetteAlpha", this.vignetteView.getVignetteColorAlpha());

    saveBundle.putBoolean("effectNoiseEnabled", this.noiseBg.getVisibility() == View.VISIBLE);
    saveBundle.putInt("effectNoiseVal2", this.noiseBg.getNumberToRepeat());
    saveBundle.putInt("effectNoiseAlpha", this.noiseBg.getEffectAlpha());

    saveBundle.putBoolean("effectStripesEnabled", this.stripesBg.getVisibility() == View.VISIBLE);
    saveBundle.putInt("effectStripesAlpha", this.stripesBg.getEffectAlpha());
    saveBundle.putInt("effectStripesVal2", this.stripesBg.getNumberToRepeat());

    // These values are what restoreBackgroundState writes straight into backgroundHolder's fields
    // before reapplying its colour filter.
    saveBundle.putInt("effectBrightnessVal", this.backgroundHolder.getBrightness());
    saveBundle.putInt("effectContrastVal", this.backgroundHolder.getContrast());
    saveBundle.putInt("effectHueVal", this.backgroundHolder.getHue());
    saveBundle.putInt("effectSaturationVal", this.backgroundHolder.getSaturation());

    ControlsHolderFragment w1 = (ControlsHolderFragment) getSupportFragmentManager().findFragmentByTag("fragment_tools");
    // Falls back to tab 0 when the tools fragment is not attached. onCreate passes currTab back to
    // the new ControlsHolderFragment.
    saveBundle.putInt("currTab", w1 != null ? w1.viewPager.getCurrentItem() : 0);
  }

  /**
   * A null bundle changes nothing, which matters because refreshCanvas(true) calls
   * loadProjectState(null) only to refit the working area. Defaults cover keys missing from older
   * saves; bgColor -1 is opaque white in ARGB.
   */
  public void restoreBackgroundState(Bundle restoreBundle) {
    if (restoreBundle != null) {
      int bgType = restoreBundle.getInt("bgType", 1);
      int bgWidth = restoreBundle.getInt("bgWidth", 1);
      int bgHeight = restoreBundle.getInt("bgHeight", 1);
      int bgColor = restoreBundle.getInt("bgColor", -1);

      String gradientV2 = restoreBundle.getString("bgGradientV2");
      GradientMakerDialog.Gradient restoredGradient;
      // Bundles without bgGradientV2 carry the older three-key gradient: type, start colour and
      // end colour, defaulting to a light to dark grey.
      if (gradientV2 == null)
        restoredGradient = new GradientMakerDialog.Gradient(restoreBundle.getInt("bgGradientType", 1),
                restoreBundle.getInt("bgGradientStart", 0xFFCCCCCC),
                restoreBundle.getInt("bgGradientEnd", 0xFF444444));
      else
        restoredGradient = new GradientMakerDialog.Gradient(gradientV2);
      int bgRotation = restoreBundle.getInt("bgRotation", 0);

      // V2 bundles restore crop, flips, transparency, sizes and source from the saved sub-bundles
      // and keys.
      if (restoreBundle.getBoolean("bgPhotoV2")) {
        ImageSource src = new ImageSource(restoreBundle.getBundle("bgPhotoSrc"));
        CropInfo ui = new CropInfo(restoreBundle.getBundle("bgPhotoCrop"));
        UsedImage image = this.usedImage;
        int actualWidth = restoreBundle.getInt("bgActualWidth");
        int actualHeight = restoreBundle.getInt("bgActualHeight");
        boolean forcedDim = restoreBundle.getBoolean("bgPhotoForcedDim");
        image.color = bgColor;
        image.gradient = restoredGradient;
        image.setType(bgType);
        image.rotation = bgRotation;
        image.cropRect = ui.cropRect;
        // CropInfo's circular flag is the field that carries keepTransparency. CropInfo.toBundle
        // received keepTransparency in the position for it when saving.
        image.keepTransparency = ui.circular;
        image.width = bgWidth;
        image.height = bgHeight;
        image.actualWidth = actualWidth;
        image.actualHeight = actualHeight;
        image.forcedDim = forcedDim;
        image.flipHorizontal = ui.flipHorizontal;
        image.flipVertical = ui.flipVertical;
        image.setImageSource(src);
      } else {
        // Older bundles only had a path. The crop is reset to the full 0..100 range, the actual
        // size to 1x1 and the forced size is cleared.
        UsedImage image = this.usedImage;
        String imgSrcPath = restoreBundle.getString("bgPhotoPath");
        // old texture type 3 is loaded as type 4
        int fixedType = bgType == 3 ? 4 : bgType;
        image.width = bgWidth;
        image.height = bgHeight;
        image.rotation = bgRotation;
        image.color = bgColor;
        image.gradient = restoredGradient;
        image.setType(fixedType);
        image.cropRect = new RectF(0f, 0f, 100f, 100f);
        image.keepTransparency = false;
        image.actualWidth = 1;
        image.actualHeight = 1;
        image.forcedDim = false;
        // A type 4 path becomes a plain ImageSource and a type 3 path one built with false. Any
        // other type with a path keeps its previous source, and no path resets the source.
        if (imgSrcPath != null && !imgSrcPath.isEmpty()) {
          if (bgType == 4) {
            image.setImageSource(new ImageSource(imgSrcPath));
          } else if (bgType == 3) {
            image.setImageSource(new ImageSource(imgSrcPath, false));
          }
        } else {
          image.setImageSource(new ImageSource());
        }
      }

      this.vignetteView.setVignetteColor(restoreBundle.getInt("effectVignetteColor", 0xFF000000));
      this.vignetteView.setVignetteAlpha(restoreBundle.getInt("effectVignetteAlpha", 170));
      this.noiseBg.setNumberToRepeat(restoreBundle.getInt("effectNoiseVal2", 7));
      this.noiseBg.setEffectAlpha(restoreBundle.getInt("effectNoiseAlpha", 50));

      this.stripesBg.setEffectAlpha(restoreBundle.getInt("effectStripesAlpha", 90));
      this.stripesBg.setNumberToRepeat(restoreBundle.getInt("effectStripesVal2", 10));

      // Visibility is set after all overlay values, so each overlay shows its restored settings.
      boolean setVignetteVisible = restoreBundle.getBoolean("effectVignetteEnabled", false);
      boolean setNoiseVisible = restoreBundle.getBoolean("effectNoiseEnabled", false);
      boolean setStripesVisible = restoreBundle.getBoolean("effectStripesEnabled", false);
      this.vignetteView.setVisibility(setVignetteVisible ? View.VISIBLE : View.GONE);
      this.noiseBg.setVisibility(setNoiseVisible ? View.VISIBLE : View.GONE);
      this.stripesBg.setVisibility(setStripesVisible ? View.VISIBLE : View.GONE);

      BackgroundImageHolder holder = this.backgroundHolder;
      int brightness = restoreBundle.getInt("effectBrightnessVal", 0);
      int contrast = restoreBundle.getInt("effectContrastVal", 0);
      int saturation = restoreBundle.getInt("effectSaturationVal", 0);
      int hue = restoreBundle.getInt("effectHueVal", 0);
      // The fields are set directly, so the filter has to be rebuilt once all four are in place.
      holder.brightness = brightness;
      holder.contrast = contrast;
      holder.saturation = saturation;
      holder.hue = hue;
      holder.applyColorFilter();
    }
  }

  /**
   * Draws workingArea into a bitmap of the workspace size and scales it to fit a 256 px square.
   * E.g. 1080x1350 gives mx = min(0.237, 0.190) = 0.190 and a 204x256 thumbnail.
   */
  public Bitmap renderThumbnail() {
    BackgroundZoomHelper helper = MainActivity.workspace;
    // Before the workspace has a container, a 1x1 bitmap is returned so callers can still compress
    // something.
    if (helper.container == null) {
      return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    }
    Bitmap b = Bitmap.createBitmap(helper.getWidth(), MainActivity.workspace.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas();
    c.setBitmap(b);
    workingArea.draw(c);
    float mx = Math.min(256.0f / b.getWidth(), 256.0f / b.getHeight());
    return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * mx), (int) (b.getHeight() * mx), true);
  }

  /**
   * Records one undo entry per referenced object within one batch. Each reference is looked up as
   * a text first and then as a shape, and references matching neither are skipped.
   */
  public void recordSelectionHistory(ArrayList<String> refTexts) {
    this.history.startBatch();
    for (String ref : refTexts) {
      CanvasView cv = this.canvasView;
      BaseObjectView baseObjectView = cv.findTextByReference(ref);
      if (baseObjectView == null)
        baseObjectView = cv.findShapeByReference(ref);

      if (baseObjectView instanceof OutlineTextView) {
        OutlineTextView ot = (OutlineTextView) baseObjectView;
        this.history.add(ot.toBundle(), ActionType.text_action, ot.reference);
      } else if (baseObjectView instanceof ShapeView) {
        ShapeView shape = (ShapeView) baseObjectView;
        this.history.add(shape.toBundle(), ActionType.shape_action, shape.reference);
      }
    }
    // The batch is ended by clearing the flag directly; there is no matching end call.
    this.history.batching = false;
  }

  /**
   * Switches the background holder and the canvas between preview rendering at the given scale and
   * normal rendering. exportImage uses it around a render.
   */
  public void applyPreviewMode(boolean usePreview, float zoomLevel) {
    BackgroundImageHolder holder = this.backgroundHolder;
    holder.renderScaled = usePreview;
    holder.renderScale = zoomLevel;
    // Dropping the cached bitmap makes the holder rebuild it at the new setting. The garbage
    // collection requests follow right after it.
    holder.currentBitmap = null;
    canvasView.setPreviewMode(usePreview, zoomLevel);
    Runtime.getRuntime().gc();
    System.gc();
  }

  /**
   * Restores the background, then fits the working area inside previewPanel at the background's
   * aspect. Object restore is posted so it runs after the resize.
   */
  public void loadProjectState(Bundle openedBackground) {
    // A null bundle, as refreshCanvas(true) passes, also sets projectDir to null.
    this.projectDir = (openedBackground == null ? null : openedBackground.getString("projectDir"));
    restoreBackgroundState(openedBackground);

    // Before the views exist, both panel sides fall back to 1.
    float height = (this.previewPanel != null ? this.previewPanel.getHeight() : 1.0f);
    float width = (this.previewPanel != null ? this.previewPanel.getWidth() : 1.0f);
    // E.g. panel 1000x1500 and a 1080x1080 background: maxS = min(0.926, 1.389) = 0.926, so the
    // area becomes 1000x1000.
    float maxS = Math.min(width / usedImage.width, height / usedImage.height);

    float usedHeight = usedImage.height * maxS;
    float usedWidth = maxS * usedImage.width;

    workingArea.getLayoutParams().height = (int) usedHeight;
    workingArea.getLayoutParams().width = (int) usedWidth;
    workingArea.requestLayout();

    // objects are restored once the working area has its new size
    workingArea.post(new RestoreObjectsTask(openedBackground));
  }

  /**
   * Opens the crop dialog on the selected shape's image with its current crop, rotation,
   * transparency and flips. Does nothing without a selected shape or if its id has no view.
   */
  public final void editShapeImage() {
    CanvasView cv = this.canvasView;
    int shapeId = cv.selectedShapeId;
    if (shapeId != -1) {
      ShapeView r = cv.shapeLayers.get(shapeId);
      if (r != null) {
        ImageCropDialog dialog = new ImageCropDialog(this, r.getImageSource(), new RectF(r.textureCropRect),
                r.getBitmapInRotation(), r.circleCrop, true, r.flipHor, r.flipVer);
        // The listener keeps the shape id, so the result goes to that shape even if the selection
        // changes while the dialog is open.
        dialog.listener = new ShapeChangeListener(shapeId);
        dialog.show();
      }
    }
  }

  /**
   * Needs storage permission; without it only an error toast is shown. The save dialog is given
   * the background size and whether the export can carry alpha.
   */
  public void showShareDialog() {
    if (PermissionUtil.hasStoragePermission(this)) {
      int rWidth = usedImage.width;
      int rHeight = usedImage.height;
      boolean sizeForced = usedImage.forcedDim;
      int iWidth = usedImage.actualWidth;
      int iHeight = usedImage.actualHeight;

      BackgroundImageHolder holder = this.backgroundHolder;
      UsedImage uiData = holder.usedImage;
      int uiType = uiData.type;
      boolean hasAlpha;
      // A colour background (type 1) has alpha when its alpha byte is below 255, e.g. 0x80FFFFFF
      // has 128. Gradients (type 2) ask the gradient, and images (type 4) use keepTransparency or
      // the decoded bitmap.
      if (uiType == 1) {
        hasAlpha = Color.alpha(uiData.color) != 255;
      } else if (uiType == 2) {
        hasAlpha = uiData.getGradient().hasTransparency();
      } else if (uiType == 4) {
        if (!uiData.keepTransparency) {
          Bitmap current = holder.currentBitmap;
          hasAlpha = current != null && current.hasAlpha();
        } else {
          hasAlpha = true;
        }
      } else {
        hasAlpha = false;
      }
      SaveDialog dlg = new SaveDialog(this, rWidth, rHeight, sizeForced, iWidth, iHeight, hasAlpha);
      // Save writes to the gallery only, the save-and-share button shares through the system
      // chooser, and each app button shares to one app.
      dlg.saveButton.setOnClickListener(new SaveToGalleryClick(dlg));
      dlg.saveShareButton.setOnClickListener(new ShareRenderClickListener(dlg));
      ShareClickListener shareClick = new ShareClickListener(dlg);
      // Every ImageButton child of share_buttons_holder gets the same listener, which picks the
      // target app from the button id.
      LinearLayout main = (LinearLayout) dlg.dialogView.findViewById(R.id.share_buttons_holder);
      for (int i = 0; i <= main.getChildCount(); i++) {
        View child = main.getChildAt(i);
        if (child instanceof ImageButton) {
          child.setOnClickListener(shareClick);
        }
      }
      dlg.show();
    } else {
      Toast.makeText(this, R.string.error_storage_permission, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Drops the newest history entry whose historyType is a text, shape or background action,
   * scanning from the end. Newer entries of other types stay, and the removed state is not applied
   * to the document.
   */
  public void undoLastAction() {
    HistoryManager hm = this.history;
    int i = hm.entries.size();
    while (--i >= 0) {
      ActionType actionType = (ActionType) hm.entries.get(i).getSerializable("historyType");
      if (actionType == ActionType.text_action ||
              actionType == ActionType.shape_action ||
              actionType == ActionType.bg_action) {
        hm.entries.remove(i);
        hm.notifyChanged();
        break;
      }
    }
  }

  /**
   * Called from a click over an action button of the top bar.
   */
  public void actionButtonClicked(View actionButton) {
    PopupWindow menu;
    // Menu buttons break to the shared showAsDropDown at the end; every other case acts and
    // returns.
    switch (actionButton.getId()) {
      case R.id.action_add:
        menu = this.addMenu;
        break;
      case R.id.action_grid: {
        GuideView grid = this.guideView;
        grid.setGridVisible(!grid.gridVisible);
        return;
      }
      case R.id.action_information:
        startActivity(new Intent(this, Module_information_Main.class));
        return;
      case R.id.action_layers:
        toggleLayersPanel(layersLayout.getVisibility() != View.VISIBLE);
        return;
      case R.id.action_menu:
        menu = this.mainMenu;
        break;
      case R.id.action_quotes:
        startActivityForResult(new Intent(this, quotes_browser_online.class), 12);
        return;
      case R.id.action_save:
        // The first save item, "save changes", is offered only with unsaved changes and a document
        // opened from a project folder.
        saveMenu.setFirstItemHidden(!(hasUndoHistory() && projectDir != null));
        menu = saveMenu;
        break;
      case R.id.action_share:
        showShareDialog();
        return;
      case R.id.action_undo:
        EditorUtils.undo(this);
        return;
      default:
        return;
    }
    menu.showAsDropDown(actionButton);
  }

  /**
   * Handles results after onActivityResult has posted them. Request codes: 13 gallery background,
   * 16 camera background, 19 and 45 textures, 20 new image shape, 21 replacement shape image. A
   * quote result is detected by resultCode 12.
   */
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == 12) {
      QuoteInsertTask task = new QuoteInsertTask(data);
      // Without a selected text, action 1 creates and selects a new one and the quote goes into
      // it. With a selection, the user chooses between replacing that text and creating a new one.
      if (this.canvasView.selectedTextId == -1) {
        startTool(1);
        task.run();
      } else {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getString(R.string.add_quote_title));
        builder1.setMessage(getString(R.string.question_use_text));
        builder1.setPositiveButton(android.R.string.yes, new RunnableDialogClick(task));
        builder1.setNegativeButton(getString(R.string.create_new), new ConfirmRunnableListener(task));
        builder1.show();
      }
    }
    // Background and texture cases set up a crop dialog here and show it at the end. The shape
    // cases return earlier.
    ImageCropDialog dialog;
    ImageCropDialog.CropListener listener;
    if (requestCode == 13) {
      String absolutePath = copyUriToFile(data.getData());
      ImageSource src = new ImageSource();
      src.setPath(absolutePath);
      dialog = new ImageCropDialog(this, src, null, 0, false, false, false, false);
      UsedImage image = this.usedImage;
      // A forced export size locks the crop dialog to those dimensions, so the new background
      // keeps the forced size.
      if (image.forcedDim) {
        dialog.setForcedDimensions(image.width, image.height);
      }
      // The gallery image's path is kept so the listener can load it once the crop is chosen.
      listener = new GalleryImageListener(absolutePath);
    } else if (requestCode == 16) {
      String absolutePath = cameraFile.getAbsolutePath();
      ImageSource src = new ImageSource();
      src.setPath(absolutePath);
      dialog = new ImageCropDialog(this, src, null, 0, false, false, false, false);
      UsedImage image = this.usedImage;
      if (image.forcedDim) {
        dialog.setForcedDimensions(image.width, image.height);
      }
      listener = new CameraImageListener(absolutePath);
    } else if (requestCode == 19 || requestCode == 45) {
      // Request 19 textures the selected text. 45 textures the selected shape (see
      // TextureCropListener).
      boolean isTextTexture = requestCode == 19;
      // The picked image is copied to a local file first, so the texture refers to a path the app
      // can read later.
      String imgPath = copyUriToFile(data.getData());
      dialog = new ImageCropDialog(this, new ImageSource(imgPath), new RectF(0f, 0f, 100f, 100f), 0,
              false, true, false, false);
      // The texture crop hides the dialog's options bar; the listener still receives flips and
      // rotation.
      dialog.optionsBar.setVisibility(View.GONE);
      listener = new TextureCropListener(isTextTexture, imgPath);
    } else {
      if (requestCode == 20) {
        String absolutePath = copyUriToFile(data.getData());
        ImageSource src = new ImageSource();
        src.setPath(absolutePath);
        try {
          int[] bmpDims = BitmapUtils.getImageSize(absolutePath);
          // Fits the picked image inside 75% of the larger workspace side. E.g. workspace
          // 1080x1350 gives 1012 px; a 4000x3000 photo gets factor min(0.253, 0.337) = 0.253 and
          // becomes a 1012x759 shape.
          float maxDimension = (int) (Math.max(workspace.getWidth(), workspace.getHeight()) * 0.75f);
          float factor = Math.min(maxDimension / bmpDims[0], maxDimension / bmpDims[1]);
          // The new shape is type 2. Its image is opened in the crop editor right afterwards.
          this.canvasView.addShape(2, src, true, 0f, 0f,
                  (int) (bmpDims[0] * factor), (int) (bmpDims[1] * factor));
        } catch (Exception ignored) {
          return;
        }
      } else if (requestCode == 21) {
        String absolutePath = copyUriToFile(data.getData());
        ImageSource src = new ImageSource();
        src.setPath(copyUriToFile(data.getData()));
        try {
          int[] bmpDims = BitmapUtils.getImageSize(absolutePath);
          float maxDimension = (int) (Math.max(workspace.getWidth(), workspace.getHeight()) * 0.75f);
          float factor = Math.min(maxDimension / bmpDims[0], maxDimension / bmpDims[1]);
          // The shape's current state is recorded before its image is replaced, so undo can bring
          // back the old image.
          saveShapeHistory(this.canvasView.getCurrentShape());
          this.canvasView.replaceShapeImage(2, src, true,
                  (int) (bmpDims[0] * factor), (int) (bmpDims[1] * factor));
        } catch (Exception ignored) {
          return;
        }
      } else {
        // Any other request code is ignored.
        return;
      }
      // the imported image is opened straight in the crop editor
      try {
        editShapeImage();
      } catch (Exception ignored) {
      }
      return;
    }
    // The listener is attached only here, after the branch has chosen the dialog.
    dialog.listener = listener;
    dialog.show();
  }

  public void gridOptionsClick(View v) {
    switch (v.getId()) {
      case R.id.grid_add_h: {
        GuideView grid = this.guideView;
        // Adds a horizontal guide through insertMidMarker and redraws at once.
        grid.horizontalMarkers.insertMidMarker();
        grid.invalidate();
        break;
      }
      case R.id.grid_add_v: {
        GuideView grid = this.guideView;
        grid.verticalMarkers.insertMidMarker();
        grid.invalidate();
        break;
      }
      case R.id.grid_pos: {
        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setBackgroundResource(R.drawable.rounded_gray_bg);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.START);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 5dp vertical and 16dp horizontal margins for both the label and the slider.
        params.bottomMargin = params.topMargin = dpToPx(5);
        params.leftMargin = params.rightMargin = dpToPx(16);

        // The marker position is a 0..1 fraction shown on a 0..100 slider, e.g. 0.42 shows as 42.
        int currProgress = (int) (this.guideView.getCurrentMarkerPosition() * 100f);
        ValueHolder vholder = new ValueHolder(getApplicationContext(), getString(R.string.controls_position), true, currProgress, 2);
        BarSlider seekBar = new BarSlider(getApplicationContext(), 0, 100, currProgress);
        vholder.setPadding(0, dpToPx(10), 0, 0);
        ll.addView(vholder, params);
        ll.addView(seekBar, params);

        // The label follows the slider while dragging; the marker moves only when the dialog is
        // confirmed.
        seekBar.setNotifyValueChange(new SeekBarListener(vholder));
        new AlertDialog.Builder(this)
                .setView(ll)
                .setPositiveButton(android.R.string.ok, new MarkerPositionListener(seekBar))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        break;
      }
      case R.id.grid_rem: {
        GuideView grid = this.guideView;
        GuideView.Marker selected = grid.selectedMarker;
        // A removal that leaves no selected marker rebuilds the grid with guides at 0.25, 0.5 and
        // 0.75 on both axes and ends with the grid hidden.
        if (selected != null) {
          grid.listFor(selected).removeMarker(grid.selectedMarker, true);
          if (grid.selectedMarker == null) {
            grid.setGridVisible(!grid.gridVisible);
            grid.horizontalMarkers.addMarkers(new float[]{0.25f, 0.5f, 0.75f});
            grid.verticalMarkers.addMarkers(new float[]{0.25f, 0.5f, 0.75f});
            grid.setGridVisible(false);
            break;
          }
          grid.invalidate();
        }
        break;
      }
      case R.id.grid_reset: {
        // The reset dialog's layout holds the two count fields that GridResetListener reads.
        LinearLayout v2 = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.grid_reset, null);
        new AlertDialog.Builder(this)
                .setView(v2)
                .setPositiveButton(android.R.string.ok, new GridResetListener(v2))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        break;
      }
      case R.id.grid_settings: {
        GuideView grid = this.guideView;
        // Toggles the settings panel flag and shows the new state through the controls listener,
        // which onCreate sets to this activity, hence the cast.
        boolean nextVisible = grid.leftPanelVisible ^= true;
        GuideView.ControlsListener controlsListener = grid.controlsListener;
        if (controlsListener != null) {
          ((MainActivity) controlsListener).setGridSettingsVisible(nextVisible);
        }
        grid.invalidate();
        break;
      }
      case R.id.grid_snap: {
        GuideView grid = this.guideView;
        // Flips snapping to guides.
        grid.setSnap(!grid.snapEnabled);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Runs an action with no element type and no references, so no background history entry is added
   * and no multi-selection handling runs.
   */
  public void startTool(int toolId) {
    runAction(toolId, HistoryManager.ElementType.unspecified, null);
  }

  /**
   * Handles the actions coming from the tool fragments, the quick popups and the menus.
   */
  public void runAction(int action, HistoryManager.ElementType type, ArrayList<String> selectedRefs) {
    // Stored before dispatch, so onBackPressed later sees the code of the action that opened the
    // current editor.
    this.currentAction = action;
    // Background-type actions snapshot the background before any change, adding one undo entry per
    // action.
    if (type == HistoryManager.ElementType.bg) {
      Bundle b = new Bundle();
      saveBackgroundState(b);
      history.add(b, ActionType.bg_action, "");
    }
    // 77 lists autosaves, 75 opens the project browser and 76 asks for a name to save a preset
    // under.
    if (action == 77) {
      showAutosaveDialog();
    } else if (action == 75) {
      FragmentManager fm = getSupportFragmentManager();
      PresetBrowserListener browserListener = new PresetBrowserListener(false);
      new ProjectBrowserDialog(this, false, fm, browserListener).show();
    } else if (action == 76) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      View dialogView = getLayoutInflater().inflate(R.layout.preset_name_prompt, null);
      AutoCompleteTextView ed = (AutoCompleteTextView) dialogView.findViewById(R.id.nameField);
      StringBuilder pathBuilder = new StringBuilder();
      StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, pathBuilder);
      String absolutePath = StringUtils.appendPath(pathBuilder, File.separator, "Textoon/presets/");
      // Existing preset folder names feed the autocomplete, so the user can pick one to overwrite.
      String[] presets = new File(absolutePath).list(new PresetNameFilter(this));
      if (presets != null && presets.length > 0) {
        ed.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, presets));
      }
      builder.setView(dialogView);
      // PresetNameListener checks the name and may ask before overwriting an existing preset.
      builder.setPositiveButton(getString(android.R.string.ok), new PresetNameListener(ed));
      builder.setNegativeButton(getString(android.R.string.cancel), null);
      builder.show();
    }

    // Multi-selection: 71 and 72 call groupObjects on the selected references with false and true,
    // and any other code opens an editor for them. The selection button is then clicked, which
    // toggles selection mode.
    if (type == HistoryManager.ElementType.multiple) {
      if (action == 71)
        this.canvasView.groupObjects(selectedRefs, false);
      else if (action == 72)
        this.canvasView.groupObjects(selectedRefs, true);
      else
        openOptionFragment(action, type, selectedRefs);
      findViewById(R.id.layers_layout_selection).performClick();
    }

    // Action 1 adds a new text in the background's contrast colour at the workspace centre,
    // selects it, deselects any shape and records its creation. The cast works because onCreate
    // sets this activity as the canvas selection listener.
    if (action == 1) {
      CanvasView cv = this.canvasView;
      int contrastColor = backgroundHolder.getContrastColor();
      cv.textIdCounter++;
      String newTextRef = CanvasView.randomReference(5);
      Context ctx = cv.getContext();
      OutlineTextView ot = new OutlineTextView(ctx, contrastColor, newTextRef);
      cv.textLayers.put(cv.textIdCounter, ot);
      ot.id = cv.textIdCounter;
      cv.selectShape(-1);
      cv.selectText(cv.textIdCounter);
      ot.setTouchEventListener(cv);
      PointF pointF = workspace.getCenter();
      ot.setX(pointF.x);
      ot.setY(pointF.y);
      cv.addView(ot);
      CanvasView.SelectionListener listener = cv.selectionListener;
      if (listener != null) {
        ((MainActivity) listener).history.addCreation(newTextRef, HistoryManager.ElementType.text);
      }
    } else if (action == 40 || action == 41 || action == 42 || action == 53 || action == 54
            || action == 55 || action == 56) {
      openOptionFragment(action, type, selectedRefs);
    } else if (action == 39) {
      UsedImage image = this.usedImage;
      // A quarter turn also swaps the background's width and height. E.g. 1080x1350 at 270 becomes
      // 1350x1080 at 0.
      image.rotation = (image.rotation + 90) % 360;
      int oldWidth = image.width;
      image.width = image.height;
      image.height = oldWidth;
      refreshCanvas(true);
    } else if (action == 66) {
      ImageSource finfo = this.usedImage.getImageSource();
      UsedImage u1 = this.usedImage;
      RectF crop = new RectF(u1.cropRect);
      // Action 66 re-crops the current background from its source with its present crop, rotation,
      // transparency and flips.
      ImageCropDialog dialog = new ImageCropDialog(this, finfo, crop, u1.rotation, u1.keepTransparency, true,
              u1.flipHorizontal, u1.flipVertical);
      // With a forced size the crop preview is locked once it has been laid out, and the lock
      // button shows as selected.
      if (this.usedImage.forcedDim) {
        View areaView = dialog.cropPreview;
        if (areaView != null) {
          areaView.post(new CropShowRunnable(dialog, true));
          dialog.lockButton.setSelected(true);
        }
      }
      // Flips and transparency are set before applyCrop, then the working area is refit with
      // refreshCanvas(true).
      dialog.listener = new ImageCropDialog.CropListener() {
        @Override
        public void onCropped(RectF rect, int degreeRotation, boolean keepTransparency, boolean fHoriz, boolean fVert) {
          MainActivity activity = MainActivity.this;
          UsedImage uData = activity.usedImage;
          uData.flipHorizontal = fHoriz;
          uData.flipVertical = fVert;
          uData.keepTransparency = keepTransparency;
          uData.applyCrop(rect, degreeRotation, activity.getApplicationContext());
          MainActivity.this.refreshCanvas(true);
        }
      };
      dialog.show();
    } else if (action == 33 || action == 43) {
      openOptionFragment(action, type, selectedRefs);
    } else if (action == 58) {
      // Action 58 makes the background a colour of 0, which is fully transparent in ARGB.
      UsedImage image = this.usedImage;
      image.setType(1);
      image.color = 0;
      refreshBackground();
    } else if (action == 31) {
      pickImage(13);
    } else if (action == 65) {
      // Action 65 offers the current forced size, or otherwise the background scaled so its longer
      // side is 1280. E.g. 1080x1350 suggests 1024x1280.
      UsedImage image = this.usedImage;
      int bwidth = image.actualWidth;
      int bheight = image.actualHeight;
      if (!image.forcedDim) {
        int iWidth = image.width;
        int iHeight = image.height;
        bwidth = (int) ((float) (iWidth * 1280) / Math.max(iWidth, iHeight));
        bheight = (int) ((float) (iHeight * 1280) / Math.max(iWidth, iHeight));
      }
      // The dialog is told whether a background bitmap exists, i.e. whether there is an image crop
      // that could be kept.
      boolean hasCrop = workspace.getBitmap() != null;
      ImageSizeDialog.OnSizeSelectedListener sizeListener = new ImageSizeDialog.OnSizeSelectedListener() {
        @Override
        public void onImageSizeSelected(int width, int height, boolean keepCrop) {
          UsedImage uData = MainActivity.this.usedImage;
          Bitmap current = MainActivity.this.backgroundHolder.getCurrentBitmap();
          // Unless the crop is kept, the image crop shrinks around its centre to the new aspect, so
          // the picture is not stretched. At 90° and 270° the crop's sides are swapped on screen.
          if (!keepCrop && current != null) {
            // The crop is only narrowed on one axis. The multipliers are at most 1, so the crop
            // never grows past its old size.
            RectF crop = uData.cropRect;
            float cropW = crop.width() * current.getWidth();
            float cropH = crop.height() * current.getHeight();
            // The crop's share of the output width and height at the current rotation.
            float aspect = uData.rotation / 90 % 2 != 0 ? (float) height / width : (float) width / height;
            // E.g. a crop covering a whole 4000x3000 bitmap, resized to 1000x1000 at rotation 0:
            // aspect 1, so halfW shrinks to 0.75 of half the width and halfH stays whole. The
            // result is a centred 3000x3000 crop.
            float halfW = crop.width() * Math.min(1f, cropH * aspect / cropW) / 2f;
            float halfH = crop.height() * Math.min(1f, cropW / aspect / cropH) / 2f;
            uData.cropRect = new RectF(crop.centerX() - halfW, crop.centerY() - halfH,
                    crop.centerX() + halfW, crop.centerY() + halfH);
          }
          // The chosen size is forced: exports and new background crops keep it.
          uData.forcedDim = true;
          // Both the working size and the actual export size take the chosen values.
          uData.width = uData.actualWidth = width;
          uData.height = uData.actualHeight = height;
          MainActivity.this.refreshCanvas(true);
        }
      };
      // The size dialog starts at the suggested bwidth by bheight.
      new ImageSizeDialog(this, hasCrop, bwidth, bheight, sizeListener).show();
    } else if (action == 32) {
      // Action 32 takes a photo into a temp file created by createImageFile. The result is handled
      // as request 16, and onActivityResult accepts it even without data because cameraFile is
      // set.
      Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
      if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
        File photoFile;
        try {
          photoFile = createImageFile();
        } catch (IOException ex) {
          ex.printStackTrace();
          photoFile = null;
        }
        if (photoFile != null) {
          // The file is passed as the standard output extra through the app's FileProvider
          // authority, packageName + ".provider".
          takePictureIntent.putExtra("output",
                  FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile));
          startActivityForResult(takePictureIntent, 16);
        }
      }
    } else if (action == 2) {
      // Action 2 opens the quote browser. Its result arrives with resultCode 12.
      startActivityForResult(new Intent(this, quotes_browser_online.class), 12);
    } else if (action == 21) {
      // Action 21 adds an empty square shape from an asset, objectSize on each side, then opens
      // its editor.
      ImageSource src = new ImageSource();
      src.internal = true;
      src.sourceType = ImageSource.SourceType.assets;
      src.path = "misc/empty";
      float size = this.objectSize;
      this.canvasView.addShape(1, src, true, 0f, 0f, size, size);
      openOptionFragment(action, type, selectedRefs);
    } else if (action == 29) {
      pickImage(20);
    } else if (action == -30 || action == -82 || action == -84 || action == -60) {
      openOptionFragment(action, type, selectedRefs);
    }

    // The branches below act only when a shape is selected.
    CanvasView shapeCanvas = this.canvasView;
    int shapeId = shapeCanvas.selectedShapeId;
    if (shapeId != -1) {
      if (action == 38 || action == 25 || action == 46 || action == 63 || action == 61 || action == 27
              || action == 62 || action == 35 || action == 52 || action == 85 || action == 36 || action == 57
              || action == 59 || action == 37 || action == -83) {
        openOptionFragment(action, type, selectedRefs);
      } else if (action == 22 && shapeCanvas.shapeLayers.get(shapeId).getShapeType() == 1) {
        openOptionFragment(action, type, selectedRefs);
      } else if (action == 51) {
        openOptionFragment(action, type, selectedRefs);
      } else if (action == 22 && shapeCanvas.shapeLayers.get(shapeCanvas.selectedShapeId).getShapeType() == 2) {
        pickImage(21);
      } else if (action == 88 && shapeCanvas.shapeLayers.get(shapeCanvas.selectedShapeId).getShapeType() == 4) {
        bezierView.targetShape = this.canvasView.getCurrentShape();
        openOptionFragment(-82, type, selectedRefs);
      } else if (action == 67) {
        // Action 67 re-crops the selected shape's image.
        editShapeImage();
      } else if (action == 23) {
        // Action 23 removes the selected shape.
        this.canvasView.removeSelected();
      } else if (action == 24) {
        // Action 24 duplicates the selected shape from its bundle under a new random reference and
        // the next id, places it at the workspace centre, selects it and records its creation.
        CanvasView cv = this.canvasView;
        cv.shapeIdCounter++;
        String newShapeRef = CanvasView.randomReference(5);
        Context ctx = cv.getContext();
        Bundle rB = cv.shapeLayers.get(cv.selectedShapeId).toBundle();
        ShapeView r = new ShapeView(ctx, rB, true, newShapeRef);
        cv.shapeLayers.put(cv.shapeIdCounter, r);
        r.id = cv.shapeIdCounter;
        cv.selectText(-1);
        cv.selectShape(cv.shapeIdCounter);
        r.setTouchEventListener(cv);
        PointF pointF = workspace.getCenter();
        r.setX(pointF.x);
        r.setY(pointF.y);
        cv.addView(r);
        CanvasView.SelectionListener listener = cv.selectionListener;
        if (listener != null) {
          ((MainActivity) listener).history.addCreation(newShapeRef, HistoryManager.ElementType.shape);
        }
      } else if (action == 28) {
        // Action 28 brings the shape to the front. The canvas children's order is the drawing
        // order and the order saveObjects writes, and the layers list is refreshed to match.
        CanvasView cv = this.canvasView;
        View rv = cv.shapeLayers.get(cv.selectedShapeId);
        if (cv.selectionListener != null && rv != null) {
          cv.indexOfChild(rv);
        }
        if (rv != null) {
          rv.bringToFront();
        }
        CanvasView.LayersListener layersListener = cv.layersListener;
        if (layersListener != null) {
          ((LayersHolder) layersListener).update(true);
        }
        cv.invalidate();
      } else if (action == 45) {
        // Action 45 resets the selected shape's transform on the canvas.
        this.canvasView.resetShapeTransform();
      } else if (action == 81) {
        // Action 81 erases parts of the shape's bitmap. The dialog works on the shape's current
        // mask set and bitmap.
        BmpPathMaskSet pathS = this.canvasView.getCurrentShape().getBmpPathMasks();
        Bitmap bmp = this.canvasView.getCurrentShape().getCurrBitmap();
        EraseBmpDialog.EraseListener eraseListener = new EraseHandler();
        new EraseBmpDialog(this, pathS, bmp, eraseListener).show();
      }
    }

    // The branches below act only when a text is selected.
    CanvasView cv = this.canvasView;
    int textId = cv.selectedTextId;
    if (textId != -1) {
      if (action == 3) {
        CanvasView textCanvas = this.canvasView;
        // Action 3 opens the text editor on the selected text's current string.
        String text = textCanvas.textLayers.get(textCanvas.selectedTextId).curvedText.text;
        TextEditorDialog.EditorCallback textListener = new TextEditorListener();
        new TextEditorDialog(this, text, textListener).show();
      } else if (action == 0) {
        cv.removeSelected();
      } else if (action == 8) {
        // Action 8 opens the font dialog with the text and its primary font.
        FontDialog fontDialog = new FontDialog();
        CanvasView textCanvas = this.canvasView;
        String text = textCanvas.textLayers.get(textCanvas.selectedTextId).curvedText.text;
        FontHolder font = textCanvas.textLayers.get(textCanvas.selectedTextId).getFonts().getPrimaryFont();
        fontDialog.text = text;
        fontDialog.font = font;
        // The callback works on whatever text is current when it fires and records its state
        // before setting the chosen fonts.
        fontDialog.listener = new FontDialog.FontListener() {
          @Override
          public void onFontsSelected(SpanList fonts) {
            OutlineTextView currentText = MainActivity.this.canvasView.getCurrentText();
            if (currentText != null) {
              MainActivity.this.saveTextHistory(currentText);
              currentText.setFonts(fonts);
            }
          }
        };
        fontDialog.show(getSupportFragmentManager(), "item_font_dialog");
      } else if (action == 14) {
        // Action 14 duplicates the selected text the same way action 24 duplicates a shape: new
        // reference and next id, centred, selected and recorded.
        cv.textIdCounter++;
        String newTextRef = CanvasView.randomReference(5);
        Context ctx = cv.getContext();
        Bundle tB = cv.textLayers.get(cv.selectedTextId).toBundle();
        OutlineTextView ot = new OutlineTextView(ctx, tB, true, newTextRef);
        cv.textLayers.put(cv.textIdCounter, ot);
        ot.id = cv.textIdCounter;
        cv.selectShape(-1);
        cv.selectText(cv.textIdCounter);
        ot.setTouchEventListener(cv);
        PointF pointF = workspace.getCenter();
        ot.setX(pointF.x);
        ot.setY(pointF.y);
        cv.addView(ot);
        CanvasView.SelectionListener listener = cv.selectionListener;
        if (listener != null) {
          ((MainActivity) listener).history.addCreation(newTextRef, HistoryManager.ElementType.text);
        }
      } else if (action == 26) {
        // Action 26 brings the text to the front, as action 28 does for shapes.
        View tv = cv.textLayers.get(textId);
        if (cv.selectionListener != null && tv != null) {
          cv.indexOfChild(tv);
        }
        if (tv != null) {
          tv.bringToFront();
        }
        CanvasView.LayersListener layersListener = cv.layersListener;
        if (layersListener != null) {
          ((LayersHolder) layersListener).update(true);
        }
        cv.invalidate();
      } else if (action == 44) {
        // Action 44 resets the selected text's transform on the canvas.
        cv.resetTextTransform();
      } else if (action == 5 || action == 6 || action == 4 || action == 49 || action == 50 || action == 7
              || action == 9 || action == 10 || action == 20 || action == 11 || action == 12 || action == 13
              || action == 47 || action == 92 || action == 48 || action == 64 || action == 15 || action == -16
              || action == 17 || action == 18 || action == 19 || action == 86 || action == 36 || action == 37) {
        openOptionFragment(action, type, selectedRefs);
      } else if (action == 78) {
        if (quickShapePopup != null) {
          ControlsHolderFragment fragment = (ControlsHolderFragment) getSupportFragmentManager()
                  .findFragmentByTag("fragment_tools");
          TextTabFragment textFragment;
          View stylesView;
          Rect anchorRect;
          // The anchor is the styles view's rect in window coordinates. If the fragment or view is
          // missing, a null anchor places the popup at the top left.
          if (fragment != null && (textFragment = fragment.textFragment) != null
                  && (stylesView = textFragment.rootView.findViewById(R.id.ui_text_styles)) != null) {
            int[] location = {0, 0};
            stylesView.getLocationInWindow(location);
            int width = stylesView.getWidth();
            // Landscape anchors on the view's own bounds.
            if (textFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
              anchorRect = new Rect(0, 0, width, stylesView.getHeight());
            } else {
              anchorRect = new Rect(0, 0, width, stylesView.getHeight() - stylesView.getHeight() - stylesView.getHeight());
            }
            anchorRect.offset(location[0], location[1]);
          } else {
            anchorRect = null;
          }
          // computePopupPosition puts the popup under the anchor, or above it when it would run
          // off screen.
          int[] position = computePopupPosition(this.textStylePopup, anchorRect);
          this.textStylePopup.showAtLocation(this.workingArea, Gravity.NO_GRAVITY, position[0], position[1]);
        }
      } else if (action == 80) {
        // Action 80 asks before saving the current text's style.
        OutlineTextView currentText = cv.getCurrentText();
        if (currentText != null) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(R.string.confirm_operation);
          builder.setMessage(R.string.save_text_style);
          builder.setNegativeButton(android.R.string.cancel, new TextStyleCancelListener(this));
          builder.setPositiveButton(android.R.string.yes, new SaveStyleClickListener(this, currentText));
          builder.show();
        }
      } else if (action == 79) {
        // Action 79 applies a saved text style to the current text.
        TextStyleDialog.StyleListener styleListener = new TextStyleDialog.StyleListener() {
          public void onStyleSelected(String stylePath, boolean fromAssets) {
            MainActivity activity = MainActivity.this;
            OutlineTextView currentText = activity.canvasView.getCurrentText();
            if (currentText != null) {
              Bundle bundle;
              // Built-in styles come from the app assets. User styles come from a folder, with
              // their file paths pointed at that folder.
              if (fromAssets) {
                String dataPath = StringUtils.concat(stylePath, "/data.plab");
                bundle = null;
                JSONObject object;
                try {
                  BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(dataPath)));
                  StringBuffer buffer = new StringBuffer();
                  char[] cbuf = new char[1024];
                  while (true) {
                    int read = reader.read(cbuf);
                    if (read <= 0) {
                      break;
                    }
                    buffer.append(cbuf, 0, read);
                  }
                  object = new JSONObject(buffer.toString());
                } catch (Exception e) {
                  e.printStackTrace();
                  object = null;
                }
                try {
                  bundle = StyleSerializer.fromJson(object);
                } catch (Exception ignored) {
                }
              } else {
                // readJsonBundle returns null on any failure, and relocateFiles then returns null
                // too.
                bundle = activity.relocateFiles(activity.readJsonBundle(stylePath + "/data.plab"), stylePath,
                        PersistMode.fixAbsolute);
              }
              // A style is applied only if its bundle loaded, and the text's previous state is
              // recorded first.
              if (bundle != null) {
                activity.saveTextHistory(currentText);
                currentText.applyStyle(bundle, false, true);
              }
            }
          }
        };
        new TextStyleDialog(this, styleListener).show();
      }
    }

    // Negative codes hide the top bar's controls through setViewsVisible; closeEditors shows them
    // again.
    if (action < 0) {
      setViewsVisible(false, topBar);
      toolsHidden = true;
    }
  }

  /**
   * Hides and resets every overlay editor, removes the open editor fragment and shows the tools
   * fragment again. Then it restores the layers panel and top bar if an editor had moved them.
   */
  public void closeEditors() {
    bezierView.setVisibility(View.GONE);
    bezierView.reset();
    arrowView.setVisibility(View.GONE);
    arrowView.reset();
    this.freeDrawingView.setVisibility(View.GONE);
    EraseShapeView eraseView = this.freeDrawingView;
    // The drawing view only redraws when it actually had paths to clear.
    if (!eraseView.paths.isEmpty()) {
      eraseView.paths.clear();
      eraseView.invalidate();
    }
    this.shapeDrawingView.setVisibility(View.GONE);
    ShapeEditView editView = this.shapeDrawingView;
    editView.shape = null;
    editView.bounds = null;
    shadowView.reset();
    colorPickerView.reset();

    // The transaction is begun here but filled only after pending transactions run, so the lookups
    // see fragments from commits that were still queued.
    FragmentManager fManager = getSupportFragmentManager();
    FragmentTransaction fTransaction = fManager.beginTransaction();
    try {
      fManager.executePendingTransactions();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Shows the tools fragment that openOptionFragment hid.
    Fragment controls = (ControlsHolderFragment) fManager.findFragmentByTag("fragment_tools");
    if (controls != null) {
      // The counterpart of the hide queued in openOptionFragment.
      fTransaction.show(controls);
    }
    TextEffectsFragment oldFragment = (TextEffectsFragment) fManager.findFragmentByTag("option_expand");
    if (oldFragment != null) {
      fTransaction.remove(oldFragment);
    }
    // A failing commit is only printed, so the editors are still closed on screen.
    try {
      fTransaction.commit();
      // the editor's back-stack entry goes too, so that Back and Exit see no open editor
      fManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A second transaction removes any editor fragments still alive from earlier
    // openOptionFragment calls.
    FragmentTransaction refsTransaction = getSupportFragmentManager().beginTransaction();
    for (WeakReference<Fragment> weakFragment : fragmentRefs) {
      Fragment strongFragment = weakFragment.get();
      if (strongFragment != null) {
        refsTransaction.remove(strongFragment);
      }
    }
    try {
      refsTransaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    fragmentRefs.clear();

    // Slides the panel back only if an editor had pushed it aside.
    if (layersAutoHidden) {
      restoreLayersPanel();
    }
    // Shows the controls a negative-code action hid.
    if (toolsHidden) {
      setViewsVisible(true, topBar);
      toolsHidden = false;
    }
  }

  /**
   * The selection button toggles selection mode. The delete, edit and merge buttons act on the
   * references selected in the layers panel and need at least one; with none a toast is shown.
   */
  public void layersSelectClick(View v) {
    final ArrayList<String> selectedRefs = this.layersHolder.getSelectedReferences();
    if (v.getId() == R.id.layers_layout_selection) {
      LayersHolder holder = this.layersHolder;
      // Selection mode is toggled on the holder and copied to every LayerView child.
      holder.selectionMode ^= true;
      for (int i = 0; i < holder.getChildCount(); i++) {
        if (holder.getChildAt(i) instanceof LayerView) {
          ((LayerView) holder.getChildAt(i)).setSelectionMode(holder.selectionMode);
        }
      }
      // In selection mode the delete, edit and merge buttons show and the button's icon changes to
      // "done".
      if (this.layersHolder.selectionMode) {
        findViewById(R.id.layers_layout_delete).setVisibility(View.VISIBLE);
        findViewById(R.id.layers_layout_edit).setVisibility(View.VISIBLE);
        findViewById(R.id.layers_layout_merge).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.layers_layout_selection))
                .setImageResource(R.drawable.hdpi_layers_select_done);
        return;
      }
      findViewById(R.id.layers_layout_delete).setVisibility(View.GONE);
      findViewById(R.id.layers_layout_edit).setVisibility(View.GONE);
      findViewById(R.id.layers_layout_merge).setVisibility(View.GONE);
      ((ImageButton) findViewById(R.id.layers_layout_selection))
              .setImageResource(R.drawable.hdpi_layers_select_start);
      return;
    }
    if (selectedRefs.size() > 0) {
      switch (v.getId()) {
        case R.id.layers_layout_delete:
          // Removals run while batching is on, the same pattern recordSelectionHistory uses.
          history.startBatch();
          canvasView.removeObjects(selectedRefs);
          history.batching = false;
          return;
        case R.id.layers_layout_edit: {
          int[] off = {0, 0};
          v.getLocationInWindow(off);
          PopupWindow window = this.editPopup;
          // The edit popup opens above the button: its measured height is subtracted from the
          // button's y in the window.
          window.showAtLocation(v, Gravity.NO_GRAVITY, off[0], off[1] - measurePopupHeight(window));
          return;
        }
        case R.id.layers_layout_merge:
          // Merging needs at least two objects; with one, a toast explains why.
          if (selectedRefs.size() > 1) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(getString(R.string.confirm_operation));
            builder1.setMessage(getString(R.string.merge_layers));
            builder1.setNegativeButton(android.R.string.cancel, null);
            builder1.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.history.startBatch();
                CanvasView cv = MainActivity.this.canvasView;
                ArrayList<String> list = selectedRefs;
                try {
                  // rendering the selected objects at double size and importing the result as a new shape
                  Bitmap bitmap = Bitmap.createBitmap((int) (cv.getWidth() * 2.0f),
                          (int) (cv.getHeight() * 2.0f), Bitmap.Config.ARGB_8888);
                  // The canvas is scaled by 2, so the view draws in its own coordinates onto the
                  // double-size bitmap.
                  Canvas canvas = new Canvas(bitmap);
                  canvas.scale(2.0f, 2.0f);
                  // Hidden while it is isolated and drawn in preview mode, so the on-screen view
                  // does not show the temporary state.
                  cv.setVisibility(View.INVISIBLE);
                  cv.setPreviewMode(true, 1.0f);
                  // Isolating the selected objects makes only they appear in the draw below.
                  cv.isolateObjects(list, true);
                  cv.draw(canvas);
                  // Bounds of the drawn content in bitmap pixels. The merged image is cropped to
                  // them.
                  Rect rect = LocaleUtil.getContentBounds(bitmap);
                  // A side of -1 is treated as no content. The throw leads to the catch, which
                  // restores the canvas and reports the error.
                  if (rect.right == -1 || rect.left == -1 || rect.top == -1 || rect.bottom == -1) {
                    throw new Exception();
                  }
                  Bitmap cropped = LocaleUtil.crop(bitmap, rect);
                  File file = BitmapUtils.createFile(BitmapUtils.uniqueName("drawingMerged"));
                  BitmapUtils.saveBitmap(cropped, file, 1);
                  // The originals are removed only after the merged image has been saved to a
                  // file.
                  cv.removeObjects(list);
                  cv.setPreviewMode(false, 1.0f);
                  cv.isolateObjects(null, false);
                  cv.setVisibility(View.VISIBLE);
                  // A type 3 shape shows the merged image at half the bitmap bounds. E.g. bounds
                  // 200..600 by 100..500 give a 200x200 shape at 100, 50.
                  cv.addShape(3, new ImageSource(file.getPath()), false, rect.left / 2.0f, rect.top / 2.0f,
                          rect.width() / 2.0f, rect.height() / 2.0f);
                } catch (Throwable e) {
                  cv.setPreviewMode(false, 1.0f);
                  cv.isolateObjects(null, false);
                  cv.setVisibility(View.VISIBLE);
                  Toast.makeText(cv.getContext(), R.string.error_merge, Toast.LENGTH_SHORT).show();
                }
                // The batch ends on both paths.
                MainActivity.this.history.batching = false;
              }
            });
            builder1.show();
            return;
          }
          showToast(getString(R.string.merge_one_object));
          return;
        default:
          return;
      }
    }
    Toast.makeText(getApplicationContext(), R.string.no_selection, Toast.LENGTH_SHORT).show();
  }

  /**
   * Opening places the panel off-screen at -layersWidth, makes it visible, leaves selection mode,
   * refreshes the list and animates it in through restoreLayersPanel. Closing slides it out and
   * fades it, and LayersAnimationListener handles the end of that animation.
   */
  public void toggleLayersPanel(boolean open) {
    findViewById(R.id.action_layers).setSelected(open);
    findViewById(R.id.layers_layout_delete).setVisibility(View.GONE);
    findViewById(R.id.layers_layout_edit).setVisibility(View.GONE);
    findViewById(R.id.layers_layout_merge).setVisibility(View.GONE);
    ((ImageButton) findViewById(R.id.layers_layout_selection))
            .setImageResource(R.drawable.hdpi_layers_select_start);
    // The delete, edit and merge buttons are hidden and the selection icon is reset on both paths.
    if (open) {
      layersLayout.setX(layersWidth * -1.0f);
      layersLayout.setAlpha(0f);
      layersLayout.setVisibility(View.VISIBLE);
      LayersHolder holder = this.layersHolder;
      holder.selectionMode = false;
      holder.forceRefresh = true;
      holder.refresh();
      restoreLayersPanel();
      return;
    }
    // Closing animates over 200 ms to x = -layersWidth at zero alpha.
    layersLayout.animate()
            .x(layersWidth * -1.0f)
            .setDuration(200)
            .alpha(0f)
            .setListener(new LayersAnimationListener(this))
            .start();
  }

  /**
   * Replaces any open editor with a new TextEffectsFragment in toolsPanel and hides the tools
   * fragment. The back-stack entry it adds is what onBackPressed counts to tell that an editor is
   * open.
   */
  public final void openOptionFragment(int forAction, HistoryManager.ElementType currentItem, ArrayList<String> refs) {
    FragmentManager fManager = getSupportFragmentManager();
    FragmentTransaction fTransaction = fManager.beginTransaction();
    // Enter, exit, pop-enter and pop-exit animations for the editor fragment.
    fTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.popenter, R.anim.popexit);

    if ((TextEffectsFragment) fManager.findFragmentByTag("option_expand") != null) {
      closeEditors();
      // the old editor's removal runs now: its onDestroyView closes the editors again, which would
      // also remove a new editor registered before it ran
      fManager.executePendingTransactions();
    }

    // closeEditors queues the matching show.
    Fragment controlsHolder = (ControlsHolderFragment) fManager.findFragmentByTag("fragment_tools");
    if (controlsHolder != null) {
      fTransaction.hide(controlsHolder);
    }
    Fragment newFragment = new TextEffectsFragment();

    // The editor reads the action code, element type and references from these arguments.
    Bundle fragBundle = new Bundle(2);
    fragBundle.putInt("editFor", forAction);
    fragBundle.putSerializable("type", currentItem);
    fragBundle.putStringArrayList("references", refs);
    newFragment.setArguments(fragBundle);

    // Tracked so closeEditors can remove it later.
    this.fragmentRefs.add(new WeakReference<>(newFragment));

    fTransaction.add(R.id.toolsPanel, newFragment, "option_expand");
    // Adds the entry that onBackPressed counts; closeEditors pops it.
    fTransaction.addToBackStack(null);
    try {
      fTransaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // the layers panel is pushed aside while an editor is open
    if (layersLayout.getVisibility() == View.VISIBLE) {
      // Slides the panel so only its handle stays on screen: x = -(layersWidth - handle width).
      // E.g. 300 px panel and 48 px handle give x = -252.
      layersLayout.animate()
              .x((layersWidth - layersHandle.getWidth()) * -1.0f)
              .setDuration(200)
              .alpha(0.5f)
              .setListener(null)
              .start();
      // Tells closeEditors and LayersDragListener that the panel was pushed aside by an editor.
      layersAutoHidden = true;
    }
  }

  /**
   * Builds the views, ads, menus and popups, the canvas with its overlays and the tools fragment.
   * Loading the document is posted until contentLayout has been laid out.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No title bar, and the window is fullscreen.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_main);
    objectSize = dpToPx(60);
    // True when no value was stored, as on first launch.
    exitedByUser = (prefsHelper = new PrefsHelper(getApplicationContext())).prefs.getBoolean("exitedByUser", true);

    // A usable saved state is kept for the posted load. Otherwise, after a clean exit, a
    // background task removes the cache, autosaves and presets and styles marked as deleted.
    if (savedInstanceState != null && !savedInstanceState.getBoolean("invalidBundle")) {
      this.preparedBundle = savedInstanceState;
    } else if (exitedByUser) {
      TaskRunner.runInBackground(new CleanupTask());
    }

    getResources();

    // The banner is added to its container and loaded, and an interstitial is requested for later
    // use after exports.
    adContainer = (LinearLayout) findViewById(R.id.ll_fb_banner_container);
    AdView bannerAd = mBannerAd = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
    adContainer.addView(bannerAd);
    mBannerAd.loadAd();
    InterstitialAd.load(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", new AdRequest.Builder().build(),
            new InterstitialLoadCallback(this));

    // toggleFullscreen and setViewsVisible act on these two views.
    toolsPanel = findViewById(R.id.toolsPanel);
    topBar = findViewById(R.id.main_topBar);
    (exitFullscreenButton = findViewById(R.id.exit_fscreen)).setOnClickListener(new FullscreenClickListener());

    ImageButton delButton = (ImageButton) findViewById(R.id.quick_delete_action);
    ImageButton editButton = (ImageButton) findViewById(R.id.quick_edit_action);
    delButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.actionbar_color));
    editButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.actionbar_color));
    delButton.setOnClickListener(new DeleteClickListener());

    (mainMenu = new ItemPopupWindow(this)).addItem(R.string.open_plp, new OpenPlpListener(this));
    mainMenu.addItem(R.string.action_setBg_gallery, new GalleryBgListener(this));
    mainMenu.addItem(R.string.action_setBg_camera, new CameraBgListener(this));
    mainMenu.addItem(R.string.fullscreen_set, new FullscreenSetListener(this));
    mainMenu.addItem(R.string.action_export_image, new ExportImageListener(this));
    mainMenu.addItem(R.string.image_size, new ImageSizeListener(this));
    mainMenu.addItem(R.string.open_autosave, new OpenAutosaveListener(this));
    mainMenu.addItem(R.string.action_exit, new ExitListener(this));
    // Each popup menu is built after its items are added.
    mainMenu.build();

    (addMenu = new ItemPopupWindow(this)).addItem(R.string.action_addText, new AddTextListener(this));
    addMenu.addItem(R.string.action_addText_date, new DateUpdateTask(this));
    addMenu.addItem(R.string.action_addSticker, new AddStickerListener(this));
    addMenu.addItem(R.string.sticker_shapes, new StickerShapesListener(this));
    addMenu.addItem(R.string.action_addGallery, new AddGalleryListener(this));
    addMenu.addItem(R.string.action_addDraw, new AddDrawListener(this));
    addMenu.build();

    (saveMenu = new ItemPopupWindow(this)).addItem(R.string.save_changes, new FileNameTitleUpdater(this));
    saveMenu.addItem(R.string.action_save_project, new SaveProjectListener(this));
    saveMenu.addItem(R.string.save_image, new ExportImageListener(this));
    saveMenu.build();
    // "save changes" starts hidden; actionButtonClicked decides again each time the save menu
    // opens.
    saveMenu.setFirstItemHidden(true);

    // Each option_ui in the popup is wired to runAction with the popup's element type.
    ViewGroup vGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.quick_edit_text, null);
    bindQuickOptions(vGroup, HistoryManager.ElementType.text);
    (quickTextPopup = new PopupWindow(this)).setContentView(vGroup);
    quickTextPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    quickTextPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    quickTextPopup.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.quick_edit_bg));
    quickTextPopup.setFocusable(true);

    ViewGroup shapeGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.quick_edit_shape, null);
    bindQuickOptions(shapeGroup, HistoryManager.ElementType.shape);
    (quickShapePopup = new PopupWindow(this)).setContentView(shapeGroup);
    quickShapePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    quickShapePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    quickShapePopup.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.quick_edit_bg));
    quickShapePopup.setFocusable(true);

    ViewGroup multipleGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.quick_edit_multiple, null);
    bindQuickOptions(multipleGroup, HistoryManager.ElementType.multiple);
    (editPopup = new PopupWindow(this)).setContentView(multipleGroup);
    editPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    editPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    editPopup.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.quick_edit_bg));
    editPopup.setFocusable(true);

    ViewGroup styleGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.text_style_popup, null);
    bindQuickOptions(styleGroup, HistoryManager.ElementType.text);
    (textStylePopup = new PopupWindow(this)).setContentView(styleGroup);
    textStylePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    textStylePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    textStylePopup.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.quick_edit_bg));
    textStylePopup.setFocusable(true);

    // The quick edit button opens the popup that matches the selected element type.
    editButton.setOnClickListener(new QuickEditClickListener());

    contentLayout = (RelativeLayout) findViewById(R.id.content);
    workingArea = (FrameLayout) findViewById(R.id.workingArea);
    previewPanel = (RelativeLayout) findViewById(R.id.previewPanel);
    previewView = findViewById(R.id.preview);

    // The background holder shares the same UsedImage object, so changes to its fields show on the
    // holder's next draw.
    backgroundHolder = (BackgroundImageHolder) findViewById(R.id.bg_holder);
    UsedImage image = usedImage = new UsedImage(1, 1, -1);
    backgroundHolder.setUsedImage(image);
    // The canvas is created in code and added to workingArea below, not taken from the layout.
    canvasView = new CanvasView(getApplicationContext());

    // The zoom widget scales workingArea as its child.
    ZoomWidget widget = (ZoomWidget) findViewById(R.id.zoom_widget);
    zoomWidget = widget;
    if (widget != null) {
      widget.setChild(workingArea);
    }
    // Undo starts disabled and dimmed.
    setUndoEnabled(Boolean.FALSE);

    zoomButton = (ZoomButton) findViewById(R.id.zoom_button);
    zoomWidget.setNotifyOnChange(zoomButton);
    // The zoom button either resets the zoom or switches zoom-in mode on the widget.
    zoomButton.setZoomListener(new ZoomButton.OnZoomListener() {
      @Override
      public void onZoomRequested() {
        MainActivity.this.zoomWidget.resetZoom(false);
      }

      @Override
      public void onZoomChanged(boolean zoomIn) {
        MainActivity.this.zoomWidget.setZoomMode(zoomIn);
      }
    });

    (MainActivity.workspace = new BackgroundZoomHelper(workingArea, zoomWidget)).scrollView =
            (ScrollView) findViewById(R.id.layers_holder_scroll);
    // workspace is static and is replaced on each onCreate.
    BackgroundZoomHelper helper = MainActivity.workspace;
    // The workspace also keeps the canvas and background holder, so it can work on them.
    helper.canvasView = canvasView;
    helper.imageHolder = backgroundHolder;

    (layersHolder = (LayersHolder) findViewById(R.id.layers_holder)).setButtonsListener(this);
    // The layers list follows canvas changes through this listener.
    canvasView.setLayersListener(layersHolder);
    layersLayout = (LinearLayout) findViewById(R.id.layers_layout);
    ImageButton handle = (ImageButton) findViewById(R.id.layers_layout_handle);
    layersHandle = handle;
    if (handle != null) {
      // Dragging the handle moves the layers panel horizontally.
      handle.setOnTouchListener(layersDragListener);
    }
    layersWidth = getResources().getDimension(R.dimen.layers_layout_width);

    bezierView = new BezierEditorView(getApplicationContext());
    // The bezier editor listens for zoom changes.
    zoomWidget.listeners.add(bezierView);
    arrowView = new ArrowView(getApplicationContext());
    (guideView = new GuideView(getApplicationContext())).setControlsListener(this);
    guideView.setVisibility(View.GONE);
    // The guide view is the workspace's zoom overlay.
    MainActivity.workspace.zoomOverlay = guideView;

    // Drawing view created with black at 10.
    freeDrawingView = new EraseShapeView(getApplicationContext(), Color.BLACK, 10);
    shadowView = new ShadowView(getApplicationContext());
    colorPickerView = new ColorPickerView(getApplicationContext());
    shapeDrawingView = new ShapeEditView(getApplicationContext());
    bezierView.setVisibility(View.GONE);
    arrowView.setVisibility(View.GONE);
    freeDrawingView.setVisibility(View.GONE);
    shapeDrawingView.setVisibility(View.GONE);
    shadowView.reset();
    colorPickerView.reset();

    // addView order is the drawing order: canvas, the editor overlays, then vignette and guides on
    // top.
    workingArea.addView(canvasView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    workingArea.addView(bezierView);
    workingArea.addView(arrowView);
    workingArea.addView(freeDrawingView);
    workingArea.addView(shapeDrawingView);
    workingArea.addView(shadowView);
    workingArea.addView(colorPickerView);

    (vignetteView = new VignetteView(getApplicationContext())).setVisibility(View.GONE);
    noiseBg = (noise_bg) findViewById(R.id.noise);
    stripesBg = (stripes_bg) findViewById(R.id.stripes);
    autosaveHandler = new Handler();

    workingArea.addView(vignetteView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    workingArea.addView(guideView);

    // The tools fragment is recreated on every onCreate.
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    controlsFragment = new ControlsHolderFragment();
    Bundle fragmentData = new Bundle(1);
    // The saved tools tab is passed to the new fragment.
    if (savedInstanceState != null)
      fragmentData.putInt("currTab", savedInstanceState.getInt("currTab"));
    controlsFragment.setArguments(fragmentData);
    ControlsHolderFragment previous = (ControlsHolderFragment) fm.findFragmentByTag("fragment_tools");
    TextEffectsFragment oldTextFragment = (TextEffectsFragment) fm.findFragmentByTag("option_expand");
    // Fragments left from a previous instance are removed in the same transaction, so only the new
    // tools fragment and no stale editor remain.
    if (previous != null)
      ft.remove(previous);
    if (oldTextFragment != null)
      ft.remove(oldTextFragment);
    ft.add(R.id.toolsPanel, controlsFragment, "fragment_tools");
    try {
      ft.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    usedImage.changeListener = new UsedImage.ChangeListener() {};
    canvasView.setSelectionListener(this);

    // Runs after the first layout pass, so loadProjectState can read previewPanel's size.
    contentLayout.post(new Runnable() {
      @Override
      public void run() {
        MainActivity activity = MainActivity.this;
        Bundle prepared = activity.preparedBundle;
        // Without saved state the document comes from the launch intent.
        if (prepared == null) {
          Intent intent = activity.getIntent();
          String action = intent.getAction();
          String type = intent.getType();
          boolean isSend = "android.intent.action.SEND".equals(action);
          Uri imgUri = null;
          // Anything but a SEND, EDIT or VIEW intent with an image MIME type starts from the
          // bundled default preset.
          if (!isSend && !"android.intent.action.EDIT".equals(action)
                  && !"android.intent.action.VIEW".equals(action) || type == null
                  || !type.startsWith("image/")) {
            activity.applyPresetAsset("presets/0.Default");
            // the autosave is offered only when the last session did not end properly
            if (!activity.exitedByUser) {
              StringBuilder builder = new StringBuilder();
              StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, builder);
              String separator = File.separator;
              String autosavePath = StringUtils.appendPath(builder, separator, "Textoon/autosave");
              // Autosave folders that carry a "valid" marker.
              String listedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                      .toString() + separator + "Textoon/autosave";
              String[] autosaves = null;
              try {
                autosaves = new File(listedPath).list(new AutosaveDirFilter(listedPath));
              } catch (Exception ignored) {
              }
              // Sorted newest first, so autosaves[0], which AutosaveRecoverListener loads, is the
              // latest.
              if (autosaves != null && autosaves.length > 0) {
                Arrays.sort(autosaves, Collections.reverseOrder());
              }
              if (autosaves != null && autosaves.length > 0) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setTitle(activity.getString(R.string.confirm_operation));
                builder1.setMessage(R.string.recover_autosave_prompt);
                builder1.setNegativeButton(android.R.string.no, null);
                // The list is passed on so the listener can load its first entry.
                builder1.setPositiveButton(android.R.string.yes, new AutosaveRecoverListener(autosavePath, autosaves));
                builder1.show();
              }
            }
          } else {
            // An image shared or opened from another app starts on a blank preset and goes
            // straight to the crop dialog as the background.
            activity.applyPresetAsset("presets/z.blank");
            // SEND carries the image in the stream extra, while EDIT and VIEW carry it as the
            // intent data.
            if (!"android.intent.action.EDIT".equals(action) && !"android.intent.action.VIEW".equals(action)) {
              if ("android.intent.action.SEND".equals(action)) {
                imgUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
              }
            } else {
              imgUri = intent.getData();
            }
            try {
              // The image is copied to a local file first, so the background refers to a path the
              // app can read later.
              String absolutePath = activity.copyUriToFile(imgUri);
              ImageSource src = new ImageSource();
              src.setPath(absolutePath);
              ImageCropDialog cropDialog = new ImageCropDialog(activity, src, null, 0, false, false, false, false);
              UsedImage bg = activity.usedImage;
              // A forced size locks the crop dialog to those dimensions.
              if (bg.forcedDim) {
                cropDialog.setForcedDimensions(bg.width, bg.height);
              }
              cropDialog.listener = new ImageLoadListener(absolutePath);
              cropDialog.show();
            } catch (Throwable t) {
              Toast.makeText(activity.getApplicationContext(),
                      activity.getString(R.string.error_load_image), Toast.LENGTH_SHORT).show();
            }
          }
        } else {
          // Restoring a saved instance: the document comes back from the bundle, then history
          // entries are reinserted under their saved index keys.
          activity.loadProjectState(prepared);
          activity.refreshCanvas(false);
          HistoryManager hm = activity.history;
          Bundle savedHistoryArgs = activity.preparedBundle.getBundle("historyUndo");
          if (savedHistoryArgs != null) {
            // The history built so far is replaced by the saved one.
            hm.entries.clear();
            try {
              for (String key : savedHistoryArgs.keySet()) {
                hm.entries.add(Integer.valueOf(key).intValue(), savedHistoryArgs.getBundle(key));
                hm.notifyChanged();
              }
            } catch (Exception e) {
              hm.entries.size();
              hm.entries.clear();
              hm.notifyChanged();
            }
          }
        }
        // In the restore path RestoreObjectsTask is already queued on workingArea, so this runs
        // after it.
        activity.workingArea.post(new RestoreFinishedRunnable());
      }

      // Marks the load as done: preparedBundle is dropped, saving is enabled and exitedByUser is
      // stored as false until a clean exit sets it again.
      class RestoreFinishedRunnable implements Runnable {
        @Override
        public void run() {
          MainActivity activity = MainActivity.this;
          activity.preparedBundle = null;
          activity.canSave = true;
          SharedPreferences.Editor editor = activity.prefsHelper.prefs.edit();
          editor.putBoolean("exitedByUser", false);
          editor.apply();
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Set back to true on each resume. ExportResultTask sets it to false just before showing the
    // interstitial.
    FeatureFlags.enabled = true;
    (reviewManager = ReviewManagerFactory.create(this)).requestReviewFlow().addOnCompleteListener(new ReviewListener(this));
    // onStart and onResume both post the autosave, and cancelling first leaves a single pending
    // run.
    cancelAutosave();
    autosaveHandler.postDelayed(autosaveRunnable, autosaveDelay);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // While a load is pending the original bundle is passed on unchanged. After a completed load
    // the live document goes in. Before either, invalidBundle tells onCreate to ignore the bundle.
    Bundle prepared = this.preparedBundle;
    if (prepared != null) {
      outState.putAll(prepared);
    } else if (canSave) {
      saveObjects(outState);
      saveBackgroundState(outState);
      // cameraFile is saved so a camera result that arrives after recreation still finds its file;
      // onRestoreInstanceState reads it back.
      outState.putSerializable("currPath", cameraFile);
      // loadProjectState reads the open project's folder back, so "save changes" stays offered.
      outState.putString("projectDir", projectDir);
      // History entries are stored under their decimal positions, "0", "1" and so on, which
      // onCreate turns back into list indices.
      HistoryManager hm = this.history;
      Bundle toSave = new Bundle();
      int i = 0;
      while (i < hm.entries.size()) {
        try {
          toSave.putBundle(String.valueOf(i), hm.entries.get(i));
          i++;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      outState.putBundle("historyUndo", toSave);
    } else {
      outState.putBoolean("invalidBundle", true);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    cancelAutosave();
    autosaveHandler.postDelayed(autosaveRunnable, autosaveDelay);
  }

  public void showAutosaveDialog() {
    StringBuilder builder = new StringBuilder();
    StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, builder);
    String autosaveDir = StringUtils.appendPath(builder, File.separator, "Textoon/autosave");
    // Only folders holding a "valid" marker are listed.
    String[] autosaves = new File(autosaveDir).list(new ValidAutosaveFilter(autosaveDir));
    if (autosaves != null && autosaves.length != 0) {
      // Newest first, so the dialog index matches the autosaves array passed to the listener.
      Arrays.sort(autosaves, Collections.reverseOrder());
      String[] autosaveLabels = new String[autosaves.length];
      for (int i = 0; i < autosaves.length; i++) {
        // Folder names are epoch seconds; multiplying by 1000 gives the milliseconds Date expects.
        long timeValue = Long.parseLong(autosaves[i]) * 1000L;
        autosaveLabels[i] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                Locale.getDefault()).format(new Date(timeValue));
      }
      AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
      builder1.setTitle(R.string.available_autosaves);
      builder1.setItems(autosaveLabels, new AutosaveListDialogListener(autosaveDir, autosaves));
      builder1.create().show();
      return;
    }
    showToast(getString(R.string.no_autosave));
  }

  /**
   * Opens a chooser for any image type. The result comes back to handleActivityResult under
   * requestCode.
   */
  public void pickImage(int requestCode) {
    Intent photoPickerIntent = new Intent();
    photoPickerIntent.setType("image/*");
    photoPickerIntent.setAction("android.intent.action.GET_CONTENT");
    startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), requestCode);
  }

  /**
   * Deletes children depth first and returns false at the first failure, leaving the rest in
   * place. A null File returns false.
   */
  public static boolean deleteRecursive(File f) {
    if (f != null && f.exists() && f.isDirectory()) {
      for (String child : f.list()) {
        if (!deleteRecursive(new File(f, child)))
          return false;
      }
    }
    if (f != null)
      return f.delete();
    return false;
  }

  /**
   * Records the shape's state before a change, keyed by its reference. null is ignored.
   */
  public void saveShapeHistory(ShapeView shape) {
    if (shape != null) {
      history.add(shape.toBundle(), ActionType.shape_action, shape.reference);
    }
  }

  /**
   * Records the text's state before a change, keyed by its reference. null is ignored.
   */
  public void saveTextHistory(OutlineTextView ot) {
    if (ot != null) {
      history.add(ot.toBundle(), ActionType.text_action, ot.reference);
    }
  }

  /**
   * Captures the document on the UI thread, then writes it and a thumbnail under a progress dialog
   * on a background task.
   */
  public final void savePreset(String presetName) {
    StringBuilder builder = new StringBuilder();
    StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, builder);
    File pSaveToFolder = new File(builder.append(File.separator).append("Textoon/presets/").append(presetName).toString());
    // An existing preset's data file is deleted before the new one is written.
    new File(pSaveToFolder, "data.plab").delete();

    Bundle saved = new Bundle();
    saveObjects(saved);
    saveBackgroundState(saved);

    ProgressDialog dlg = new ProgressDialog(this);
    dlg.setMessage(getString(R.string.pending_saving));
    dlg.show();

    // The task deletes the preset folder if writing fails.
    TaskRunner.runInBackground(new PresetSaveTask(saved, presetName, pSaveToFolder, dlg));
  }

  /**
   * Creates the preset folder and copies each local image and non-asset font the document refers
   * to into it. It then writes the rewritten bundle as JSON. A JSONException from serializing
   * reaches PresetSaveTask as failure; an IOException while writing is only printed.
   */
  public void writePreset(Bundle saved, String presetName) throws JSONException {
    StringBuilder builder = new StringBuilder();
    StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, builder);
    String separator = File.separator;
    File fPresetDir = new File(builder.append(separator).append("Textoon/presets/").append(presetName).toString());
    File dataFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            + separator + "Textoon/presets/" + presetName + "/data.plab");
    // The .nomedia marker goes on the presets root, not on each preset folder.
    fPresetDir.mkdirs();
    BitmapUtils.addNoMedia(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            + separator + "Textoon/presets"));

    // relocateFiles changes the bundle in place, so after this its paths point into the preset
    // folder.
    String outBundle = StyleSerializer.toJson(relocateFiles(saved, fPresetDir.getAbsolutePath(), PersistMode.persist)).toString();
    try {
      FileWriter fw1 = new FileWriter(dataFile);
      try {
        BufferedWriter output = new BufferedWriter(fw1);
        output.write(outBundle);
        output.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the content behind the given Uri into a cache file and returns its path.
   */
  public String copyUriToFile(Uri photoURI) {
    // The copy goes to a new file named with uniqueName("imported").
    Context c = getApplicationContext();
    File bgFile = BitmapUtils.createFile(BitmapUtils.uniqueName("imported"));
    InputStream inputStream = null;
    BufferedInputStream bufferedInputStream = null;
    BufferedOutputStream bos = null;
    try {
      inputStream = c.getContentResolver().openInputStream(photoURI);
      // A null stream leaves the buffered input null, and the method then returns null.
      if (inputStream != null)
        bufferedInputStream = new BufferedInputStream(inputStream);
      // false means the target file is overwritten, not appended to.
      bos = new BufferedOutputStream(new FileOutputStream(bgFile, false));
    } catch (Exception ex) {
      copyFailed(ex, bufferedInputStream, bos, inputStream);
      // failing to open the streams ends in a NullPointerException for the caller
      throw null;
    }
    try {
      byte[] buff = new byte[1024];
      // Copies in 1 KB chunks until end of stream.
      if (bufferedInputStream != null) {
        int read;
        while ((read = bufferedInputStream.read(buff)) != -1) {
          bos.write(buff, 0, read);
        }
      } else
        bgFile = null;

      if (bufferedInputStream != null) {
        try {
          bufferedInputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
          // A failed close of the input discards the result.
          bgFile = null;
        }
      }
      bos.close();
      if (inputStream != null)
        inputStream.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      if (bufferedInputStream != null) {
        try {
          bufferedInputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      try {
        bos.close();
        if (inputStream != null)
          inputStream.close();
      } catch (Exception e) {
        copyFailed(e, bufferedInputStream, bos, inputStream);
        throw null;
      }
      // A read or write failure returns null once the streams are closed.
      return null;
    }

    if (bgFile != null)
      return bgFile.getPath();
    return null;
  }

  /**
   * Prints the cause and closes each stream that was opened, printing and ignoring close failures.
   */
  private void copyFailed(Exception ex, InputStream bufferedInputStream, OutputStream bos, InputStream inputStream) {
    ex.printStackTrace();
    if (bufferedInputStream != null)
      try {
        bufferedInputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    if (bos != null)
      try {
        bos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    if (inputStream != null)
      try {
        inputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
  }

  /**
   * Removes the pending autosave run. A write already running in the background is not stopped.
   */
  public final void cancelAutosave() {
    autosaveHandler.removeCallbacks(autosaveRunnable);
  }

  /**
   * Recursively applies visibility to the leaves of a view tree. The top_Bar_social group is
   * switched as a whole, a zoom_button group is left alone, action_grid leaves are never changed,
   * and other groups only pass the call to their children.
   */
  public void setViewsVisible(boolean visible, View item) {
    if (item != null) {
      int visibility = View.GONE;
      if (item instanceof ViewGroup) {
        if (item.getId() != R.id.top_Bar_social) {
          if (item.getId() != R.id.zoom_button) {
            ViewGroup group = (ViewGroup) item;
            for (int i = 0; i < group.getChildCount(); i++) {
              setViewsVisible(visible, group.getChildAt(i));
            }
          }
          return;
        }
        if (visible) {
          visibility = View.VISIBLE;
        }
      } else {
        if (item.getId() == R.id.action_grid) {
          return;
        }
        if (visible) {
          visibility = View.VISIBLE;
        }
      }
      item.setVisibility(visibility);
    }
  }

  public final void showQuickActions(boolean show) {
    View textTools = findViewById(R.id.quick_tools_text);
    View actionTools = findViewById(R.id.quick_tools_actions);
    View editAction = findViewById(R.id.quick_edit_action);
    View deleteAction = findViewById(R.id.quick_delete_action);
    boolean enabled;
    // With a selection, the text tools fade out and the action tools fade in. If any of the four
    // views is missing nothing changes.
    if (show && textTools != null && actionTools != null && editAction != null && deleteAction != null) {
      textTools.animate().alpha(0f).scaleY(0.5f).setDuration(250).start();
      actionTools.animate().alpha(1.0f).scaleY(1.0f).setDuration(150).start();
      enabled = true;
    } else {
      if (textTools == null || actionTools == null || editAction == null || deleteAction == null) {
        return;
      }
      actionTools.animate().alpha(0f).scaleY(0.5f).setDuration(250).start();
      textTools.animate().alpha(1.0f).scaleY(1.0f).setDuration(150).start();
      enabled = false;
    }
    editAction.setEnabled(enabled);
    deleteAction.setEnabled(enabled);
  }

  public void refreshBackground() {
    backgroundHolder.invalidate();
    // The area around the canvas turns dark grey behind a bright background and near-white
    // otherwise.
    previewView.setBackgroundColor(Color.parseColor(backgroundHolder.isBrightBackground() ? "#212121" : "#fafafa"));
  }

  public void refreshCanvas(boolean reload) {
    if (reload) {
      // With reload the background is refit through loadProjectState(null), which leaves the
      // background fields as they are. The canvas is flagged with relayoutPending first.
      canvasView.relayoutPending = true;
      loadProjectState(null);
    }
    refreshBackground();
  }

  public void setUndoEnabled(Boolean enabled) {
    View undoButton = findViewById(R.id.action_undo);
    ViewPropertyAnimator propertyAnimator;
    float buttonAlpha;
    if (enabled) {
      undoButton.setEnabled(true);
      propertyAnimator = undoButton.animate();
      buttonAlpha = 1.0f;
    } else {
      undoButton.setEnabled(false);
      propertyAnimator = undoButton.animate();
      // Disabled undo stays on screen at half alpha.
      buttonAlpha = 0.5f;
    }
    propertyAnimator.alpha(buttonAlpha).setDuration(100).setListener(null).start();
  }

  /**
   * Only direct option_ui children get a listener. Each click closes any open quick popup and runs
   * the option's code as an action of forType.
   */
  public void bindQuickOptions(ViewGroup popupAction, HistoryManager.ElementType forType) {
    for (int i = 0; i < popupAction.getChildCount(); i++) {
      View possibleOption = popupAction.getChildAt(i);
      if (possibleOption instanceof option_ui) {
        option_ui vOpt = (option_ui) possibleOption;
        vOpt.setActionEvent(new ToolOptionClickListener(forType, vOpt));
      }
    }
  }

  /**
   * Copies a file, creating missing parent folders, or a whole directory tree, and returns the
   * destination. Throws IOException when a folder cannot be created.
   */
  public File copyRecursive(File path1, File path2) throws IOException {
    if (!path1.isDirectory()) {
      File parentDir = path2.getParentFile();
      if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
        throw new IOException(StringUtils.newBuilder("Cannot create dir ").append(parentDir.getAbsolutePath()).toString());
      }
      InputStream in = new FileInputStream(path1);
      OutputStream out = new FileOutputStream(path2);
      byte[] buf = new byte[1024];
      while (true) {
        int len = in.read(buf);
        if (len <= 0) {
          in.close();
          out.close();
          return path2;
        }
        out.write(buf, 0, len);
      }
    }
    // A directory copy creates the destination folder first, then copies each entry into it.
    if (!path2.exists() && !path2.mkdirs()) {
      throw new IOException(StringUtils.newBuilder("Cannot create dir ").append(path2.getAbsolutePath()).toString());
    }
    String[] files = path1.list();
    if (files != null) {
      for (String f : files) {
        copyRecursive(new File(path1, f), new File(path2, f));
      }
    }
    return path2;
  }

  /**
   * Creates an empty JPEG_ file named from the current time in the app's own external pictures
   * folder and keeps it as cameraFile for the camera result.
   */
  public final File createImageFile() throws IOException {
    return cameraFile = File.createTempFile(
            StringUtils.concatThree("JPEG_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), "_"),
            ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
  }

  /**
   * Walks the bundle recursively and copies the referenced local files into the given folder.
   */
  public Bundle relocateFiles(Bundle b, String folder, PersistMode mode) {
    // A null bundle passes through, so a failed read stays null for the callers' checks.
    if (b == null)
      return null;
    // Autosave folders are left as they are, both when writing and when reading.
    if (folder.contains("/autosave/"))
      return b;

    // Nested bundles are walked and changed in place.
    for (String k : b.keySet()) {
      if (b.get(k) instanceof Bundle) {
        relocateFiles(b.getBundle(k), folder, mode);
        continue;
      }
      // Only the image path and font keys are considered.
      if (!k.equals("imgSrcPath") && !k.equals("textsIntervalsFont")) {
        continue;
      }
      String fPath = b.getString(k);
      // Only images from local files and fonts outside the bundled "fonts" assets are copied, and
      // only they are pointed at the folder when read back.
      if (fPath != null && !fPath.isEmpty() && (k.equals("imgSrcPath")
              && ImageSource.SourceType.local_file.name().equals(b.getString("imgSrcSourceType"))
              || k.equals("textsIntervalsFont") && !fPath.startsWith("fonts"))) {
        // E.g. fixAbsolute turns /x/y/a.png with folder /p into /p/a.png. persist copies the file
        // to /p under a new unique name.
        File oFile = new File(fPath);
        try {
          String nPath;
          // persist copies each file into the folder under a fresh unique name, so two files with
          // the same name do not collide.
          if (mode == PersistMode.persist) {
            File dstFile = new File(folder, BitmapUtils.uniqueName(""));
            copyRecursive(oFile, dstFile);
            nPath = dstFile.getAbsolutePath();
          } else {
            // fixAbsolute only points the key at the same file name inside the folder, for bundles
            // read back from a project or style written with persist.
            nPath = folder + File.separator + oFile.getName();
          }
          b.putString(k, nPath);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return b;
  }

  /**
   * True when history reports unsaved changes. It decides the confirmation prompts and the "save
   * changes" item.
   */
  public final boolean hasUndoHistory() {
    return history.hasChanges();
  }

  /**
   * E.g. 60dp at density 3.0 gives 180 px.
   */
  public int dpToPx(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Canceled results are dropped before any handling.
    if (resultCode == RESULT_CANCELED) {
      return;
    }
    // A result is handled when it carries data, or when it is a camera result and a target file
    // was set. Handling is posted to canvasView's queue.
    if (data != null || cameraFile != null && requestCode == 16) {
      canvasView.post(new ActivityResultTask(requestCode, resultCode, data));
    }
  }

  /**
   * Without an open editor, Back asks before leaving to the chooser and records a clean exit. With
   * an editor open, it closes the editor when the last action is non-negative and asks first for
   * negative ones.
   */
  @Override
  public void onBackPressed() {
    AlertDialog.Builder builder;
    // With no back-stack entry there is no editor open, so Back asks about leaving the editor.
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      builder = new AlertDialog.Builder(this)
              .setMessage(R.string.exit_confirm)
              .setTitle(R.string.confirm_operation)
              .setNegativeButton(android.R.string.no, null)
              .setPositiveButton(R.string.action_exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                  // the user chose to exit, so no autosave recovery is offered next time
                  SharedPreferences.Editor editor = MainActivity.this.prefsHelper.prefs.edit();
                  editor.putBoolean("exitedByUser", true);
                  editor.apply();
                  MainActivity activity = MainActivity.this;
                  ReviewInfo info = activity.reviewInfo;
                  if (info != null) {
                    activity.reviewManager.launchReviewFlow(activity, info).addOnCompleteListener(new OnCompleteListener<Void>() {
                      @Override
                      public void onComplete(Task<Void> result) {
                        result.isSuccessful();
                      }
                    });
                  }
                  // After a clean exit the review flow, if ready, is launched and the app goes to
                  // the chooser screen.
                  activity.startActivity(new Intent(MainActivity.this, ChooseActivity.class));
                  activity.finish();
                }
              });
    } else {
      // With an editor open, a non-negative last action closes it without a prompt.
      if (currentAction >= 0) {
        closeEditors();
        return;
      }
      // A negative action asks before leaving to the chooser screen. This path does not store
      // exitedByUser, so the next launch offers the autosave.
      builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(R.string.operation_confirmation));
      builder.setMessage(R.string.confirm_stop_op);
      builder.setPositiveButton(getApplicationContext().getString(android.R.string.yes),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  MainActivity activity = MainActivity.this;
                  ReviewInfo info = activity.reviewInfo;
                  if (info != null) {
                    activity.reviewManager.launchReviewFlow(activity, info).addOnCompleteListener(new OnCompleteListener<Void>() {
                      @Override
                      public void onComplete(Task<Void> result) {
                        result.isSuccessful();
                      }
                    });
                  }
                  activity.startActivity(new Intent(MainActivity.this, ChooseActivity.class));
                  activity.finish();
                }
              });
      builder.setNegativeButton(getApplicationContext().getString(android.R.string.no), null);
    }
    builder.show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    cancelAutosave();
    // The banner ad is destroyed with the activity.
    AdView bannerAd = this.mBannerAd;
    if (bannerAd != null) {
      bannerAd.destroy();
    }
  }

  /**
   * The hardware Menu key opens the main menu unless a negative-code editor has hidden the top
   * bar. The key is consumed either way.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      View anchor = findViewById(R.id.action_menu);
      if (anchor != null && !toolsHidden) {
        anchor.performClick();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    super.onPause();
    cancelAutosave();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Restores the camera target saved by onSaveInstanceState.
    cameraFile = (File) savedInstanceState.getSerializable("currPath");
  }

  @Override
  public void onStop() {
    super.onStop();
    cancelAutosave();
  }

  /**
   * Renders at least the requested size. The scale is the larger of the width and height ratios
   * and never below 1, so the aspect stays the working area's. E.g. a 1000x1250 area with a
   * 2000x2000 request gives scale 2.0 and a 2000x2500 bitmap.
   */
  public void exportImage(int maxWidth, int maxHeight, Bitmap.CompressFormat format, SaveDialog dialog,
                          boolean share, String packageName) {
    int workingAreaWidth = workspace.getWidth();
    int workingAreaHeight = workspace.getHeight();
    float areaWidth = workingAreaWidth;
    float areaHeight = workingAreaHeight;
    float scaleFactor = Math.max(1.0f, Math.max(maxWidth / areaWidth, maxHeight / areaHeight));

    // The working area is hidden and switched to preview mode at 1.0 while rendering; finishExport
    // undoes both.
    workingArea.setVisibility(View.INVISIBLE);
    applyPreviewMode(true, 1.0f);

    int renderWidth = (int) (areaWidth * scaleFactor);
    int renderHeight = (int) (areaHeight * scaleFactor);
    Bitmap toRenderBitmap = null;
    // A failed allocation, including out of memory, leaves the bitmap null.
    try {
      toRenderBitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
    } catch (Throwable ignored) {
    }
    // Without a bitmap, the size error is shown and the view is restored as finishExport would.
    if (toRenderBitmap == null) {
      new AlertDialog.Builder(this).setMessage(getString(R.string.error_render_size))
              .setPositiveButton(android.R.string.ok, null).show();
      applyPreviewMode(false, 1.0f);
      workingArea.setVisibility(View.VISIBLE);
      refreshBackground();
      canvasView.refreshObjects();
      return;
    }
    // The canvas is pre-scaled, so the layers draw in view coordinates onto the larger bitmap.
    Canvas ca = new Canvas(toRenderBitmap);
    ca.scale(scaleFactor, scaleFactor);

    ProgressDialog pd = new ProgressDialog(this);
    pd.setMessage(getString(R.string.image_render));
    pd.setCancelable(false);
    pd.show();

    // The layers are drawn off the UI thread; results come back through runOnUi tasks.
    TaskRunner.runInBackground(new ImageExportTask(ca, pd, toRenderBitmap, dialog, format, share, packageName,
            maxWidth, maxHeight));
  }

  /**
   * Reads the whole file as text, parses it and converts it with StyleSerializer. Returns null
   * when conversion throws.
   */
  public Bundle readJsonBundle(String filePath) {
    JSONObject bData;
    try {
      BufferedReader br1 = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
      StringBuffer contentToParse = new StringBuffer();
      char[] cbuf = new char[1024];
      while (true) {
        int rb = br1.read(cbuf);
        if (rb <= 0) {
          break;
        }
        contentToParse.append(cbuf, 0, rb);
      }
      bData = new JSONObject(contentToParse.toString());
    } catch (Exception e) {
      e.printStackTrace();
      bData = null;
    }
    // A failed read leaves bData null and goes on to the conversion.
    try {
      return StyleSerializer.fromJson(bData);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Measures with unspecified specs, giving the content's natural height even before the popup has
   * been shown.
   */
  public int measurePopupHeight(PopupWindow popupWindow) {
    popupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    return popupWindow.getContentView().getMeasuredHeight();
  }

  /**
   * Places the popup under the given rect, or above it when it would not fit on screen.
   */
  public int[] computePopupPosition(PopupWindow window, Rect validRect) {
    // A null rect becomes an empty one, which puts the popup at 0, 0 when it fits.
    if (validRect == null)
      validRect = new Rect();
    int[] targetPosition = {validRect.left, 0};
    int height = measurePopupHeight(window);
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int bottom = validRect.bottom;
    // E.g. rect bottom 1800, popup 300 high, screen 2000 px: 2100 is over 2000, so the popup goes
    // to top - 300.
    if (bottom + height <= metrics.heightPixels) {
      targetPosition[1] = bottom;
    } else {
      targetPosition[1] = validRect.top - height;
    }
    return targetPosition;
  }

  @Override
  public void startActivityForResult(Intent myIntent, int requestCode) {
    // Every started activity gets its request code as an extra. A failure to start, such as no app
    // handling the intent, is swallowed.
    myIntent.putExtra("requestCode", requestCode);
    try {
      super.startActivityForResult(myIntent, requestCode);
    } catch (Exception ignored) {
    }
  }

  /**
   * Shows or hides the grid settings panel and marks the settings button to match.
   */
  public void setGridSettingsVisible(boolean visible) {
    findViewById(R.id.grid_setting_holder).setVisibility(visible ? View.VISIBLE : View.GONE);
    findViewById(R.id.grid_settings).setSelected(visible);
  }

  /**
   * Loads a preset bundled in assets, asking first when there are unsaved changes.
   */
  public void applyPresetAsset(String filePath) {
    ApplyAssetPresetTask applyPresetTask = new ApplyAssetPresetTask(filePath);
    // The load task is built first, so either path runs the same task.
    if (hasUndoHistory()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(R.string.operation_confirmation));
      builder.setMessage(getString(R.string.confirmation_apply_preset));
      builder.setPositiveButton(getApplicationContext().getString(android.R.string.yes),
              new RunnableDialogListener(applyPresetTask));
      builder.setNegativeButton(getApplicationContext().getString(android.R.string.no), null);
      builder.show();
      return;
    }
    applyPresetTask.run();
  }

  /**
   * confirm=false skips the confirmation. Autosave recovery uses this.
   */
  public void loadProject(String fileName, boolean confirm) {
    // Loads a project or autosave folder. With unsaved changes and confirm, the user is asked
    // first.
    ApplyPresetRunnable applyPresetTask = new ApplyPresetRunnable(fileName);
    if (hasUndoHistory() && confirm) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(R.string.operation_confirmation));
      builder.setMessage(getString(R.string.confirmation_apply_preset));
      builder.setPositiveButton(getApplicationContext().getString(android.R.string.yes),
              new RunnableClickListener(applyPresetTask));
      builder.setNegativeButton(getApplicationContext().getString(android.R.string.no), null);
      builder.show();
      return;
    }
    applyPresetTask.run();
  }

  /**
   * Clears the flag even when the panel is hidden, and slides a visible panel back to x = 0 at
   * full alpha.
   */
  public void restoreLayersPanel() {
    layersAutoHidden = false;
    if (layersLayout.getVisibility() == View.VISIBLE) {
      layersLayout.animate().x(0f).alpha(1.0f).setDuration(200).setListener(null).start();
    }
  }

  /**
   * Short toast on the application context.
   */
  public void showToast(String message) {
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }

  /**
   * After the interstitial shown for an export, the share screen opens as it does without one.
   */
  @Override
  public void onInterstitialClosed() {
    // Opens the share screen once the interstitial has been dismissed.
    startActivity(new Intent(this, ShareActivity.class));
  }

  /**
   * The project browser opens and refreshes through activity. With refreshOnOpen the tools are
   * refreshed after a project is opened.
   */
  public class PresetBrowserListener implements ProjectBrowserDialog.BrowserListener {
    /**
     * Captured so the browser callbacks can reach this activity.
     */
    public final MainActivity activity = MainActivity.this;
    public boolean refreshOnOpen;

    public PresetBrowserListener(boolean refreshOnOpen) {
      this.refreshOnOpen = refreshOnOpen;
    }
  }

  /**
   * TextEditorDialog applies its text to the selected text through mainActivity.
   */
  public class TextEditorListener implements TextEditorDialog.EditorCallback {
    /**
     * Captured so the editor callback can reach this activity.
     */
    public final MainActivity mainActivity = MainActivity.this;
  }

  /**
   * EraseBmpDialog sets its masks on the current shape of activity.
   */
  public class EraseHandler implements EraseBmpDialog.EraseListener {
    /**
     * Captured so the erase callback can reach this activity.
     */
    public final MainActivity activity = MainActivity.this;
  }

  /**
   * Background half of savePreset. It writes the data, posts a thumbnail render, deletes the
   * folder if the write failed and posts the result toast.
   */
  public class PresetSaveTask implements TaskRunner.Task {
    public Bundle bundle;
    public String presetName;
    public File presetFolder;
    public ProgressDialog progressDialog;

    public PresetSaveTask(Bundle bundle, String presetName, File presetFolder, ProgressDialog progressDialog) {
      this.bundle = bundle;
      this.presetName = presetName;
      this.presetFolder = presetFolder;
      this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
      // Only a writePreset that returns without throwing counts as saved.
      boolean success = false;
      try {
        MainActivity.this.writePreset(bundle, presetName);
        success = true;
      } catch (Exception ignored) {
      }
      // The thumbnail is posted whether or not the write succeeded.
      TaskRunner.runOnUi(new ThumbnailTask());
      if (!success) {
        MainActivity.deleteRecursive(presetFolder);
      }
      TaskRunner.runOnUi(new SaveResultTask(success));
    }

    /**
     * Shows success or error, refreshes preset visibility in the tools, refreshes the objects
     * after the next layout pass and dismisses the progress dialog.
     */
    public class SaveResultTask implements TaskRunner.UiTask {
      public boolean success;

      public SaveResultTask(boolean success) {
        this.success = success;
      }

      @Override
      public void run() {
        if (MainActivity.this.getApplicationContext() != null) {
          Context applicationContext = MainActivity.this.getApplicationContext();
          Activity activity = MainActivity.this;
          int messageRes = success ? R.string.info_saving_done : R.string.error_saving;
          Toast.makeText(applicationContext, activity.getString(messageRes), Toast.LENGTH_SHORT).show();
          MainActivity.this.refreshTools();
          // Posted so the objects refresh after the current UI work.
          MainActivity.this.workingArea.post(new RefreshObjectsRunnable());
          ProgressDialog dialog = PresetSaveTask.this.progressDialog;
          // Dismissed only if still showing; a failure to dismiss is ignored.
          if (dialog != null && dialog.isShowing()) {
            try {
              PresetSaveTask.this.progressDialog.dismiss();
            } catch (Exception ignored) {
            }
          }
        }
      }

      public class RefreshObjectsRunnable implements Runnable {
        @Override
        public void run() {
          MainActivity.this.canvasView.refreshObjects();
        }
      }
    }

    /**
     * Writes renderThumbnail as a JPEG at quality 100 to a file named "thumb" in the preset
     * folder.
     */
    public class ThumbnailTask implements TaskRunner.UiTask {
      @Override
      public void run() {
        MainActivity.this.canvasView.invalidate();
        try {
          FileOutputStream stream = new FileOutputStream(new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                  .toString() + File.separator + "Textoon/presets/" + PresetSaveTask.this.presetName), "thumb"));
          MainActivity.this.renderThumbnail().compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Draws the layers onto the pre-scaled canvas in stacking order off the UI thread, saves the
   * bitmap and reports on the UI thread.
   */
  public class ImageExportTask implements TaskRunner.Task {
    public Canvas canvas;
    public ProgressDialog progressDialog;
    public Bitmap bitmap;
    public SaveDialog saveDialog;
    public Bitmap.CompressFormat format;
    public boolean share;
    public String packageName;
    /**
     * Set by saveBitmap; shareImage sends this Uri.
     */
    public Uri savedUri;

    public ImageExportTask(Canvas canvas, ProgressDialog progressDialog, Bitmap bitmap, SaveDialog saveDialog,
                           Bitmap.CompressFormat format, boolean share, String packageName, int maxWidth, int maxHeight) {
      this.canvas = canvas;
      this.progressDialog = progressDialog;
      this.bitmap = bitmap;
      this.saveDialog = saveDialog;
      this.format = format;
      this.share = share;
      this.packageName = packageName;
    }

    /**
     * Sends the saved image to the chosen app, or through the chooser when no app was chosen.
     */
    public void shareImage() {
      // The MIME type follows the chosen format: PNG or JPEG.
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType(format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
      intent.putExtra(Intent.EXTRA_STREAM, savedUri);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      try {
        if (packageName != null) {
          intent.setPackage(packageName);
          MainActivity.this.startActivity(intent);
        } else {
          MainActivity.this.startActivity(Intent.createChooser(intent, null));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Undoes exportImage's preparation: preview off, working area visible, background and objects
     * redrawn.
     */
    public void finishExport() {
      ProgressDialog dialog = this.progressDialog;
      if (dialog != null) {
        try {
          dialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      MainActivity.this.applyPreviewMode(false, 1.0f);
      MainActivity.this.workingArea.setVisibility(View.VISIBLE);
      MainActivity.this.refreshBackground();
      MainActivity.this.canvasView.refreshObjects();
    }

    @Override
    public void run() {
      try {
        // Order matters: background, noise, stripes, objects and vignette, matching their stacking
        // in the layout.
        MainActivity.this.backgroundHolder.draw(canvas);
        if (MainActivity.this.noiseBg.getVisibility() == View.VISIBLE) {
          MainActivity.this.noiseBg.draw(canvas);
        }
        if (MainActivity.this.stripesBg.getVisibility() == View.VISIBLE) {
          MainActivity.this.stripesBg.draw(canvas);
        }
        MainActivity.this.canvasView.draw(canvas);
        if (MainActivity.this.vignetteView.getVisibility() == View.VISIBLE) {
          MainActivity.this.vignetteView.draw(canvas);
        }
        // The progress message changes before the file is written.
        TaskRunner.runOnUi(new SavingMessageTask());
        boolean success = true;
        try {
          // A save failure is reported as an error, separately from a render failure.
          saveBitmap(bitmap);
        } catch (Throwable e) {
          success = false;
        }
        TaskRunner.runOnUi(new ExportResultTask(success));
      } catch (Throwable e) {
        TaskRunner.runOnUi(new RenderErrorTask());
      }
    }

    /**
     * Names the file from the current time in yyyyMMdd_HHmmss plus .png or .jpg.
     */
    public final void saveBitmap(Bitmap bitmap) throws IOException {
      String fileName = new StringBuilder().append(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()))
              .append(format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg").toString();
      StringBuilder builder = new StringBuilder();
      StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, builder);
      String separator = File.separator;
      String galleryPath = builder.append(separator).append("Textoon").append(separator).append(fileName).toString();
      Intent intent;
      File file;
      // On Android 10 and later the image is inserted through MediaStore under Pictures/Textoon;
      // earlier versions write the file directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ContentResolver contentResolver = MainActivity.this.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_display_name", fileName);
        values.put("mime_type", format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        values.put("relative_path", "Pictures/Textoon");
        // insert returns the content Uri of the new row, or null. A null Uri leaves the stream
        // null.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        savedUri = uri;
        // lastSavedPath records the gallery path either way.
        PermissionUtil.lastSavedPath = galleryPath;
        OutputStream stream;
        if (uri != null) {
          stream = contentResolver.openOutputStream(uri);
        } else {
          stream = null;
        }
        bitmap.compress(format, 100, stream);
        if (stream != null) {
          stream.flush();
          stream.close();
        }
        intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        file = new File(String.valueOf(uri));
      } else {
        // The folder is created if missing with mkdir, so the Pictures folder itself has to exist.
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
                + separator + "Textoon";
        File folder = new File(folderPath);
        if (!folder.exists()) {
          folder.mkdir();
        }
        File target = new File(folderPath, fileName);
        // The file is exposed through the app's FileProvider authority, so other apps can read it
        // when shared.
        savedUri = FileProvider.getUriForFile(MainActivity.this, MainActivity.this.getPackageName() + ".provider", target);
        String targetPath = String.valueOf(target);
        PermissionUtil.lastSavedPath = String.valueOf(target);
        OutputStream stream = new FileOutputStream(target);
        bitmap.compress(format, 100, stream);
        stream.flush();
        stream.close();
        intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        file = new File(targetPath);
      }
      // Asks the media scanner to index the new file.
      intent.setData(Uri.fromFile(file));
      MainActivity.this.sendBroadcast(intent);
    }

    /**
     * On success, dismisses the save dialog, then shares, shows the interstitial if one is loaded,
     * or opens the share screen. On failure it shows an error toast.
     */
    public class ExportResultTask implements TaskRunner.UiTask {
      public boolean success;

      public ExportResultTask(boolean success) {
        this.success = success;
      }

      @Override
      public void run() {
        // Runs first, so the editor view is back whatever happens next.
        ImageExportTask.this.finishExport();
        if (success) {
          AlertDialog dialog = ImageExportTask.this.saveDialog;
          if (dialog != null && dialog.isShowing()) {
            try {
              dialog.dismiss();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          MainActivity activity = MainActivity.this;
          if (ImageExportTask.this.share) {
            ImageExportTask.this.shareImage();
            return;
          }
          InterstitialAd interstitialAd = activity.interstitialAd;
          if (interstitialAd != null) {
            // Cleared before showing the interstitial; onResume sets it back.
            FeatureFlags.enabled = false;
            interstitialAd.show(activity);
          } else {
            MainActivity.this.startActivity(new Intent(MainActivity.this, ShareActivity.class));
          }
        } else {
          MainActivity activity = MainActivity.this;
          activity.showToast(activity.getString(R.string.error_save_image));
        }
      }
    }

    /**
     * Updates the progress message once rendering is done and saving starts.
     */
    public class SavingMessageTask implements TaskRunner.UiTask {
      @Override
      public void run() {
        Activity activity = MainActivity.this;
        ProgressDialog dialog = ImageExportTask.this.progressDialog;
        String message = activity.getString(R.string.background_saving_image);
        if (dialog != null) {
          try {
            dialog.setMessage(message);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

    /**
     * A render failure shows the size error and restores the view.
     */
    public class RenderErrorTask implements TaskRunner.UiTask {
      @Override
      public void run() {
        MainActivity activity = MainActivity.this;
        activity.showToast(activity.getString(R.string.rendering_problem_dims));
        ImageExportTask.this.finishExport();
      }
    }
  }

  /**
   * Mirrors the slider value in the label while dragging. The marker moves only when the dialog is
   * confirmed.
   */
  public class SeekBarListener implements DiscreteSeekBar.OnProgressChangeListener {
    public ValueHolder valueHolder;

    public SeekBarListener(ValueHolder valueHolder) {
      this.valueHolder = valueHolder;
    }

    @Override
    public void c(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
      valueHolder.setValue(value);
    }

    @Override
    public void a(DiscreteSeekBar seekBar) {
    }
  }

  public class ShapeChangeListener implements ImageCropDialog.CropListener {
    public int shapeId;

    public ShapeChangeListener(int shapeId) {
      this.shapeId = shapeId;
    }

    /**
     * Applies a new crop to the shape while keeping its size on screen. A shape that no longer
     * exists is ignored.
     */
    @Override
    public void onCropped(RectF cropRect, int rotation, boolean keepTransparency, boolean flipH, boolean flipV) {
      ShapeView r = MainActivity.this.canvasView.shapeLayers.get(shapeId);
      if (r != null) {
        // With nothing changed, no history entry is added and the shape is left alone.
        boolean unchanged = r.textureCropRect.equals(cropRect) && r.imageRotation == rotation
                && r.circleCrop == keepTransparency && r.flipHor == flipH && r.flipVer == flipV;
        if (!unchanged) {
          MainActivity.this.saveShapeHistory(r);
          // The pixel crop rect is taken from the bitmap's dimensions, so the scale below is in
          // bitmap pixels.
          int[] dims = r.getCurrBitmapDimensions();
          Rect finalRect = r.toPixelRect(cropRect, dims[0], dims[1]);
          // An odd number of quarter turns swaps which crop side is the on-screen width.
          boolean widthChange = rotation / 90 % 2 != 0;
          boolean prevWidthChange = r.imageRotation / 90 % 2 != 0;

          // keeping the shape's on-screen size while swapping sides for rotated crops
          float sw = finalRect.width();
          float sh = finalRect.height();
          // E.g. a 200x100 shape at rotation 0 with a new 400x200 px crop at 90: factor =
          // min(200/400, 100/200) = 0.5, so the shape becomes 100x200.
          float factor = Math.min((!prevWidthChange ? r.shapeWidth : r.shapeHeight) / sw,
                  (prevWidthChange ? r.shapeWidth : r.shapeHeight) / sh);
          // The new sides are never below the shape's minimum width and height.
          r.shapeWidth = Math.max(!widthChange ? sw * factor : sh * factor, r.minShapeWidth);
          r.shapeHeight = Math.max(widthChange ? sw * factor : sh * factor, r.minShapeHeight);
          r.textureCropRect = cropRect;
          r.circleCrop = keepTransparency;
          r.imageRotation = rotation;
          r.flipHor = flipH;
          r.flipVer = flipV;
          r.markNeedsRedraw();
          r.requestLayout();
        }
      }
    }
  }

  /**
   * Sets the cropped camera photo as the background. Flips and transparency are set before
   * loadImage, then the working area is refit.
   */
  public class CameraImageListener implements ImageCropDialog.CropListener {
    public String absolutePath;

    public CameraImageListener(String absolutePath) {
      this.absolutePath = absolutePath;
    }

    @Override
    public void onCropped(RectF rect, int degreeRotation, boolean keepTransparency, boolean fHoriz, boolean fVert) {
      MainActivity activity = MainActivity.this;
      UsedImage uData = activity.usedImage;
      uData.keepTransparency = keepTransparency;
      uData.flipHorizontal = fHoriz;
      uData.flipVertical = fVert;
      uData.loadImage(activity.getApplicationContext(), absolutePath, rect, degreeRotation);
      MainActivity.this.refreshCanvas(true);
    }
  }

  /**
   * Sets the cropped gallery image as the background, in the same order as the camera listener.
   */
  public class GalleryImageListener implements ImageCropDialog.CropListener {
    public String absolutePath;

    public GalleryImageListener(String absolutePath) {
      this.absolutePath = absolutePath;
    }

    @Override
    public void onCropped(RectF rect, int degreeRotation, boolean keepTransparency, boolean fHoriz, boolean fVert) {
      MainActivity activity = MainActivity.this;
      UsedImage uData = activity.usedImage;
      uData.keepTransparency = keepTransparency;
      uData.flipHorizontal = fHoriz;
      uData.flipVertical = fVert;
      uData.loadImage(activity.getApplicationContext(), absolutePath, rect, degreeRotation);
      MainActivity.this.refreshCanvas(true);
    }
  }

  /**
   * Applies the cropped image as a texture to the selected text or shape, recording history first.
   * It then opens the texture editor: action 49 for texts, 85 for shapes.
   */
  public class TextureCropListener implements ImageCropDialog.CropListener {
    public boolean forText;
    public String absolutePath;

    public TextureCropListener(boolean forText, String absolutePath) {
      this.forText = forText;
      this.absolutePath = absolutePath;
    }

    @Override
    public void onCropped(RectF cropRect, int rotation, boolean keepTransparency, boolean flipH, boolean flipV) {
      MainActivity activity;
      int nextAction;
      // Does nothing if the matching selection is gone by the time the crop is confirmed.
      if (forText) {
        CanvasView cv = MainActivity.this.canvasView;
        if (cv.selectedTextId == -1) {
          return;
        }
        MainActivity.this.saveTextHistory(cv.getCurrentText());
        CanvasView current = MainActivity.this.canvasView;
        current.textLayers.get(current.selectedTextId).setTexture(new ImageSource(absolutePath), rotation, cropRect, flipH, flipV);
        activity = MainActivity.this;
        nextAction = 49;
      } else {
        CanvasView cv = MainActivity.this.canvasView;
        if (cv.selectedShapeId == -1) {
          return;
        }
        MainActivity.this.saveShapeHistory(cv.getCurrentShape());
        CanvasView current = MainActivity.this.canvasView;
        current.shapeLayers.get(current.selectedShapeId).setTextureSource(new ImageSource(absolutePath), rotation, cropRect, flipH, flipV);
        activity = MainActivity.this;
        nextAction = 85;
      }
      // Opening the texture editor goes through runAction, which also sets currentAction.
      activity.startTool(nextAction);
    }
  }

  /**
   * Sets the image from the launch intent as the background once cropped.
   */
  public class ImageLoadListener implements ImageCropDialog.CropListener {
    public String absolutePath;

    public ImageLoadListener(String absolutePath) {
      this.absolutePath = absolutePath;
    }

    @Override
    public void onCropped(RectF rect, int rotation, boolean keepTransparency, boolean flipH, boolean flipV) {
      MainActivity activity = MainActivity.this;
      UsedImage uData = activity.usedImage;
      uData.flipHorizontal = flipH;
      uData.flipVertical = flipV;
      uData.keepTransparency = keepTransparency;
      uData.loadImage(activity.getApplicationContext(), absolutePath, rect, rotation);
      MainActivity.this.refreshCanvas(true);
    }
  }

  public class QuickEditClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Opens the quick popup that matches the selected element type under the edit button. No
      // selection or another type opens nothing.
      HistoryManager.ElementType selectedType = MainActivity.this.canvasView.getCurrentSelectedType();
      if (selectedType != null) {
        if (selectedType == HistoryManager.ElementType.text) {
          PopupWindow popup = MainActivity.this.quickTextPopup;
          if (popup != null) {
            popup.showAsDropDown(v);
            return;
          }
        }
        if (selectedType == HistoryManager.ElementType.shape) {
          PopupWindow popup = MainActivity.this.quickShapePopup;
          if (popup != null) {
            popup.showAsDropDown(v);
          }
        }
      }
    }
  }

  /**
   * Asks before deleting; MainActivityDialogListener performs the delete.
   */
  public class DeleteClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      MainActivity activity = MainActivity.this;
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(activity.getString(R.string.operation_confirmation));
      builder.setMessage(activity.getString(R.string.confirmation_delete));
      builder.setPositiveButton(activity.getApplicationContext().getString(android.R.string.yes),
              new MainActivityDialogListener(activity));
      builder.setNegativeButton(activity.getApplicationContext().getString(android.R.string.no), null);
      builder.show();
    }
  }

  /**
   * Checks that the target app is installed by looking up its application info. If so, it exports
   * at the dialog's size and shares to that package; otherwise it offers to save to the gallery
   * instead.
   */
  public class ShareClickListener implements View.OnClickListener {
    public SaveDialog dlg;

    public ShareClickListener(SaveDialog dlg) {
      this.dlg = dlg;
    }

    @Override
    public void onClick(View v) {
      String packageName;
      switch (v.getId()) {
        case R.id.share_dropbox:
          packageName = AppConstants.DROPBOX_PACKAGE;
          break;
        case R.id.share_facebook:
          packageName = AppConstants.FACEBOOK_PACKAGE;
          break;
        case R.id.share_istagram:
          packageName = AppConstants.INSTAGRAM_PACKAGE;
          break;
        case R.id.share_whatsapp:
          packageName = AppConstants.WHATSAPP_PACKAGE;
          break;
        default:
          packageName = "";
          break;
      }
      boolean installed = false;
      try {
        MainActivity.this.getPackageManager().getApplicationInfo(packageName, 0);
        installed = true;
      } catch (PackageManager.NameNotFoundException ignored) {
      }
      if (installed) {
        MainActivity activity = MainActivity.this;
        String widthText = dlg.widthField.getText().toString();
        // Non-numeric sizes fall back to 1, which exportImage raises to the working area size
        // because its scale is at least 1.
        int width = 1;
        try {
          width = Integer.parseInt(widthText);
        } catch (Exception ignored) {
        }
        String heightText = dlg.heightField.getText().toString();
        int height = 1;
        try {
          height = Integer.parseInt(heightText);
        } catch (Exception ignored) {
        }
        activity.exportImage(width, height, dlg.getFormat(), dlg, true, packageName);
        return;
      }
      // Without the app, the alternative is the gallery save, done by clicking the dialog's own
      // save button.
      AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
      builder.setTitle(MainActivity.this.getString(R.string.error_no_app));
      builder.setMessage(MainActivity.this.getString(R.string.share_alternative));
      builder.setPositiveButton(MainActivity.this.getString(R.string.error_save_to_gallery), new SaveToGalleryListener());
      builder.setNegativeButton(MainActivity.this.getApplicationContext().getString(android.R.string.cancel), null);
      builder.show();
    }

    public class SaveToGalleryListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ShareClickListener.this.dlg.saveButton.performClick();
      }
    }
  }

  public class FullscreenClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      MainActivity.toggleFullscreen(MainActivity.this);
    }
  }

  /**
   * Shares through the system chooser, since no package is given.
   */
  public class ShareRenderClickListener implements View.OnClickListener {
    public SaveDialog dlg;

    public ShareRenderClickListener(SaveDialog dlg) {
      this.dlg = dlg;
    }

    @Override
    public void onClick(View v) {
      MainActivity activity = MainActivity.this;
      String widthText = dlg.widthField.getText().toString();
      int width = 1;
      try {
        width = Integer.parseInt(widthText);
      } catch (Exception ignored) {
      }
      String heightText = dlg.heightField.getText().toString();
      int height = 1;
      try {
        height = Integer.parseInt(heightText);
      } catch (Exception ignored) {
      }
      activity.exportImage(width, height, dlg.getFormat(), dlg, true, null);
    }
  }

  /**
   * Saves to the gallery without sharing; on success the interstitial or the share screen follows.
   */
  public class SaveToGalleryClick implements View.OnClickListener {
    public SaveDialog dlg;

    public SaveToGalleryClick(SaveDialog dlg) {
      this.dlg = dlg;
    }

    @Override
    public void onClick(View v) {
      MainActivity activity = MainActivity.this;
      String widthText = dlg.widthField.getText().toString();
      int width = 1;
      try {
        width = Integer.parseInt(widthText);
      } catch (Exception ignored) {
      }
      String heightText = dlg.heightField.getText().toString();
      int height = 1;
      try {
        height = Integer.parseInt(heightText);
      } catch (Exception ignored) {
      }
      activity.exportImage(width, height, dlg.getFormat(), dlg, false, null);
    }
  }

  /**
   * Dismisses whichever quick popups are showing, then runs the option's code. Only multiple-type
   * options pass the layers panel's selected references.
   */
  public class ToolOptionClickListener implements View.OnClickListener {
    public HistoryManager.ElementType type;
    public option_ui option;

    public ToolOptionClickListener(HistoryManager.ElementType type, option_ui option) {
      this.type = type;
      this.option = option;
    }

    @Override
    public void onClick(View view) {
      PopupWindow textPopup = MainActivity.this.quickTextPopup;
      if (textPopup != null && textPopup.isShowing()) {
        MainActivity.this.quickTextPopup.dismiss();
      }
      PopupWindow shapePopup = MainActivity.this.quickShapePopup;
      if (shapePopup != null && shapePopup.isShowing()) {
        MainActivity.this.quickShapePopup.dismiss();
      }
      PopupWindow multiplePopup = MainActivity.this.editPopup;
      if (multiplePopup != null && multiplePopup.isShowing()) {
        MainActivity.this.editPopup.dismiss();
      }
      PopupWindow stylePopup = MainActivity.this.textStylePopup;
      if (stylePopup != null && stylePopup.isShowing()) {
        MainActivity.this.textStylePopup.dismiss();
      }
      ArrayList<String> list = type == HistoryManager.ElementType.multiple
              ? MainActivity.this.layersHolder.getSelectedReferences() : null;
      MainActivity.this.runAction(option.type, type, list);
    }
  }

  /**
   * Overwrites an existing preset of the same name after confirmation.
   */
  public class OverwritePresetListener implements DialogInterface.OnClickListener {
    public String presetName;

    public OverwritePresetListener(String presetName) {
      this.presetName = presetName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      MainActivity.this.savePreset(presetName);
    }
  }

  public class RunnableClickListener implements DialogInterface.OnClickListener {
    public Runnable runnable;

    public RunnableClickListener(Runnable runnable) {
      this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      runnable.run();
    }
  }

  /**
   * Loads a folder's data.plab with its file paths pointed into the folder. On success it clears
   * the layers, canvas and history, loads the document and resets the zoom. An unreadable file
   * changes nothing.
   */
  public class ApplyPresetRunnable implements Runnable {
    public String projectPath;

    public ApplyPresetRunnable(String projectPath) {
      this.projectPath = projectPath;
    }

    @Override
    public void run() {
      MainActivity activity = MainActivity.this;
      Bundle bundle = activity.relocateFiles(activity.readJsonBundle(projectPath + "/data.plab"), projectPath,
              PersistMode.fixAbsolute);
      if (bundle != null) {
        // The old document goes only after the new bundle has loaded.
        MainActivity.this.layersHolder.clear();
        MainActivity.this.toggleLayersPanel(false);
        MainActivity.this.canvasView.removeAll();
        HistoryManager hm = MainActivity.this.history;
        hm.entries.size();
        hm.entries.clear();
        hm.notifyChanged();
        // Autosaves are not remembered as the project folder, so "save changes" is not offered for
        // them.
        if (!projectPath.contains("/autosave/")) {
          bundle.putString("projectDir", projectPath);
        }
        MainActivity.this.loadProjectState(bundle);
        MainActivity.this.refreshCanvas(false);
        ZoomWidget widget = MainActivity.this.zoomWidget;
        if (widget != null) {
          widget.resetZoom(true);
        }
      }
    }
  }

  public class RunnableDialogListener implements DialogInterface.OnClickListener {
    public Runnable runnable;

    public RunnableDialogListener(Runnable runnable) {
      this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      runnable.run();
    }
  }

  /**
   * Loads a preset bundled in assets. No file paths are rewritten, and projectDir becomes whatever
   * the bundle holds under that key.
   */
  public class ApplyAssetPresetTask implements Runnable {
    public String assetPath;

    public ApplyAssetPresetTask(String assetPath) {
      this.assetPath = assetPath;
    }

    @Override
    public void run() {
      JSONObject object;
      try {
        BufferedReader reader = new BufferedReader(new InputStreamReader(MainActivity.this.getAssets()
                .open(assetPath + "/data.plab")));
        StringBuffer buffer = new StringBuffer();
        char[] cbuf = new char[1024];
        while (true) {
          int read = reader.read(cbuf);
          if (read <= 0) {
            break;
          }
          buffer.append(cbuf, 0, read);
        }
        try {
          object = new JSONObject(buffer.toString());
        } catch (JSONException e) {
          e.printStackTrace();
          object = null;
        }
      } catch (IOException e) {
        e.printStackTrace();
        object = null;
      }
      // A null object from a failed read goes on to fromJson; only a non-null bundle replaces the
      // document.
      try {
        Bundle bundle = StyleSerializer.fromJson(object);
        if (bundle != null) {
          MainActivity.this.layersHolder.clear();
          MainActivity.this.toggleLayersPanel(false);
          MainActivity.this.canvasView.removeAll();
          HistoryManager hm = MainActivity.this.history;
          hm.entries.size();
          hm.entries.clear();
          hm.notifyChanged();
          MainActivity.this.loadProjectState(bundle);
          MainActivity.this.refreshCanvas(false);
          ZoomWidget widget = MainActivity.this.zoomWidget;
          if (widget != null) {
            widget.resetZoom(true);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Recreates the saved objects in order. Each one gets the next id from the canvas counters and
   * is inserted at its position in the id list. The saved selection is then restored.
   */
  public class RestoreObjectsTask implements Runnable {
    public Bundle data;

    public RestoreObjectsTask(Bundle data) {
      this.data = data;
    }

    @Override
    public void run() {
      Bundle source = data;
      if (source != null) {
        MainActivity activity = MainActivity.this;
        CanvasView cv = activity.canvasView;
        Bundle objects = source.getBundle("objectsBundle");
        ArrayList<String> ids = source.getStringArrayList("objectsIds");
        // Without an id list no objects are added, but the selection is still restored.
        if (ids != null) {
          for (String id : ids) {
            BaseObjectView object;
            // "shape" is checked before "text", and ids containing neither are skipped.
            if (id.contains("shape")) {
              cv.shapeIdCounter++;
              // Each restored object keeps its saved reference (the random one is for a bundle without one) and gets the next id.
              ShapeView shape = new ShapeView(cv.getContext(), objects.getBundle(id), false, CanvasView.randomReference(5));
              object = shape;
              cv.shapeLayers.put(cv.shapeIdCounter, shape);
              shape.id = cv.shapeIdCounter;
              shape.setTouchEventListener(cv);
            } else {
              // Ids that are neither shapes nor texts add nothing.
              if (!id.contains("text")) {
                continue;
              }
              cv.textIdCounter++;
              OutlineTextView text = new OutlineTextView(cv.getContext(), objects.getBundle(id), false, CanvasView.randomReference(5));
              object = text;
              cv.textLayers.put(cv.textIdCounter, text);
              text.id = cv.textIdCounter;
              text.setTouchEventListener(cv);
            }
            // The insert index is the id's position in the saved list, which keeps the saved
            // stacking order.
            cv.addView(object, ids.indexOf(id));
          }
        }
        String selectedReference = source.getString("objectsSelectedReference");
        if (selectedReference == null) {
          // older saves store the selected ids instead of a reference
          int shapeSelected = source.getInt("shapesSelectedId");
          int textSelected = source.getInt("textsSelectedId");
          // Nonzero stored ids are selected as given; zero in both means nothing is selected.
          if (shapeSelected != 0 || textSelected != 0) {
            activity.canvasView.selectShape(shapeSelected);
            activity.canvasView.selectText(textSelected);
          } else {
            activity.canvasView.selectShape(-1);
            activity.canvasView.selectText(-1);
          }
        } else if (!selectedReference.equals("0")) {
          CanvasView current = activity.canvasView;
          int textId = -1;
          // Looks the reference up among texts and then shapes. The type not found gets -1, so the
          // two select calls leave only the match selected.
          for (Map.Entry<Integer, OutlineTextView> entry : current.textLayers.entrySet()) {
            int key = entry.getKey().intValue();
            if (current.textLayers.get(key).reference.equals(selectedReference)) {
              textId = current.textLayers.get(key).id;
              break;
            }
          }
          int shapeId = -1;
          for (Map.Entry<Integer, ShapeView> entry : current.shapeLayers.entrySet()) {
            int key = entry.getKey().intValue();
            if (current.shapeLayers.get(key).reference.equals(selectedReference)) {
              shapeId = current.shapeLayers.get(key).id;
              break;
            }
          }
          current.selectShape(shapeId);
          current.selectText(textId);
        } else {
          activity.canvasView.selectShape(-1);
          activity.canvasView.selectText(-1);
        }
        CanvasView current = activity.canvasView;
        // The quick action buttons follow whether anything is selected after the restore.
        activity.showQuickActions(current.selectedTextId != -1 || current.selectedShapeId != -1);
      }
    }
  }

  /**
   * Asks before loading the chosen autosave. The item index points into the newest-first array.
   */
  public class AutosaveListDialogListener implements DialogInterface.OnClickListener {
    public String folder;
    public String[] autosaves;

    public AutosaveListDialogListener(String folder, String[] autosaves) {
      this.folder = folder;
      this.autosaves = autosaves;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
      builder.setTitle(R.string.confirm_operation);
      builder.setMessage(R.string.confirm_recover);
      builder.setPositiveButton(android.R.string.yes, new RecoverConfirmListener(which));
      builder.setNegativeButton(android.R.string.no, null);
      builder.show();
    }

    public class RecoverConfirmListener implements DialogInterface.OnClickListener {
      public final int index;

      public RecoverConfirmListener(int index) {
        this.index = index;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Loads without the unsaved-changes prompt, since this confirmation already asked.
        MainActivity.this.loadProject(AutosaveListDialogListener.this.folder + File.separator
                + AutosaveListDialogListener.this.autosaves[index], false);
      }
    }
  }

  /**
   * Accepts an entry whose folder inside the given path holds a "valid" marker. dir is the folder
   * being listed, so the isDirectory check applies to it, not to the entry.
   */
  public class ValidAutosaveFilter implements FilenameFilter {
    public String folder;

    public ValidAutosaveFilter(String folder) {
      this.folder = folder;
    }

    @Override
    public boolean accept(File dir, String name) {
      return dir.isDirectory()
              && new File(StringUtils.appendPath(new StringBuilder().append(folder), File.separator, name), "valid").exists();
    }
  }

  public class MarkerPositionListener implements DialogInterface.OnClickListener {
    public BarSlider slider;

    public MarkerPositionListener(BarSlider slider) {
      this.slider = slider;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Turns the slider's 0..100 into a 0..1 position, e.g. 40 gives 0.4.
      MainActivity.this.guideView.setCurrentMarkerPosition(slider.getBarValue() / 100.0f);
    }
  }

  /**
   * Rebuilds both guide sets with the counts typed into the reset dialog.
   */
  public class GridResetListener implements DialogInterface.OnClickListener {
    public LinearLayout layout;

    public GridResetListener(LinearLayout layout) {
      this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      GuideView grid = MainActivity.this.guideView;
      String horizontalText = ((EditText) layout.findViewById(R.id.guide_new_h)).getText().toString();
      String verticalText = ((EditText) layout.findViewById(R.id.guide_new_v)).getText().toString();
      // Fields that do not parse keep 3 guides.
      int verticalCount = 3;
      int horizontalCount = 3;
      try {
        horizontalCount = Integer.parseInt(horizontalText);
      } catch (Exception ignored) {
      }
      try {
        verticalCount = Integer.parseInt(verticalText);
      } catch (Exception ignored) {
      }
      // Counts are clamped to 0..100.
      int hCount = Math.max(0, Math.min(horizontalCount, 100));
      int vCount = Math.max(0, Math.min(verticalCount, 100));
      // Zero on both axes becomes one guide on each, so the grid is never empty.
      if (hCount == vCount && vCount == 0) {
        hCount = 1;
        vCount = 1;
      }
      // The old guides are dropped before the new ones are added.
      grid.horizontalMarkers.first = null;
      grid.verticalMarkers.first = null;
      // guides are spread evenly across the canvas
      if (hCount != 0) {
        // Guides sit at i/(n+1). E.g. 3 guides give step 0.25 and positions 0.25, 0.5 and 0.75.
        float step = 1.0f / (hCount + 1);
        float[] positions = new float[hCount];
        for (int i = 1; i - 1 < hCount; i++) {
          positions[i - 1] = i * step;
        }
        grid.horizontalMarkers.addMarkers(positions);
      }
      if (vCount != 0) {
        float step = 1.0f / (vCount + 1);
        float[] positions = new float[vCount];
        for (int i = 1; i - 1 < vCount; i++) {
          positions[i - 1] = i * step;
        }
        grid.verticalMarkers.addMarkers(positions);
      }
      // the selected guide went with the old ones: one of the new guides is selected
      grid.selectedMarker = null;
      // A fresh selection is chosen among the new guides.
      grid.ensureSelected();
      grid.invalidate();
    }
  }

  /**
   * Carries an activity result into the posted handling.
   */
  public class ActivityResultTask implements Runnable {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResultTask(int requestCode, int resultCode, Intent data) {
      this.requestCode = requestCode;
      this.resultCode = resultCode;
      this.data = data;
    }

    @Override
    public void run() {
      // A NullPointerException during handling, including copyUriToFile's throw, is swallowed.
      try {
        MainActivity.this.handleActivityResult(requestCode, resultCode, data);
      } catch (NullPointerException ignored) {
      }
    }
  }

  /**
   * Creates a new text (action 1) and then inserts the quote into it.
   */
  public class ConfirmRunnableListener implements DialogInterface.OnClickListener {
    public Runnable runnable;

    public ConfirmRunnableListener(Runnable runnable) {
      this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      MainActivity.this.startTool(1);
      runnable.run();
    }
  }

  /**
   * Inserts the quote into the text that is already selected.
   */
  public class RunnableDialogClick implements DialogInterface.OnClickListener {
    public Runnable runnable;

    public RunnableDialogClick(Runnable runnable) {
      this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      runnable.run();
    }
  }

  /**
   * Replaces the selected text with the quote from the quoteExported extra, saving history first.
   */
  public class QuoteInsertTask implements Runnable {
    public Intent data;

    public QuoteInsertTask(Intent data) {
      this.data = data;
    }

    @Override
    public void run() {
      CanvasView cv = MainActivity.this.canvasView;
      int textId = cv.selectedTextId;
      if (textId != -1) {
        OutlineTextView ot = cv.textLayers.get(textId);
        MainActivity.this.saveTextHistory(ot);
        if (ot != null) {
          ot.setText(data.getExtras().getString("quoteExported"), false, -1);
          // The text's width is limited to 75% of the workspace, e.g. 810 px on a 1080 px
          // workspace.
          ot.setMax((int) (MainActivity.workspace.getWidth() * 0.75f));
          ot.setTextAlign(Gravity.CENTER);
          // Centring waits for the view to measure the new text.
          ot.post(new CenterTextRunnable(ot));
        }
      }
    }

    public class CenterTextRunnable implements Runnable {
      public OutlineTextView text;

      public CenterTextRunnable(OutlineTextView text) {
        this.text = text;
      }

      @Override
      public void run() {
        // E.g. workspace 1080 wide and text 600 wide give x = 540 - 300 = 240.
        text.setX(MainActivity.workspace.getWidth() / 2.0f - text.textWidth / 2.0f);
        text.setY(MainActivity.workspace.getHeight() / 2.0f - text.textHeight / 2.0f);
      }
    }
  }

  /**
   * Empty names and "autosave" are rejected with a toast. A name whose folder already exists asks
   * before overwriting.
   */
  public class PresetNameListener implements DialogInterface.OnClickListener {
    public AutoCompleteTextView ed;

    public PresetNameListener(AutoCompleteTextView ed) {
      this.ed = ed;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      String selectedText = ed.getText().toString();
      if (!selectedText.isEmpty() && !selectedText.equals("autosave")) {
        MainActivity activity = MainActivity.this;
        StringBuilder builder = new StringBuilder();
        StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, builder);
        String presetPath = builder.append(File.separator).append("Textoon/presets/").append(selectedText).toString();
        if (new File(presetPath).exists()) {
          AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
          builder1.setTitle(R.string.confirm_operation);
          builder1.setMessage(R.string.project_exists);
          builder1.setNegativeButton(android.R.string.cancel, null);
          builder1.setPositiveButton(android.R.string.ok, new OverwritePresetListener(selectedText));
          builder1.show();
        } else {
          activity.savePreset(selectedText);
        }
      } else {
        Activity activity = MainActivity.this;
        Toast.makeText(activity, activity.getString(R.string.invalid_name), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Drags the layers panel horizontally by the finger's raw x movement, keeping x between minX and
   * 0. Touches are always consumed.
   */
  public class LayersDragListener implements View.OnTouchListener {
    public float delta;
    public float lastX;
    /**
     * Replaced on each touch-down from the current panel and handle widths.
     */
    public float minX = -10.0f;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
      float rawX = event.getRawX();
      int actionMasked = event.getActionMasked();
      // Moves update the position; touch-down only records the start and the limit.
      if (actionMasked != MotionEvent.ACTION_DOWN) {
        if (actionMasked == MotionEvent.ACTION_MOVE) {
          delta = rawX - lastX;
          lastX = rawX;
          LinearLayout layout = MainActivity.this.layersLayout;
          // E.g. a 300 px panel with a 48 px handle can move between x = -252 and 0.
          layout.setX(Math.max(minX, Math.min(0f, layout.getX() + delta)));
          // A panel an editor had faded to half alpha becomes fully opaque once dragged.
          if (MainActivity.this.layersLayout.getAlpha() != 1.0f) {
            MainActivity activity = MainActivity.this;
            if (activity.layersAutoHidden) {
              activity.layersLayout.setAlpha(1.0f);
            }
          }
        }
      } else {
        lastX = rawX;
        delta = 0f;
        MainActivity activity = MainActivity.this;
        // At least the handle stays on screen.
        minX = (activity.layersWidth - activity.layersHandle.getWidth()) * -1.0f;
      }
      return true;
    }
  }

  /**
   * Same test as ValidAutosaveFilter, used when onCreate offers the newest autosave.
   */
  public class AutosaveDirFilter implements FilenameFilter {
    public String folder;

    public AutosaveDirFilter(String folder) {
      this.folder = folder;
    }

    @Override
    public boolean accept(File dir, String name) {
      return dir.isDirectory()
              && new File(StringUtils.appendPath(new StringBuilder().append(folder), File.separator, name), "valid").exists();
    }
  }

  /**
   * Loads the first listed autosave, the newest after the sort in onCreate, without the
   * unsaved-changes prompt. Any failure is ignored.
   */
  public class AutosaveRecoverListener implements DialogInterface.OnClickListener {
    public String folder;
    public String[] autosaves;

    public AutosaveRecoverListener(String folder, String[] autosaves) {
      this.folder = folder;
      this.autosaves = autosaves;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      try {
        MainActivity.this.loadProject(folder + File.separator + autosaves[0], false);
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Runs after a clean exit. Deletes preset and style folders that hold a "deleted" marker, then
   * the .cache folder and every autosave.
   */
  public static class CleanupTask implements TaskRunner.Task {
    @Override
    public void run() {
      try {
        String extStorageDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath();
        String fPresetDirPath = extStorageDirectoryPath + "/Textoon/presets";
        String fStylesPath = extStorageDirectoryPath + "/Textoon/textstyles";
        File fCache = new File(extStorageDirectoryPath + "/Textoon/.cache");
        File fPresetDir = new File(fPresetDirPath);
        File fStylesDir = new File(fStylesPath);
        File fAutosaveDir = new File(extStorageDirectoryPath + "/Textoon/autosave");

        // removing the presets and styles marked as deleted
        String[] deletedPresets = fPresetDir.list(new DeletedMarkerDirFilter(fPresetDirPath));
        // Presets and styles without the marker are kept.
        if (deletedPresets != null) {
          for (String s : deletedPresets) {
            MainActivity.deleteRecursive(new File(fPresetDirPath + File.separator + s));
          }
        }
        String[] deletedStyles = fStylesDir.list(new DeletedMarkerFilter(fStylesPath));
        if (deletedStyles != null) {
          for (String s : deletedStyles) {
            MainActivity.deleteRecursive(new File(fStylesPath + File.separator + s));
          }
        }
        // Cache and autosaves are removed whole, so a clean exit leaves nothing to recover.
        MainActivity.deleteRecursive(fCache);
        MainActivity.deleteRecursive(fAutosaveDir);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Accepts an entry whose folder inside the given path holds a file named "deleted".
   */
  public static class DeletedMarkerFilter implements FilenameFilter {
    public String folder;

    public DeletedMarkerFilter(String folder) {
      this.folder = folder;
    }

    @Override
    public boolean accept(File dir, String name) {
      return new File(StringUtils.appendPath(new StringBuilder().append(folder), File.separator, name), "deleted").exists();
    }
  }

  /**
   * Same marker test as DeletedMarkerFilter, used for the presets folder.
   */
  public static class DeletedMarkerDirFilter implements FilenameFilter {
    public String folder;

    public DeletedMarkerDirFilter(String folder) {
      this.folder = folder;
    }

    @Override
    public boolean accept(File dir, String name) {
      return new File(StringUtils.appendPath(new StringBuilder().append(folder), File.separator, name), "deleted").exists();
    }
  }

  /**
   * How relocateFiles handles referenced files: persist copies them into the target folder, and
   * fixAbsolute rewrites paths to that folder without copying.
   */
  public enum PersistMode {
    persist,
    fixAbsolute
  }
}
