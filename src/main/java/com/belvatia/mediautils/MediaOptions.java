package com.belvatia.mediautils;

import java.io.Serializable;

/**
 * What MediaPickerActivity may pick, made with
 * new MediaOptions.Builder().selectPhoto().canSelectMultiPhoto(false).build().
 */
public class MediaOptions implements Serializable {
    /**
     * The MIME type offered to the system picker.
     */
    String type = "image/*";
    boolean canSelectMultiPhoto = false;

    public static class Builder {
        private final MediaOptions options = new MediaOptions();

        public Builder selectPhoto() {
            options.type = "image/*";
            return this;
        }

        public Builder canSelectMultiPhoto(boolean canSelectMultiPhoto) {
            options.canSelectMultiPhoto = canSelectMultiPhoto;
            return this;
        }

        public MediaOptions build() {
            return options;
        }
    }
}
