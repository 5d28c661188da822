package nl.zalnefen.bagelsbeans.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

import nl.zalnefen.bagelsbeans.R;

public class UiUtils {

	private static final String TAG = UiUtils.class.getSimpleName();

	/**
	 * Cache keyed by asset name. Soft references let the collector reclaim typefaces under memory
	 * pressure, after which they are reloaded.
	 */
	private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<>();

	/**
	 * Set font for textView, Should be used in Constructor.
	 *
	 * @param textView
	 * @param context
	 * @param attrs
	 * @param styleable
	 * @param index
	 */
	public static void setCustomFont(View textView, Context context, AttributeSet attrs, int[] styleable, int index) {
		TypedArray a = context.obtainStyledAttributes(attrs, styleable);
		String customFont = a.getString(index);
		setCustomFont(textView, context, customFont);
		// The TypedArray is recycled only after the font is read from it.
		a.recycle();
	}

	/**
	 * Set font for textView.
	 *
	 * @param textView
	 * @param context
	 * @param asset
	 */
	private static void setCustomFont(View textView, Context context, String asset) {
		try {
			Typeface tf = getFont(context, asset);
			// Button extends TextView, so Buttons take the first branch. Any other View fails the
			// cast, and the exception is caught and logged below.
			if (textView instanceof TextView)
				((TextView) textView).setTypeface(tf);
			else
				((Button) textView).setTypeface(tf);
		} catch (Exception e) {
			Log.e(TAG, "Could not get typeface: " + asset, e);
		}
	}

	/**
	 * Get font from fonts folder in assets for textView.
	 *
	 * @param c
	 * @param name
	 * @return
	 */
	public static Typeface getFont(Context c, String name) {
		synchronized (fontCache) {
			if (fontCache.get(name) != null) {
				SoftReference<Typeface> ref = fontCache.get(name);
				// A failed load caches a null typeface, so ref.get() is null and loading is
				// retried on every call.
				if (ref.get() != null) {
					return ref.get();
				}
			}

			Typeface typeface = null;
			try {
				// Name "Bold.ttf" loads asset "fonts/Bold.ttf".
				typeface = Typeface.createFromAsset(c.getAssets(), "fonts/" + name);
			} catch (Exception e) {
				// Font could not be loaded; a null typeface is cached.
			}


			fontCache.put(name, new SoftReference<>(typeface));

			return typeface;
		}
	}

	/**
	 * Encode a string to a Bitmap as CODE_128 Barcode.
	 * Returns null if code format is not supported.
	 */
	public static Bitmap encodeAsBitmap(Context context, String input)
			throws WriterException {

		BitMatrix result;
		try {
			MultiFormatWriter writer = new MultiFormatWriter();
			// Requests a 290x100 matrix. ZXing can return a wider one when the content needs more
			// modules. Content CODE_128 cannot encode raises IllegalArgumentException and yields
			// null. WriterException propagates to the caller.
			result = writer.encode(
					input,
					BarcodeFormat.CODE_128,
					290,//width
					100,//height
					null);
		} catch (IllegalArgumentException iae) {
			return null;
		}
		int w = result.getWidth();
		int h = result.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				pixels[offset + x] = result.get(x, y) ?
						ResourcesCompat.getColor(context.getResources(), R.color.black, null)
						: ResourcesCompat.getColor(context.getResources(), R.color.white, null);
			}
		}
		// pixels is row-major: index = y * w + x.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Dynamically adjusts height of a listView.
	 *
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Total height is the sum of the measured row heights plus one divider between each pair
		// of rows. For example, 3 rows of 50px with a 2px divider give 150 + 2*2 = 154.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as convertView, so the adapter may reuse one
			// view for every measurement.
			view = listAdapter.getView(i, view, listView);
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

}
