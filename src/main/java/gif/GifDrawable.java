package gif;

import android.graphics.drawable.Drawable;

// The drawable type of animated GIFs.
public abstract class GifDrawable extends Drawable {
}
