/*
 * Renders a pannable, zoomable and rotatable tiled map into an offscreen bitmap that a single
 * child ImageView displays, and draws layers, overlays and markers on top. Any change to center,
 * zoom, rotation, tile type or overlay flags calls requestRedraw, which posts one redraw runnable
 * on the main looper; drawTiles then finds the visible tile range, draws cached bitmaps or
 * placeholders, queues downloads, draws the overlays and logo, and hands the bitmap to the
 * ImageView. Finished downloads come back through onTileDownloaded, which fills the
 * ResourceManager caches and requests another redraw. Touch input goes to MultiTouchEvent first
 * and then to GestureDetector. The dragging thread calls back into the view to change zoom, center
 * and rotation. The center latitude/longitude, the fractional zoom and the rotation, with its
 * cached cosine and sine, are shared by every coordinate conversion.
 */
package com.cysanix.Tmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view is its own listener for the dragging thread, the gesture detector, the multi-touch
 * handler and the orientation sensor, so all input paths change the same center, zoom and rotation
 * fields.
 */
public class TMapView extends ViewGroup implements DraggingAnimateThread.DraggingCallback, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, MultiTouchEvent.MultiTouchListener, SensorEventListener {
    /**
     * <p>
     * 지도 위치 모드
     * </p>
     */
    private int mapPositionMode;
    /**
     * <p>
     * 지도에 표시될 수 있는 최소 Zoom값을 반환
     * </p>
     * 
     * @return 최소 Zoom값
     */

    public int getMinimumShownMapZoom() {
        // Delegates to the current tile origin, whose minimum adjustTileZoomLevels may overwrite
        // to fit the view size; it needs updateTileOrigin to have run first.
        return this.tileOrigin.getMinimumZoom();
    }

    /**
     * <p>
     * 지도에 표시될 수 있는 최대 Zoom값을 반환
     * </p>
     * 
     * @return 최대 Zoom값
     */
    public int getMaximumShownMapZoom() {
        return this.tileOrigin.getMaximumZoom();
    }

    /**
     * Created in initMapView and set to null in onDetachedFromWindow, so callers such as setRotate
     * and setZoomLevel check it for null.
     */
    private DraggingAnimateThread draggingThread;
    private GestureDetector gestureDetector;
    private MultiTouchEvent multiTouchEvent;
    /**
     * Created in initMapView; setTrackingMode recreates it when it has been cleared.
     */
    private TrackingThread trackingThread;

    /**
     * <p>
     * 애니메이션 쓰레드를 반환
     * </p>
     * 
     * @return DraggingAnimateThread 지도 이동, zoom에 애니메이션 적용을 위한 쓰레드
     */
    public DraggingAnimateThread getAnimatedDraggingThread() {
        return draggingThread;
    }

    /**
     * <p>
     * 지도의 타입을 설정
     * </p>
     * 
     * @param tileType 1(표준),2(고해상도), 3(영어), 4(중국어), 5(고해상도 CTC)
     */
    public void setTileType(int tileType) {
        // Switches the tile source only when the requested type differs from the current one; a
        // repeated call does nothing. An unknown type keeps the default style string and refreshes
        // only when the current type is not HD, and then stores the unknown value, so
        // updateTileOrigin falls into its HD branch. Example: with tileType 1, setTileType(9)
        // refreshes and leaves tileType 9 on the HD origin; with tileType 2 it does nothing.
        final int type = tileType;
        boolean needRefresh = false;
        String tileStr = "anTileKoHd";
        switch (type) {
        case TILE_TYPE_SD:
            if (this.tileType != TILE_TYPE_SD) {
                tileStr = "anTileKoSd";
                needRefresh = true;
            }
            break;
        case TILE_TYPE_HD:
            if (this.tileType != TILE_TYPE_HD) {
                tileStr = "anTileKoHd";
                needRefresh = true;
            }
            break;
        case TILE_TYPE_EN:
            if (this.tileType != TILE_TYPE_EN) {
                tileStr = "anTileEnHd";
                needRefresh = true;
            }
            break;
        case TILE_TYPE_CH:
            if (this.tileType != TILE_TYPE_CH) {
                tileStr = "anTileCnHd";
                needRefresh = true;
            }
            break;
        case TILE_TYPE_HD_CTC:
            if (this.tileType != TILE_TYPE_HD_CTC) {
                tileStr = "anTileKoHc";
                needRefresh = true;
            }
            break;
        default:
            if (this.tileType != TILE_TYPE_HD) {
                needRefresh = true;
            }

            break;
        }
        // The order matters: the new type is stored before reloadDiskCache receives it, the memory
        // cache is emptied so tiles of the old style are not reused, and updateTileOrigin swaps
        // mapUtils before the redraw converts coordinates with it.
        if (needRefresh) {
            MapUtils.setTileStyle(tileStr);
            this.tileType = type;
            this.resourceManager.reloadDiskCache(this.tileType);
            this.resourceManager.clearMemoryCache();
            updateTileOrigin();
            requestRedraw();
            TMapData.reportUsage(MapUtils.tileStyle);
        }
    }

    /**
     * <p>
     * 교통정보 지도 표출 기능
     * </p>
     * 
     * @param enable 실시간 교통 정보 표출 유무 (true/false)
     */
    public void setTrafficInfo(boolean enable) {
        // Both bicycle flags are cleared before the early return, so any call, even one that
        // leaves traffic unchanged, switches the bicycle overlays off; their caches are left as
        // they are.
        bicycleInfo = false;
        bicycleFacilityInfo = false;
        if (trafficInfo == enable) {
            return;
        }
        trafficInfo = enable;

        // Enabling only reports a usage tag; tiles for the overlay are fetched later by drawTiles
        // when it finds them missing. Disabling empties the traffic cache.
        if (trafficInfo) {
            TMapData.reportUsage("anTileRtti");
        } else {
            resourceManager.clearTrafficCache();
        }

        requestRedraw();
    }

    /**
     * <p>
     * 자전거 도로 정보 표출 상태 변경하는 메서드
     * </p>
     * 
     * @param enable 자전거 도로 정보 표출 유무 (true/false)
     */
    public void setBicycleInfo(boolean enable) {
        // Traffic is switched off here while the facility flag is untouched, so bicycle roads and
        // bicycle facilities can be shown together but never together with traffic.
        trafficInfo = false;
        if (bicycleInfo == enable) {
            return;
        }
        bicycleInfo = enable;

        if (bicycleInfo) {
            // 데이터 수신
            TMapData.reportUsage("anTileBi");
        } else {
            // 데이터 삭제
            resourceManager.clearSecondaryCache();
        }

        requestRedraw();
    }

    /**
     * <p>
     * 자전거 도로 유형 정보 표출 상태 변경하는 메서드
     * </p>
     * 
     * @param enable 자전거 도로 유형 정보 표출 유무 (true/false)
     */
    public void setBicycleFacilityInfo(boolean enable) {
        trafficInfo = false;
        if (bicycleFacilityInfo == enable) {
            return;
        }
        bicycleFacilityInfo = enable;

        // Only the disable path does cache work; enabling just sets the flag and lets drawTiles
        // request the facility tiles.
        if (!bicycleFacilityInfo) {
            // 데이터 삭제
            resourceManager.clearTertiaryCache();
        }

        requestRedraw();

    }

    /**
     * 현재 나침반 모드 활성화 상태 반환
     */
    public boolean getIsCompass() {
        return compassMode;
    }

    private SensorManager sensorManager;
    private int orientation;
    /**
     * Half of the display density, raised to 1 when that half is below 1.5; loadAssetBitmap scales
     * the asset icons by it.
     */
    public float density;
    private ResourceManager resourceManager;
    private boolean dragging;
    /**
     * Selects both the source tile size (256 pixels for type 1, 512 otherwise) and the tile origin
     * chosen in updateTileOrigin.
     */
    public int tileType; // 1:standard, 2:high, 3:english, 4:china, 5:ctc

    /** The current state of the touch input */
    private int touchState;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_TOUCHED = 1;
    private static final int TOUCH_STATE_ZOOM_SCALE = 3;
    /**
     * The zoom the dragging thread started from, stored by onDragStart; drawTiles draws at the
     * target level only while zooming and this differs from the current zoom.
     */
    private int pendingZoom;

    /** Canvas for drawing the map */
    private Canvas drawCanvas;
    private Canvas portraitCanvas;
    private Canvas landscapeCanvas;
    private Bitmap captureBitmap;
    private Bitmap portraitBitmap;
    private Bitmap landscapeBitmap;
    private ImageView mapImageView;

    /** The current rotation value */
    private float rotation;
    /** Pre-computed cos and sin of rotation */
    private float cosRotation;
    private float sinRotation;

    /** Flag to indicate that a single tap came right after a drag. */
    private boolean singleTapPending;

    private double latitude;
    private double longitude;
    /**
     * Only read by getLocationPoint; nothing in this class writes it.
     */
    private double locationLatitude;
    private double locationLongitude;
    /**
     * The base zoom of a pinch (reset in onDragBegin) or the destination of an animation (set in
     * onDragStart); drawTiles compares it with zoom to choose between parent and child tiles as
     * fallbacks.
     */
    private float targetZoom;
    /** The current zoom of the map, including its fractional part */
    protected float zoom;

    protected int subdivisions;

    /** Tile downloader */
    private MapTileDownloader tileDownloader;

    /** Tile drawing mode */
    private int tileDrawMode;
    private static final int MODE_TILE = 0;
    private static final int MODE_NOTILES = -1;

    /** Origin of the tile source */
    public ITileOrigin tileOrigin;

    /** Coordinate conversion of the tile source */
    public MapUtils mapUtils;

    /** Visible tile bounds in tile coordinates. */
    protected RectF tileRectF;
    /** Visible bounds in map coordinates. */
    protected RectF tileBoundsF;

    /**
     * Destination rectangle. This attribute is reused during calculations to avoid allocating a new RectF each time.
     */
    protected RectF tmpRectF;

    /** Reusable source rectangle for drawing tiles. */
    protected Rect srcRect;

    private static final int TILE_TYPE_SD = 1;
    private static final int TILE_TYPE_HD = 2;
    private static final int TILE_TYPE_EN = 3;
    private static final int TILE_TYPE_CH = 4;
    private static final int TILE_TYPE_HD_CTC = 5;
    private int mapType;

    /**
     * 1, 1.5 or 2 from the display density in setInitMap; multiplies the source tile size into
     * on-screen pixels.
     */
    private float tileScale;

    private Paint fillPaint;
    private Paint blackPaint;
    private Paint strokePaint;
    private Paint bitmapPaint;
    private Bitmap poweredByBitmap;
    private boolean compassMode;
    private int portraitWidth;
    private int portraitHeight;
    private int landscapeWidth;
    private int landscapeHeight;
    /**
     * True draws a grid of empty-tile bitmaps for missing tiles; setTMapBackgroundColor sets it
     * false so a plain rectangle of the chosen color is drawn instead.
     */
    private boolean solidBackground;
    /**
     * Set to the visible tile count on each draw so the slide list never holds more than one
     * screen of tiles.
     */
    private int slideTileLimit;
    private Bitmap emptyTileBitmap;

    /** Handler for triggering UI thread redraw */
    protected Handler handler;
    private ArrayList<Tile> slideTiles;
    private boolean slideMode;
    private Context context;
    private Bitmap clusteringIcon;
    private Bitmap defaultIcon;
    private int language;
    private boolean trafficInfo;
    private boolean bicycleInfo;
    private boolean bicycleFacilityInfo;
    private DisplayMetrics displayMetrics;
    private TMapLogoPositon logoPosition;
    /**
     * Keys of base tiles that getTile could not supply yet; drawTiles adds them once and
     * onTileDownloaded removes them. The synchronized wrapper locks each single call, not the
     * contains-then-add pairs.
     */
    private List<String> pendingTileKeys;
    private boolean enableClustering;
    private boolean userScrollZoomEnabled;

    /**
     * A drawn tile's bitmap and its screen position, kept in slideTiles while slide mode is on.
     */
    public class Tile {
        public Tile(final Bitmap bitmap, final float left, final float top) {
            this.bitmap = bitmap;
            this.left = left;
            this.top = top;
        }

        public float top;
        public float left;
        public Bitmap bitmap;
    }

    /**
     * Passes a null context and sets up none of the fields, so none of the drawing or input
     * methods can run on an instance built this way.
     */
    protected TMapView() {
        super(null);
    }

    public TMapView(final Context context) {
        super(context);
        // The collections are created before setInitMap because it calls addLayer, which reads
        // layers and layerPriorities. onRotation(0) comes last: it sets cosine 1 and sine 0 and
        // posts the first redraw through the handler created here.
        handler = new Handler(Looper.getMainLooper());
        layers = new ArrayList<TMapLayer>();
        layerPriorities = new HashMap<TMapLayer, Float>();
        markerItemMap = new LinkedHashMap<String, TMapOverlay>();
        overlays = new CopyOnWriteArrayList<TMapOverlay>();
        slideTiles = new ArrayList<Tile>();
        pendingTileKeys = Collections.synchronizedList(new ArrayList<String>());
        tileRectF = new RectF();
        tileBoundsF = new RectF();
        tmpRectF = new RectF();
        srcRect = new Rect();
        viewRect = new Rect();
        setInitMap(context);
        onRotation(0);
    }

