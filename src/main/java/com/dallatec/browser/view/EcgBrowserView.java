/*
 * Shows a scrollable multi-lead ECG record on a surface view. loadRecord builds the EcgData that
 * every drawing and scrolling step reads, and drawFrame paints the grid bitmap, one wave per lead,
 * the time axis, the marks and the cursor. Scroll and fling gestures only queue pixel deltas under
 * dataLock; drawFrame checks them against the data bounds, applies and clears them on the next
 * frame, and updateOffset then turns the new offset into the whole second at the view's centre.
 * Layout sizes viewRect, the bottom mark bar and the grid bitmap, and centres the chosen starting
 * second on the first layout only. loadRecord must run before layout, drawing or touch, since
 * those read ecgData without a null check.
 */
package com.dallatec.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.calnenex.osdk.ecgbrowser.EcgBrowserInteractive;
import com.dallatec.filter.MiniFilter;
import com.dallatec.filter.levels.FilterLevel;
import com.dallatec.graphics.BaseSurfaceView;
import com.dallatec.graphics.DrawUtil;
import com.dallatec.graphics.GridPainter;
import com.dallatec.graphics.gesture.FlingScroller;
import com.dallatec.graphics.gesture.MeasureListener;
import com.dallatec.graphics.gesture.MeasureTool;
import com.dallatec.graphics.gesture.Measurable;
import com.dallatec.record.errors.RecordAccessException;
import com.dallatec.record.errors.RecordFormatException;
import com.dallatec.sdk.Screen;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public final class EcgBrowserView extends BaseSurfaceView implements Measurable, BrowserView {
    /**
     * Holds the loaded segment's samples, scale, screen range and extra data; each loadRecord call
     * replaces it.
     */
    EcgData ecgData;
    /**
     * 给外部提供的绘制区域.
     */
    Rect drawRect;
    /**
     * Pre-rendered grid, guarded by cacheLock; updateCache rebuilds it only when the view grows
     * past it, so it may be larger than the view.
     */
    Bitmap cacheBitmap;
    int viewLeft;
    int viewRight;
    int viewTop;
    int viewBottom;
    /**
     * Upper bounds passed to resolveSize for UNSPECIFIED and AT_MOST specs; MAX_VALUE puts no
     * limit on the size.
     */
    int maxWidth = Integer.MAX_VALUE;
    int maxHeight = Integer.MAX_VALUE;
    /**
     * Sizes requested in onMeasure before the parent's measure spec is applied.
     */
    int defaultWidth = 800;
    int defaultHeight = 50;
    /**
     * Guards suspended, the pending scroll deltas and file switches, which the touch callbacks,
     * setFile and drawFrame all touch.
     */
    Object dataLock = new Object();
    MeasureTool measureTool = new MeasureTool();
    String timeIndexText = "";
    MarkNavigator markNavigator = null;
    /**
     * Marks in the visible range, refilled by ecgData.loadMarks; drawMarks copies it under its own
     * lock before drawing.
     */
    LinkedList marks = new LinkedList<>();
    EcgBrowserInteractive mEcgBrowserInteractive = null;
    MoveCheckLevelCallback moveCheckLevelCallback = null;
    public String[] leadNames = {"I", "II", "III"};
    EcgRecord ecgRecord = null;
    /**
     * Pixel shift added to buffer x to get view x; getSample takes viewRect.left minus this value
     * as the first visible buffer index.
     */
    int offsetLeft = 0;
    /**
     * Vertical pixel shift added to every band baseline; vertical scrolls and centerOffset change
     * it.
     */
    int offsetY = 0;
    /**
     * Whole second at the view's horizontal centre, counted from ecgData.startSecond; -1 until the
     * first layout sets it, and the initial value is clamped to 0..60.
     */
    int timeIndex = -1;
    Object cacheLock = new Object();
    int currentFileIndex = 0;
    /**
     * Read at the start of drawFrame; while true no frame is drawn and queued scrolls wait.
     */
    boolean suspended = false;
    /**
     * Makes the initial centring in onLayout run once, so later layouts keep the current scroll
     * position.
     */
    boolean offsetInitialized = false;
    GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
    /**
     * Pixel deltas queued by onScroll and applied, then cleared, in drawFrame; starting at 1 makes
     * the first frame run the horizontal branch, which refreshes the navigator and marks.
     */
    int pendingScrollX = 1;
    int pendingScrollY = 1;
    boolean dragging = false;
    boolean zooming = false;
    /**
     * Whole-view rectangle set on each layout; wave, axis, marks and sample lookups all measure
     * against it.
     */
    Rect viewRect = new Rect();
    /**
     * Strip at the bottom of the view given to the mark navigator as its bounds.
     */
    Rect bottomRect = new Rect();
    int margin = 20;
    Toaster toaster = new Toaster();
    MeasureListener measureListener = new BrowserMeasureListener(this);
    /**
     * Set by beginLongPress so one touch event skips the gesture detector; onTouchEvent clears it
     * after every event.
     */
    boolean gestureSuppressed = false;
    /**
     * When set, updateOffset first moves offsetLeft so timeIndex is centred again, then clears it.
     */
    boolean recenterPending = false;
    /**
     * When set, the end of drawFrame calls updateOffset once and clears it.
     */
    boolean updatePending = false;
    TouchController touchController = new TouchController();
    Context context;
    GestureDetector gestureDetector;
    FlingScroller flingHelper;

    public EcgBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setShowFPS(false);

        // The detector hands scroll, fling and tap gestures to GestureListener, which only queues
        // work for drawFrame or starts mark jumps.
        this.gestureDetector = new GestureDetector(this.gestureListener);
        this.setName(this.getClass().getSimpleName());
        // Flings are turned into scrolling through BrowserFlingListener and advanced in each
        // drawFrame via computeScroll.
        this.flingHelper = new FlingScroller(new BrowserFlingListener(this));
    }

    /**
     * 记录每段胸导数据的格式化时间.
     *
     * @param packageIndex 要格式化的时间对应的数据包索引值
     * @return 返回格式为 yyyy/MM/dd HH:mm:ss 的时间
     */
    private String formatTime(long packageIndex) {
        EcgData data = this.ecgData;
        long timeInMillis = data.startTime + (long) (packageIndex / data.getmEcgSamplingFrequency()) * 1000L;
        Time time = new Time();
        time.set(timeInMillis);
        return time.format("%Y/%m/%d %H:%M:%S");
    }

    private static String formatDate(long time, String format) {
        Date date = new Date(time);
        // A new formatter is made on each call, using the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    /**
     * 检查上一段和下一段的数据信息.
     *
     * @param index 当前段的索引
     */
    private void prefetchNeighbors(int index) {
        if (this.ecgData.getFileInfo(index - 1) == null) {
            FileInfo fi = new FileInfo();
            fi.index = -1;
            fi.startTime = 0L;
        }
        if (this.ecgData.getFileInfo(index + 1) == null) {
            FileInfo fi = new FileInfo();
            fi.index = -1;
            fi.startTime = 0L;
        }
    }

    /**
     * Drawing cache with given offset.
     *
     * @param canvas Target canvas.
     * @param left   Left offset.
     * @param top    Top offset.
     */
    private void drawCached(Canvas canvas, int left, int top) {
        synchronized (cacheLock) {
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, left, top, null);
            } else {
                canvas.drawColor(Color.WHITE);
                Paint paint = new Paint();
                paint.setColor(0xFF808080);
                float mScreenMinValue = this.ecgData.screenRange.getMinValue();
                float mScreenMaxValue = this.ecgData.screenRange.getMaxValue();
                GridPainter.drawGrid(canvas, getWidth(), getHeight(), top, top + getHeight(),
                        mScreenMinValue, mScreenMaxValue, paint);
            }
        }
    }

    private void navigateMark(MotionEvent event) {
        if (markNavigator != null) {
            switch (markNavigator.hitTest(event)) {
                case 1: {
                    if (!toaster.isReady())
                        return;
                    toaster.show("跳转到上一个标记");
                    new Thread(new PreviousMarkTask(EcgBrowserView.this), "read previous mark ").start();
                    break;
                }
                case 2: {
                    if (!toaster.isReady())
                        return;
                    toaster.show("跳转到下一个标记");
                    new Thread(new NextMarkTask(EcgBrowserView.this), "read next mark ").start();
                    break;
                }
            }
        }
    }

    public void loadRecord(EcgRecord accessor, int fileIndex)
            throws IOException, RecordFormatException, RecordAccessException {
        // Order matters: ecgData must exist before the callback, lead names and mark navigator are
        // read from it.
        currentFileIndex = fileIndex;
        ecgRecord = accessor;
        ecgData = new EcgData(ecgRecord, fileIndex);
        ecgData.browserView = this;
        ecgData.moveCheckLevelCallback = moveCheckLevelCallback;
        leadNames = ((LeadConfig.Names) null).getNames(ecgData.leadType);
        // From here on, measurements made with the measure tool go to measureListener.
        measureTool.listener = measureListener;
        float freq = ecgData.getmEcgSamplingFrequency();
        markNavigator = new MarkNavigator();
        // The navigator gets the mark data together with the start time and sampling frequency of
        // this segment.
        markNavigator.init(ecgData.getMarkData(), ecgData.startTime, freq);
        prefetchNeighbors(fileIndex);
    }

    void redraw(boolean force) {
        // Any running fling is stopped before the cursor controller starts with the current scale
        // and view rectangle; force also hands it this view.
        flingHelper.stop();
        if (force)
            touchController.start(this.ecgData.scaleInfo, viewRect, this);
        else
            touchController.start(this.ecgData.scaleInfo, viewRect);
    }

    private void updateCache(int width, int height) {
        // Zero or negative sizes, as before the first real layout, leave the cache untouched.
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (cacheLock) {
            if (cacheBitmap != null) {
                // An existing bitmap is kept while it is at least as large in both dimensions: an
                // 800x400 bitmap is reused for 600x400 but rebuilt for 800x500.
                if (cacheBitmap.getHeight() < height || cacheBitmap.getWidth() < width) {
                    cacheBitmap.recycle();
                    cacheBitmap = null;
                    float mScreenMinValue = this.ecgData.screenRange.getMinValue();
                    float mScreenMaxValue = this.ecgData.screenRange.getMaxValue();
                    cacheBitmap = GridPainter.createGridBitmap(width, height, mScreenMinValue, mScreenMaxValue);
                }
            } else {
                float mScreenMinValue = this.ecgData.screenRange.getMinValue();
                float mScreenMaxValue = this.ecgData.screenRange.getMaxValue();
                cacheBitmap = GridPainter.createGridBitmap(width, height, mScreenMinValue, mScreenMaxValue);
            }
        }
    }

    /**
     * Render ECG WAVE.
     *
     * @param canvas Target canvas.
     */
    private void drawWave(Canvas canvas) {
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE);

        EcgRender renderer = this.ecgData.waveRenderer;
        ChannelData[] channels = this.ecgData.waveBuffer.channels;
        int bandCount = this.ecgData.getEcgNum();
        // Each lead gets a band of twice its half height; channelHalfHeight 50.0 gives 100 px.
        int bandHeight = (int) (this.ecgData.scaleInfo.channelHalfHeight * 2.0);
        int left = this.viewRect.left;
        int top = this.viewRect.top;

        // Draws the grid bitmap at viewRect's top-left corner, or, without one, paints the grid
        // straight onto the white canvas.
        synchronized (cacheLock) {
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, left, top, null);
            } else {
                canvas.drawColor(Color.WHITE);
                Paint gridPaint = new Paint();
                gridPaint.setColor(0xFF808080);
                float mScreenMinValue = this.ecgData.screenRange.getMinValue();
                float mScreenMaxValue = this.ecgData.screenRange.getMaxValue();
                GridPainter.drawGrid(canvas, getWidth(), getHeight(), top, top + getHeight(),
                        mScreenMinValue, mScreenMaxValue, gridPaint);
            }
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);

        // Waves are drawn before the red baselines and labels so those lie on top.
        for (int i = 0; i < bandCount; i++) {
            // This value is the baseline y of band i: (i + 1) * bandHeight +
            // offsetY. For example, with bandHeight 100 and offsetY -20, bands 0 and 1 sit at y 80
            // and 180.
            int baselineY = i * bandHeight + bandHeight + this.offsetY;
            renderer.drawMeasureWave(canvas, channels[i],
                    this.viewRect.left, this.viewRect.right, this.offsetLeft, baselineY,
                    paint);
        }

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // Label size follows the screen scale: a scale of 2.0 gives 3.0 * 2.0 = 6 px text.
        float textSize = 3.0F * this.ecgData.scaleInfo.screenInfo.getScale();
        for (int i = 0; i < bandCount; i++) {
            int baselineY = i * bandHeight + bandHeight + this.offsetY;
            EcgRender.drawBaseline(canvas, paint,
                    this.viewRect.left, baselineY, this.ecgData.scaleInfo.channelHalfHeight); // horizontal-line
            // leadNames must hold at least one name per lead, as index i runs up to bandCount - 1.
            EcgRender.drawChannelLabel(canvas, textPaint,
                    this.viewRect.left, baselineY, this.leadNames[i], this.ecgData.scaleInfo.channelHalfHeight, textSize); // text
        }
    }

    /**
     * 判断波形能否在水平方向上移动给定距离.
     */
    private boolean canScrollX(int delta) {
        // delta is in pixels, and a positive value moves the content left (offsetLeft decreases).
        // A negative delta is allowed while the new offset stays below 0. A positive delta is
        // allowed while width minus the new offset is still less than dataWidth. A delta of 0
        // returns false.
        int width = this.viewRect.width();
        int newOffset = this.offsetLeft - delta;
        if (delta < 0) {
            if (newOffset < 0) {
                return true;
            }
        } else if (delta > 0 && width - newOffset < this.ecgData.waveBuffer.dataWidth) {
            return true;
        }
        return false;
    }

    private float pixelsToSeconds(int fromX, int toX) {
        // Converts the pixel distance from fromX to toX into seconds. For example, 100 px at 25 px/s is
        // 4 s.
        return (-fromX + toX) / this.ecgData.scaleInfo.getPixelsPerSecond();
    }

    private void drawMarks(Canvas canvas) {
        LinkedList copy;
        // Copies the list under its lock so loadMarks can refill it while the copy is drawn.
        synchronized (marks) {
            copy = (LinkedList) marks.clone();
        }
        if (copy == null) return;
        if (copy.isEmpty()) return;

        ScaleInfo scaleInfo = this.ecgData.scaleInfo;
        float freq = this.ecgData.getmEcgSamplingFrequency();

        // textPaint is reset so the centred alignment and text size set for the time axis do not
        // carry over to the markers.
        textPaint.reset();

        float top = this.viewRect.bottom - 10;
        float bottom = this.viewRect.bottom;

        for (Mark mark : (LinkedList<Mark>) copy) {
            // Mark x is its sample offset from the view's start second in pixels plus offsetLeft;
            // sample 3000, startSecond 5, 500 Hz and 2 samples per pixel give (3000 - 2500) / 2 =
            // 250, then plus offsetLeft.
            int markX = (int) ((mark.samplePosition - this.ecgData.startSecond * freq) / scaleInfo.samplesPerPixel) + offsetLeft;
            // Each marker is 10 px wide, centred on markX, and fills the last 10 px of viewRect's
            // height.
            DrawUtil.drawMarker(canvas, this.viewRect.left + markX - 5, top, this.viewRect.left + markX + 5, bottom, textPaint);
        }
    }

    /**
     * 判断垂直方向上移动给定距离后波形是否超出显示区域.
     */
    private boolean isOutOfRangeY(int delta) {
        int numChannel = this.ecgData.getEcgNum();
        int spacing = (int) (this.ecgData.scaleInfo.channelHalfHeight * 2.0);
        // top is the first baseline and bottom the last after the move; 3 leads, spacing 100,
        // offsetY 0, viewRect.top 0 and delta 350 give bottom 300 - 350 = -50, below the top, so
        // the move is out of range.
        int top = this.offsetY - delta + spacing;
        int bottom = numChannel * spacing + this.offsetY - delta;
        if (delta < 0) {
            if (top > this.viewRect.bottom) {
                return true;
            }
        } else if (delta > 0 && bottom < this.viewRect.top) {
            return true;
        }
        return false;
    }

    private FileInfo getFileInfo(int index) {
        return ecgData.getFileInfo(index);
    }

    private boolean hasData() {
        // False both before loadRecord and when the data reports none.
        return ecgData != null && ecgData.hasData();
    }

    private LinkedList getPackages() {
        return hasData() ? ecgData.getPackages() : null;
    }

    private void initOffset() {
        if (this.offsetInitialized) return;
        this.offsetInitialized = true;

        int index = this.currentFileIndex;
        if (index == -1) {
            index = (int) (this.ecgData.dataNum - this.viewRect.width() / 2 / this.ecgData.scaleInfo.getPixelsPerSecond() - 1.0F);
        }
        this.timeIndex = (int) (index - this.ecgData.startSecond);
        this.timeIndex = this.timeIndex < 0 ? 0 : this.timeIndex;
        this.timeIndex = this.timeIndex <= 60 ? this.timeIndex : 60;
        offsetLeft = -((int) (this.timeIndex * this.ecgData.scaleInfo.getPixelsPerSecond()) - (this.viewRect.width() / 2));
        timeIndexText = String.valueOf((long) this.timeIndex);
        setExtDataPackage(this.timeIndex); // reset the periphery ecg data
    }

    private void layoutViews() {
        float density = Screen.getInstance().density;
        int CURSOR_BAR_HEIGHT = !hasData() ? 0 : (int) (Screen.getInstance().getScale() * 10.0F);

        viewRect.set(0, 0, getWidth(), getHeight());
        bottomRect.set(this.viewLeft, this.viewBottom - CURSOR_BAR_HEIGHT, this.viewRight, this.viewBottom);
        if (markNavigator != null) {
            markNavigator.setBounds(bottomRect);
        }

        int width = viewRect.width();
        int height = viewRect.height();

        updateCache(width, height); // update cache

        // 初始化偏移量.
        if (!this.offsetInitialized) {
            this.offsetInitialized = true;
            int index = this.currentFileIndex;
            if (index == -1) {
                index = (int) (this.ecgData.dataNum - this.viewRect.width() / 2 / this.ecgData.scaleInfo.getPixelsPerSecond() - 1.0F);
            }
            this.timeIndex = (int) (index - this.ecgData.startSecond);
            this.timeIndex = this.timeIndex >= 0 ? this.timeIndex : 0;
            this.timeIndex = this.timeIndex <= 60 ? this.timeIndex : 60;
            this.offsetLeft = -((int) (this.timeIndex * this.ecgData.scaleInfo.getPixelsPerSecond()) - (this.viewRect.width() / 2));
            timeIndexText = String.valueOf((long) this.timeIndex);
            setExtDataPackage(this.timeIndex); // reset the periphery ecg data
        }
        this.updateOffset();
    }

    /**
     * 根据偏移量更新时间相关参数.
     */
    private void updateOffset() {
        // A pending recentre restores timeIndex to the horizontal centre before the index is
        // recomputed from the offset.
        if (recenterPending) {
            this.offsetLeft = -((int) (this.timeIndex * this.ecgData.scaleInfo.getPixelsPerSecond()) - (this.viewRect.width() / 2));
            recenterPending = false;
        }
        // 根据当前位置设置索引.
        int index = (int) this.ecgData.getTimeIndex(this.offsetLeft, this.viewRect.centerX());
        if (index == this.timeIndex) {
            return;
        }

        this.timeIndex = index;
        timeIndexText = String.valueOf((long) this.timeIndex);
        setExtDataPackage(this.timeIndex);
        this.ecgData.loadMarks(this.offsetLeft, this.viewRect.left, this.viewRect.right, marks);
    }

    /**
     * 根据 updatePending 状态来确定是否需要更新偏移量.
     */
    private void applyPendingUpdate() {
        if (!updatePending) return;
        // updateOffset runs before the flag is cleared, so a pending recentre in it is also
        // applied.
        updateOffset();
        updatePending = false;
    }

    /**
     * 设置 gestureSuppressed 为true.
     */
    void beginLongPress() {
        // The flag affects only the next onTouchEvent, which resets it afterwards.
        gestureSuppressed = true;
    }

    /**
     * 设置 gestureSuppressed 为false.
     */
    private void endLongPress() {
        gestureSuppressed = false;
    }

    /**
     * 如果 recenterPending 为true, 重新调整偏移量.
     */
    private void recenterIfNeeded() {
        if (!recenterPending) return;
        this.offsetLeft = -((int) (this.timeIndex * this.ecgData.scaleInfo.getPixelsPerSecond()) - (this.viewRect.width() / 2));
        recenterPending = false;
    }

    private static boolean isFeatureEnabled() {
        return false;
    }

    /**
     * 复位光标状态.
     */
    void resetTouch() {
        touchController.reset();
    }

    /**
     * 根据测量规格计算尺寸, 不超过 maxSize.
     */
    @Override
    protected final int resolveSize(int size, int maxSize, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // AT_MOST caps by the spec and then by maxSize; with default 800, AT_MOST 600 gives 600,
        // UNSPECIFIED gives 800 when maxSize allows, and EXACTLY 1000 gives 1000 regardless of
        // maxSize.
        switch (specMode) {
            case MeasureSpec.AT_MOST: {
                size = Math.min(size, specSize);
                // No break!
            }
            case MeasureSpec.UNSPECIFIED: {
                size = Math.min(size, maxSize);
                break;
            }
            case MeasureSpec.EXACTLY: {
                size = specSize;
                break;
            }
            default:
                break;
        }
        return size;
    }

    /**
     * 暂停时不绘制; 绘制波形、时间轴、标记和光标, 然后应用待处理的滚动.
     */
    @Override
    public final void drawFrame(Canvas canvas) {
        // suspended is read under dataLock; when set, nothing is drawn and the queued deltas stay
        // for a later frame.
        synchronized (dataLock) {
            if (suspended) return;
        }

        // The wave goes first because drawWave clears the canvas to white; axis, marks and cursor
        // are drawn over it.
        drawWave(canvas); // ECG WAVE.

        float textSize = this.ecgData.scaleInfo.screenInfo.getScale() * 3.0F;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        // The axis text uses textPaint as set just above; drawMarks resets it afterwards.
        ecgData.drawTimeAxis(canvas, viewRect, offsetLeft, textSize);
        drawMarks(canvas);

        touchController.draw(canvas); // CURSOR.

        synchronized (dataLock) {
            // The fling helper is advanced before the queued deltas are read.
            this.flingHelper.computeScroll();
            if (pendingScrollX != 0) {
                // A refused move is dropped, not kept: pendingScrollX is cleared either way, and
                // the navigator and marks are still refreshed.
                if (canScrollX(pendingScrollX)) {
                    offsetLeft -= pendingScrollX;
                    updateOffset();
                }
                ecgData.updateNavigator(offsetLeft, viewRect.left, viewRect.right, markNavigator);
                ecgData.loadMarks(offsetLeft, viewRect.left, viewRect.right, marks);
                pendingScrollX = 0;
            }
            if (pendingScrollY != 0) {
                // A vertical move is applied unless every band would leave the view; the delta is
                // cleared either way.
                if (!isOutOfRangeY(pendingScrollY)) {
                    offsetY -= pendingScrollY;
                    updateOffset();
                }
                pendingScrollY = 0;
            }
        }
        // Runs outside dataLock, after this frame's scrolls are settled.
        applyPendingUpdate();
    }

    @Override
    public final short getSample(int ecgId, int sampling) {
        // Fallback value returned when the channel buffer is missing or the position lies outside
        // the visible samples.
        short defaultValue = 5000;
        int startPosi, endPosi;
        ChannelData[] channels = this.ecgData.waveBuffer.channels;
        int size;
        if (channels != null) {
            // ecgId must be a valid index into channels; only a null buffer is handled here.
            if (channels[ecgId] == null) {
                return defaultValue;
            } else {
                size = channels[ecgId].samples.length;
            }
        } else {
            return defaultValue;
        }
        // Converts the visible x range into buffer indexes. For example, left 0 with offsetLeft
        // -300 starts at 300. The range is clipped to 0..size, its end excluded.
        startPosi = this.viewRect.left - this.offsetLeft;
        endPosi = this.viewRect.right - this.offsetLeft;
        startPosi = startPosi < 0 ? 0 : startPosi;
        endPosi = endPosi <= size ? endPosi : size;
        // startPosi and endPosi is x position.

        int samplingNum = startPosi + sampling;
        if (samplingNum < startPosi || samplingNum >= endPosi) {
            return defaultValue;
        }

        return channels[ecgId].getValue(samplingNum);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    /**
     * 如果当前缓存不为空，则释放缓存的Bitmap对象.
     */
    @Override
    public final void releaseCache() {
        // After release, the next layout rebuilds the grid, since updateCache treats a null bitmap
        // as missing.
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    @Override
    public final void onPause() {
    }

    /**
     * 重置垂直方向的y偏移.
     */
    final void centerOffset() {
        int bandCount = ecgData.getEcgNum();
        int bandHeight = (int) (ecgData.scaleInfo.channelHalfHeight * 2.0);
        int centerY = viewRect.centerY();

        // With 3 bands of 100 px and centerY 300, center = 150 - 300 + 100 = -50, so offsetY
        // becomes 50 and the baselines land at 150, 250 and 350.
        int center = (bandCount * bandHeight) / 2 - centerY + bandHeight;
        offsetY = -center;
    }

    @Override
    public final void onResume() {
    }

    public final Bitmap getCache() {
        // Renders one full frame into a new bitmap of the view's size; since it calls drawFrame,
        // it also applies and clears queued scrolls, and stays blank while suspended.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawFrame(canvas);
        return bitmap;
    }

    public final void getDisplayData() {
    }

    /**
     * 返回数据包总数.
     */
    public final long getFileDataNum() {
        return ecgData.dataNum;
    }

    /**
     * 获取当前加载记录的总时间（单位-秒）.
     *
     * @return 返回当前加载记录的总时间（单位-秒）
     */
    public final int getFileSeconds() {
        EcgData data = this.ecgData;
        // Seconds are truncated: 30250 samples at 500 Hz give 60.
        return (int) (data.sampleCount / data.getmEcgSamplingFrequency());
    }

    /**
     * 获得当前段长时该段数据的文件信息(格式化的时间信息、时间长度).
     *
     * @return 返回文件信息(格式化的时间信息、时间长度)
     */
    public final String getFileTimeInfo() {
        int index = getmCurrentFileIndex();
        int seconds = getFileSeconds();
        FileInfo fi = ecgData.getFileInfo(index);
        StringBuffer sb = new StringBuffer();
        // A start time of 0 or less means unknown, so only the length is shown, as "(60)";
        // otherwise the result is "start--end(60)" with end 60 s after start.
        if (fi.startTime > 0L) {
            String start = formatDate(fi.startTime, "yyyy-MM-dd HH:mm:ss");
            String end = formatDate(fi.startTime + seconds * 1000, "yyyy-MM-dd HH:mm:ss");
            sb.append(start);
            sb.append("--");
            sb.append(end);
        }
        sb.append("(" + seconds + ")");
        return sb.toString();
    }

    /**
     * 返回导联数目
     */
    @Override
    public final int getMeasureChannelsNum() {
        return this.ecgData.getEcgNum();
    }

    /**
     * 返回测量范围.
     */
    @Override
    public final int getMeasureSingleChannelWidth() {
        return this.viewRect.width();
    }

    public final String getPosition() {
        int fileSize = getRecordSize();
        int currentFileIndex = getmCurrentFileIndex();
        // The shown segment number is 1-based: index 0 of 5 segments shows 1 and 5.
        return "\u5f53\u524d" + (currentFileIndex + 1) + "\u6bb5/\u5171" + fileSize + "\u6bb5";
    }

    public final int getRecordSize() {
        EcgData data = this.ecgData;
        // A record without a file counts as 0 segments.
        return data.recordFile != null ? data.recordFile.getSize() : 0;
    }

    public final Rect getRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    public final int getmCurrentFileIndex() {
        return this.currentFileIndex;
    }

    @Override
    public final int getmOffsetLeft() {
        return this.offsetLeft;
    }

    @Override
    public final int getmOffsetY() {
        return this.offsetY;
    }

    /**
     * 获得当前段长 该段数据的时间索引(position)对应的数据包索引号.
     *
     * @return 返回当前段长 该段数据的时间索引(position)对应的数据包索引
     */
    public final long getmTimeIndex2PackageNum() {
        if (this.timeIndex == -1) {
            return -1L;
        }
        // Turns the centre second back into an absolute sample index: timeIndex 10, startSecond 5
        // and 500 Hz give 7500.
        return (long) ((this.timeIndex + this.ecgData.startSecond) * this.ecgData.getmEcgSamplingFrequency());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Layout view. <ul> <li>1. initial size of
     * canvas</li> <li>2. initial display position</li> <li>3. initial mark bar</li>
     * <li>4. initial cache</li> </ul>
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        if (changed) {
            viewLeft = 0;
            viewRight = this.getWidth();
            viewTop = 0;
            viewBottom = this.getHeight();
        }
        viewLeft = 0;
        viewRight = getWidth();
        viewTop = 0;
        viewBottom = getHeight();

        getDisplayData();

        float density = Screen.getInstance().density;
        // The mark bar has no height until data is loaded; with data it is 10 screen-scale units
        // tall.
        int CURSOR_BAR_HEIGHT = !hasData() ? 0 : (int) (Screen.getInstance().getScale() * 10.0F);

        viewRect.set(0, 0, this.getWidth(), this.getHeight());
        bottomRect.set(this.viewLeft, this.viewBottom - CURSOR_BAR_HEIGHT, this.viewRight, this.viewBottom);
        if (this.markNavigator != null) {
            markNavigator.setBounds(bottomRect);
        }
        int width = viewRect.width();
        int height = viewRect.height();

        // The grid bitmap is sized to the whole view, not just the area above the mark bar.
        updateCache(width, height); // update cache

        // 初始化偏移量.
        if (!this.offsetInitialized) {
            this.offsetInitialized = true;
            int index = this.currentFileIndex;
            if (index == -1) {
                // For -1 a second near the end is chosen: dataNum 3600, width 800 and 25 px/s give
                // 3600 - 400 / 25 - 1 = 3583.
                index = (int) (this.ecgData.dataNum - this.viewRect.width() / 2 / this.ecgData.scaleInfo.getPixelsPerSecond() - 1.0F);
            }
            this.timeIndex = (int) (index - this.ecgData.startSecond);
            this.timeIndex = this.timeIndex >= 0 ? this.timeIndex : 0;
            this.timeIndex = this.timeIndex <= 60 ? this.timeIndex : 60;
            // offsetLeft = width / 2 - timeIndex * px/s; timeIndex 10, 25 px/s and width 800 give
            // 400 - 250 = 150.
            this.offsetLeft = -((int) (this.timeIndex * this.ecgData.scaleInfo.getPixelsPerSecond()) - (this.viewRect.width() / 2));
            timeIndexText = String.valueOf((long) this.timeIndex);
            setExtDataPackage(this.timeIndex); // reset the periphery ecg data
        }
        // updateOffset then derives timeIndex from the offset and, when it changes, refilters the
        // extra data and reloads the marks.
        this.updateOffset();
        // drawRect, the area offered to callers, is rebuilt on each layout from the view bounds.
        drawRect = new Rect(this.viewLeft, this.viewTop, this.viewRight, this.viewBottom);
    }

    /**
     * 测量控件显示大小.
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected final void onMeasure(int widthSpec, int heightSpec) {

        getDisplayData();

        // Determine the dimensions of this view
        int width = this.resolveSize(this.defaultWidth, this.maxWidth, widthSpec);
        // A 1080 EXACTLY width and a 400 AT_MOST height give 1080 x 50 from the defaults 800 and
        // 50.
        int height = this.resolveSize(this.defaultHeight, this.maxHeight, heightSpec);

        // MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    /**
     * 尺寸大小改变时.
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 根据触摸事件顺序，依次交给光标、测量工具和手势处理.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while data loads; returning false lets other handlers take them.
        if (ecgData.loading) {
            return false;
        }
        // An active cursor takes every event, so measuring and scrolling wait until it ends.
        if (touchController.isActive()) {
            touchController.onTouchEvent(event);
            return true;
        }

        // The measure tool sees every event the cursor does not take, even while gestures are
        // suppressed.
        measureTool.onTouchEvent(event);
        if (!gestureSuppressed) {
            gestureDetector.onTouchEvent(event);
        }
        // Clearing here limits a long-press suppression to the one event that followed it.
        gestureSuppressed = false;
        return true;
    }

    /**
     * 设置联结器.
     */
    public final void setEcgBrowserInteractive(EcgBrowserInteractive interactive) {
        mEcgBrowserInteractive = interactive;
    }

    /**
     * setExtDataPackage.
     *
     * @param timeIndex 段长时序列索引(timeIndex)
     */
    public final void setExtDataPackage(int timeIndex) {
        EcgData data = ecgData;
        // Without extra data or a level callback there is nothing to filter.
        if ((data.extData == null) || (data.moveCheckLevelCallback == null)) {
            return;
        }

        int qualityIndex = data.moveCheckLevelCallback.getLevel();
        FilterLevel filterLevel = null;
        // Levels 1, 2 and 3 select LOW, MID and HIGH; any other level filters nothing.
        switch (qualityIndex) {
            case 1:
                filterLevel = FilterLevel.LOW;
                break;
            case 2:
                filterLevel = FilterLevel.MID;
                break;
            case 3:
                filterLevel = FilterLevel.HIGH;
                break;
            default:
                return;
        }

        // The window, counted in entries, is centred on the second: timeIndex 10, 4 entries per
        // second and a level span of 6 give centre 40, span 24 and window 28..52.
        int timeIndex2SamplingCenter = timeIndex * data.entriesPerSecond;
        int span = filterLevel.span * data.entriesPerSecond;
        int offset = span / 2;

        int start = timeIndex2SamplingCenter - offset;
        int end = timeIndex2SamplingCenter + offset;

        // A window cut off at the start is shifted to [0, span), and one past the end is shifted
        // back to end at the last entry, so the window keeps its span length, or takes every
        // entry when there are fewer.
        if (start < 0) {
            start = 0;
            end = span;
        }

        // With 100 entries, window 90..114 is shifted back to 76..100.
        if (end > data.extData.length) {
            end = data.extData.length;
            start = Math.max(0, end - span);
        }

        // Entries are fed in order, null ones skipped, and the loop stops at the first feed that
        // returns true.
        MiniFilter miniFilter = new MiniFilter(filterLevel, data.entriesPerSecond);
        for (int i = start; i < end; i++) {
            ExtDataEntry entry = data.extData[i];
            if (entry == null) {
                continue;
            }
            boolean setBuffer = miniFilter.feed(entry.index, entry.values, entry.count);
            if (setBuffer) {
                return;
            }
        }
    }

    public final void setFile(int index) throws RecordFormatException, RecordAccessException {
        // Holds dataLock so drawFrame and the scroll callbacks never see a half-switched segment.
        synchronized (dataLock) {
            if (currentFileIndex != index) {
                currentFileIndex = index;
                EcgData data = ecgData;
                int size = data.recordFile.getSize();
                if (size == -1) {
                    new StringBuilder("record name:").append(data.recordFile.name).append(",len=").append(size);
                } else {
                    // Segments run 0..size - 1 after this decrement; -1, or any index at or past
                    // the last one, selects the last: with 5 segments both 4 and 7 map to 4.
                    size--;
                    if (index == -1 || index >= size) {
                        data.fileIndex = size;
                    } else {
                        data.fileIndex = index;
                    }
                    // A new loader is made for the chosen segment before load runs.
                    data.loader = new FileLoader(data);
                    data.load();
                }
                // A switched segment starts at its first second; the clamps leave 0 unchanged.
                timeIndex = 0;
                timeIndex = timeIndex >= 0 ? timeIndex : 0;
                timeIndex = timeIndex <= 60 ? timeIndex : 60;
                timeIndexText = String.valueOf((long) timeIndex);
                setExtDataPackage(timeIndex); // reset the periphery ecg data
                // The neighbouring segments' information is checked for the new index.
                prefetchNeighbors(currentFileIndex);
            }

            // This runs even when the index is unchanged, so calling setFile with the current
            // index re-centres the view and reloads the marks. For example, timeIndex 0 and width
            // 800 give offsetLeft 400.
            offsetLeft = -((int) (timeIndex * ecgData.scaleInfo.getPixelsPerSecond()) - (viewRect.width() / 2));
            ecgData.loadMarks(offsetLeft, viewRect.left, viewRect.right, marks); // reload marks
            ecgData.updateNavigator(offsetLeft, viewRect.left, viewRect.right, markNavigator);
        }
    }

    public final void setMoveCheckLevelCallback(MoveCheckLevelCallback callback) {
        moveCheckLevelCallback = callback;
    }

    @Override
    public final void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format,
            int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        getDisplayData();
    }

}
