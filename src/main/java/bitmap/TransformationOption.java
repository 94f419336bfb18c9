package bitmap;

import load.Transformation;

// A bitmap transformation chosen together with a DownsampleStrategy.
public class TransformationOption implements Transformation {
}
