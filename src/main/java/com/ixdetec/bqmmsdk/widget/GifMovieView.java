/*
 * Shows an animated GIF either by decoding it into a Movie and drawing frames itself, or, when
 * decoding fails or gives a zero height, by handing the source to Glide as an ordinary ImageView
 * image. The loaders set the movie and request layout; onMeasure shrinks the movie to fit the
 * measure spec, onLayout centres it, and onDraw derives the frame time from the uptime clock.
 * While playing and visible, each draw schedules the next one, giving a continuous loop.
 * Background loads run on one thread pool shared by every instance.
 */
package com.ixdetec.bqmmsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.layout.DrawableFactory;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GifMovieView extends ImageView {

	/**
	 * Uptime in ms that counts as movie time zero; 0 means playback has not started yet.
	 */
	private long movieStartTime;
	/**
	 * Position in ms passed to Movie.setTime; it is kept while paused so playback can resume from
	 * it.
	 */
	private int movieTime = 0;

	private Movie movie;

	private int movieResId = -1;
	/**
	 * Scaled display size set in onMeasure and reported as the measured dimension.
	 */
	private int movieWidth;
	private int movieHeight;
	/**
	 * At most 1, because onMeasure only shrinks the movie.
	 */
	private float scale;
	private float offsetY;
	private float offsetX;
	private volatile boolean paused = false;
	/**
	 * Whether the draw loop should keep scheduling redraws; the visibility and layout callbacks
	 * overwrite it.
	 */
	private boolean visible = true;
	/**
	 * Bound to the context's main looper, so the messages it handles run on the UI thread.
	 */
	final Handler handler = new MovieFrameHandler(this, getContext()
			.getMainLooper());
	/**
	 * Static, so one cached pool serves the background loads of every instance.
	 */
	private static ExecutorService threadPool = Executors
			.newCachedThreadPool();

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs,
				ResourceUtils.getIdentifier(context, "styleable", "CustomTheme_gifMoviewViewStyle"));
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void initAttributes(Context context, AttributeSet attrs,
								int defStyle) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Movie frames are drawn on a software layer; before API 11 there is no layer API to
			// call.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		final TypedArray array = context.obtainStyledAttributes(attrs,
				ResourceUtils.getStyleable(context, "styleable", "GifMoviewView"), defStyle, ResourceUtils.getIdentifier(context, "style", "Widget_GifMoviewView"));

		movieResId = array.getResourceId(ResourceUtils.getIdentifier(context, "styleable", "GifMoviewView_gif"),
				-1);
		paused = array
				.getBoolean(ResourceUtils.getIdentifier(context, "styleable", "GifMoviewView_paused"), false);

		// The resource id and paused flag have already been copied out, so the array can be
		// recycled before decoding.
		array.recycle();

		if (movieResId != -1) {
			try {
				movie = Movie.decodeStream(getResources().openRawResource(
						movieResId));
			} catch (Exception e) {
				movie = null;
			}
			// A failed or zero-height decode leaves movie null, so onDraw falls back to ImageView
			// drawing whatever Glide loads.
			if (movie == null || movie.height() == 0) {
				movie = null;
				Glide.with(getContext()).load(movieResId)
						.into(this);
			}
		}
	}

	public void setMovieResource(int movieResId) {

		this.movieResId = movieResId;

		try (InputStream inputStream = getResources().openRawResource(
				this.movieResId)) {
			movie = Movie.decodeStream(inputStream);
		} catch (Exception e) {
			movie = null;
		}
		if (movie == null || movie.height() == 0) {
			movie = null;
			Glide.with(getContext()).load(this.movieResId)
					.into(this);
		}
		// Makes onMeasure recompute the size for the new movie.
		requestLayout();
	}

	/**
	 * Unlike the other loaders, this one has no Glide fallback and does not request layout, so the
	 * size only updates on the next layout pass.
	 */
	public void setmovieResourceByAssertFile(String filename) {

		AssetManager manager = this.getContext().getResources().getAssets();

		try (InputStream inputStream = manager.open(filename)) {
			movie = Movie.decodeStream(inputStream);
		} catch (Exception e) {
			movie = null;
		}

		if (movie == null || movie.height() == 0) {
			movie = null;
		}

	}

	public void setMovieResourceByUri(String filename) {

		File imgFile = new File(filename);
		long length = imgFile.length();
		// Reads the whole file into memory, sized by its length cast to int.
		byte[] buff = new byte[(int) length];

		try (RandomAccessFile fileAccess = new RandomAccessFile(filename, "r")) {
			fileAccess.readFully(buff);
			movie = Movie.decodeByteArray(buff, 0, buff.length);
		} catch (IOException e) {
			e.printStackTrace();
			movie = null;
		}

		// This path also sends a file to Glide when its height is 1000 px or more.
		if (movie == null || movie.height() <= 0 || movie.height() >= 1000) {
			movie = null;
			Glide.with(getContext()).load(filename)
					.into(this);
		}
		requestLayout();
	}

	public void setMovieResourceByUrl(String filename) {

		if (!filename.startsWith("http://") && !filename.startsWith("https://")) {
			filename = "http://" + filename;
		}

		try (InputStream inputStream = new URL(filename).openStream()) {
			movie = Movie.decodeStream(inputStream);
			// Layout is requested only after a successful open and decode; the Glide fallback path
			// does not request it.
			requestLayout();

		} catch (MalformedURLException e) {
			movie = null;
		} catch (Exception e) {
			movie = null;
		}

		if (movie == null || movie.height() == 0) {
			movie = null;
			Glide.with(getContext()).load(filename)
					.into(this);
		}

	}

	/**
	 * data must be non-null because its length is read.
	 */
	public void setResource(byte[] data) {
		try {
			movie = Movie.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			movie = null;
		}
		if (movie == null || movie.height() == 0) {
			movie = null;
			Glide.with(getContext()).load(data)
					.into(this);
		}

		requestLayout();
	}

	public void setResource(String url) {
		// A loading placeholder shows at once, then the download runs on the shared pool.
		setImageDrawable(DrawableFactory.loadBitmapDrawable(
				"bqmm_icon_emoticon_loading.png", getContext()));
		threadPool.execute(new LoadUrlTask(this, url));
	}

	public void setResourceByNative(String path) {
		threadPool.execute(new LoadNativeTask(this, path));
	}

	/**
	 * Copies in 1 KB chunks until read returns 0 or less. It returns null on any exception and
	 * does not close the stream.
	 */
	static final byte[] readStream(InputStream inStream) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, len);
			}
			return outStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	public Movie getMovie() {
		return movie;
	}

	/**
	 * While playing, updateMovieTime overwrites this value on the next draw, so it only holds
	 * while paused.
	 */
	public void setMovieTime(int time) {
		movieTime = time;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		// Back-dates the start so playback continues from movieTime; for example, paused at 300 ms
		// and resumed at uptime 10000, the start becomes 9700 and the next frame is at 300.
		if (!paused) {
			movieStartTime = android.os.SystemClock.uptimeMillis()
					- movieTime;
		}
		invalidate();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The scale is the inverse of the larger overflow ratio; for example, a 200x100 movie
		// within at most 100x200 gives scaleW 2, scaleH 1, scale 0.5 and a size of 100x50.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (movie != null) {

			int movieWidth = movie.width();
			int movieHeight = movie.height();

			float scaleH = 1f;
			float scaleW = 1f;

			// UNSPECIFIED sets no limit, and a ratio is computed only when the movie is larger, so
			// it is never scaled up.
			if (widthMode != MeasureSpec.UNSPECIFIED) {
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				if (movieWidth > maximumWidth) {
					scaleW = (float) movieWidth / (float) maximumWidth;
				}
			}

			if (heightMode != MeasureSpec.UNSPECIFIED) {
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				if (movieHeight > maximumHeight) {
					scaleH = (float) movieHeight / (float) maximumHeight;
				}
			}

			scale = 1 / Math.max(scaleW, scaleH);

			this.movieWidth = (int) (movieWidth * scale);
			this.movieHeight = (int) (movieHeight * scale);
		} else {
			// With no movie, the size follows the spec: both dimensions fixed are used as given,
			// one fixed dimension gives a square of that size, and neither gives a 50 dp square.
			boolean isFixedWidth = widthMode != MeasureSpec.UNSPECIFIED;
			int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
			boolean isFixedHeight = heightMode != MeasureSpec.UNSPECIFIED;
			int layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
			if (isFixedHeight && isFixedWidth) {

				this.movieWidth = layoutWidth;
				this.movieHeight = layoutHeight;

			} else if (!isFixedHeight && !isFixedWidth) {

				this.movieWidth = this.movieHeight = DensityUtils.dip2px(
						getContext(), 50);

			} else if (isFixedHeight) {

				this.movieWidth = this.movieHeight = layoutHeight;

			} else {
				this.movieWidth = this.movieHeight = layoutWidth;
			}

		}

		setMeasuredDimension(this.movieWidth, this.movieHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int w, int h) {
		super.onLayout(changed, l, t, w, h);

		// Centres the movie inside the view's actual bounds.
		this.offsetX = (getWidth() - this.movieWidth) / 2.0f;
		this.offsetY = (getHeight() - this.movieHeight) / 2.0f;

		this.visible = getVisibility() == View.VISIBLE;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (movie != null) {
			// While playing, each draw sets the time, draws, and schedules another draw; the loop
			// stops when the view is paused or not visible.
			if (!paused) {
				updateMovieTime();
				drawMovieFrame(canvas);
				invalidateIfVisible();
			} else {
				drawMovieFrame(canvas);
			}
		} else {
			super.onDraw(canvas);
		}

	}

	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		if (visible) {
			// On API 16+, the redraw is timed to the next display frame.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}

	}

	private void updateMovieTime() {

		long now = android.os.SystemClock.uptimeMillis();

		if (movieStartTime == 0) {
			movieStartTime = now;
		}

		int duration = movie.duration();
		// The 400 ms floor also avoids a modulo by zero when duration is 0; for example, 1000 ms
		// elapsed with a 400 ms duration gives time 200.
		if (duration <= 400) {
			duration = 400;
		}
		movieTime = (int) ((now - movieStartTime) % duration);

	}

	private void drawMovieFrame(Canvas canvas) {

		movie.setTime(movieTime);

		// The canvas is scaled, so the offsets are divided by scale to land at the right pixels;
		// scale 0.5 with offsetX 10 draws at 20, which is 10 px on screen.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scale, scale);
		movie.draw(canvas, offsetX / scale, offsetY / scale);
		canvas.restore();

	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		visible = screenState == SCREEN_STATE_ON;
		invalidateIfVisible();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		this.visible = visibility == VISIBLE;
		this.invalidateIfVisible();
	}

}
