/*
 * Draws one to eight ECG leads over a millimetre grid, either as a live sweep or as a frozen
 * snapshot that can be scrolled and measured. Samples arrive through ecgPackage or onEcgData and
 * go through pushData into the buffers of the current EcgDataSource. Each onDrawFrame call runs
 * under eventLock and does one of two things: it draws the live waves and their event labels, or,
 * once frozen, it draws the MeasureTask snapshot together with the cursor or measure overlay and
 * the fling and auto-scroll steps. requestStart only raises a flag, and applyPendingStart makes
 * the actual switch to frozen at the end of the next frame; resetAndStart switches back to live.
 * contentRect, scale, offsetLeft, frozen and dataSource are shared by all of these paths.
 */
package com.dallatec.browser.view;

import com.calnenex.osdk.ecgbrowser.RealTimeEcgBrowser;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.app.core.AppSettings;
import com.calnenex.osdk.ecgbrowser.EcgBrowserInteractive;
import com.dallatec.browser.view.EcgType.EcgTypeValue;
import com.dallatec.graphics.DrawUtil;
import com.dallatec.graphics.GridPainter;
import com.dallatec.graphics.gesture.FlingScroller;
import com.dallatec.graphics.gesture.MeasureListener;
import com.dallatec.sdk.OverlayManager;
import com.dallatec.sdk.Screen;
import com.dallatec.sdk.SurfaceRenderView;
import com.dallatec.sdk.view.RenderCallback;
import com.dallatec.sdk.view.TouchDispatcher;
import com.dallatec.sdk.view.TouchHandler;

import java.util.Iterator;
import java.util.LinkedList;

public final class EcgWaveView extends SurfaceRenderView implements RenderCallback, MeasureTask.MeasureCallback, ScreenNotifier.ScreenCallback, RealTimeEcgBrowser {

	/** 日志开关 */
	public static final boolean LOG_ENABLED = true;

	/**
	 * Vertical margin added to the top of the area in which channels are counted as visible;
	 * drawEcgWaves uses it when it works out minY.
	 */
	static final int PADDING =10;

	String fileName="ScreenShot";

	EcgBrowserInteractive browserListener = null;

	/** 描波通道标签 **/
	public String[] channelNames = { "I", "II", "III" };

	int offsetCounter = 0;

	/** 绘图偏移量 **/
	int offsetY = 0;

	/**
	 * Held by drawEcgWaves for the whole live draw, and taken briefly by drawMeasureWaves to read
	 * offsetY.
	 */
	Object drawLock = new Object();

	/** 是否显示网格 **/
	boolean showGrid = true;
	
	boolean showWave = true;

	/** 绘图偏移的量，用以滚动显示和后退显示 **/
	int offsetLeft = 0;

	/** 显示的窗口宽度 **/
	int viewWidth = 800;

	/** 通道显示高度 **/
	int channelHeight = 120;	
	
	int sampleIndex = 0;

	/** 允许显示的心电通道类型 **/
	EcgTypeValue ecgType = EcgTypeValue.ECG_3;

	/** 当前心电类型显示的通道数量 **/
	int ecgNum = 3;
	
	TouchDispatcher touchController = new TouchDispatcher();

	String speedText;
	String gainText;

	String connectState="disconnect";

	float fontSizeMm = 2.0f;

	boolean showEcgAnalysis = false;

	/**
	 * When true, frames draw the measurement snapshot instead of the live sweep, onEcgData drops
	 * incoming samples, and setAutoScale ignores calls.
	 */
	boolean frozen = false;

	boolean destroyed = false;

	MeasureTask measurement;

	/**
	 * Guards the start and stop transitions (startRequested, stopping, frozen, destroyed) and the
	 * snapshot draw, so a reset cannot run while a frozen frame is being drawn.
	 */
	Object stateLock = new Object();
	/** 标志，是否是demo，若是，则绘制DEMO字样 **/
	boolean demo = false;

	/** 标志，是否使用简单模式 **/
	boolean simpleMode = false;

	boolean initialized = false;
	Screen simpleScreen = null;
	EcgRender simpleRender = null;
	
	/** 波形显示区域 **/
	Rect contentRect= new Rect();
	/** 顶部标题区域 **/
	Rect titleRect= new Rect();
	Rect tempRect= new Rect();

	int heartRate=0;
	int gridSpacing=20;
	
	int frameCounter = 0;
	boolean touchDown = false;
	boolean scrolling = false;
	boolean autoScroll = true;
	Rect waveRect = new Rect();
	Paint bitmapPaint = new Paint();

	/** 网格背景缓存 **/
	Bitmap cacheBitmap;
	Canvas cacheCanvas;

	float bitmapInch = 0.0f;
	/**
	 * Guards cacheBitmap together with bitmapInch, the screen inch size the cached grid was built
	 * for.
	 */
	Object bitmapLock = new Object();

	ScaleInfo scale;

	GestureDetector gestureDetector;
	 
	View.OnTouchListener touchListener = new TouchAdapter(this);

	long lastTime = 0;

	long timeout = 1000;

	/**双击事件处理 **/
	GestureDetector.OnDoubleTapListener doubleTapListener = new DoubleTapAdapter(this);

	/**屏幕滑动手势处理**/
	GestureDetector.OnGestureListener gestureListener = new GestureAdapter(this);
	
	TouchHandler touchCallback = new TouchCallbackImpl(this);

	boolean stopping = false;
	boolean startRequested = false;
	
	/**
	 * Target offsetLeft for the animated scroll in scrollStep; zero means no scroll is in
	 * progress.
	 */
	int scrollDistance=0;
	MeasureListener measureListener =new MeasureListenerImpl(this);

	boolean showMeasure = false;
	boolean markerVisible = true;
	boolean showMeasureBar = false;
	/**测量响应控制 **/
	TouchController measurer = new TouchController();
	
