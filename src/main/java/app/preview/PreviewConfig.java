package app.preview;

import android.content.Context;

/**
 * Settings of the small detection preview image: colour inversion, whether frames are saved, the
 * scale of the image, its type and its offset. Built with PreviewConfigBuilder.
 */
public class PreviewConfig {

    public final Context context;
    public final boolean invertColor;
    public final boolean autoSave;
    public final float scale;
    public final int imageType;
    public final int offsetX;
    public final int offsetY;

    private PreviewConfig(PreviewConfigBuilder builder) {
        context = builder.context;
        invertColor = builder.invertColor;
        autoSave = builder.autoSave;
        scale = builder.scale;
        imageType = builder.imageType;
        offsetX = builder.offsetX;
        offsetY = builder.offsetY;
    }

    public static class PreviewConfigBuilder {
        private final Context context;
        private boolean invertColor;
        private boolean autoSave;
        private float scale = 1f;
        private int imageType;
        private int offsetX;
        private int offsetY;

        public PreviewConfigBuilder(Context context) {
            this.context = context;
        }

        public PreviewConfigBuilder invertColor(boolean invertColor) {
            this.invertColor = invertColor;
            return this;
        }

        public PreviewConfigBuilder autoSave(boolean autoSave) {
            this.autoSave = autoSave;
            return this;
        }

        public PreviewConfigBuilder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public PreviewConfigBuilder imageType(int imageType) {
            this.imageType = imageType;
            return this;
        }

        public PreviewConfigBuilder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public PreviewConfigBuilder offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(this);
        }
    }
}
