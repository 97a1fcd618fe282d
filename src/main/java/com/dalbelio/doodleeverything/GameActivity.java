/*
 * Hosts the game's full-screen rendering view from OFAndroidView, with an ImageView laid over it
 * that serves as a splash and wait screen. Each lifecycle callback, along with saved state and
 * activity results, is forwarded to GameService as an intent carrying a numeric command. Touch and
 * back-key input goes to static OFAndroidApp calls. The splash methods post work to a Handler
 * created in onCreate. showSplashLine reads mSplashInfo, which starts null and is set only by
 * showWaitScreen's runnable, so showWaitScreen must be posted first.
 */
package com.dalbelio.doodleeverything;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalbelio.openframeworks.OFAndroidApp;
import com.dalbelio.openframeworks.OFAndroidView;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GameActivity extends FragmentActivity implements View.OnTouchListener {
	private static final boolean DEBUG = false;
	private static final boolean VERBOSE = false;
	private static final String TAG = GameActivity.class.getSimpleName();
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
	 */
	private static GameActivity instance = null;

	private OFAndroidView glView;

	private FrameLayout rootView;
	private ImageView splashView;
	private Handler handler;

	/**
	 * Switches to portrait only when the game resource "orientation" is exactly "portrait"; any
	 * read failure keeps landscape.
	 */
	private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	/**
	 * Holds the crop width and height applied to the wait-screen bitmap, plus the vertical
	 * position percent used for the splash line image.
	 */
	class SplashInfo {
		public SplashInfo(int w, int h, float p) {
			mWidth = w;
			mHeight = h;
			mPercent = p;
		}
		public int mWidth;
		public int mHeight;
		public float mPercent;
	}
	private SplashInfo mSplashInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logging(Log.ERROR, "onCreate");

		instance = this;

		handler = new Handler();

		GameResource gameRes = new GameResource(this);
		try {
			String orientationStr = gameRes.getString("orientation");
			if ("portrait".equals(orientationStr)) {
				mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		setRequestedOrientation(mOrientation);

		// Android requires requestWindowFeature before any content is added, so the theme and
		// no-title requests must come before setContentView.
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootView = new FrameLayout(this);
		setContentView(rootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));

		glView = new OFAndroidView(this);
		glView.setOnTouchListener(this);
		rootView.addView(glView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// Added after glView, so the FrameLayout draws it on top; MATRIX scale type lets
		// showSplashLine place its bitmap with a translation.
		splashView = new ImageView(this);
		splashView.setScaleType(ImageView.ScaleType.MATRIX);
		rootView.addView(splashView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));
		
		Intent serviceIntent = new Intent(this, GameService.class);
		serviceIntent.putExtra(Game.EXTRA_SERVICE_COMMAND, 8);
		// savedInstanceState is null on a fresh launch and is passed as is.
		serviceIntent.putExtra(Game.EXTRA_CREATE_ACTIVITY, savedInstanceState);
		startService(serviceIntent);
	}

	public OFAndroidView getGLView() {
		return glView;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		Logging(Log.VERBOSE, "onStart");		
		
		sendServiceCommand(10);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Logging(Log.ERROR, "onRestart");

		// Only sets the static flag; code elsewhere that reads IS_NEED_RELOAD acts on it.
		GameUnlockReceiver.IS_NEED_RELOAD = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		Logging(Log.ERROR, "onWindowFocusChanged, hasFocus=" + hasFocus);

		// The GL view is resumed when the window gains focus rather than in onResume; losing focus
		// does nothing here, since pausing happens in onPause.
		if (hasFocus) {
			glView.onResume();
			sendServiceCommand(4);			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		Logging(Log.ERROR, "onPause");
		
		// The service is notified before the GL view and the native side are paused.
		sendServiceCommand(5);

		glView.onPause();

		OFAndroidApp.pause_onCommonThread();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		Logging(Log.ERROR, "onStop");
				
		sendServiceCommand(11);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Intent serviceIntent = new Intent(this, GameService.class);
		serviceIntent.putExtra(Game.EXTRA_SERVICE_COMMAND, 7);
		serviceIntent.putExtra(Game.EXTRA_INSTANCE_STATE, outState);
		startService(serviceIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Logging(Log.ERROR, "onDestroy");

		// After this, getGLView returns null.
		glView = null;
		instance = null;

		sendServiceCommand(9);
	}

	private void sendServiceCommand(int command) {
		Intent serviceIntent = new Intent(this, GameService.class);
		serviceIntent.putExtra(Game.EXTRA_SERVICE_COMMAND, command);
		startService(serviceIntent);
	}

	public static GameActivity getInstance() {
		return instance;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so the default back behaviour never finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OFAndroidApp.backPressed_onCommonThread();
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Events with more than one pointer are consumed without being forwarded, so the native
		// side only ever sees a single touch.
		if (motionEvent.getPointerCount() > 1) {
			return true;
		}

		final int action = motionEvent.getAction();
		final int actionCode = action & MotionEvent.ACTION_MASK;
		// The pointer index is taken from the action's high bits; for example, action 0x0106 gives
		// actionCode 6 (ACTION_POINTER_UP) and index 1.
		final int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		final int id = motionEvent.getPointerId(index);
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			OFAndroidApp.touchDown_onCommonThread(id, motionEvent.getX(index), motionEvent.getY(index));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			OFAndroidApp.touchUp_onCommonThread(id, motionEvent.getX(index), motionEvent.getY(index));
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < motionEvent.getPointerCount(); i++) {
				OFAndroidApp.touchMoved_onCommonThread(motionEvent.getPointerId(i), motionEvent.getX(i), motionEvent.getY(i));
			}
			break;
		default:
			break;
		}
		// Returning true for every event keeps the whole gesture coming to this listener.
		return true;
	}

	public void showWaitScreen(final Bitmap bm) {
		Logging(Log.ERROR, "showWaitScreen start");
		
		// Resets the receiver's lock-cycle flags each time the wait screen is shown.
		GameUnlockReceiver.IS_LOCK = false;
		GameUnlockReceiver.IS_UNLOCK = false;

		handler.post(new Runnable() {

			@Override
			public void run() {
				Logging(Log.ERROR, "showWaitScreen thread");
				
				// Reads the first splash element from the asset's XML. Any failure, such as a
				// missing asset, a missing element or an unparsable attribute, falls back to
				// 1366x768 at 90 percent.
				try (InputStream is = getApplicationContext().getAssets().open("splash/splash_layout.xml")) {
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(is);

					NodeList ndl = doc.getElementsByTagName("splash");
					Node node = ndl.item(0);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element el = (Element) node;
						int w = Integer.parseInt(el.getAttribute("width"));
						int h = Integer.parseInt(el.getAttribute("height"));
						float p = Float.parseFloat(el.getAttribute("position_percent"));
						mSplashInfo = new SplashInfo(w, h, p);
					}
				}
				catch (Exception ex) {
					mSplashInfo = new SplashInfo(1366, 768, 90.0f);
				}

				if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					Display display = getWindowManager().getDefaultDisplay();
					int ch = display.getHeight();
					int cw = display.getWidth();
					// Normalizes the sizes so that ch is the shorter display side and cw the
					// longer, whatever the current rotation.
					if (ch > cw) {
						ch = display.getWidth();
						cw = display.getHeight();
					}
					Logging(Log.ERROR, "h: " + ch + " w: " + cw);

					// Centres the crop vertically. For example, with bitmap height 1000, mWidth
					// 1366 and a 1280x720 display, 1366*720/1280 = 768 in integer math, so posh =
					// (1000-768)/2 = 116.
					int posh = (bm.getHeight() - mSplashInfo.mWidth * ch / cw) / 2;
					int posw = 0;

					Bitmap bmtmp = Bitmap.createBitmap(bm, posw, posh, mSplashInfo.mWidth, mSplashInfo.mHeight);

					Drawable imgDrawable = new BitmapDrawable(getResources(), bmtmp);
					// Used as the background, so the image set later by showSplashLine draws above
					// it.
					splashView.setBackgroundDrawable(imgDrawable);
				} 
				else {
					Logging(Log.ERROR, "YES! It's bug");
				}
				// Made visible in both branches, even when no background was set.
				splashView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void showSplashLine(final Bitmap bm) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Matrix matrix = new Matrix();
				int cw = splashView.getWidth();
				int ch = splashView.getHeight();
				
				// Centres horizontally, then places the line at mPercent of the free vertical
				// space, shifted down by the bitmap's own height. For example, a 1280x720 view
				// with a 400x20 bitmap at 90 percent gives posw 440 and posh 630+20 = 650.
				int posw = (int)((cw - bm.getWidth()) / 2.0);	
				int posh = (int)((ch - bm.getHeight()) * mSplashInfo.mPercent / 100);
				posh += bm.getHeight();

				matrix.setTranslate(posw, posh);
				splashView.setImageBitmap(bm);
				splashView.setImageMatrix(matrix);
			}
		});
	}

	public void hideWaitScreen() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Drops the background drawable; the image from showSplashLine stays assigned but
				// is hidden along with the view.
				splashView.setBackgroundDrawable(null);
				splashView.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent serviceIntent = new Intent(this, GameService.class);		
		serviceIntent.putExtra(Game.EXTRA_SERVICE_COMMAND, 6);
		serviceIntent.putExtra(Game.EXTRA_REQUEST_CODE, requestCode);
		serviceIntent.putExtra(Game.EXTRA_RESULT_CODE, resultCode);
		// The request and result codes and the data intent, which may be null, are handed to the
		// service unchanged.
		serviceIntent.putExtra(Game.EXTRA_RESULT_DATA, data);
		startService(serviceIntent);
	}

	public void exitGame() {
		Logging(Log.ERROR, "exit game");
		// Ends the process at once, so no further lifecycle callbacks such as onPause or onDestroy
		// run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private static void Logging(int type, String msg) {
	}

	private static void Logging(int type, String msg, Throwable tr) {
	}
	
}