    /**
     * Reads the display metrics, derives density and tileScale, builds the downloader and
     * ResourceManager, then creates the default layers and picks up callbacks from the context.
     */
    private void setInitMap(final Context context) {
        this.context = context;
        Display display;
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(displayMetrics);
        } else {
            display = null;
        }

        // Example: display density 3.0 gives 1.5, so tileScale becomes 1.5; density 4.0 gives 2
        // and tileScale 2; density 2.0 gives 1.0, which is raised to 1 with tileScale left at 1.
        tileScale = 1.0f;
        density = displayMetrics.density / 2.0f;
        if (density < 1.5) {
            density = 1;
        } else if (density >= 2) {
            tileScale = 2;
        } else if (density >= 1.5) {
            tileScale = 1.5f;
        }

        MapUtils.init(context);

        // The downloader must exist before ResourceManager takes it, and initTileDownloader must
        // run before adjustTileZoomLevels because it sets the tileOrigin whose minimum zoom that
        // method writes.
        tileDownloader = new MapTileDownloader();

        resourceManager = new ResourceManager(this.context, this.context.getPackageName(), tileDownloader);
        initMapView();
        initTileDownloader();
        setWillNotDraw(false);

        adjustTileZoomLevels(display.getWidth(), display.getHeight());

        // addLayer keeps the list sorted by these z values and drawOverlays draws in list order,
        // so the location layer is drawn first and the path layer, at 12, ends on top.
        pointLocationLayer = new PointLocationLayer();
        addLayer(pointLocationLayer, 5.0f);

        circleLayer = new TMapCircleLayer();
        addLayer(circleLayer, 6.0f);

        polygonLayer = new TMapPolygonLayer();
        addLayer(polygonLayer, 7.0f);

        polyLineLayer = new TMapPolyLineLayer();
        addLayer(polyLineLayer, 8.0f);

        markerItemLayer = new TMapMarkerItemLayer(this.context);

        addLayer(markerItemLayer, 9.0f);

        poiLayer = new TMapPOILayer();
        addLayer(poiLayer, 11.0f);

        pathLayer = new TMapPathLayer(this.context);
        addLayer(pathLayer, 12.0f);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // Each cast succeeds only when the context implements that interface; otherwise the
        // ClassCastException is swallowed and the callback stays null until a setter provides one.
        try {
            longClickCallback = (OnLongClickListenerCallback) context;
        } catch (Exception e) {
        }

        try {
            clickCallback = (OnClickListenerCallback) context;
        } catch (Exception e) {
        }
        try {
            calloutRightButtonCallback = (OnCalloutRightButtonClickCallback) context;
        } catch (Exception e) {
        }

        try {
            enableScrollCallback = (OnEnableScrollWithZoomLevelCallback) context;
        } catch (Exception e) {
        }

        try {
            disableScrollCallback = (OnDisableScrollWithZoomLevelCallback) context;
        } catch (Exception e) {
        }

