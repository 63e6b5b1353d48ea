/*
 * Two checks run under native graphics. The first inflates eight layouts with SdkTheme at 480×1000
 * and draws each into a bitmap. For every ImageButton, it takes the sibling at index 1 as the word
 * and checks that the text matches, that the word is not clickable, that enough text-colour pixels
 * are drawn and that the contrast is sufficient. The second check taps the centre of the login
 * word on the main screen and expects LoginActivity to start.
 */
package com.dalravik.sdkfor58play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Each placeholder button shows its word, readable, and a touch on the word still reaches the button. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonWordsTest extends ScreenTestBase {

	@Test
	public void everyButtonShowsItsWordOnAColourThatKeepsItReadable() {
		int[] layouts = {R.layout.sword, R.layout.login, R.layout.reg, R.layout.change, R.layout.forget,
				R.layout.member_login, R.layout.facebook_login, R.layout.google_login};
		int buttons = 0;
		for (int layout : layouts) {
			// The ContextThemeWrapper applies SdkTheme, so themed attributes resolve when
			// inflating outside an activity.
			ViewGroup screen = (ViewGroup) LayoutInflater.from(new ContextThemeWrapper(app, R.style.SdkTheme)).inflate(layout, null);
			// Exact 480×1000 specs fix every position, and the bitmap has the same size, so view
			// coordinates map one to one onto pixels.
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 1000);
			Bitmap shown = Bitmap.createBitmap(480, 1000, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shown));
			for (ImageButton button : buttonsIn(screen)) {
				// The word must be a TextView at index 1 of the button's parent; anything else
				// fails the cast and errors the test.
				TextView word = (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
				assertEquals(button.getContentDescription(), word.getText());
				// A clickable word would take the touch that the second test expects to reach the
				// button.
				assertFalse(word.isClickable());
				Rect bounds = new Rect(0, 0, button.getWidth(), button.getHeight());
				// Converts the button-local rectangle into the screen's coordinates, which are
				// also the bitmap's.
				screen.offsetDescendantRectToMyCoords(button, bounds);
				int wordPixels = 0;
				for (int x = bounds.left; x < bounds.right; x++) {
					for (int y = bounds.top; y < bounds.bottom; y++) {
						// Only pixels exactly equal to the text colour count, so anti-aliased
						// glyph edges are left out.
						wordPixels += shown.getPixel(x, y) == word.getCurrentTextColor() ? 1 : 0;
					}
				}
				// More than 20 exact-colour pixels inside the button counts as the word being
				// drawn there.
				assertTrue(word.getText() + " is not drawn", wordPixels > 20);
				// The pixel 8 px in from the button's left edge at mid-height is taken as the
				// button's colour.
				int colour = shown.getPixel(bounds.left + 8, bounds.centerY());
				// Text luminance is the numerator, so only light text on a darker colour can pass.
				// For example, white (1.0) on luminance 0.25 gives 1.05/0.30 = 3.5, which passes;
				// dark text on a light colour gives a ratio below 1 and fails.
				assertTrue(word.getText() + " is hard to read", (Color.luminance(word.getCurrentTextColor()) + 0.05) / (Color.luminance(colour) + 0.05) >= 3);
				buttons++;
			}
		}
		// Sixteen buttons across the eight layouts; a button added or lost in any layout changes
		// this count.
		assertEquals(16, buttons);
	}

	@Test
	public void aTouchOnTheWordOpensTheButtonsScreen() {
		SwordMainActivity main = startMain();
		TextView word = (TextView) ((ViewGroup) main.findViewById(R.id.login_btn).getParent()).getChildAt(1);
		int[] at = new int[2];
		word.getLocationInWindow(at);
		// Centre of the word in window coordinates, which the decor view receives directly in
		// dispatchTouchEvent.
		float x = at[0] + word.getWidth() / 2f;
		float y = at[1] + word.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and then an up 50 ms later at the same point form a tap.
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The click is delivered through the main looper after ACTION_UP, so the started activity
		// is visible only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Depth-first in child order. The children of an ImageButton are not searched.
	 */
	private static List<ImageButton> buttonsIn(View view) {
		List<ImageButton> found = new ArrayList<>();
		if (view instanceof ImageButton) {
			found.add((ImageButton) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(buttonsIn(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}
}
