package in.renvalio.Yuki;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LinkMovementMethod.getInstance() as on a device: one shared instance. Robolectric's own shadow
 * makes a new one per call, and HyperlinkTextView, which sets the movement method in setText,
 * then calls itself without end. robolectric.properties applies it to every run.
 */
@Implements(LinkMovementMethod.class)
public class LinkMovementMethodShadow {
    private static MovementMethod instance;

    @Implementation
    protected static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementMethod();
        }
        return instance;
    }
}