        try {
            reverseLabelCallback = (OnClickReverseLabelListenerCallback) context;
        } catch (Exception e) {
        }
        try {
            apiKeyCallback = (OnApiKeyListenerCallback) context;
        } catch (Exception e) {
        }
    }

    /**
     * initMapView Method
     */
    public void initMapView() {
        // The white fillPaint serves twice: it paints the background of empty tiles and the square
        // under each drawn tile, so setTMapBackgroundColor changes both.
        solidBackground = true;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.rgb(60, 60, 60));
        strokePaint.setStrokeWidth(2);
        strokePaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);

        setClickable(true);
        setLongClickable(true);
        setFocusable(true);

        // The dragging thread is given this view both as its target and as its callback, so its
        // animation steps arrive through onZoomChanged, onCenterChanged and onRotation.
        draggingThread = new DraggingAnimateThread(this);
        draggingThread.setCallback(this);

        // Setup gesture detection
        this.gestureDetector = new GestureDetector(TMapView.this.getContext(), this);
        this.multiTouchEvent = new MultiTouchEvent(this.getContext(), this);
        this.gestureDetector.setOnDoubleTapListener(this);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        trackingThread = new TrackingThread(this);
        // Copies the current zoom so the first fallback choice in drawTiles treats the map as
        // steady rather than zooming in.
        targetZoom = zoom;
    }

    /**
     * Adjust zoom levels due to tile adjustment.
     */
    private void adjustTileZoomLevels(final int w, final int h) {
        // Raises the origin's minimum zoom until a whole-tile count of 2^(min-2) covers the view
        // in both directions. Example: 2000 by 3000 pixels, HD, tileScale 1: tiles are 512 wide,
        // so 3 across and 5 down; need 2 is below 3, min becomes 4 with need 4, still below 5, min
        // becomes 5 with need 8, and the loop stops with minimum 5. When the first check already
        // passes, the origin's minimum is left untouched.
        int tileWidth = (int) ((tileType == TILE_TYPE_SD ? 256 : 512) * tileScale);
        int maxTileX = w / tileWidth;
        int maxTileY = h / tileWidth;
        int min = 3;
        int need = (int) Math.pow(2, 1);
        while (need < maxTileX || need < maxTileY) {
            min++;
            need = (int) Math.pow(2, min - 2);
            tileOrigin.setMinimumZoom(min);
        }
    }

    public void setCenterPosition(final double longitude, final double latitude) {
        // Both values are normalised at the rounded zoom before the redraw; note the
        // longitude-first parameter order.
        this.longitude = MapUtils.normalizeLongitude(getZoom(), longitude);
        this.latitude = MapUtils.normalizeLatitude(getZoom(), latitude);
        requestRedraw();
    }

    /**
     * Returns the current size of a rendered tile.
     * 
     * @return Size of a tile.
     */
    public float getTileSize() {
        // Derives the on-screen pixel size of one tile from the zoom fraction. At rest a fraction
        // below 0.5 scales by 1 plus the fraction, otherwise by half of it plus 0.5, matching
        // getZoom's rounding: at 15.3 level 15 is drawn at 1.3 times, at 15.7 level 16 is drawn at
        // 0.85 times, and both branches meet at 15.5 (1.5 times on level 15 equals 0.75 times on
        // level 16).
        float size = (tileType == TILE_TYPE_SD ? 256f : 512f) * tileScale;
        float zoom = this.zoom - (int) this.zoom;
        if (zoom > 0) {
            if (!isZooming()) {
                size *= zoom < 0.5 ? zoom + 1.0f : zoom / 2.0f + 0.5f;
            } else {
                // While zooming out or holding, the scale is 2 raised to the distance from the
                // whole target level. Example: zoom 15.4 with target 15 gives 2^0.4, about 1.32.
                if (targetZoom <= getZoom()) {
                    size *= (float) Math.pow(2, this.zoom - (int) targetZoom);
                } else {
                    // While zooming in past the next level, the size is halved once per extra
                    // level and then scaled by 2^fraction minus 1, at least 0.5 times, and never
                    // below 4 pixels. Example: HD tileScale 1 (512), zoom 15.3, target 17: eMod
                    // becomes 1, giving 256; 2^0.3 minus 1 is about 0.23, below 0.5, so the result
                    // is 128.
                    int eMod = (int) targetZoom - (int) this.zoom;
                    if ((eMod -= 1) > 0) {
                        size /= (float) Math.pow(2, eMod);

                    }

                    float levelScale = (float) Math.pow(2, this.zoom - (int) this.zoom) - 1;
                    if (levelScale < 0.5) {
                        size *= 0.5;
                    } else {
                        size = size * levelScale;
                    }
                    if (size < 4) {
                        size = 4;
                    }
                }
            }
        }
        return size;
    }

    /**
     * Update the tile origin attribute.
     */
    public void updateTileOrigin() {

        // Picks the tile origin and style for the current tileType and points the shared
        // TileSourceManager server setting at the matching host; any value outside 1 to 5 gets the
        // HD origin and style. Replacing mapUtils switches every coordinate conversion in this
        // view to the new origin.
        ITileOrigin origin = null;

        String tileStyle = "anTileKoHd";
        if (this.tileType == TILE_TYPE_HD) {
            TileSourceManager.setServerUrl("http://hd-tiles.example:80");
            origin = TileSourceManager.getHdOrigin();

        } else if (this.tileType == TILE_TYPE_SD) {
            TileSourceManager.setServerUrl("http://sd-tiles.example:80");
            origin = TileSourceManager.getStandardOrigin();
            tileStyle = "anTileKoSd";
        } else if (this.tileType == TILE_TYPE_EN) {
            TileSourceManager.setServerUrl("http://en-tiles.example:80");
            origin = TileSourceManager.getEnglishOrigin();
            tileStyle = "anTileEnHd";
        } else if (this.tileType == TILE_TYPE_CH) {
            TileSourceManager.setServerUrl("http://cn-tiles.example:80");
            origin = TileSourceManager.getChineseOrigin();
            tileStyle = "anTileCnHd";
        } else if (this.tileType == TILE_TYPE_HD_CTC) {
            TileSourceManager.setServerUrl("http://ctc-tiles.example:80");
            origin = TileSourceManager.getHdCtcOrigin();
            tileStyle = "anTileKoHc";
        } else {
            TileSourceManager.setServerUrl("http://hd-tiles.example:80");
            origin = TileSourceManager.getHdOrigin();
        }

        // Tile Style 설정
        MapUtils.setTileStyle(tileStyle);
        tileOrigin = origin;
        mapUtils = tileOrigin.getMapUtils();
    }

    /**
     * Register the download callback and set up the tile origin.
     */
    public void initTileDownloader() {
        // Finished downloads are routed into onTileDownloaded; the callback is registered before
        // updateTileOrigin sets up the source.
        tileDownloader.addCallback(new MapTileDownloader.IMapDownloaderCallback() {
            @Override
            public void onDownloadFinished(MapTileDownloader.DownloadRequest request) {
                TMapView.this.onTileDownloaded(request);
            }
        });
        updateTileOrigin();
    }

    /**
     * DraggingCallback method.
     */
    @Override
    public void onDragStart(final int toZoom, final int fromZoom) {
        // Only records the levels; drawTiles reads pendingZoom and targetZoom to decide which
        // level to draw while an animation runs.
        pendingZoom = fromZoom;
        targetZoom = toZoom;

    }

    /**
     * 애니메이션 동작에 따라 현재 좌표를 설정
     */
    @Override
    public void onCenterChanged(final double latitude, final double longitude, final boolean isAnimating) {
        // Takes the coordinates as given, without the normalisation that setCenterPosition and
        // moveCenterBy apply.
        this.latitude = latitude;
        this.longitude = longitude;
        requestRedraw();
    }

    /**
     * Redraw the view.
     */
    public void requestRedraw() {
        // Coalesces bursts of redraw requests: while a MESSAGE_REDRAW message is queued, further
        // calls add nothing. The Runnable is the message callback, so the handler runs drawTiles
        // directly; by the time it runs the message is dequeued, which lets drawTiles' own
        // hasMessages check pass.
        if (!handler.hasMessages(MESSAGE_REDRAW)) {
            Message msg = Message.obtain(handler, new Runnable() {
                @Override
                public void run() {
                    drawTiles();
                }
            });
            handler.removeMessages(msg.what);
            msg.what = MESSAGE_REDRAW;
            handler.sendMessage(msg);
        }
    }

    /**
     * Handle the result of a tile download: store the bitmap, retry failed requests and redraw.
     */
    public void onTileDownloaded(MapTileDownloader.DownloadRequest request) {
        // Handles one finished request. Invalidated requests empty all four memory caches and
        // stop. Failed requests are queued again while retryCount is below 5, so a tile gets at
        // most six attempts. Otherwise the bitmap is stored in the cache for its layer type, and
        // only when that overlay is switched on.
        if (request == null) {
            return;
        }
        // Example key: zoom 15, tile 27935 by 12700 gives "15_27935_12700.png".
        String key = request.zoomLevel + "_" + request.tileX + "_" + request.tileY + ".png";
        if (request.invalidated) {
            if (resourceManager != null) {
                resourceManager.clearMemoryCache();
                resourceManager.clearTrafficCache();
                resourceManager.clearSecondaryCache();
                resourceManager.clearTertiaryCache();
            }
            return;
        }
        if (request.failed) {
            int retryCount = request.retryCount;
            if (retryCount < 5) {
                request.retryCount = retryCount + 1;
                resourceManager.downloader.downloadFromNetwork(request);
                Log.d("TileLoader", "Retry tile load tile load " + request.retryCount);
            }
            return;
        }
        Log.d("TileLoader", request.retryCount > 0 ? "Success retry " + request.retryCount : "Success tileLoad ");
        // While the map is rotated, the zoom check below is skipped and every result is cached,
        // and neither the pending list nor the disk cache is updated.
        if (rotation != 0) {
            Bitmap bitmap = request.bitmap;
            if (bitmap != null) {
                int layerType = request.mapType;
                if (layerType == 0) {
                    resourceManager.putMemoryBitmap(key, bitmap);
                } else if (layerType == 1) {
                    if (trafficInfo) {
                        resourceManager.putTrafficBitmap(key, bitmap);
                    }
                } else if (layerType == 2) {
                    if (bicycleInfo) {
                        resourceManager.putSecondaryBitmap(key, bitmap);
                    }
                } else if (layerType == 3 && bicycleFacilityInfo) {
                    resourceManager.putTertiaryBitmap(key, bitmap);
                }
            }
            requestRedraw();
            return;
        }
        // Unrotated results for a level other than the rounded current zoom are dropped without
        // caching.
        if (request.zoomLevel != getZoom()) {
            return;
        }
        Bitmap bitmap = request.bitmap;
        if (bitmap != null) {
            int layerType = request.mapType;
            if (layerType == 0) {
                resourceManager.putMemoryBitmap(key, bitmap);
            } else if (layerType == 1) {
                if (trafficInfo) {
                    resourceManager.putTrafficBitmap(key, bitmap);
                }
            } else if (layerType == 2) {
                if (bicycleInfo) {
                    resourceManager.putSecondaryBitmap(key, bitmap);
                }
            } else if (layerType == 3 && bicycleFacilityInfo) {
                resourceManager.putTertiaryBitmap(key, bitmap);
            }
            // Any layer type whose key matches clears the pending entry; only base tiles (type 0)
            // are written to disk.
            if (pendingTileKeys.size() > 0 && pendingTileKeys.contains(key)) {
                pendingTileKeys.remove(key);
            }
            if (request.mapType == 0) {
                resourceManager.saveTileToDisk(key, request.bitmap);
            }
            requestRedraw();
            return;
        }
        // A successful request with no bitmap is retried under the same limit of 5 as a failed
        // one.
        int retryCount = request.retryCount;
        if (retryCount < 5) {
            request.retryCount = retryCount + 1;
            resourceManager.downloader.downloadFromNetwork(request);
        }
    }

    protected static final int MESSAGE_REDRAW = 1;
    /**
     * True only while a setZoomLevel animation runs; cleared by onAnimatedZoom and onDragEnd.
     * While true, getTileSize and drawTiles use the target-level formulas.
     */
    private boolean zooming;


    /**
     * DraggingCallback method.
     */
    @Override
    public void onDragBegin(final float scale, final PointF start) {
        // Resetting targetZoom to the current zoom makes onZoomScale measure the pinch relative to
        // the zoom at the start of the gesture.
        dragStartPoint = start;
        touchDownPoint = screenToMapPoint(start.x, start.y);
        targetZoom = zoom;
    }

    /**
     * DraggingCallback method.
     */
    @Override
    public void onZoomScale(final float zoom, final float scale) {
        // Turns pinch scale into zoom change as 0.6 times log2 of the scale. Example: target 15
        // and scale 2 give s 0.6 and zoomNow 15.6. Changes of 0.02 or less are ignored to avoid
        // redraws for jitter. Values outside the range are clamped, because onZoomChanged would
        // otherwise reject them instead of stopping at the limit.
        dragging = true;
        if (!userScrollZoomEnabled) {
            float s = (float) (Math.log(scale) / Math.log(2) * 0.6);
            float zoomNow = targetZoom + s;

            if (Math.abs(zoomNow - this.zoom) > 0.02) {
                if (zoomNow <= getMaximumShownMapZoom() && zoomNow >= getMinimumShownMapZoom()) {
                    onZoomChanged(zoomNow, false);
                } else {
                    onZoomChanged(zoomNow > getMaximumShownMapZoom() ? getMaximumShownMapZoom() : getMinimumShownMapZoom(), false);
                }
            }
        }
    }

    /**
     * DraggingCallback method.
     */
    @Override
    public void onDragMove(final float x, final float y, final float previousX, final float previousY, final boolean zooming) {
        // The delta is current minus previous position; any pan stops tracking so that follow mode
        // cannot pull the map back.
        moveCenterBy(x - previousX, y - previousY);
        if (trackingThread != null && trackingThread.isTracking()) {
            trackingThread.stopTracking();
        }
    }

    /**
     * DraggingCallback method.
     */
    @Override
    public void onDragEnd(final float zoom, final float previousZoom) {
        // Clears both flags so the next single tap is handled directly and drawTiles returns to
        // the rounded zoom level.
        dragging = false;


        zooming = false;

    }

    /**
     * 회전 각도와 관련된 cos, sin값 계산
     */
    @Override
    public void onRotation(final float degrees) {
        // Example: 90 degrees gives cosRotation about 0 and sinRotation 1, so rotateX(1, 0) is 0
        // and rotateY(1, 0) is one tile size.
        rotation = degrees;
        double radian = (float) Math.toRadians(degrees);
        cosRotation = (float) Math.cos(radian);
        sinRotation = (float) Math.sin(radian);
        requestRedraw();
    }

    /**
     * rotateX and rotateY map a tile offset to rotated screen pixels; toTileX and toTileY apply
     * the transposed rotation and divide by tile size, so the two pairs are inverses. With
     * rotation 90, toTileX(0, tileSize) gives 1 and toTileY(0, tileSize) gives 0.
     */
    public float rotateX(final float x, final float y) {
        return (x * cosRotation - y * sinRotation) * getTileSize();
    }

    public float rotateY(final float x, final float y) {
        return (x * sinRotation + y * cosRotation) * getTileSize();
    }

    /**
     * 스크린 화면상의 좌표를 Tile 좌표값으로 계산
     */
    public float toTileX(final float x, final float y) {
        return (x * cosRotation + y * sinRotation) / getTileSize();
    }

    /**
     * 스크린 화면상의 좌표를 Tile 좌표값으로 계산
     */
    public float toTileY(final float x, final float y) {
        return (-sinRotation * x + cosRotation * y) / getTileSize();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        switch (mode) {
        case MeasureSpec.AT_MOST:
            height = MeasureSpec.getSize(heightMeasureSpec);
            break;
        case MeasureSpec.EXACTLY:
            height = MeasureSpec.getSize(heightMeasureSpec);
            break;
        case MeasureSpec.UNSPECIFIED:
            // View can only be as big as it wants
            height = MeasureSpec.getSize(heightMeasureSpec);
    
            break;
        }

        mode = MeasureSpec.getMode(widthMeasureSpec);
        switch (mode) {
        case MeasureSpec.AT_MOST:

            width = MeasureSpec.getSize(widthMeasureSpec);
            break;
        case MeasureSpec.EXACTLY:
            width = MeasureSpec.getSize(widthMeasureSpec);
            break;
        case MeasureSpec.UNSPECIFIED:
            // View can only be as big as it wants
            width = MeasureSpec.getSize(widthMeasureSpec);

            break;
        }

        setMeasuredDimension(width, height);
    }

    private boolean isLayouted;

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {

        // The first changed layout creates the ImageView, fits the minimum zoom to r and b and
        // reports usage. r and b serve as the width and height, and r < b chooses the portrait
        // buffer. Each orientation keeps its own RGB_565 bitmap: a size change rescales the old
        // content, and an unchanged size reuses it. Example: 1080 by 1920, then 1920 by 1080, then
        // back: the third layout reuses the portrait bitmap without allocating.
        if (changed) {
            if (!isLayouted) {
                isLayouted = true;
                initImageViews();
                adjustTileZoomLevels(r, b);
                TMapData.reportUsage(MapUtils.tileStyle);
                requestRedraw();
            }
            int count = getChildCount();
            if (count == 0) {
                return;
            }
            if (r > 0 && b > 0) {
                mapImageView = (ImageView) getChildAt(0);

                if (r < b) {
                    if (portraitWidth != r || portraitHeight != b) {
                        if (portraitBitmap != null) {
                            portraitBitmap = Bitmap.createScaledBitmap(portraitBitmap, r, b, true);
                        } else {
                            portraitBitmap = Bitmap.createBitmap(r, b, Bitmap.Config.RGB_565);
                        }
                        portraitCanvas = new Canvas(portraitBitmap);
                    }

                    if (portraitBitmap != null) {
                        portraitCanvas.save();

                        drawCanvas = portraitCanvas;
                        captureBitmap = portraitBitmap;
                    }

                    portraitWidth = r;
                    portraitHeight = b;
                } else {
                    if (landscapeWidth != r || landscapeHeight != b) {
                        if (landscapeBitmap != null) {
                            landscapeBitmap = Bitmap.createScaledBitmap(landscapeBitmap, r, b, true);
                        } else {
                            landscapeBitmap = Bitmap.createBitmap(r, b, Bitmap.Config.RGB_565);
                        }
                        landscapeCanvas = new Canvas(landscapeBitmap);
                    }

                    if (landscapeBitmap != null) {
                        landscapeCanvas.save();

                        drawCanvas = landscapeCanvas;
                        captureBitmap = landscapeBitmap;
                    }

                    landscapeWidth = r;
                    landscapeHeight = b;
                }

                mapImageView.layout(0, 0, r, b);
                requestRedraw();
            }
        }
    }

    /**
     * The four asset bitmaps are loaded scaled by density; the ImageView becomes the only child,
     * which onLayout later reads back with getChildAt(0).
     */
    private void initImageViews() {
        emptyTileBitmap = loadAssetBitmap("empty.png", true);
        poweredByBitmap = loadAssetBitmap("poweredby.png", true);
        clusteringIcon = loadAssetBitmap("clustering.png", true);
        defaultIcon = loadAssetBitmap("point.png", true);
        mapImageView = new ImageView(context);
        ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mapImageView.setLayoutParams(params);
        addView(mapImageView);
    }

    /**
     * Scales by density with truncation. Example: a 40 by 40 icon at density 1.5 becomes 60 by 60.
     * Open and decode exceptions are swallowed.
     */
    private Bitmap loadAssetBitmap(final String name, final boolean requiresDensity) {
        AssetManager assets = getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream inputStream = assets.open(name, AssetManager.ACCESS_BUFFER);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception ex) {
        }
        if (requiresDensity) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * density), (int) (bitmap.getHeight() * density), true);
        }
        return bitmap;
    }

    private boolean isZooming() {
        return zooming;
    }

    /**
     * Draw the tiles onto the canvas.
     */
    private void drawTiles() {
        // Nothing is drawn until MapUtils reports certification. When another redraw is already
        // queued this pass is skipped, since the queued one will draw newer state.
        if (!MapUtils.isCertified) {
            return;
        }
        if (handler.hasMessages(MESSAGE_REDRAW)) {
            return;
        }

        // Pending downloads are cleared before the loop queues requests for the tiles now in view.
        if (tileDownloader != null) {
            tileDownloader.clearQueue();
        }

        final float tilePixels = getTileSize();

        float tileZoom;
        int tileZ;
        final float tileX;
        final float tileY;

        Bitmap tileBitmap;
        Bitmap trafficBitmap;
        Bitmap bicBitmap;
        Bitmap facilityBitmap;

        getSourceTileSize();
        // Source pixel size of a base tile bitmap, 256 for type 1 and 512 otherwise; the source
        // rectangles below use it.
        int drawTileSize = tileType == TILE_TYPE_SD ? 256 : 512;

        // Normally draws at the rounded zoom around the center tile at that level; during a
        // setZoomLevel animation, when pendingZoom differs from zoom, it draws at the whole target
        // level instead.
        if (!isZooming() || pendingZoom == this.zoom) {
            tileZ = this.getZoom();
            tileX = this.getXTile();
            tileY = this.getYTile();
        } else {
            tileZ = (int) targetZoom;
            tileX = getTileXForZoom(tileZ);
            tileY = getTileYForZoom(tileZ);
        }
        tileZoom = tileZ;
        float cx = this.getCenterPointX();
        float cy = this.getCenterPointY();
        if (drawCanvas != null) {
            synchronized (drawCanvas) {
                drawCanvas.save();

                this.viewRect.set(0, 0, this.getWidth(), this.getHeight());

                // Rotating around the center lets tiles be laid out in unrotated tile space;
                // drawColor then wipes the previous frame.
                drawCanvas.rotate(rotation, cx, cy);
                drawCanvas.drawColor(Color.WHITE);
                try {
                    computeVisibleBounds(viewRect, cx, cy, tileX, tileY, this.tileRectF);

                    // Tiles are drawn only when rows grow downward or no origin exists; for an
                    // origin with direction 0 or less the tile loop is skipped and only overlays
                    // are drawn.
                    if (tileOrigin == null || tileOrigin.getDirection() > 0) {
                        // Example: tileRectF from 100.3 to 103.1 gives l = 100 and width =
                        // ceil(3.1) = 4, so columns 100 to 103 are visited.
                        final int l = (int) Math.floor(this.tileRectF.left);
                        final int t = (int) Math.floor(this.tileRectF.top);
                        final int width = (int) Math.ceil(this.tileRectF.right - l);
                        final int height = (int) Math.ceil(this.tileRectF.bottom - t);

                        // The geographic corners of the visible area, passed to every layer in
                        // drawOverlays; top and bottom hold latitudes, left and right hold
                        // longitudes.
                        this.tileBoundsF.top = (float) mapUtils.tileToLatitude(tileZoom, this.tileRectF.left, this.tileRectF.top);
                        this.tileBoundsF.left = (float) mapUtils.tileToLongitude(tileZoom, this.tileRectF.left, this.tileRectF.top);
                        this.tileBoundsF.bottom = (float) mapUtils.tileToLatitude(tileZoom, this.tileRectF.right, this.tileRectF.bottom);
                        this.tileBoundsF.right = (float) mapUtils.tileToLongitude(tileZoom, this.tileRectF.right, this.tileRectF.bottom);
                        tileBitmap = null;
                        trafficBitmap = null;
                        bicBitmap = null;
                        facilityBitmap = null;
                        if (tileOrigin != null) {
                            final int tileZoomUp = tileOrigin.getMaximumZoom();

                            int tileCount = width * height;
                            this.slideTileLimit = tileCount;

                            // 가이드대상 선택
                            int hTileCount = this.getWidth() / (drawTileSize);
                            int vTileCount = this.getHeight() / (drawTileSize);
                            int hGap = width / 2 - (hTileCount / 2);
                            int vGap = height / 2 - (vTileCount / 2);

                            int minXGuide = (int) Math.ceil(hGap);
                            int minYGuide = (int) Math.ceil(vGap);
                            for (int x = 0; x < width; ++x) {
                                if (tileDrawMode == MODE_TILE) {
                                    // 가이드 대역 계산
                                    if (x < minXGuide - 1 || x > (width - minXGuide) + 1) {
                                        continue;
                                    }
                                }
                                // Rows are visited from the bottom up; each row and column is a
                                // cell whose screen rectangle and cache key are derived below.
                                for (int y = height - 1; y > -1; --y) {
                                    if (tileDrawMode == MODE_TILE) {

                                        // 가이드 대역 계산
                                        if (y < minYGuide - 1 || y > (height - minYGuide) + 1) {
                                            continue;
                                        }
                                    }
                                    // The cell's tile index goes through mapUtils to longitude and
                                    // latitude and back, then is floored to give ax and ay.
                                    int ax = (int) Math.floor((float) mapUtils.getTileX(tileZoom, mapUtils.tileToLongitude(tileZoom, l + x, t + y), mapUtils.tileToLatitude(tileZoom, l + x, t + y)));
                                    int ay = (int) Math.floor((float) mapUtils.getTileY(tileZoom, mapUtils.tileToLongitude(tileZoom, l + x, t + y), mapUtils.tileToLatitude(tileZoom, l + x, t + y)));

                                    // Screen position of the cell: center pixel plus distance from
                                    // the center tile times tile size. Example: cx 540, column
                                    // 100, tileX 101.25, 512 pixels: 540 - 640 = -100.
                                    final float left = cx + (l + x - tileX) * tilePixels;
                                    final float top = cy + (t + y - tileY) * tilePixels;
                                    // The row is counted from the opposite edge for the key.
                                    // Example at zoom 15: ay becomes 32767 minus the row.
                                    ay = (int) (Math.pow(2, tileZ) - 1) - ay;
                                    String tileKey = resourceManager.buildTileKey(tileOrigin, ax, ay, tileZ);
                                    boolean normalMode = true;
                                    // Fallback tiles from a neighbouring level are looked up only
                                    // when the level is within the origin's maximum zoom.
                                    if (tileZ <= tileZoomUp) {
                                        normalMode = true;
                                    } else {
                                        normalMode = false;
                                    }
                                    tileBitmap = resourceManager.getMemoryBitmap(tileKey);
                                    if (trafficInfo == true) {
                                        trafficBitmap = resourceManager.getTrafficBitmap(tileKey);
                                    }

                                    if (bicycleInfo == true) {
                                        bicBitmap = resourceManager.getSecondaryBitmap(tileKey);
                                    }

                                    if (bicycleFacilityInfo == true) {
                                        facilityBitmap = resourceManager.getTertiaryBitmap(tileKey);
                                    }

                                    // Cache miss: a placeholder is drawn first, so the cell is
                                    // never left showing the previous frame.
                                    if (tileBitmap == null) {
                                        drawEmptyTile(drawCanvas, left, top, tilePixels, false);
                                        // Downloads are requested only when not zooming. The
                                        // ResourceManager capacity values are set from the visible
                                        // tile count first: unrotated, the capacity only grows and
                                        // the slack is half of it for type 1, otherwise all of it;
                                        // rotated, the capacity is replaced only when it equals 2.
                                        if (!isZooming()) {
                                            if (this.rotation == 0) {
                                                if (resourceManager.trafficCapacity < tileCount) {
                                                    resourceManager.trafficCapacity = tileCount;
                                                }

                                                resourceManager.trafficSlack = tileType == TILE_TYPE_SD ? resourceManager.trafficCapacity / 2
                                                        : resourceManager.trafficCapacity;

                                            } else {
                                                if (resourceManager.trafficCapacity == 2) {
                                                    resourceManager.trafficCapacity = tileCount;
                                                }

                                                resourceManager.trafficSlack = resourceManager.trafficCapacity;
                                            }

                                            // Base tiles are requested only for the rounded zoom,
                                            // so none are fetched for a target level during an
                                            // animation; a key is added to pendingTileKeys once
                                            // when getTile returns nothing.
                                            if (tileZoom == this.getZoom()) { // 현재 Tile이미지 받기
                                                tileBitmap = resourceManager.getTile(null, tileOrigin, ax, ay, tileZ, true);

                                                tileKey = resourceManager.buildTileKey(tileOrigin, ax, ay, tileZ);
                                                if (tileBitmap == null && !pendingTileKeys.contains(tileKey)) {
                                                    pendingTileKeys.add(tileKey);
                                                }
                                            }

                                            // 교통정보 받기
                                            if (trafficInfo == true && trafficBitmap == null) {
                                                resourceManager.downloadRttiTile(ax, ay, tileZ);
                                            }

                                            if (bicycleInfo == true && bicBitmap == null) {
                                                resourceManager.downloadBicCompRoadTile(ax, ay, tileZ);
                                            }

                                            if (bicycleFacilityInfo == true && facilityBitmap == null) {
                                                resourceManager.downloadFacilityTile(ax, ay, tileZ);
                                            }
                                        }

                                        // Falls back to a tile of a neighbouring level: when
                                        // zooming out or steady, the parent at half the indices
                                        // one level up; when zooming in, the child at 2ax+1, 2ay+1
                                        // one level down.
                                        if (tileBitmap == null) {
                                            if (targetZoom <= zoom) {
                                                tileKey = resourceManager.buildTileKey(tileOrigin, ax / 2, ay / 2, tileZ - 1);
                                            } else {
                                                tileKey = resourceManager.buildTileKey(tileOrigin, ax * 2 + 1, ay * 2 + 1, tileZ + 1);
                                            }

                                            if (normalMode && tileKey != null) {
                                                tileBitmap = resourceManager.getMemoryBitmap(tileKey);
                                                if (trafficInfo == true) {
                                                    trafficBitmap = resourceManager.getTrafficBitmap(tileKey);
                                                }

                                                if (bicycleInfo == true) {
                                                    bicBitmap = resourceManager.getSecondaryBitmap(tileKey);
                                                }

                                                if (bicycleFacilityInfo == true) {
                                                    facilityBitmap = resourceManager.getTertiaryBitmap(tileKey);
                                                }
                                            }

                                            if (tileBitmap != null) {
                                                // Only the parent fallback is drawn, using the
                                                // quarter chosen by the parity of the cell's column
                                                // and row. Example with 512-pixel tiles: odd column
                                                // and even row give source rectangle (256, 0, 512,
                                                // 256). A found child tile draws nothing; in
                                                // MODE_NOTILES another placeholder is drawn.
                                                if (targetZoom <= zoom) {
                                                    int srcX = ((l + x) % 2) * drawTileSize / 2;
                                                    int srcY = ((t + y) % 2) * drawTileSize / 2;
                                                    srcRect.set(srcX, srcY, srcX + drawTileSize / 2, srcY + drawTileSize / 2);
                                                    tmpRectF.set(left, top, left + tilePixels, top + tilePixels);
                                                    drawCanvas.drawRect(tmpRectF, fillPaint);

                                                    drawCanvas.drawBitmap(tileBitmap, srcRect, tmpRectF, bitmapPaint);
                                                    if (trafficBitmap != null) {
                                                        drawCanvas.drawBitmap(trafficBitmap, srcRect, tmpRectF, bitmapPaint);
                                                    }

                                                    if (bicBitmap != null) {
                                                        drawCanvas.drawBitmap(bicBitmap, srcRect, tmpRectF, bitmapPaint);
                                                    }

                                                    if (facilityBitmap != null) {
                                                        drawCanvas.drawBitmap(facilityBitmap, srcRect, tmpRectF, bitmapPaint);
                                                    }

                                                    if (this.slideMode) {
                                                        addSlideTile(new Tile(tileBitmap, left, top));
                                                    }
                                                } else {
                                                    if (tileDrawMode == MODE_NOTILES) {
                                                        drawEmptyTile(drawCanvas, left, top, tilePixels, false);
                                                    }
                                                }

                                            }
                                        } else {
                                            // Tile returned by getTile: the whole source tile is
                                            // drawn over a fill square, while overlay bitmaps
                                            // always use a 256-pixel source rectangle whatever the
                                            // tile type.
                                            srcRect.set(0, 0, drawTileSize, drawTileSize);
                                            tmpRectF.set(left, top, left + tilePixels, top + tilePixels);
                                            drawCanvas.drawRect(tmpRectF, fillPaint);
                                            drawCanvas.drawBitmap(tileBitmap, srcRect, tmpRectF, bitmapPaint);
                                            if (trafficBitmap != null) {
                                                srcRect.set(0, 0, 256, 256);
                                                drawCanvas.drawBitmap(trafficBitmap, srcRect, tmpRectF, bitmapPaint);
                                            } 

                                            if (bicBitmap != null) {
                                                srcRect.set(0, 0, 256, 256);
                                                drawCanvas.drawBitmap(bicBitmap, srcRect, tmpRectF, bitmapPaint);
                                            } 

                                            if (facilityBitmap != null) {
                                                srcRect.set(0, 0, 256, 256);
                                                drawCanvas.drawBitmap(facilityBitmap, srcRect, tmpRectF, bitmapPaint);
                                            } 


                                            if (this.slideMode) {
                                                addSlideTile(new Tile(tileBitmap, left, top));
                                            }

                                        }
                                    } else {

                                        // Cache hit: the base tile is drawn without the fill
                                        // square beneath it; each enabled overlay that is missing
                                        // is requested for download.
                                        srcRect.set(0, 0, drawTileSize, drawTileSize);
                                        tmpRectF.set(left, top, left + tilePixels, top + tilePixels);
                                        drawCanvas.drawBitmap(tileBitmap, srcRect, tmpRectF, bitmapPaint);

                                        if (trafficBitmap != null) {
                                            srcRect.set(0, 0, 256, 256);
                                            drawCanvas.drawBitmap(trafficBitmap, srcRect, tmpRectF, bitmapPaint);
                                       
                                        } else {
                                            if (trafficInfo == true) {
                                                resourceManager.downloadRttiTile(ax, ay, tileZ);
                                            }
                                       
                                        }

                                        if (bicBitmap != null) {
                                            srcRect.set(0, 0, 256, 256);
                                            drawCanvas.drawBitmap(bicBitmap, srcRect, tmpRectF, bitmapPaint);
                                        } else {
                                            if (bicycleInfo == true) {
                                                resourceManager.downloadBicCompRoadTile(ax, ay, tileZ);
                                            }
                                        }

                                        if (facilityBitmap != null) {
                                            srcRect.set(0, 0, 256, 256);
                                            drawCanvas.drawBitmap(facilityBitmap, srcRect, tmpRectF, bitmapPaint);
                                        } else {
                                            if (bicycleFacilityInfo == true) {
                                                resourceManager.downloadFacilityTile(ax, ay, tileZ);
                                            }
                                        }

                                        if (this.slideMode) {
                                            addSlideTile(new Tile(tileBitmap, left, top));
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without a tile origin the whole visible range is covered with
                            // placeholders.
                            for (int outX = 0; outX < width; ++outX) {
                                for (int outY = 0; outY < height; ++outY) {
                                    this.drawEmptyTile(drawCanvas, cx + (l + outX - tileX) * tilePixels, cy + (t + outY - tileY) * tilePixels, tilePixels, false);
                                }
                            }
                        }
                    }
                    // drawOverlays begins with canvas.restore, which pairs with the save above and
                    // undoes the tile rotation.
                    drawOverlays(drawCanvas, this.tileBoundsF, false);
                }
                catch (RuntimeException ex) {

                    throw ex;
                } catch (Exception ex) {

                }
                finally {
                    if (MapUtils.showLogo && poweredByBitmap != null) {
                        drawLogo(drawCanvas);
                    }
                }
                // Hands the offscreen bitmap to the ImageView; that step is reached only when no
                // exception escaped the drawing.
                if (mapImageView != null) {
                    mapImageView.setImageBitmap(captureBitmap);
                }
            }
        }
    }

    /**
     * A null logoPosition, the state before setTMapLogoPosition is called, places the logo bottom
     * right. Example: width 1080 and a 200-pixel logo in the middle position give x 440. The logo
     * is drawn on drawCanvas, the canvas drawTiles passes in.
     */
    private void drawLogo(final Canvas canvas) {
        int x;
        int y;
        if (logoPosition == TMapLogoPositon.POSITION_BOTTOMRIGHT) {
            x = getWidth() - poweredByBitmap.getWidth();
        } else if (logoPosition == TMapLogoPositon.POSITION_BOTTOMMIDDLE) {
            x = (getWidth() / 2) - (poweredByBitmap.getWidth() / 2);
        } else if (logoPosition == TMapLogoPositon.POSITION_BOTTOMLEFT) {
            x = 0;
        } else {
            x = getWidth() - poweredByBitmap.getWidth();
        }

        y = getHeight() - poweredByBitmap.getHeight();
        drawCanvas.drawBitmap(poweredByBitmap, x, y, null);
    }

    /**
     * Draw the overlays, the layers and the markers.
     * 
     * @param canvas Canvas for drawing
     * @param bounds Tile bounds
     * @param shadow Flag passed on to the layers
     */
    private void drawOverlays(final Canvas canvas, final RectF bounds, final boolean shadow) {
        // Draws overlays, then layers in z order, then markerItemMap entries last, so those
        // markers are on top. Each item rotates around the center itself, except layers with fixed
        // rotation. Keys are copied first so the map can change while items draw; iteration
        // follows insertion order.
        final int cx = this.getCenterPointX();
        final int cy = this.getCenterPointY();

        canvas.restore();

        ArrayList<String> keys = new ArrayList<String>(markerItemMap.keySet());
        for (int i = 0; i < overlays.size(); ++i) {
            canvas.save();
            canvas.rotate(rotation, cx, cy);
            overlays.get(i).draw(canvas, this, false);
            canvas.restore();
        }

        // An IndexOutOfBoundsException from one layer is ignored and the loop goes on with the
        // next index.
        for (int i = 0; i < layers.size(); ++i) {
            try {
                TMapLayer layer = layers.get(i);
                canvas.save();
                if (!layer.isRotationFixed()) {
                    canvas.rotate(rotation, cx, cy);
                }
                layer.draw(canvas, bounds, shadow);
                canvas.restore();

            } catch (IndexOutOfBoundsException ex) {
                // ignored
            }
        }

        for (int i = 0; i < keys.size(); ++i) {
            canvas.save();
            canvas.rotate(rotation, cx, cy);
            TMapMarkerItem2 item = (TMapMarkerItem2) markerItemMap.get(keys.get(i));

            item.draw(canvas, this, item.getCalloutVisible());
            canvas.restore();

        }
    }

    /**
     * 지도 좌표를 화면 Y 좌표로 변환
     */
    public int toScreenY(final double lon, final double lat) {
        // Converts at the rounded zoom without rotation; the y offset is negated for origins with
        // direction 0 or less. Rotated positions come from getMarkerScreenX and getMarkerScreenY.
        final int result;
        final double tilePixel = getTileSize();
        double tileY = this.mapUtils.getTileY(this.getZoom(), lon, lat);
        if (tileOrigin != null && tileOrigin.getDirection() <= 0) {
            result = (int) ((-(tileY - this.getYTile())) * (tilePixel) + this.getCenterPointY());
        } else {
            result = (int) (((tileY - this.getYTile())) * (tilePixel) + this.getCenterPointY());
        }
        return (result);
    }

    /**
     * 지도 좌표를 화면 X 좌표로 변환
     */
    public int toScreenX(final double lon, final double lat) {
        final int result;
        final double tilePixel = getTileSize();
        double tileX = this.mapUtils.getTileX(this.getZoom(), lon, lat);
        result = (int) ((tileX - this.getXTile()) * tilePixel + this.getCenterPointX());
        return (result);
    }

    /**
     * 회전을 반영한 화면 Y 좌표
     */
    public int getMarkerScreenY(final double lat, final double lon) {
        // Same offsets as toScreenY, passed through rotateY so the result follows the canvas
        // rotation; note the latitude-first parameter order, opposite to toScreenX and toScreenY.
        int centerY = this.getCenterPointY();
        double tileX = this.mapUtils.getTileX(this.getZoom(), lon, lat);
        double tileY = this.mapUtils.getTileY(this.getZoom(), lon, lat);
        float x = 0;
        float y = 0;
        if (tileOrigin != null && tileOrigin.getDirection() <= 0) {
            x = (float) (tileX - this.getXTile());
            y = (float) (-(tileY - this.getYTile()));
        } else {
            x = (float) (tileX - this.getXTile());
            y = (float) (tileY - this.getYTile());
        }

        return (int) (centerY + rotateY(x, y));
    }

    /**
     * 회전을 반영한 화면 X 좌표
     */
    public int getMarkerScreenX(final double lat, final double lon) {
        // Companion of getMarkerScreenY using rotateX; markers are hit-tested with these two in
        // onSingleTapUp.
        int centerX = this.getCenterPointX();
        double tileX = this.mapUtils.getTileX(this.getZoom(), lon, lat);
        double tileY = this.mapUtils.getTileY(this.getZoom(), lon, lat);
        float x = 0;
        float y = 0;
        if (tileOrigin != null && tileOrigin.getDirection() <= 0) {
            x = (float) (tileX - this.getXTile());
            y = (float) (-(tileY - this.getYTile()));
        } else {
            x = (float) (tileX - this.getXTile());
            y = (float) (tileY - this.getYTile());
        }

        return (int) (centerX + rotateX(x, y));
    }

    /**
     * Converts a point on the screen to a map location.
     * 
     * @param screenX X coordinate on the screen
     * @param screenY Y coordinate on the screen
     * @return Geographic location as latitude, longitude
     */
    public TMapPoint screenToMapPoint(final float screenX, final float screenY) {
        // Inverse of the marker conversion: the pixel offset from the center is unrotated into
        // tile units and added to the center tile. Example: rotation 0, 512-pixel tiles, center
        // (540, 960), tap (796, 960): dx 256 gives ox 0.5, half a tile beyond the center column.
        final float dx = screenX - this.getCenterPointX();
        final float dy = screenY - this.getCenterPointY();
        final float oy = this.toTileY(dx, dy);
        final float ox = this.toTileX(dx, dy);

        double lat = 0;
        double lon = 0;
        if (tileOrigin != null && tileOrigin.getDirection() <= 0) {
            lat = this.mapUtils.tileToLatitude(this.getZoom(), this.getXTile() + ox, this.getYTile() - oy);
            lon = this.mapUtils.tileToLongitude(this.getZoom(), this.getXTile() + ox, this.getYTile() - oy);
        } else {
            lat = this.mapUtils.tileToLatitude(this.getZoom(), this.getXTile() + ox, this.getYTile() + oy);
            lon = this.mapUtils.tileToLongitude(this.getZoom(), this.getXTile() + ox, this.getYTile() + oy);
        }

        return new TMapPoint(lat, lon);
    }

    /**
     * 스크린 화면에 보여지는 중심 좌표의 X축 좌표
     */
    public int getCenterPointX() {
        return this.getWidth() / 2;
    }

    /**
     * 스크린 화면에 보여지는 중심 좌표의 Y축 좌표
     */
    public int getCenterPointY() {

        // Example with height 1920: 1440 in left-bottom mode, 960 otherwise.
        if (mapPositionMode == MAPPOSITION_LEFTBOTTOM) {
            return this.getHeight() * 3 / 4;
        } else {
            return this.getHeight() / 2;
        }

    }

    /**
     * 스크린 화면의 넓이
     */
    public int getScreenWidth() {
        return this.getWidth();
    }

    /**
     * 스크린 화면의 높이
     */
    public int getScreenHeight() {
        return this.getHeight();
    }

    /**
     * <p>
     * 화면 왼쪽 상단의 좌표 반환
     * </p>
     * 
     * @return 왼쪽 상단 좌표
     */
    public TMapPoint getLeftTopPoint() {
        // Under rotation the screen corner is not the map's top-left corner; both corner getters
        // convert screen points.
        return screenToMapPoint(0, 0);
    }

    /**
     * <p>
     * 화면 오른쪽 하단의 좌표 반환
     * </p>
     * 
     * @return 오른쪽 아래 좌표
     */
    public TMapPoint getRightBottomPoint() {
        return screenToMapPoint(getScreenWidth(), getScreenHeight());
    }

    /** User's location */
    private PointLocationLayer pointLocationLayer;
    private TMapCircleLayer circleLayer;
    private TMapPolygonLayer polygonLayer;
    private TMapPolyLineLayer polyLineLayer;
    private TMapMarkerItemLayer markerItemLayer;
    private TMapPOILayer poiLayer;
    private TMapPathLayer pathLayer;

    /**
     * <p>
     * 지도 중심좌표의 위도값 반환
     * </p>
     * 
     * @return 중심좌표의 위도값
     */
    public double getLatitude() {
        return this.latitude;
    }

    /**
     * <p>
     * 지도 중심좌표의 경도값 반환
     * </p>
     * 
     * @return 중심좌표의 경도값
     */
    public double getLongitude() {
        return this.longitude;
    }

    /**
     * <p>
     * 지도 중심의 좌표값 반환
     * </p>
     * 
     * @return 중심좌표
     */
    public TMapPoint getCenterPoint() {
        return new TMapPoint(getLatitude(), getLongitude());
    }

    /**
     * <p>
     * 사용자 현재 위치의 좌표 반환
     * </p>
     * 
     * @return 현재 위치 좌표
     */
    public TMapPoint getLocationPoint() {
        // Returns whatever locationLatitude and locationLongitude hold; this class never writes
        // them.
        return new TMapPoint(locationLatitude, locationLongitude);
    }

    /**
     * <p>
     * Tile의 Source Size를 반환
     * </p>
     */
    public int getSourceTileSize() {
        // Falls back to 512 when no origin is set.
        return this.tileOrigin == null ? 512 : this.tileOrigin.getTileSize();
    }

    /**
     * <p>
     * 지도의 타입을 반환
     * </p>
     * 
     * @return 1(표준),2(고해상도), 3(영어), 4(중국어), 5(고해상도 CTC)
     */
    public int getTileType() {
        return this.tileType;
    }

    /**
     * <p>
     * 지도의 mapType을 반환
     * </p>
     */
    public int getMapType() {
        return this.mapType;
    }

    /**
     * <p>
     * 지도의 현재 중심점의 X(Longitude) Tile Number 값 반환
     * </p>
     * 
     * @return Longitude value
     */
    public float getXTile() {
        // A fractional tile coordinate at the rounded zoom, the reference for every screen
        // conversion.
        return (float) (mapUtils.getTileX(getZoom(), this.longitude, this.latitude));
    }

    /**
     * <p>
     * 지도의 현재 중심점의 Y(Latitude) Tile Number 값 반환
     * </p>
     * 
     * @return Latitude value
     */
    public float getYTile() {
        return (float) (mapUtils.getTileY(getZoom(), longitude, latitude));
    }

    /**
     * <p>
     * 파라메터 Zoom에서의 Tile X좌표값을 반환
     * </p>
     * 
     * @param zoom Zoom 레벨
     * @return Longitude의 Tile Number
     */
    public float getTileXForZoom(int zoom) {
        // Same as getXTile but at a caller-chosen level; drawTiles uses it for the target level
        // during animations.
        return (float) (mapUtils.getTileX(zoom, this.longitude, this.latitude));
    }

    /**
     * <p>
     * 파라메터 Zoom에서의 Tile Y좌표값을 반환
     * </p>
     * 
     * @param zoom Zoom 레벨
     * @return Latitude의 Tile Number
     */
    public float getTileYForZoom(int zoom) {
        return (float) (mapUtils.getTileY(zoom, longitude, latitude));
    }

    /**
     * <p>
     * 현재 지도의 Zoom 레벨 (반올림)
     * </p>
     * 
     * @return 현재 지도의 축소/확대 레벨
     */
    protected int getZoom() {
        // Rounds to nearest while getZoomLevel rounds up. Example: at 15.3 getZoom is 15 and
        // getZoomLevel is 16; at 15.5 both are 16.
        return Math.round(this.zoom);
    }

    public int getZoomLevel() {
        return (int) Math.ceil(this.zoom);
    }

    protected int getZoom_Up() {
        return (int) Math.ceil(this.zoom);
    }

    /**
     * Draw an empty tile filling the specified rectangle.
     * 
     * @param canvas Canvas
     * @param left Left coordinate of empty tile.
     * @param top Top coordinate of empty tile.
     * @param tileSize Size of the tile to be drawn (it will be drawn as a square).
     */
    protected void drawEmptyTile(final Canvas canvas, final float left, final float top, final float tileSize, final boolean isNotRealTile) {

        // Fills the tile with a grid of 4 by 4 cells for type 1 and 8 by 8 otherwise. Example:
        // 768-pixel tile, 8 subdivisions: 96-pixel cells, each with the empty-tile bitmap at its
        // corner, unscaled. During multi-touch or a zoom animation only the fill is drawn.
        if (tileType == TILE_TYPE_SD) {
            subdivisions = 4;
        } else {
            subdivisions = 8;
        }
        if (!solidBackground) {
            canvas.drawRect(left, top, left + tileSize, top + tileSize, fillPaint);
        } else {
            float w = tileSize / subdivisions;
            for (int x = 0; x < subdivisions; ++x) {
                for (int y = 0; y < subdivisions; ++y) {
                    float tileLeft = left + (x * w);
                    float tileTop = top + (y * w);
                    // 멀티터치 또는 Zoom 중에는 빈 타일 이미지를 그리지 않는다.
                    if (!multiTouchEvent.isMultiTouch() && !isZooming()) {
                        canvas.drawRect(tileLeft, tileTop, tileLeft + w, tileTop + w, fillPaint);
                        canvas.drawBitmap(this.emptyTileBitmap, tileLeft, tileTop, null);
                    } else {
                        canvas.drawRect(tileLeft, tileTop, tileLeft + w, tileTop + w, fillPaint);
                    }
                }
            }
        }
    }

    /**
     * Compute the visible bounding box of tiles for the current map side and map view.
     * 
     * @param view Width and height of the view
     * @param cx Horizontal center
     * @param cy Vertical center
     * @param ox Tile X of the center
     * @param oy Tile Y of the center
     * @param bounds Computed bounds
     */
    public void computeVisibleBounds(final Rect view, final float cx, final float cy, final float ox, final float oy, final RectF bounds) {
        // Unrotates the four view corners, measured from the center, into tile offsets and takes
        // their min and max, giving an axis-aligned tile box that covers the whole rotated view.
        // Example: rotation 0, 1080 by 1920 view, 512-pixel tiles: x from -1.05 to 1.05 and y from
        // -1.875 to 1.875, then shifted by ox and oy. For origins with direction 0 or less the y
        // values are negated and swapped so top stays below bottom.
        float l = view.left - cx;
        float t = view.top - cy;
        float r = view.right - cx;
        float b = view.bottom - cy;

        float leftTop = toTileX(l, t);
        float leftBottom = toTileX(l, b);
        float rightTop = toTileX(r, t);
        float rightBottom = toTileX(r, b);

        float leftTopY = toTileY(l, t);
        float leftBottomY = toTileY(l, b);
        float rightTopY = toTileY(r, t);
        float rightBottomY = toTileY(r, b);

        bounds.left = Math.min(Math.min(leftTop, leftBottom), Math.min(rightTop, rightBottom)) + ox;
        bounds.right = Math.max(Math.max(leftTop, leftBottom), Math.max(rightTop, rightBottom)) + ox;

        ITileOrigin tileOrigin = this.tileOrigin;
        if (tileOrigin == null || tileOrigin.getDirection() > 0) {
            bounds.top = Math.min(Math.min(leftTopY, leftBottomY), Math.min(rightTopY, rightBottomY)) + oy;
            bounds.bottom = Math.max(Math.max(leftTopY, leftBottomY), Math.max(rightTopY, rightBottomY)) + oy;
        } else {
            bounds.bottom = -(Math.min(Math.min(leftTopY, leftBottomY), Math.min(rightTopY, rightBottomY))) + oy;
            bounds.top = -(Math.max(Math.max(leftTopY, leftBottomY), Math.max(rightTopY, rightBottomY))) + oy;
        }
    }

    /**
     * onFling Method
     */
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        // Flings are consumed and produce no motion.
        return true;
    }

    /**
     * onZoomChanged Method
     */
    @Override
    public void onZoomChanged(final float zoom, final boolean animate) {
        // Out-of-range values are dropped silently rather than clamped. When the new zoom is below
        // targetZoom the center is normalised at the new rounded zoom.
        if (zoom > this.getMaximumShownMapZoom()) {
            return;
        }

        if (zoom < this.getMinimumShownMapZoom()) {
            return;
        }
        this.zoom = zoom;

        if (this.targetZoom > zoom) {
            this.longitude = MapUtils.normalizeLongitude(this.getZoom(), this.longitude);
            this.latitude = MapUtils.normalizeLatitude(this.getZoom(), this.latitude);
        }

        requestRedraw();
    }

    /**
     * onAnimatedZoom Method
     */
    @Override
    public void onAnimatedZoom(final float zoom) {
        // End of a zoom animation: stores the final zoom, clears zooming, reports the
        // disabled-scroll state, then stops the animation thread.
        this.zoom = zoom;
        zooming = false;

        if (disableScrollCallback != null) {
            disableScrollCallback.onScrollZoomDisabled(zoom, this.getCenterPoint());
        }

        if (this.draggingThread != null) {
            this.draggingThread.stopAnimation();
        }
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        return false;
    }

    /**
     * onShowPress Method
     */
    @Override
    public void onShowPress(final MotionEvent e) {

    }

    public interface OnClickListenerCallback {
        /**
         * onMapPress fires on ACTION_DOWN and onMapClick on ACTION_UP, each with the markers and
         * POIs under the touch point.
         */
        public abstract boolean onMapClick(ArrayList<TMapMarkerItem> markerItem, ArrayList<TMapPOIItem> poiItem, TMapPoint tMapPoint, PointF screenPoint);

        public abstract boolean onMapPress(ArrayList<TMapMarkerItem> markerItem, ArrayList<TMapPOIItem> poiItem, TMapPoint tMapPoint, PointF screenPoint);
    }

    public interface OnLongClickListenerCallback {
        public abstract void onMapLongClick(ArrayList<TMapMarkerItem> markerItem, ArrayList<TMapPOIItem> poiItem, TMapPoint point);
    }

    public interface OnApiKeyListenerCallback {
        public void onApiKeyValid();

        public void onApiKeyError(String result);
    }

    /**
     * The disabled callback fires on ACTION_UP and at the end of an animated zoom; the enabled
     * callback fires on every ACTION_MOVE.
     */
    public interface OnDisableScrollWithZoomLevelCallback {
        public abstract void onScrollZoomDisabled(float zoom, TMapPoint centerPoint);
    }

    public interface OnEnableScrollWithZoomLevelCallback {
        public abstract void onScrollZoomEnabled(float zoom, TMapPoint centerPoint);
    }

    /**
     * Filled from the context in setInitMap when it implements the interface, or from the setters
     * below.
     */
    public OnLongClickListenerCallback longClickCallback;
    public OnClickListenerCallback clickCallback;
    public OnCalloutRightButtonClickCallback calloutRightButtonCallback;
    public OnApiKeyListenerCallback apiKeyCallback;

    private PointF dragStartPoint;
    private TMapPoint touchDownPoint;

    /**
     * onLongPress Method
     */
    @Override
    public void onLongPress(final MotionEvent e) {
        // Suppressed during multi-touch so a two-finger hold does not count as a long press.
        PointF touchPoint = new PointF(e.getX(), e.getY());

        TMapPoint point = screenToMapPoint(touchPoint.x, touchPoint.y);
        if (longClickCallback != null && !multiTouchEvent.isMultiTouch()) {
            longClickCallback.onMapLongClick(this.markerItemLayer.findItemsAt(touchPoint), this.poiLayer.findPoisAt(touchPoint), point);
        }
    }

    public interface OnClickReverseLabelListenerCallback {

        public void onLabelClick(TMapLabelInfo labelInfo);

    }

    public OnClickReverseLabelListenerCallback reverseLabelCallback;

    public OnEnableScrollWithZoomLevelCallback enableScrollCallback;
    public OnDisableScrollWithZoomLevelCallback disableScrollCallback;

    /**
     * onScroll Method
     */
    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        // Only single-finger scrolls in the touched state move the map. Passing e2 plus distance
        // as the current point and e2 as the previous one makes the delta equal to
        // GestureDetector's distance, which is previous minus current, so the map follows the
        // finger.
        if (!this.multiTouchEvent.isMultiTouch() && touchState == TOUCH_STATE_TOUCHED) {
            if (!this.userScrollZoomEnabled) {
                onDragMove(e2.getX() + distanceX, e2.getY() + distanceY, e2.getX(), e2.getY(), true);
            }
        }

        return (true);
    }

    /**
     * DoubleTap Method
     */
    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        if (userScrollZoomEnabled) {
            return false;
        }
        // Animates from the current center toward the tapped point while stepping one level in,
        // but only while the rounded-up zoom is below the origin's maximum; the tap is consumed
        // either way.
        if (this.getZoomLevel() < tileOrigin.getMaximumZoom()) {
            TMapPoint tileCenter = this.screenToMapPoint(e.getX(), e.getY());
            this.getAnimatedDraggingThread().startAnimation(getLatitude(), getLongitude(), tileCenter.getLatitude(), tileCenter.getLongitude(), this.getZoom(),
                    this.getZoom() + 1, (int) getTileSize(), getRotateData(), true);
        }
        return (true);
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        // Delivers a tap that onSingleTapUp deferred because it came right after a drag, then
        // clears the flag so it is delivered once.
        if (!singleTapPending) {
            return (false);
        }
        if (singleTapPending) {
            PointF touchPoint = new PointF(e.getX(), e.getY());
            this.markerItemLayer.handleTap(touchPoint);
            singleTapPending = false;
        }
        return (false);
    }

    /**
     * DoubleTapEvent Method
     */
    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        return (false);
    }

    /**
     * SingleTapUp Method
     */
    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        // A tap right after a drag or pinch is deferred to onSingleTapConfirmed instead of being
        // hit-tested.
        if (dragging) {
            dragging = false;
            singleTapPending = true;
            return (false);
        }
        if (!dragging) {
            singleTapPending = false;
            PointF touchPoint = new PointF(e.getX(), e.getY());
            this.markerItemLayer.handleTap(touchPoint);

            int screenX = (int) e.getX();
            int screenY = (int) e.getY();
            // Items are tested from last inserted to first, the reverse of drawing order, so the
            // one drawn on top wins. A visible callout under the tap is checked before any icon.
            ArrayList<String> keys = new ArrayList<String>(markerItemMap.keySet());

            TMapMarkerItem2 markerItem = null;
            TMapMarkerItem2 item = null;
            for (int i = keys.size() - 1; i > -1; --i) {

                item = (TMapMarkerItem2) markerItemMap.get(keys.get(i));
                if (item.getCalloutVisible()) {
                    if (item.getCalloutRect() != null) {
                        if (item.getCalloutRect().contains(screenX, screenY)) {
                            TMapMarkerItem2 markerItem2 = (TMapMarkerItem2) markerItemMap.get(keys.get(i));
                            if (markerClickCallback != null) {
                                markerClickCallback.onMarkerClick(markerItem2.getID(), markerItem2);
                            }
                            return true;
                        }
                    }
                }
            }

            for (int i = keys.size() - 1; i > -1; --i) {

                item = (TMapMarkerItem2) markerItemMap.get(keys.get(i));
                if (item != null) {
                    if (item.getIcon() != null) {
                        int x = getMarkerScreenX(item.getTMapPoint().getLatitude(), item.getTMapPoint().getLongitude());
                        int y = getMarkerScreenY(item.getTMapPoint().getLatitude(), item.getTMapPoint().getLongitude());
                        // The anchor is a fraction of the icon size; a fraction giving 0 pixels
                        // falls back to the icon center. Example: 60 by 80 icon, anchor (0.5,
                        // 1.0), marker at (500, 700): hit box x 470 to 530, y 620 to 700. Anchor
                        // (0, 0) centers the icon at 30 and 40.
                        float anchorX = item.getPositionX();
                        float anchorY = item.getPositionY();

                        int markerWidth = item.getIcon().getWidth();
                        int markerHeight = item.getIcon().getHeight();

                        int anchorPX = (int) (anchorX * markerWidth);
                        int anchorPY = (int) (anchorY * markerHeight);
                        if (anchorPX == 0) {
                            anchorPX = markerWidth / 2;
                        }

                        if (anchorPY == 0) {
                            anchorPY = markerHeight / 2;
                        }

                        int drawX = (x - anchorPX);
                        int drawY = (y - anchorPY);
                        if (drawX <= screenX && drawY <= screenY && screenX <= drawX + markerWidth && screenY <= drawY + markerHeight) {
                            markerItem = (TMapMarkerItem2) markerItemMap.get(keys.get(i));
                            markerItemMap.get(keys.get(i)).onTap(touchPoint, this);
                            // Selecting a marker hides every other visible callout before the
                            // redraw.
                            for (int j = 0; j < keys.size(); ++j) {
                                item = (TMapMarkerItem2) markerItemMap.get(keys.get(j));
                                if (!markerItem.getID().equals(item.getID()) && item.getCalloutVisible()) {
                                    item.setCalloutVisible(false);
                                }
                            }
                            this.requestRedraw();
                            return (true);
                        }
                    }
                }
            }
            // A tap that hits nothing is still consumed.
            return (true);
        }
        return (false);
    }

    public interface OnCalloutMarker2ClickCallback {

        public void onMarkerClick(final String markerId, final TMapMarkerItem2 markerItem);

    }

    public interface OnCalloutRightButtonClickCallback {

        public void onCalloutRightButtonClick(final TMapMarkerItem markerItem);
    }

    public OnCalloutMarker2ClickCallback markerClickCallback;

    public interface MapCaptureImageListenerCallback {

    }

    public interface OnBizAppIdListenerCallback {

    }

    private static final int MAPPOSITION_LEFTBOTTOM = 1;

    /**
     * onTouchEvent Method
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // The pointer index bits are masked off so the second finger's down and up events reach
        // the pointer cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
            touchState = TOUCH_STATE_TOUCHED;

            PointF touchPoint = new PointF(event.getX(), event.getY());

            TMapPoint point = screenToMapPoint(touchPoint.x, touchPoint.y);
            if (clickCallback != null) {
                clickCallback.onMapPress(this.markerItemLayer.findItemsAt(touchPoint), this.poiLayer.findPoisAt(touchPoint), point, touchPoint);
            }

            // Stops a scrolling parent from stealing the pan, unless the map's own pan and zoom
            // are disabled.
            if (!userScrollZoomEnabled) {
            getParent().requestDisallowInterceptTouchEvent(true);
            }
           
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_POINTER_DOWN:
            touchState = TOUCH_STATE_ZOOM_SCALE;
            break;
        case MotionEvent.ACTION_UP:
            // Compass mode ends only when no second finger took part in the gesture; setRotate(0)
            // then animates back to north-up.
            if (touchState != TOUCH_STATE_ZOOM_SCALE && compassMode) {
                compassMode = false;
                sensorManager.unregisterListener(this);
                setRotate(0);
            }

            if (touchState != TOUCH_STATE_ZOOM_SCALE && reverseLabelCallback != null) {
                point = screenToMapPoint(event.getX(), event.getY());

                TMapData.findReverseLabel(point, this.getZoomLevel(), new TMapData.findReverseLabelCallBack() {
                    @Override
                    public void onLabelFound(final TMapLabelInfo labelInfo) {
                        reverseLabelCallback.onLabelClick(labelInfo);
                    }
                });
            }
            // The state is reset before the click callback, and the parent may intercept again
            // afterwards.
            touchState = TOUCH_STATE_REST;
           
            touchPoint = new PointF(event.getX(), event.getY());

            point = screenToMapPoint(touchPoint.x, touchPoint.y);
            if (clickCallback != null) {
                clickCallback.onMapClick(this.markerItemLayer.findItemsAt(touchPoint), this.poiLayer.findPoisAt(touchPoint), point, touchPoint);
            }

            if (disableScrollCallback != null) {
                disableScrollCallback.onScrollZoomDisabled(this.getZoomLevel(), this.getCenterPoint());
            }

            if (!userScrollZoomEnabled) {
            getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if (enableScrollCallback != null) {
                enableScrollCallback.onScrollZoomEnabled(this.getZoomLevel(), this.getCenterPoint());
            }
        }
        // Every new touch stops a running animation and switches to MODE_NOTILES so drawTiles
        // covers every visible cell.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            draggingThread.stopAnimation();
            tileDrawMode = MODE_NOTILES;
        }
        // The gesture detector is fed only events the multi-touch handler did not consume.
        if (!multiTouchEvent.onTouchEvent(event)) {
            this.gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * onDetachedFromWindow Method
     */
    @Override
    protected void onDetachedFromWindow() {
        // Teardown: shuts down and drops the downloader, recycles overlays, stops the threads,
        // unregisters the sensor, empties caches and recycles bitmaps. The tracking thread is
        // dropped only if it was tracking. The icons are recycled only when captureBitmap exists.
        // Removing queued redraws keeps drawTiles from drawing into recycled bitmaps.
        // IllegalArgumentException is swallowed.
        try {
            if (tileDownloader != null) {
                tileDownloader.shutdown();
                tileDownloader = null;
            }

            if (overlays.size() > 0) {
                for (int i = 0; i < overlays.size(); ++i) {
                    overlays.get(i).recycle();
                }
                overlays.clear();
            }

            if (draggingThread != null) {
                draggingThread.stopAnimation();
                draggingThread = null;
            }

            if (trackingThread != null) {
                if (trackingThread.isTracking()) {
                    trackingThread.stopTracking();
                    trackingThread = null;
                }
            }

            sensorManager.unregisterListener(this);

            if (resourceManager != null) {
                resourceManager.clearMemoryCache();
                resourceManager.clearTrafficCache();
                resourceManager.clearSecondaryCache();
                resourceManager.clearTertiaryCache();
            }

            if (landscapeBitmap != null) {
                landscapeBitmap.recycle();
                landscapeBitmap = null;
            }

            if (portraitBitmap != null) {
                portraitBitmap.recycle();
                portraitBitmap = null;
            }

            if (captureBitmap != null) {
                captureBitmap.recycle();
                defaultIcon.recycle();
                clusteringIcon.recycle();
                poweredByBitmap.recycle();
                drawCanvas = null;
                defaultIcon = null;
                poweredByBitmap = null;
                clusteringIcon = null;
                captureBitmap = null;
            }

            if (emptyTileBitmap != null) {
                emptyTileBitmap.recycle();
            }

            if (handler.hasMessages(MESSAGE_REDRAW)) {
                handler.removeMessages(MESSAGE_REDRAW);
            }

            if (mapImageView != null) {
                recycleImageView(mapImageView);
                mapImageView = null;
            }

            context = null;

            this.removeAllViews();
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable and detaches the drawable's callback; other
     * drawable types are left alone.
     */
    private static void recycleImageView(final ImageView v) {
        Drawable d = v.getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            b.recycle();
            d.setCallback(null);
        }
    }

    /**
     * 실 위치 아이콘 사용여부 결정
     */
    public void setIconVisibility(final boolean visible) {

        if (visible == true) {
            this.pointLocationLayer.iconVisible = true;
        } else {
            this.pointLocationLayer.iconVisible = false;
        }
        requestRedraw();
    }

    /**
     * <p>
     * 실 위치 아이콘을 변경
     * </p>
     * 
     * @param icon 실 위치 아이콘 Bitmap
     */
    public void setIcon(Bitmap icon) {
        this.pointLocationLayer.setIcon(icon);
    }

    /**
     * Add a layer, ordered by its z-index.
     * 
     * @param layer Layer to add
     */
    public void addLayer(final TMapLayer layer, final float zIndex) {

        // Inserts after every layer whose priority is not greater than zIndex, so equal priorities
        // keep insertion order. Example: priorities 5, 6, 7, 8, 9, 11, 12 and zIndex 10: the scan
        // stops at 11 and the layer goes between 9 and 11. Adding the same layer twice lists it
        // twice while the map keeps its last priority.
        int i = 0;
        while (i < layers.size() && !(layerPriorities.get(layers.get(i)) > zIndex)) {
            ++i;
        }

        layer.setMapView(this);

        this.layers.add(i, layer);

        this.layerPriorities.put(layer, zIndex);

    }

    private Map<TMapLayer, Float> layerPriorities;

    /**
     * Get the layers for the MapView.
     * 
     * @return List of layers for the MapView
     */
    public List<TMapLayer> getLayers() {
        return (layers);
    }

    /** 지도에 추가된 대량원장 정보처리를 위한 Marker */
    private Map<String, TMapOverlay> markerItemMap;

    /**
     * Copy-on-write, so drawOverlays can iterate while overlays are added or recycled.
     */
    private CopyOnWriteArrayList<TMapOverlay> overlays;

    /** Layers */
    private List<TMapLayer> layers;

    /**
     * 지도에 대량 원장을 추가
     * 
     * @param item 지도에 추가하고자 하는 대량원장
     */
    public void putMarkerItem(final String id, final TMapMarkerItem2 item) {
        // Exceptions are swallowed; the map is locked only for the put itself.
        try {
            synchronized (markerItemMap) {
                markerItemMap.put(id, item);
            }
            this.requestRedraw();
        } catch (Exception ex) {
        }
    }

    /**
     * 지도에 마커를 추가 (같은 ID의 마커는 교체)
     */
    public void addMarkerItem(final TMapMarkerItem item) {
        // A null item is ignored; an item with an existing ID replaces the old one.
        if (item != null) {
            markerItemLayer.markerItems.remove(item.getID());
            try {
                synchronized (markerItemLayer.markerItems) {
                    markerItemLayer.markerItems.put(item.getID(), item);
                }
                this.requestRedraw();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 대량원장 전체 수신
     */
    public ArrayList<TMapMarkerItem2> getAllMarkerItem2() {
        // Returns a new list in insertion order; each value is cast to TMapMarkerItem2.
        TMapMarkerItem2 markerItem;
        Iterator<String> keys = markerItemMap.keySet().iterator();
        String key = "";
        ArrayList<TMapMarkerItem2> items = new ArrayList<TMapMarkerItem2>();
        while (keys.hasNext()) {
            key = keys.next();
            markerItem = (TMapMarkerItem2) markerItemMap.get(key);
            items.add(markerItem);
        }
        return items;
    }

    /**
     * 대량원장제거 (고유 ID값 사용)
     */
    public void removeMarkerItem(final String key) {
        markerItemMap.remove(key);
        requestRedraw();
    }

    /**
     * Moves the centre by a screen delta (dx, dy) in pixels. The delta becomes the tile offsets
     * tileDx and tileDy after undoing the rotation.
     */
    public void moveCenterBy(final float dx, final float dy) {

        // The pixel delta is unrotated into tile units, added to the center tile at the rounded
        // zoom, converted back and normalised. Example: rotation 0, 512-pixel tiles, dx 256:
        // tileDx 0.5, so the center tile X grows by half a tile. The sign of tileDy is flipped for
        // origins with direction 0 or less.
        float tileDy = toTileY(dx, dy);
        float tileDx = toTileX(dx, dy);

        double latitude;
        double longitude;

        if (tileOrigin != null && tileOrigin.getDirection() <= 0) {
            latitude = this.mapUtils.tileToLatitude(this.getZoom(), this.getXTile() + tileDx, this.getYTile() - tileDy);
            longitude = this.mapUtils.tileToLongitude(this.getZoom(), this.getXTile() + tileDx, this.getYTile() - tileDy);
        } else {
            latitude = this.mapUtils.tileToLatitude(this.getZoom(), this.getXTile() + tileDx, this.getYTile() + tileDy);
            longitude = this.mapUtils.tileToLongitude(this.getZoom(), this.getXTile() + tileDx, this.getYTile() + tileDy);
        }

        this.longitude = MapUtils.normalizeLongitude(this.getZoom(), longitude);
        this.latitude = MapUtils.normalizeLatitude(this.getZoom(), latitude);
        requestRedraw();
    }

    /**
     * Sensor method
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of the orientation sensor is the azimuth in degrees; landscape adds 90 and the
        // map is turned by the negative. Example: azimuth 30 gives setRotate(-30) in portrait and
        // setRotate(-120) in landscape.
        if (compassMode) {
            float rotate = event.values[0];
            orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rotate += 90;
            }

            setRotate(-rotate);
        }
    }

    public void setCompassMode(final boolean mode) {
        this.compassMode = mode;
        // Enabling sets the ResourceManager slack to the full capacity and registers at UI delay
        // when an orientation sensor exists. Disabling sets it back to half for type 1,
        // unregisters and animates to north-up.
        if (compassMode) {
            resourceManager.trafficSlack = resourceManager.trafficCapacity;
            Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (orientation != null) {
                sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
            }

            this.orientation = this.getResources().getConfiguration().orientation;

        } else {
            if (tileType == TMapView.TILE_TYPE_SD) {
                resourceManager.trafficSlack = resourceManager.trafficCapacity / 2;
            } else {
                resourceManager.trafficSlack = resourceManager.trafficCapacity;
            }

            Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (orientation != null) {
                sensorManager.unregisterListener(this, orientation);
            }

            setRotate(0);
        }
    }

    /**
     * Takes the shorter way around the circle and animates only when it exceeds 5 degrees, which
     * filters small sensor jitter. Example: from 0 to -30, step1 330 and step2 30, so 30 starts a
     * rotation; from 0 to 3, step1 is 3 and nothing happens.
     */
    public void setRotate(final float rotate) {
        float degrees = rotate - this.rotation;
        float step1 = Math.abs((degrees + 360) % 360);
        float step2 = Math.abs((degrees - 360) % 360);
        float shortest = step1 < step2 ? step1 : step2;
        if (shortest > 5) {
            if (draggingThread != null) {
                draggingThread.startRotation(rotate);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    protected Rect viewRect;

    /**
     * The dragging thread reads the current angle through this callback method.
     */
    @Override
    public float getRotateData() {
        return this.rotation;
    }

    public float getRotate() {
        return this.rotation;
    }

    public ITileOrigin getMap() {
        return tileOrigin;
    }

    /**
     * <p>
     * 실시간, 도착시간 경로등 시각화 데이터와 관련된 표출 시 360도 회전 처리 유무를 결정할 수 있다.
     * </p>
     * 
     * @param rotateable true(360도 회전), false(회전하지 않을 경우)
     */
    public void setPathRotate(boolean rotateable) {
        this.pathLayer.setRotatable(rotateable);
    }

    /**
     * <p>
     * 마커에 대한 360도 회전 처리 유무를 결정할 수 있다.
     * </p>
     * 
     * @param rotateable true(360도 회전), false(회전하지 않을 경우)
     */
    public void setMarkerRotate(boolean rotateable) {
        this.markerItemLayer.setGeoBased(rotateable);
    }

    /**
     * <p>
     * 주요위치 POI의 360도 회전 처리 유무를 결정할 수 있다.
     * </p>
     * 
     * @param rotateable true(360도 회전), false(회전하지 않을 경우)
     */
    public void setPOIRotate(boolean rotateable) {
        this.poiLayer.setGeoBased(rotateable);
    }

    /**
     * Returns the live draw buffer, not a copy: later frames overwrite it, and
     * onDetachedFromWindow recycles it.
     */
    public Bitmap getCaptureImage() {
        return captureBitmap == null ? null : captureBitmap;
    }

    /**
     * 대량원장 표출을 위한 기본 아이콘
     */
    public void setDefaultIcon(final Bitmap icon) {
        defaultIcon = icon;
    }

    public Bitmap getDefaultIcon() {
        return defaultIcon;
    }

    /**
     * 생성된 Slide Tile 정보 반환
     * 
     * @return slideTiles 이미지 데이터
     */
    public ArrayList<Tile> getSlideTiles() {
        return slideTiles;
    }

    /**
     * Keeps a first-in first-out window capped at slideTileLimit. Example: with a limit of 12, the
     * thirteenth add removes the oldest tile.
     */
    private void addSlideTile(final Tile tile) {
        if (slideTiles.size() > slideTileLimit - 1) {
            slideTiles.remove(0);
        }
        slideTiles.add(tile);
    }

    public void setSlideMode(final boolean slideMode) {
        this.slideMode = slideMode;
        // Turning slide mode on redraws so the list fills; turning it off empties the list.
        if (slideMode) {
            requestRedraw();
        } else {
            slideTiles.clear();
        }
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * 빈 타일 영역 색상 설정 (디폴트 : 흰색)
     * 
     * @param color
     */
    public void setTMapBackgroundColor(int color) {
        // Disables the grid of empty-tile bitmaps; the color also fills the square drawn under
        // each tile.
        solidBackground = false;
        fillPaint.setColor(color);
    }

    /**
     * <p>
     * 트래킹모드를 활성/비활성 시킬 수있다.
     * </p>
     * 
     * @param isTrack true(활성),false(비활성)
     */
    public void setTrackingMode(boolean isTrack) {
        // Recreates the thread when onDetachedFromWindow dropped it, for both starting and
        // stopping.
        if (isTrack) {
            if (trackingThread == null) {
                trackingThread = new TrackingThread(this);
            }
            trackingThread.startTracking();

        } else {
            if (trackingThread == null) {
                trackingThread = new TrackingThread(this);
            }
            trackingThread.stopTracking();
        }
    }

    /**
     * 현재 트래킹 활성화 상태 반환
     */
    public boolean getIsTracking() {
        return trackingThread.isTracking();
    }

    /**
     * Zoom Level을 설정 (float : 18.01)
     */
    public void setZoom(float newZoomLevel) {
        // Out-of-range values are ignored, not clamped. Any running animation is stopped, and no
        // redraw is requested here, so the new zoom appears at the next redraw.
        if (newZoomLevel > this.getMaximumShownMapZoom()) {
            return;
        }

        if (newZoomLevel < this.getMinimumShownMapZoom()) {
            return;
        }
        this.draggingThread.stopAnimation();
        this.zoom = newZoomLevel;
    }

    /**
     * <p>
     * zoomLevel 설정
     * </p>
     * 
     * @param newZoomLevel 지도의 zoomLevel(Int)
     */
    public void setZoomLevel(final int newZoomLevel) {
        // Ignored while a zoom animation runs; the value is clamped into range. Example: 25 with a
        // maximum of 19 animates to 19. zooming stays true until onAnimatedZoom clears it.
        if (isZooming()) {
            return;
        }
        
        int zoomLevel = newZoomLevel;
        if (zoomLevel > this.getMaximumShownMapZoom()) {
            zoomLevel = this.getMaximumShownMapZoom();
        } else if (zoomLevel < this.getMinimumShownMapZoom()) {
            zoomLevel = this.getMinimumShownMapZoom();
        }
        tileDrawMode = MODE_TILE;
        if (draggingThread != null) {
            zooming = true;
            this.getAnimatedDraggingThread().startZoomAnimation(this.zoom, zoomLevel);
        } else {
            this.zoom = zoomLevel;
            requestRedraw();
        }

    }

    /**
     * 맵 상세 타입 설정 (3: 교통정보)
     */
    public void setMapType(int mapType) {
        // Only type 3 turns traffic on; any other value turns it off, and through setTrafficInfo
        // also clears both bicycle flags.
        this.mapType = mapType;
        boolean isTrafficEnable = mapType == 3;
        setTrafficInfo(isTrafficEnable);
    }

    /**
     * <p>
     * 지도에 추가된 마커 중 특정 ID값의 마커를 반환
     * </p>
     * 
     * @param id 지도에 등록된 마커의 ID값(Key)
     * @return 조회하고자 하는 마커
     */
    public TMapMarkerItem getMarkerItem(String id) {
        return this.markerItemLayer.markerItems.get(id);
    }

    /** A marker of the tap hit test was selected: redraw, so that its callout shows. */
    public void onMarkerItemSelected(TMapMarkerItem item) {
        requestRedraw();
    }

    public TMapMarkerItem2 getMarkerItem2(String id) {
        return (TMapMarkerItem2) markerItemMap.get(id);
    }

    public void addPOIItem(TMapPOIItem item) {
        // Any POI with the same ID is removed first, so IDs stay unique in the layer. A null ID
        // matches nothing, since getPOIItem skips null IDs.
        removePOIItem(item.id);
        poiLayer.poiItems.add(item);
        requestRedraw();
    }

    public TMapPOIItem getPOIItem(String id) {
        // Linear scan that returns the first POI whose ID matches, or null.
        for (TMapPOIItem item : poiLayer.poiItems) {
            if (item.id != null && item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    public void removePOIItem(String id) {
        poiLayer.poiItems.remove(getPOIItem(id));
        requestRedraw();
    }

    /** Adds a circle under its ID, replacing the one with the same ID. */
    public void addCircle(String id, TMapCircle circle) {
        circleLayer.circles.put(id, circle);
        requestRedraw();
    }

    public TMapCircle getCircle(String id) {
        return circleLayer.circles.get(id);
    }

    public void removeCircle(String id) {
        circleLayer.circles.remove(id);
        requestRedraw();
    }

    /**
     * <p>
     * 대량원장의 표출 상태 변경
     * </p>
     * 
     * @param id 지도에 등록된 대량원장의 ID값(Key)
     */
    public void toggleMarkerVisible(String id) {
        // Flips the callout and moves the item to the end of the insertion order, so it is drawn
        // last and hit-tested first; the repeated redraw requests collapse into one.
        if (markerItemMap.size() > 0) {
            TMapMarkerItem2 markerItem = (TMapMarkerItem2) markerItemMap.get(id);
            if (markerItem != null) {
                removeMarkerItem(id);
                markerItem.setCalloutVisible(!markerItem.getCalloutVisible());
                putMarkerItem(markerItem.getID(), markerItem);
                this.requestRedraw();
            }
        }
    }

    /**
     * <p>
     * 위치표출을 위한 시야각 표출 여부를 결정할 수 있다.
     * </p>
     * 
     * @param isSight true(활성),false(비활성)
     */
    public void setSightVisible(boolean isSight) {
        if (isSight == true) {
            this.pointLocationLayer.sightVisible = true;

        } else {
            this.pointLocationLayer.sightVisible = false;
        }
        requestRedraw();
    }

    /**
     * <p>
     * 클러스터링 아이콘을 설정
     * </p>
     * 
     * @param icon 클러스터링 아이콘
     */
    public void setClusteringIcon(Bitmap icon) {
        clusteringIcon = icon;
    }

    /**
     * <p>
     * 클러스터링의 표출 가능 여부를 설정한다.
     * </p>
     */
    public void setEnableClustering(boolean enable) {
        this.enableClustering = enable;
    }

    /**
     * <p>
     * 클러스터링의 표출 가능 여부를 반환한다.
     * </p>
     * 
     * @return Clustering
     */
    public boolean getEnableClustering() {
        return this.enableClustering;
    }

    /**
     * 클러스터링 아이콘을 반환
     */
    public Bitmap getClusteringeIcon() {
        return clusteringIcon;
    }

    public void setMapPosition(int mode) {
        this.mapPositionMode = mode;
    }

    public void setTMapLogoPosition(TMapLogoPositon position) {
        // Null falls back to bottom right, the same default drawLogo uses.
        logoPosition = position == null ? TMapLogoPositon.POSITION_BOTTOMRIGHT : position;
        requestRedraw();
    }

    /**
     * True disables the map's own pinch, pan and double-tap zoom and leaves the parent free to
     * intercept touches.
     */
    public void setUserScrollZoomEnable(boolean enable) {
        this.userScrollZoomEnabled = enable;
    }

    public void setOnApiKeyListener(OnApiKeyListenerCallback callback) {
        apiKeyCallback = callback;
    }

    public void setOnCalloutRightButtonClickListener(OnCalloutRightButtonClickCallback callback) {
        calloutRightButtonCallback = callback;
    }

    public void setOnClickListenerCallBack(OnClickListenerCallback callback) {
        clickCallback = callback;
    }

    public void setOnClickReverseLabelListener(OnClickReverseLabelListenerCallback callback) {
        reverseLabelCallback = callback;
    }

    public void setOnDisableScrollWithZoomLevelListener(OnDisableScrollWithZoomLevelCallback callback) {
        disableScrollCallback = callback;
    }

    public void setOnEnableScrollWithZoomLevelListener(OnEnableScrollWithZoomLevelCallback callback) {
        enableScrollCallback = callback;
    }

    public void setOnLongClickListenerCallback(OnLongClickListenerCallback callback) {
        longClickCallback = callback;
    }

    public void setOnMarkerClickEvent(OnCalloutMarker2ClickCallback callback) {
        markerClickCallback = callback;
    }

    /**
     * API 키를 설정하고 인증 결과를 콜백으로 전달
     */
    public void setSKPMapApiKey(String apiKey) {
        // Runs only while uncertified; the key goes into the static MapUtils.apiKey before the
        // check. The listener is read when the result arrives, so one set after this call still
        // receives it, and "OK" also requests the first redraw that drawTiles will allow.
        if (!MapUtils.isCertified) {
            MapUtils.apiKey = apiKey;
            TMapData.checkApiKey("anCertifi", new TMapData.CheckKeyResultListenerCallback() {
                @Override
                public void onResult(String result) {
                    if (result.equals("OK")) {
                        OnApiKeyListenerCallback callback = TMapView.this.apiKeyCallback;
                        if (callback != null) {
                            callback.onApiKeyValid();
                        }
                        TMapView.this.requestRedraw();
                    } else {
                        OnApiKeyListenerCallback callback = TMapView.this.apiKeyCallback;
                        if (callback != null) {
                            callback.onApiKeyError(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * The three positions that drawLogo places the logo at along the bottom edge.
     */
    public enum TMapLogoPositon {
        POSITION_BOTTOMLEFT,
        POSITION_BOTTOMMIDDLE,
        POSITION_BOTTOMRIGHT
    }
}