	/**
	 * Display modes in consecutive order; setMode depends on this order to reject values outside
	 * MODE_FREEZE..MODE_REVIEW.
	 */
	public static  final int MODE_FREEZE=80;
	public static  final int MODE_LIVE=81;
	public static  final int MODE_REVIEW=82;
	
	boolean suspended = false;
	/**数据展示模式，有实时（live）,冻结（freeze）,回顾（review）三种 **/
	int mode =MODE_FREEZE ;
	/**测量标记位置 **/
	long[] markers ;
	
	String overlayText=null;

	/**
	 * Running sample count for the live timeline. pushData increments it once per frame, and
	 * addEvent can move it forward to an event's latestSample; drawEvents places event labels
	 * relative to it.
	 */
	long lastSampleTime = 0l;

	/**
	 * Queue of MarkEvent objects. Every access synchronizes on the list itself, because events are
	 * added by callers while the render thread draws and prunes them.
	 */
	LinkedList eventQueue = new LinkedList();

	/**
	 * Held by onDrawFrame and setCollector, so the collector, scale and data source are never
	 * replaced while a frame is being drawn.
	 */
	Object eventLock = new Object();

	boolean isAutoScale = true;

	EcgWaveView  selfView;

	AppSettings collector;

	EcgDataSource dataSource;

	/**动量控制 **/
	FlingScroller flingController;

	/**
	 * Reads the channel set from the AppSettings singleton and builds a data source bound to this
	 * view. initScale then creates the ScaleInfo that every draw path reads. flingController is
	 * created last because its callback refers back to this view.
	 */
	public EcgWaveView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		this.setFPS(30);
		selfView=this;

		collector=AppSettings.getInstance();
		ecgType=collector.ecgType;
		channelNames = EcgTypeValue.getChannelNames(ecgType);
		ecgNum=EcgTypeValue.getChannelCount(ecgType);
		
		EcgDataSource source = new EcgDataSource();
		source.setCollector(collector);
		source.setView(selfView);
		dataSource = source;

		initScale();

