package in.renvalio.Yuki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.renvalio.Yuki.app.RootActivity;

/**
 * What tests of screens need: the texts a screen shows, and waiting for them while frames pass
 * (views are laid out on frames, which come only as the main looper's clock moves).
 */
public class Screens {

    /**
     * The texts of the shown text views under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Starts the app from its launcher as after its first launch (the welcome pages seen) and
     * returns the main page's tab at position.
     */
    public static Fragment startAtMainTab(int position) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("in.renvalio.Yuki.misc.WelcomePageUtil", 0).edit().putString("version", "3.2.3").commit();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mainPager);
        pager.setCurrentItem(position, false);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Starts the activity that the app asked for last, as Android would, after checking that it
     * is of the expected class.
     */
    public static <T extends Activity> T openStarted(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Assert.assertNotNull("no activity started", intent);
        Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static void waitForText(final View view, final String text) throws Exception {
        try {
            ServerTest.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    frame();
                    return texts(view).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(view));
        }
    }

    /**
     * Scrolls the list down, half a screen at a time, until it shows the text.
     */
    public static void scrollToText(final AbsListView list, final String text) throws Exception {
        ServerTest.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                list.scrollListBy(list.getHeight() / 2);
                frame();
                return texts(list).contains(text);
            }
        });
    }

    /**
     * Taps the shown text under root, as a finger would: the tap goes to the text's nearest view
     * that listens for taps, or to the row of a list that the text is in.
     */
    public static void tap(View root, String text) {
        View view = viewWithText(root, text);
        Assert.assertNotNull("no " + text + " in " + texts(root), view);
        while (!view.hasOnClickListeners()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The shown view under root whose text is the text.
     */
    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
