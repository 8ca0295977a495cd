/*
 * Drives the app from its launch intent under Robolectric, with the Device* classes installed as
 * shadows, and reports what the final screen shows. start prepares a local message server and
 * builds each activity that the previous one started. Between steps, settle runs queued work and
 * any services that were started. tap and shows find a dialog by its exact text, while print and
 * measure prepare the text dump and the picture.
 */
package fennevio.apps.blacklist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tiny.lib.phone.daemon.DeviceClock;
import tiny.lib.phone.daemon.DeviceProcess;
import tiny.lib.phone.daemon.DeviceServiceManager;
import tiny.lib.wmsg.LocalMessageServer;
import tiny.lib.wmsg.SimpleWebMessage;

/**
 * The README's start command, not a test: starts the launcher activity of the manifest as Android
 * would, follows the activity it starts, prints the texts the screen shows (with its dialogs) and
 * writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceServiceManager.class, DeviceProcess.class, DeviceClock.class})
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// The web-message server is the local replacement, serving no messages.
		java.nio.file.Path folder = Files.createTempDirectory("messages");
		// The server folder holds msg/<package name>/ with a state file containing "1" and an
		// empty JSON array of messages.
		java.nio.file.Path pkg = Files.createDirectories(folder.resolve("msg").resolve(RuntimeEnvironment.getApplication().getPackageName()));
		Files.write(pkg.resolve("state"), "1".getBytes());
		Files.write(pkg.resolve("messages"), "[]".getBytes());
		LocalMessageServer messages = new LocalMessageServer(folder.toFile());
		// Set before any activity starts, so SimpleWebMessage reads the local server's address.
		System.setProperty(SimpleWebMessage.BASE_URL_PROPERTY, messages.baseUrl());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = null;
		// The loop ends when no activity was started or the started intent names no component.
		// screen is then the last activity built.
		while (intent != null && intent.getComponent() != null)
		{
			// setup runs the lifecycle through resume, and visible attaches the window so the
			// views are laid out and drawn.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().visible().get();
			settle();
			intent = shadowOf(screen).getNextStartedActivity();
		}
		// On a rooted phone's first start the wizard reports the daemon it started; the user taps OK.
		if (tap(RuntimeEnvironment.getApplication().getString(R.string.wizardPageDaemonDetectSuccess)))
			settle();
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView(), "  ");
		View root = screen.getWindow().getDecorView();
		// At least 320 by 480, since the decor view can report a size of zero.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 320), Math.max(root.getHeight(), 480), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
			{
				System.out.println("Dialog:");
				View dv = dialog.getWindow().getDecorView();
				print(dv, "  ");
				// Black at alpha 128 of 255 dims the screen by about half under each dialog.
				canvas.drawARGB(128, 0, 0, 0);
				measure(dv, bitmap);
				canvas.save();
				// Centers the dialog: a 280 px wide dialog on a 320 px bitmap is shifted 20 px to
				// the right.
				canvas.translate((bitmap.getWidth() - dv.getMeasuredWidth()) / 2f, (bitmap.getHeight() - dv.getMeasuredHeight()) / 2f);
				dv.draw(canvas);
				canvas.restore();
			}
		// The target directory must already exist, because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/start-screen.png");
		messages.stop();
	}

	/**
	 * Runs the main looper and, as Android would, the services the app starts, for 1.5 s and on
	 * while a progress dialog shows (the daemon detection wizard), 3 minutes at most.
	 */
	private static void settle() throws Exception
	{
		// Each pass sleeps 50 ms, so the first 30 passes give the 1.5 s and 3600 passes cap the
		// run at 180 s.
		for (int i = 0; i < 3600 && (i < 30 || progressShowing()); i++)
		{
			ShadowLooper.idleMainLooper();
			Intent started;
			// Drains every queued service start, skipping starts without a component. Each service
			// gets create and one startCommand with flags 0 and start id 1.
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
				if (started.getComponent() != null)
					Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
			// Real time lets background threads make progress between looper runs.
			Thread.sleep(50);
		}
	}

	/** Taps the OK button of the showing dialog that says message; false if none does. */
	private static boolean tap(String message)
	{
		// Only the first matching dialog is tapped, and it must be an AlertDialog or the cast
		// fails.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), message))
			{
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				return true;
			}
		return false;
	}

	private static boolean shows(View view, String text)
	{
		// Depth-first search for a TextView whose whole text equals the given string.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	private static boolean progressShowing()
	{
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && dialog.isShowing())
				return true;
		return false;
	}

	private static void measure(View view, Bitmap bitmap)
	{
		// AT_MOST lets the dialog take its wrapped size, capped by the bitmap's size. layout then
		// places it at the origin before the translation.
		view.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	private static void print(View view, String indent)
	{
		// Invisible or gone subtrees are skipped whole. The indent stays the same at every depth,
		// and empty texts are not printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