		flingController = new FlingScroller(new FlingCallback(this));
		initialized = true;
	}
	
	/**
	 * Updates the measure overlay only while measuring is shown: the cursor when markerVisible is
	 * set, and the measure bar when showMeasureBar is set. Both use the current scale and
	 * contentRect, so this is called again after each layout or scale change.
	 */
	private void updateMeasureOverlay() {
		if (!showMeasure) {
			return;
		}

		if (markerVisible) {
			measurer.updateCursor(scale, contentRect);
		}
		if (showMeasureBar) {
			measurer.updateMeasure(scale, contentRect, this);
		}
	}

	private void checkChannels() {
		EcgDisplayData ecgData=dataSource!=null?dataSource.displayData:null;
		if (ecgData == null) {
			// 如果无数据源，无需更新
			return;
		}
	}

	@Override
	public final void onStartRender() {
	}

	/** 启用网格绘制 **/
	private void enableGrid() {
		showWave=true;
		showGrid = true;
	}

	/** 禁用网格绘制 **/
	private void disableGrid() {
		showWave=false;
		showGrid = false;
	}

	private void suspend() {
		suspended = true;
	}

	private void resume() {
		suspended = false;
	}

	private void clearMarkers() {
		lastSampleTime = 0L;
		synchronized (eventQueue) {
			eventQueue.clear();
		}
	}
	
	/**
	 * The new source gets its display data sized from the current contentRect before it is
	 * assigned to the field. The render thread, which reads this.dataSource without a lock, only
	 * ever sees the finished source.
	 */
	private void rebuildDataSource() {
		EcgDataSource dataSource = new EcgDataSource();
		dataSource.setCollector(collector);
		dataSource.setView(selfView);
		initChannels(dataSource);
		this.dataSource = dataSource;
	}

	/**
	 * 滚动
	 */
	private void scrollBy(float dx,float  cx) {
		scale.scrollBy(dx, cx);
	}

	/**
	 * Ignores out-of-range values and the current mode. The freeze target turns off both grid and
	 * wave flags, while the live target turns both on.
	 */
	private void setMode(int m) {

		if(m<MODE_FREEZE ||m>MODE_REVIEW  || m==mode)return;
		switch (m) {
		case MODE_FREEZE:
			suspended = false;
			disableGrid();
			mode = MODE_FREEZE;
			break;
		case MODE_LIVE:
			suspended = false;
			showWave=true;
			showGrid=true;
			mode = MODE_LIVE;
			return;
		default:
			break;
		}
	}

	/**
	 * Paints a band one millimetre wide at the current write position (drawIndex plus offset).
	 * With review data the band starts at that position and is capped at viewWidth. Without it,
	 * the band ends at that position and is floored at 0.
	 */
	private void drawHighlight(Canvas canvas, int offset) {
		EcgDisplayData ecgData=dataSource==null?null:dataSource.displayData;
		if(ecgData==null)return ;
		
		int left = 0, right = 0;

		int index=ecgData.getDrawIndex();
		boolean reviewDataExisted=ecgData.hasReviewData();
		left = offset + index;
		int dataWidth=(int)getScreen().getPixelsPerMmX();
		
		// Example at 8 px/mm, offset -1 and drawIndex 300: with review data the band covers
		// 299..307, and without it 291..299.
		if (reviewDataExisted) {
			right =Math.min( left + dataWidth, viewWidth);
		} else {
			left = Math.max(left - dataWidth, 0);
			right = offset + index;
		}
		waveRect.set(left, 0, right, viewHeight);
		paint.setColor(0xFFF7A8AB);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(waveRect, paint);
	}

	private void drawBackground(Canvas canvas, int x, int y) {
		synchronized (bitmapLock) {
			Screen s = getScreen();
			// The two float comparisons together mean "inch size changed". A changed screen size
			// rebuilds the grid cache before it is used.
			if (bitmapInch > s.inchSize || bitmapInch < s.inchSize) 
				ensureBitmap(contentRect.width(), contentRect.height());
			
			if (cacheBitmap != null) {
				canvas.drawBitmap(cacheBitmap, x, y, null);
			} else {
				// If there is no cache (for example after onStopRender or a zero-sized layout),
				// the grid is drawn directly on a white background on every frame.
				canvas.drawColor(Color.WHITE);
				Paint p = new Paint();
				p.setColor(0xff808080);
				drawGrid(canvas, getWidth(), getHeight(), y, y + getHeight(), p);
			}
		}
	}

	/**
	 * Thin lines are drawn every millimetre and thick lines every fifth millimetre, using the
	 * screen's separate X and Y pixel densities. Example: w=800 at 10 px/mm gives 80 thin vertical
	 * lines and 16 thick ones. Horizontal lines outside top..bottom are skipped.
	 */
	private void drawGrid(Canvas canvas, int w, int h, int top, int bottom,
			Paint p) {
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(0);
		Screen s = getScreen();
		float reallyMillimeter = s.getPixelsPerMmX();
		float reallyCentimeter = s.getPixelsPerMmY();
		int vCentimeter = (int) (h / reallyCentimeter);
		int hMillimeter = (int) (w / reallyMillimeter);
		p.setColor(0xFFF9D3CA);
		p.setStrokeWidth(0);
		// h
		for (int i = 1; i <= vCentimeter; i++) {
			float y = top + (i * reallyCentimeter);
			if (y < top || y > bottom) {
				continue;
			}
			canvas.drawLine(0, y, w, y, p);
		}
		// v
		for (int i = 1; i <= hMillimeter; i++) {
			float x = i * reallyMillimeter;
			canvas.drawLine(x, top, x, bottom, p);
		}
		p.setColor(0xFFF7A8AB);
		p.setStrokeWidth(2);
		// h
		for (int i = 1; i <= (vCentimeter / 5); i++) {
			float y = top + (i * 5 * reallyCentimeter);
			if (y < top || y > bottom) {
				continue;
			}
			canvas.drawLine(0, y, w, y, p);
		}
		// v
		for (int i = 1; i <= (hMillimeter / 5); i++) {
			float x = i * 5 * reallyMillimeter;
			canvas.drawLine(x, top, x, bottom, p);
		}
		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(0);
	}

	/**
	 * Runs the full reset twice: once before the new collector is stored, and again after the
	 * channel set, scale and unit texts have been rebuilt from it. The second pass is the one that
	 * sizes the data source for the new ecgType. Holding eventLock keeps frames out until both
	 * passes are done.
	 */
	private void setCollector(AppSettings collector) {
		synchronized (eventLock) {
			initScale();
			lastSampleTime = 0;
			synchronized (eventQueue) {
				eventQueue.clear();
			}
			updateLayout();

			rebuildDataSource();
			updateMeasureOverlay();

			this.collector=collector;
			ecgType=this.collector.ecgType;
			channelNames = EcgTypeValue.getChannelNames(ecgType);
			ecgNum=EcgTypeValue.getChannelCount(ecgType);
			Screen screen = getScreen();
			EcgRender ecgRender = getRender();
			scale = new ScaleInfo(screen, this.collector, ecgRender);
			updateChannelHeight();
			updateUnitTexts();
			
			getDisplayData();
			updateLayout();

			rebuildDataSource();
			updateMeasureOverlay();
		}
	}
	
	/**
	 * add event to LinkedList
	 * 
	 * @param event
	 */
	public void addEvent(MarkEvent event) {
		// An event with a positive latestSample moves the timeline anchor, so the positions of
		// events already in the queue shift with it.
		synchronized (eventQueue) {
			eventQueue.add(event);
			if(event.latestSample>0)lastSampleTime = event.latestSample;
		}

	}

	/**
	 * viewWidth is the content width minus offsetLeft; for example, 800 px with offsetLeft 0 gives
	 * 800. A width of zero, as before the first layout, leaves the previous display data in place.
	 */
	private void initChannels( EcgDataSource dataSource) {

		viewWidth = (contentRect.width()) - offsetLeft;
		if(viewWidth==0)return ;
		if(dataSource!=null){
			
			EcgTypeValue type= this.ecgType ;
			int width=viewWidth;
			dataSource.type = type ;
			dataSource.displayData= new EcgDisplayData( type, width  );
		}
		// The stored auto-scale choice is reapplied because the display data was just replaced.
		setAutoScale(isAutoScale);
	}

	private void setAutoScale(boolean autoScale){
		// While frozen the call is dropped entirely, so callers that unfreeze must call this again
		// afterwards.
		if(frozen==false ){
			this.isAutoScale=autoScale;
			EcgDisplayData ecgData=dataSource==null?null:dataSource.displayData;
			if(ecgData!=null)
				ecgData.setAutoScale(autoScale);
		}
	}
	
	/**
	 * Reuses the cached grid only if it is at least w by h and was built for the current inch
	 * size. Otherwise the old bitmap is recycled and a new one is painted by GridPainter.
	 * Non-positive sizes return without changing anything.
	 */
	private void ensureBitmap(int w, int h) {

		if (w <= 0 || h <= 0) {
			return;
		}
		
		synchronized (bitmapLock) {
			Screen s = getScreen();
			if (cacheBitmap != null) {
				if (cacheBitmap.getHeight() < h || cacheBitmap.getWidth() < w) {
					cacheBitmap.recycle();
					cacheBitmap = null;
				} else {
					if (bitmapInch > s.inchSize
							|| bitmapInch < s.inchSize) {
						cacheBitmap.recycle();
						cacheBitmap = null;
					} else {
						return;
					}
				}
			}
			
			bitmapInch = s.inchSize;
			cacheBitmap = GridPainter.createGridBitmap(w, h, s.getPixelsPerMmX(), s.getPixelsPerMmY());
		}
	}

	/**
	 * Clears to white, or to a teal background with white waves in simple mode, and draws the
	 * grid. It then draws each channel's wave, the live highlight, and finally the calibration
	 * pulse and lead label for each channel. The whole pass runs under drawLock.
	 */
	private void drawEcgWaves(Canvas canvas) {

		synchronized (drawLock) {
			paint.reset();
			int backgroundColor=Color.WHITE;
			int wavefgColor=Color.BLACK;
			
			if(simpleMode){
				backgroundColor=0xFF49BDCC;
				wavefgColor=Color.WHITE;
			}
			
			canvas.drawColor(backgroundColor);
			EcgRender render = getRender();

			EcgDisplayData ecgData=dataSource==null?null:dataSource.displayData;
			if(ecgData==null)return ;

			ChannelData[] datas = ecgData.channels;
			int channels =ecgNum;
			int channelHeight = this.channelHeight;
			// Baselines are one channel height apart, and the first one is a full channelHeight
			// below the top. Example: top 60 and channelHeight 120 put the baselines at 180, 300
			// and 420.
			int ecgStartY = contentRect.top + channelHeight;
			int minY = contentRect.top + offsetY + PADDING;
			int maxY = (contentRect.bottom) + offsetY;
			int x = contentRect.left;
			
			if (showGrid) {
				paint.setColor(0xff808080);
				drawBackground(canvas, contentRect.left, contentRect.top);
			}

			paint.setColor(wavefgColor);

			paint.setStyle(Paint.Style.STROKE);
			for(int i=0;i<channels;i++){
				int y =ecgStartY  + (i * channelHeight)+offsetY;
				// Skips a channel whose half-height band lies wholly above 0 or below maxY-minY,
				// so scrolled-off channels cost nothing.
				if(scale.halfChannelHeight+y<0)continue;
				if(y-scale.halfChannelHeight>maxY-minY)continue;
				render.drawWave(canvas, datas[i], x, y, paint);
			}
			if(frozen==false &&ecgData.hasReviewData() ){
				drawHighlight(canvas, -1);
			}

			
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			float labelMarginMm = 1;
			// Sizes are converted from millimetres to pixels. For example, 2 mm at 8 px/mm gives a
			// 16 px label, and the one-millimetre label margin becomes 8 px.
			float textSizePixels = fontSizeMm * getmScale().metrics.getPixelsPerMm()   ;
			int xnum = (int) (labelMarginMm* getmScale().metrics.getPixelsPerMm()) ;
			for (int i = 0; i < channels; ++i) {
				int ecgStarty = ecgStartY + (i * channelHeight) + offsetY;
				if(scale.halfChannelHeight+ecgStarty<0)continue;
				if(ecgStarty-scale.halfChannelHeight>maxY-minY)continue;
				if(showWave)
					EcgRender.drawCalibration(canvas, paint, xnum + x, ecgStarty,scale.halfChannelHeight );
				//通道名称
				if(simpleMode==false )
					EcgRender.drawChannelLabel(canvas, paint, xnum + x, ecgStarty, channelNames[i],scale.halfChannelHeight,textSizePixels );
			}
		}
		
    }
	
	/**
	 * A frame from a different channel set than the data source is dropped. An eight-lead frame
	 * must have exactly 8 values and is converted by EcgType.convertLeads before it is stored.
	 */
	private void pushData(short[] datas) {
		if(datas==null)return ;
		
		EcgDataSource dataSource = this.dataSource;
		if(ecgType!=dataSource.type)return ;
		if(dataSource.type==EcgTypeValue.ECG_8 ){
			if (datas.length != 8) {
				return;
			}
			datas = EcgType.convertLeads(datas);
		}
		// The record buffer is filled before the frozen check, so it keeps every accepted frame.
		// Only the live buffer and the sample counter stop while frozen.
		dataSource.recordBuffer.append(datas);

		if(frozen)return ;
		lastSampleTime++;
		// The live buffer only takes frames whose length matches the channel count of the source
		// type. A null type expects 0, so no frame matches it.
		int expected= dataSource.type==null ?0 :EcgTypeValue.getChannelCount(dataSource.type) ;
		if (datas.length != expected) {
			return;
		}
		dataSource.liveBuffer.append(datas);
	}

	
    /**
     * Draws the frozen snapshot held by the MeasureTask, shifted by offsetLeft. offsetY is read
     * under drawLock, while the rest of the draw runs under stateLock, which onDrawFrame holds
     * around this call. Labels are drawn at x=0 with 3 mm text.
     */
    private void drawMeasureWaves(Canvas canvas) {
    	if(measurement==null)return ;
		int offset = 0;
		synchronized (drawLock) {
			offset = offsetY;
		}
		
		canvas.drawColor(Color.WHITE);
		EcgRender render = getRender();
		ChannelData[] datas = measurement.snapshot.channels;
		int channels =ecgNum;
		int channelHeight = this.channelHeight;
		int ecgStartY = contentRect.top + channelHeight;
		int minY = contentRect.top + offset;
		int maxY = (contentRect.bottom) + offset;
		
		if (showGrid) {
			paint.setColor(Color.GRAY);
			drawBackground(canvas, contentRect.left, contentRect.top);
		}

		paint.setColor(Color.BLACK);

		paint.setStyle(Paint.Style.STROKE);

		for(int i=0;i<channels;i++){
			int y =ecgStartY  + (i * channelHeight)+offset;
			if(scale.halfChannelHeight+y<0)continue;
			if(y-scale.halfChannelHeight>maxY-minY)continue;
			render.drawMeasureWave(canvas, datas[i],contentRect.left,  contentRect.right,offsetLeft,y, paint);
		}
		if(frozen==false && datas[0].hasReviewData ){
			drawHighlight(canvas, offsetLeft - 1);
		}

		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		float textSizeMm = 3;
		float textSizePixels = textSizeMm* getmScale().metrics.getPixelsPerMm()    ;
		for (int i = 0; i < channels; ++i) {
			int ecgStarty = ecgStartY + (i * channelHeight) + offset;
			if(scale.halfChannelHeight+ecgStarty<0)continue;
			if(ecgStarty-scale.halfChannelHeight>maxY-minY)continue;
			if(showWave)
				EcgRender.drawCalibration(canvas, paint, 0, ecgStarty,scale.halfChannelHeight );
			EcgRender.drawChannelLabel(canvas, paint, 0, ecgStarty, channelNames[i],scale.halfChannelHeight,textSizePixels );
		}
	
	}

	 /**
	  * Converts each marker's sample position to an x coordinate using the scale and the
	  * horizontal offset. Markers outside the content rectangle are not drawn.
	  */
	 private void drawMarkers(Canvas canvas) {
		 if(markers==null){
			 return ;
		 }
		int top=contentRect.top;
		int bottom=contentRect.bottom;
		int left=contentRect.left;
		int right=contentRect.right;
		paint.setColor(Color.WHITE);
		for (long position : markers) {
			// Example: 0.5 px per sample, marker 1000 and offsetLeft -200 give x=300.
			int pos = (int) (scale.getPixelsPerSample() * position + offsetLeft);
			if (pos >= left && pos <= right) {
				float startX = pos;
				float startY = top;
				float stopX = pos;
				float stopY = bottom;
				canvas.drawLine(startX, startY, stopX, stopY, paint);
			}

		}
	}

	 private void drawOverlayText(Canvas canvas) {
		 if(overlayText==null ){
			 return ;
		 }
			paint.setTextSize(20f);

			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.WHITE);
	 	
	 	canvas.drawText(overlayText, titleRect.centerX(), titleRect.top + 20,
					paint);

	 }
	 /**
	  * leftTimes is the number of samples that fit across the content width. Events older than
	  * that window, counted back from lastSampleTime, are dropped. The others are placed by their
	  * age, measured back from the write position, and wrapped with modulo into the visible width.
	  */
	 private void drawEvents(Canvas canvas) {
		float rightTimes= contentRect.width();
		float leftTimes = rightTimes* scale.onePixelPackageNum;

		EcgDisplayData ecgData=dataSource==null?null:dataSource.displayData;
		if(ecgData==null)return ;
		int index=ecgData.getDrawIndex();
		// With review data the live write point is the draw index; otherwise the newest sample
		// sits at the right edge.
		int drawIndex =ecgData.hasReviewData()?index: contentRect.right;
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(25f);
			paint.setColor(Color.BLACK);
			LinkedList deleteQueue=new LinkedList();

			synchronized (eventQueue) {
				long start = lastSampleTime;
				
				Iterator<MarkEvent> iter = eventQueue.iterator();
				while (iter.hasNext()) {
					MarkEvent event = iter.next();
					float before=start - leftTimes;
					if(before<0){
						before=0;
					}
					long dlt=start - event.sampleIndex;
					if (event.sampleIndex < before) {
						deleteQueue.add(event);
					} else {
						// Example: a width of 800 with 2 samples per pixel gives leftTimes=1600.
						// For an event 400 samples old, 400/1600*800=200, so with drawIndex 800 it
						// is drawn at x=600.
						float timing = (float) (drawIndex - dlt / leftTimes* rightTimes)
								% rightTimes;
						// Type 100 always gets a fixed text and a marker glyph. Any other event
						// label is drawn only when analysis display is on.
						if (event.type == 100) {
							canvas.drawText("打标事件", timing, contentRect.top + 20,
									paint);
							DrawUtil.drawMarker(canvas, timing - 5, contentRect.top + 50,
									timing + 5, contentRect.top + 50 + 10, paint);
						}else{
							if (showEcgAnalysis) {
								canvas.drawText(event.label,
										timing, contentRect.top + 50, paint);
							}
						}
					}
				}
				// Stale events are removed in a second pass because removing them from the
				// LinkedList inside the first iterator loop would make that iterator throw.
				Iterator<MarkEvent> iterator = deleteQueue.iterator();
				while (iterator.hasNext()) {
					MarkEvent event = iterator.next();
					eventQueue.remove(event);
				}
			}

	 }
	 private void drawDemoText(Canvas canvas) {
		int h = contentRect.height();
		int textHeight = 80;
		// The baseline for 80 px text that centres it vertically. Example: top 60 and h 400 give
		// 60+160+80=300.
		int y = contentRect.top + (h - textHeight) / 2 + textHeight;
		paint.setARGB(128, 255, 0, 0);// demo切换提示
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(80.0f);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawText("DEMO", contentRect.centerX(), y,
				paint);
	 }

	private boolean isAnalysisEnabled() {
		return showEcgAnalysis;
	}

	/**
	 * Performs the same reset sequence as the first half of setCollector: the scale is rebuilt,
	 * the event timeline is cleared, the layout is refreshed and a new data source is built.
	 */
	private void resetState(){

			initScale();
			lastSampleTime = 0;
			synchronized (eventQueue) {
				eventQueue.clear();
			}
			updateLayout();

			rebuildDataSource();
			updateMeasureOverlay();
	}
	
	
	/**
	 * Steps FREEZE to LIVE to REVIEW and back to FREEZE, and does nothing while frozen. Only the
	 * freeze and live targets change the display flags and mode.
	 */
	private void switchMode(){
		if (frozen) {
			return;
		}
			int m;
			switch (mode) {
			case MODE_FREEZE:
				m = MODE_LIVE;
				break;
			case MODE_LIVE:
				m = MODE_REVIEW;
				break;
			case MODE_REVIEW:
				m = MODE_FREEZE;
				break;
			default:
				m = 0;
			}

			if (m >= MODE_FREEZE) {
			if(m==mode)return ;

			switch (m) {
			case MODE_FREEZE:
				suspended = false;
				disableGrid();
				mode = MODE_FREEZE;
				break;
			case MODE_LIVE:
				suspended = false;
				showWave=true;
				showGrid=true;
				mode = MODE_LIVE;
				break;
			default:
				break;
			}
		}
	}

	private void refreshScale() {
		scale.refresh();
	}

	/**
	 * Rebuilds ScaleInfo from whichever screen and render the current mode selects, then derives
	 * the channel height and unit texts from it. It clears fileName and attaches the touch
	 * handler.
	 */
	private void initScale(){
		fileName=null;
	
		Screen screen = getScreen();
		EcgRender ecgRender = getRender();
		scale = new ScaleInfo(screen, collector, ecgRender);
		updateChannelHeight();
		updateUnitTexts();
		touchController.handler=touchCallback ;

		// The gesture detector is created only once, so the listeners attached to it survive later
		// rescales.
		if(gestureDetector==null){
		gestureDetector = new GestureDetector(gestureListener);
		gestureDetector.setOnDoubleTapListener(doubleTapListener);
		}
		getDisplayData();
	}
	
	private boolean  isFrozen(){
		synchronized(stateLock){
			return this.frozen;
		}
	}
	
	/**
	 * The title strip takes the top headerHeight pixels, and the content area takes the rest of
	 * the view. The grid cache is then resized to the content area, and the overlay manager is
	 * given the view bounds.
	 */
	private void updateLayout(){
		int h = headerHeight
				+ 0;
		int w = getWidth();
		this.viewHeight = getHeight();
		titleRect.set(0, 0, w - 0, h);
		contentRect.set(0, h, w - 0, this.viewHeight);

			ensureBitmap(contentRect.width(), contentRect.height());

		if (suspended) {
			suspended = true;
		}
		OverlayManager.getInstance().setBounds(getRect());
	}

	private static void unusedHook() {
	}
	
	private static void unusedCallback() {
	}

	/** 开始测量 **/
	void requestStart() {
		// Only raises startRequested, and only when the view is not suspended, destroyed, already
		// starting, stopping or frozen. The switch to frozen happens later, in applyPendingStart
		// at the end of the next frame.
		if(suspended)return ;
		synchronized (stateLock) {
			if (destroyed) {
				return;
			}
			if(startRequested ){
				return ;
			}
			if (stopping) {
				return;
			}
			if (frozen==false) {
				startRequested=true;
			}
		}
	}
	
	/** 停止测量 **/
	void resetAndStart() {
		// Acts only when frozen. It drops the measurement and scroll offsets, rebuilds live
		// display data, stops any fling and restores the default cursor flags before clearing
		// frozen.
		if(suspended)return ;
		synchronized (stateLock) {
			if (destroyed) {
				return;
			}
			if(startRequested ){
				return ;
			}

			if (stopping) {
				return;
			}
			if (frozen) {
				stopping = true;
				offsetLeft = 0;
				scrollDistance=0;
				measurement = null;
				
				EcgDataSource dataSource =this.dataSource;
				dataSource.setView(this);
				initChannels(dataSource);
				flingController.stop();
				markerVisible=true;
				showMeasureBar=false;
				showMeasure = false;
				frozen = false;
				stopping = false;
				// This must come after frozen is cleared, because setAutoScale ignores calls while
				// frozen.
				setAutoScale(isAutoScale);
			}
		}
	}

	@Override
	public final void onStopRender() {
		// The next ensureBitmap call, from updateLayout, rebuilds the cache. Until then
		// drawBackground paints the grid directly.
		if (cacheBitmap != null) {
			cacheBitmap.recycle();
			cacheBitmap = null;
			}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// updateLayout must run before initChannels, because initChannels sizes the display data
		// from contentRect.
		if (!changed) {
			return;
		}
		
		getDisplayData();
		updateLayout();
		initChannels(dataSource);
		updateMeasureOverlay();
	}	

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		getDisplayData();
	}
	
	/**
	 * Runs on the render thread after a frame. It freezes the view, builds a MeasureTask from the
	 * current display and record buffers, and positions offsetLeft so that the newest part of the
	 * snapshot fills the screen.
	 */
	private void applyPendingStart(){
		
		if(startRequested){
			frozen = true;

			offsetLeft = 0;
			EcgDataSource dataSource =this.dataSource;
			EcgDisplayData ecgData=dataSource==null?null:dataSource.displayData;
			if(ecgData!=null){
				EcgBuffer recordBuffer=dataSource.recordBuffer;
				if(recordBuffer!=null){
				measurement = new MeasureTask(ecgData,recordBuffer,selfView );
				measurement.listener=(measureListener);
				}
			}
			
			ecgData=this.dataSource==null?null:this.dataSource.displayData;
			if(ecgData!=null){
			if(ecgData.hasReviewData() ){
				// Example: snapshot 3000, content 800 and drawIndex 500 give -(2200+300) = -2500.
				// Without review data the result is -2200, showing the last 800 px.
				offsetLeft=-(measurement.snapshot.width-contentRect.width() +(contentRect.width()-ecgData.getDrawIndex()));
				scrollDistance=-( measurement.snapshot.width-contentRect.width() );
			}else{
				scrollDistance=0;
				offsetLeft=-( measurement.snapshot.width-contentRect.width());
			}
			scrollDistance=0;
			}
			startRequested = false;
		}
	}

	private void updateScrollRange(){
			EcgDisplayData ecgData=dataSource==null?null:dataSource.displayData;
			if(ecgData!=null){
			if(ecgData.hasReviewData()){
				offsetLeft=-(measurement.snapshot.width-contentRect.width() +(contentRect.width()-ecgData.getDrawIndex()));
				scrollDistance=-( measurement.snapshot.width-contentRect.width() );
			}else{
				scrollDistance=0;
				offsetLeft=-( measurement.snapshot.width-contentRect.width());
			}
			scrollDistance=0;
			}
	}

	/**
	 * Moves offsetLeft at 25 mm/s, assuming 30 frames per second. At 12 px/mm that is 10 px per
	 * frame. It stops exactly on scrollDistance and then clears it.
	 */
	private void scrollStep(){
			if(scrollDistance!=0 ){
				double step=25 * getScreen().getPixelsPerMmX()/30f;
				offsetLeft +=step;
				if(offsetLeft>=scrollDistance){
					offsetLeft= scrollDistance;
					scrollDistance=0;
			}
	}
	}

	/**
	 * Builds a MeasureTask over the current buffers without freezing the view or changing any
	 * offsets.
	 */
	private void createMeasureTask(){
		
			EcgDisplayData ecgData=dataSource==null?null:dataSource.displayData;
			if(ecgData==null)return ;
			EcgBuffer recordBuffer=dataSource.recordBuffer;
			if(recordBuffer==null)return ;
			measurement = new MeasureTask(ecgData,recordBuffer,selfView );
			measurement.listener=(measureListener);
	}
	
	/**
	 * The three cursor modes apply only while frozen and not destroyed. Each one stops any fling
	 * and then picks one of three flag sets: nothing shown, cursor only, or measure bar only.
	 */
	void setCursorModeNone() {
		if (destroyed) {
			return;
		}
		if (frozen) {
			flingController.stop();
			markerVisible = false;
			showMeasureBar = false;
			showMeasure = false;
			updateMeasureOverlay();
		}
	}

	void setCursorModeOn() {
		if (destroyed) {
			return;
		}
		if (frozen) {
			flingController.stop();
			markerVisible = true;
			showMeasureBar = false;
			showMeasure = true;
			updateMeasureOverlay();
		}
	}

	void setCursorModeMeasure() {
		if (destroyed) {
			return;
		}
		if (frozen) {
			flingController.stop();

			showMeasure = true;
			markerVisible = false;
			showMeasureBar = true;
			updateMeasureOverlay();
		}
	}

	/** 横向滚动测量波形，限制在数据范围内 **/
	final void scrollHorizontally(float distance) {
		// offsetLeft is kept within [-limit, 0]. Hitting either end stops the fling. Example:
		// dataWidth 3000, left 0 and width 800 give limit 2200.
		if (measurement == null) {
			return;
		}
		int dataWidth = measurement.dataWidth;
		int limit = contentRect.left + dataWidth - contentRect.width();
		if (distance < 0) {
			offsetLeft = (int) (offsetLeft - distance);
			if (offsetLeft > 0) {
				offsetLeft = 0;
				flingController.stop();
				return;
			}
		} else {
			offsetLeft = (int) (offsetLeft - distance);
			if (offsetLeft < -limit) {
				offsetLeft = -limit;
				flingController.stop();
			}
		}
	}

	/**
	 * Returns 0 unless the measure bar is showing and a measurement exists. The width getter below
	 * follows the same rule.
	 */
	@Override
	public final int getMeasureChannelsNum() {
		return showMeasureBar&&measurement!=null ?measurement.snapshot.channels.length:0;
	
	}

	@Override
	public final int getMeasureSingleChannelWidth() {
		return showMeasureBar&&measurement!=null ?measurement.snapshot.width:0;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// In simple mode every touch is consumed without any gesture or measurement handling.
		super.onTouchEvent(event);
		if(simpleMode){
			return true;
		}
		return this.touchListener.onTouch(this,event);
	}

	@Override
	public final void onDrawFrame(Canvas canvas) {
		synchronized (eventLock) {
			// The counter wraps after 1000 so it stays small however long the view runs.
			frameCounter++;
			if(frameCounter>1000){
				frameCounter=0;
			}
			// While suspended nothing in this block runs, so no waves, pending start or scroll
			// step. The demo text and overlays below are still drawn.
			if(!suspended){
				if (!frozen) {
					 drawEcgWaves(canvas);
					 drawEvents(canvas);
				}else{
					synchronized (stateLock){
						drawMeasureWaves(canvas);
					}
					if( showMeasure){
						measurer.draw(canvas);
					}
					flingController.computeScroll();
					scrollStep();
				}
				synchronized (stateLock) {
					if(frozen&&destroyed&&measurement!=null ){
						measurement.cancel();
					}
				}
			
				// Runs after the frame is drawn, so a start request shows its first frozen frame
				// on the next call.
				applyPendingStart();
			}
		}
		// Drawn outside eventLock, on top of whatever the frame produced.
		if(demo){
			drawDemoText(canvas);
		}
		OverlayManager.getInstance().draw(canvas);
	}

	public final EcgRender getRender() {
		// Simple mode uses its own render and screen, created on first use. The singletons are
		// left untouched, and initScale picks whichever pair applies.
		if(simpleMode){
			if(simpleRender==null){
				simpleRender=new EcgRender();
			}
			return simpleRender;
		}
		return EcgRender.getInstance();
	}
	
	public final Screen getScreen() {
		if(simpleMode){
			if(simpleScreen==null){
				simpleScreen = new Screen();
				// In simple mode the screen reports twice the device's inch size for the same
				// pixel count, unless setSimpleScreenDpi or setSimpleScreenInch set it first.
				Screen deviceScreen = Screen.getInstance();
				simpleScreen.setInchSize(deviceScreen.widthPixels, deviceScreen.heightPixels, deviceScreen.inchSize * 2f);
			}
			return simpleScreen;
		}
		return Screen.getInstance();
	}

	@Override
	public final void onPauseRender() {
	}

	@Override
	public final void onResumeRender() {
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.surfaceChanged(holder, format, width, height);
		getDisplayData();
	}	

	/**
	 * The SDK's live view: each frame of its leads' samples is shown as onEcgData shows it.
	 */
	@Override
	public final void ecgPackage(int[] samples) {
		// Each int is narrowed to short by keeping its low 16 bits, so values outside
		// -32768..32767 wrap; for example, 40000 becomes -25536.
		short[] frame = new short[samples.length];
		for (int i = 0; i < samples.length; i++) {
			frame[i] = (short) samples[i];
		}
		onEcgData(frame);
	}

	@Override
	public final void onEcgData(short[] data) {
		// Samples are dropped while frozen, and also until a data source has display data, which
		// needs a layout of non-zero width.
		if(frozen)return ;
		if(data==null )return ;
		
		EcgDataSource dataSource = this.dataSource;
		
		if (dataSource != null && dataSource.displayData !=null)
			pushData(data);
	}
	
	@Override
	public final void onResetRender() {
	}

	/**
	 * 获取测量值
	 */
	@Override
	public final short getMeasureValue(int ch, int  cursorPos) {
		// Returns 5000 when no value can be read: no measure bar, no snapshot channel, or a cursor
		// outside the visible data.
		if ( !showMeasureBar||measurement==null) {
			 return 5000;
		}
		ChannelData[] snapshotChannels =measurement.snapshot.channels;
		
		if(snapshotChannels==null)return 5000;
		
		ChannelData channel = snapshotChannels[ch];
		if (channel == null) {
			return 5000;
		}

		short[] data = channel.data;		 
		int length=data.length;
		Rect r=this.contentRect ;
		// The cursor index is taken relative to the leftmost visible sample. Example: offsetLeft
		// -2200 and cursorPos 100 read index 2300, which must be below both right-offsetLeft
		// (3000) and the data length.
		int startIndex = r.left - offsetLeft;
		int stopIndex = r.right - offsetLeft;
		if (startIndex < 0) {
			startIndex = 0;
		}
		int drawIndex = startIndex + cursorPos;
		if(drawIndex<startIndex){
			return 5000;
		}
		if (stopIndex > length) {
			stopIndex = length;
		}
		if( drawIndex >= stopIndex ){
			return 5000;
		}	
		return channel.getValue(drawIndex);
	}

	@Override
	public final float getOnePixelPackageNum() {
		return this.scale.onePixelPackageNum;
	}

	@Override
	public final float getmEcgSamplingFrequency() {		
		return collector.samplingFrequency;
	}

	@Override
	public final AppSettings getmCollector() {		
		return collector;
	}

	@Override
	public final int getmOffsetLeft() {
		return offsetLeft;
	}

	@Override
	public final int getmOffsetY() {
		return offsetY;
	}

	public final ScaleInfo getmScale() {
		return scale;
	}

	@Override	public final int getEcgNum() {		
		return ecgNum;
	}

	final void updateUnitTexts() {
		speedText = String.valueOf(scale.speed) + " MM/S";
		gainText = String.valueOf(scale.gain) + " MM/mV";
	}

	 	final void updateChannelHeight() {
			// Each channel band is two half-heights tall. The vertical scroll resets because old
			// offsets no longer match the new height.
			channelHeight = (int) (scale.halfChannelHeight * 2.0);
			offsetY = 0;

	 	}

	 	/**
	 	 * Returns the view's bounds in its parent's coordinates, while getRect returns them in the
	 	 * view's own coordinates from 0,0.
	 	 */
	 	public final Rect getBound() {
			return new Rect(getLeft(), getTop(), getRight(), getBottom());
	 	}

	 	public final Rect getRect() {
			return new Rect(0, 0, getWidth(), getHeight());

	 	}

	 	public final void getDisplayData() {
			// Despite the name, this only refreshes the scale; callers use it after size changes.
			scale.refresh();
	 	}

	 	final void scrollToEnd() {
			// Shows the last content-width pixels of the snapshot, so a measurement must already
			// exist.
			offsetLeft = -(measurement.snapshot.width- contentRect.width());
	 	}

		final int getChannelsHeight() {
			
			// Adds one extra channel height below the last one. For example, 120 px channels with
			// 3 leads give 480.
			return  (int) (channelHeight * ecgNum + scale.halfChannelHeight * 2.0);
	 	}

	public final Bitmap getCache() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// The bitmap starts fully transparent. onDrawFrame then runs on the calling thread, with
		// all of its frame side effects: counter, scroll step and any pending start.
		canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
		onDrawFrame(canvas);
		return bitmap;
	}

	/**
	 * @param d to set demo
	 */
	public final void setDemo(boolean d) {
		demo = d;
	}

	public final void setEcgAnalysis(boolean show) {
		showEcgAnalysis = show;
	}

	public final void setConnectState(String state) {
		this.connectState=state;
	}

	public final void setCurrentFileName(String fileName) {
		this.fileName=fileName;
	}

	/**
	 * @param size to set v mm
	 */
	public final void setFontSizeMm(float size) {
		this.fontSizeMm=size;
	}

	public final String getCurrentFileName() {
		return fileName;
	}

	/**
	 * @param browserListener the browserListener to set
	 */
	public final void setEcgBrowserInteractive(EcgBrowserInteractive browserListener) {
		this.browserListener = browserListener;
	}

	/**
	 * @param simpleMode the simpleMode to set
	 */
	public final void setSimple(boolean simpleMode) {
		// Turning simple mode on hides the grid and calibration. Turning it off does not switch
		// them back on.
		this.simpleMode =simpleMode;
		if(simpleMode){
			disableGrid();
		}
		// The scale is rebuilt for the mode's screen and render.
		initScale();
	}

	/**
	 * These take effect only if they run before getScreen first creates the simple screen, or
	 * before initScale rebuilds the scale. A changed inch size also forces the grid cache to be
	 * rebuilt on the next draw.
	 */
	public final void setSimpleScreenDpi(float dpi) {
		if(simpleScreen==null){
			simpleScreen = new Screen();
		}
		Screen deviceScreen = Screen.getInstance();

		simpleScreen.setDpi(deviceScreen.widthPixels, deviceScreen.heightPixels, dpi,dpi);
	}

	public final void setSimpleScreenInch(float inch) {
		if(simpleScreen==null){
			simpleScreen = new Screen();
		}
		Screen deviceScreen = Screen.getInstance();
		simpleScreen.setInchSize(deviceScreen.widthPixels, deviceScreen.heightPixels, inch);
	}
	
	public final void setmHeartRate(int heartRate) {
		this.heartRate=heartRate;
	}
}
