package com.obvomex.ObvoMex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.ObvoMex.ui.fragment.UserFormFragment;
import com.obvomex.server.ObvoMexServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The app as Android starts it, for the tests: the server stand-in where the app's settings point, the manifest's
 * content providers, each activity built from the intent the app started, and the main looper run until an answer
 * is there. Test classes using it run with {@code @ConscryptMode(OFF)} (the JDK's TLS on both ends) and
 * {@code @RunWith(NewProcessTestRunner.class)}: each test is a new process, the app's singletons start empty.
 */
public final class AppUnderTest {

    private static File keyStore;
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private AppUnderTest() {
    }

    /** Trusts the stand-in's key pair: call before the Application's onCreate sets up its HTTPS socket factory (@BeforeClass). */
    public static void trustTheServer() throws Exception {
        keyStore = ObvoMexServerStandIn.createKeyStore(new File("target"));
        ObvoMexServerStandIn.trust(keyStore);
    }

    /** The server stand-in, started where the app's settings point; the caller stops it. */
    public static ObvoMexServerStandIn startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return new ObvoMexServerStandIn(app.getString(R.string.API_HOST_URL), app.getString(R.string.OBVOMEX_API_HOST_URL), keyStore).start();
    }

    /** Android creates the manifest's content providers (FirebaseInitProvider) as the process starts; Robolectric leaves them to the test (robolectric/robolectric#8461). */
    public static void createContentProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** From the launcher intent, each next activity the app starts, until the splash screen (a new user). */
    public static SplashActivity launchToSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (!(activity instanceof SplashActivity)) {
            activity = start(nextStartedActivity());
        }
        return (SplashActivity) activity;
    }

    /**
     * A new install signed in as a user of the stand-in: from the launcher intent to the splash screen, its visible
     * login button, the form filled and its login button, then each activity the app starts over with until the
     * screen it opens for that user (for ada: HomeActivity), once it shows.
     */
    public static Activity launchSignedIn(String username, String password) throws Exception {
        createContentProviders();
        SplashActivity splash = launchToSplash();
        click(waitFor(() -> splash.findViewById(R.id.btnLogin)));
        View form = userForm(splash, 0);
        ((EditText) form.findViewById(R.id.etLoginUserNameOrEmail)).setText(username);
        ((EditText) form.findViewById(R.id.etLoginPassword)).setText(password);
        click(form.findViewById(R.id.login));
        Activity activity = start(nextStartedScreen());
        while (activity instanceof AppLauncherActivity) {
            activity = start(nextStartedScreen());
        }
        Activity screen = activity; // as the user waits for it: its session ready, its content (a fragment) shown
        return waitFor(() -> ((FragmentActivity) screen).getSupportFragmentManager().getFragments().isEmpty() ? null : screen);
    }

    /** The view of the user form that the splash screen pushed, in the given state (0 login, 1 register). */
    public static View userForm(SplashActivity splash, int state) throws InterruptedException {
        return waitFor(() -> {
            for (Fragment container : splash.getSupportFragmentManager().getFragments()) {
                for (Fragment child : container.getChildFragmentManager().getFragments()) {
                    if (child instanceof UserFormFragment && child.getView() != null
                            && child.getArguments().getInt(UserFormFragment.EXTRA_STATE) == state) return child.getView();
                }
            }
            return null;
        });
    }

    /** The next of the app's own screens started, passing over the system's permission requests (left unanswered). */
    public static Intent nextStartedScreen() throws InterruptedException {
        return waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && started.getComponent() != null ? started : null;
        });
    }

    /** A user's click: only on a view that is shown; then the main looper runs. */
    public static void click(View view) {
        if (!view.isShown()) throw new AssertionError("not shown: " + view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's click on the shown text (exactly this text, or a picture's word) in the view: on it, or on the row that holds it. */
    public static void clickText(View root, String text) {
        View found = withText(root, text);
        if (found == null) throw new AssertionError("no shown \"" + text + "\" in " + shownTexts(root));
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) found = (View) found.getParent();
        click(found);
    }

    private static View withText(View view, String text) {
        if (view.isShown() && (view instanceof TextView && text.contentEquals(((TextView) view).getText()) || view.getContentDescription() != null && text.contentEquals(view.getContentDescription()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A finger's tap (down, then up, at its centre) on a shown view that acts on touch rather than on click. */
    public static void touch(View view) {
        if (!view.isShown()) throw new AssertionError("not shown: " + view);
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the view and of the views in it, one a line. */
    public static String texts(View view) {
        return texts(view, false);
    }

    /** The list's row at the position, scrolled to as a user scrolls, once it shows the text. */
    public static View rowShowing(RecyclerView list, int position, String text) throws InterruptedException {
        return waitFor(() -> {
            list.scrollToPosition(position);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            return row != null && shownTexts(row.itemView).contains(text) ? row.itemView : null;
        });
    }

    /** The texts of the view and of the views in it that are shown (on a screen, not hidden), one a line. */
    public static String shownTexts(View view) {
        return texts(view, true);
    }

    private static String texts(View view, boolean shownOnly) {
        StringBuilder texts = new StringBuilder(view instanceof TextView && (!shownOnly || view.isShown()) ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i), shownOnly));
        }
        return texts.toString();
    }

    /** The next intent the app started for an activity, waited for, passing over the system's permission requests (left unanswered). */
    public static Intent nextStartedActivity() throws InterruptedException {
        return waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && !String.valueOf(started.getAction()).endsWith("REQUEST_PERMISSIONS") ? started : null;
        });
    }

    /** The activity of the intent, created, started and resumed. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** What drives the lifecycle of an activity that {@link #start} started, as Android would (stop, restart, resume). */
    public static ActivityController<? extends Activity> controllerOf(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    /**
     * Runs the main looper (the network answers come back on it) until the value is there. A look that met the
     * stand-in's thread changing what it reads looks again. Three minutes at most: on a loaded machine a call may
     * need the app's retries (its tries wait ten seconds, then twenty, then forty).
     */
    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 180_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            T found;
            try {
                found = value.get();
            } catch (java.util.ConcurrentModificationException changing) {
                continue;
            }
            if (found != null) return found;
        }
        throw new AssertionError("timed out");
    }

    /** Frames drawn, as the display does (16 ms of the main looper each), until the value is there: a drawer's slide runs. */
    public static <T> T drawnUntil(View screen, Supplier<T> value) throws InterruptedException {
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            screen.draw(new Canvas(frame));
            return value.get();
        });
    }

    /**
     * How the view's word reads (3 or more reads) against the colour drawn behind it, the nearest plain background of
     * it or of the views that hold it (a see-through one laid over the next): a text's colour, or the colour of the shape that a picture's word is cut out of.
     */
    public static double contrastOfWord(View word) {
        int back = Color.TRANSPARENT;
        for (View behind = word; ; behind = (View) behind.getParent()) {
            if (behind.getBackground() instanceof ColorDrawable) back = ColorUtils.compositeColors(back, ((ColorDrawable) behind.getBackground()).getColor());
            if (Color.alpha(back) == 255) break;
        }
        int colour = word instanceof TextView ? ((TextView) word).getCurrentTextColor() : pictureColour((ImageView) word);
        return ColorUtils.calculateContrast(colour, back);
    }

    /** The colour a worded picture is drawn in: its tint, else its own shape's colour. */
    private static int pictureColour(ImageView picture) {
        if (picture.getColorFilter() instanceof PorterDuffColorFilter) return ((PorterDuffColorFilter) picture.getColorFilter()).getColor();
        if (picture.getImageTintList() != null) return picture.getImageTintList().getDefaultColor();
        Bitmap shape = ((BitmapDrawable) picture.getDrawable().getCurrent()).getBitmap();
        for (int y = 0; y < shape.getHeight(); y++) {
            for (int x = 0; x < shape.getWidth(); x++) if (Color.alpha(shape.getPixel(x, y)) == 255) return shape.getPixel(x, y);
        }
        throw new AssertionError("no shape in " + picture);
    }

    /** The dialog showing that text, or null. */
    public static Dialog dialogSaying(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) return dialog;
        }
        return null;
    }

    /** Taps the dialog's button of that label. */
    public static void tap(Dialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(), label);
        if (button == null) throw new AssertionError("no button " + label);
        click(button);
    }

    private static View find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

}
